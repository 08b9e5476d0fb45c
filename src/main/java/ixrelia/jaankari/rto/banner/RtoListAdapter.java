/*
 * Lists RTO records by code in a RecyclerView and lets a search narrow them; tapping a row opens
 * an AlertDialogFragment with the record's name, address and contact. The Filter from getFilter
 * matches codes against the typed text. On its first run it saves the full list in allItems; each
 * search then reads allItems and publishes the matches into items, which getItemCount and bindItem
 * read. A search can be cleared by filtering with an empty string, which every code contains.
 */
package ixrelia.jaankari.rto.banner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ixrelia.jaankari.R;
import ixrelia.jaankari.rto.app.AlertDialogFragment;
import ixrelia.jaankari.rto.data.RtoRecord;

public class RtoListAdapter extends RecyclerView.Adapter<RtoListAdapter.RtoViewHolder> {
    /**
     * Null until the first filtering; after that it holds the unfiltered list, while items may
     * point to a smaller one.
     */
    public ArrayList<RtoRecord> allItems;
    Activity activity;
    Context context;
    ArrayList<RtoRecord> items;
    LayoutInflater inflater;

    public RtoListAdapter(Context context, ArrayList<RtoRecord> items, Activity activity) {
        this.context = context;
        this.items = items;
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RtoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateCard(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RtoViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * record is captured as final, so the click listener shows the record bound to this row even
     * after a new search replaces items; each rebind sets a new listener.
     */
    public void bindItem(final RtoViewHolder holder, int position) {
        final RtoRecord record = items.get(position);

        // The row shows only the code; name, address and contact appear in the dialog.
        holder.caption.setText(record.getCode());

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body is written as HTML and turned into a plain string by
                // Html.fromHtml(...).toString(), so the <br> tags become line breaks in the dialog
                // text.
                new AlertDialogFragment.AlertParams(activity)
                        .setImage(context.getResources().getDrawable(R.mipmap.about))
                        .setTitle(record.getCode() + "\n" + record.getName())
                        .setSubTitle("Address")
                        .setBody(Html.fromHtml("<b>RTO Name: </b>" + record.getName() +"<br><b>RTO Address: </b>"+record.getAddress()+"<br><b>RTO Contact: </b>"+record.getContact()).toString())
                        .setPositiveText("OK")
                        .setPositiveColor(R.color.colorPrimary)
                        .setPositiveListener(new AlertDialogFragment.PositiveListener() {
                            @Override
                            public void onClick(View v, Dialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setTypefaceFromAsset(context, "Roboto-Bold.ttf")
                        .setButtonAlignment(AlertDialogFragment.Alignment.CENTER)
                        .setTitleAlignment(AlertDialogFragment.Alignment.CENTER)
                        .setBodyAlignment(AlertDialogFragment.Alignment.CENTER)
                        .setCancelable(true)
                        .build()
                        .show();
            }
        });
        // Tags the row view with the position it was bound at.
        holder.itemView.setTag(position);
    }

    public RtoViewHolder inflateCard(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.rto_item_listmedia, parent, false);
        return new RtoViewHolder(view);
    }

    /**
     * Each call builds a new Filter, but allItems and items live in the adapter, so every filter
     * shares that state.
     */
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // Replaces the shown list with the filtered one; allItems keeps the full list
                // for later searches.
                items = (ArrayList<RtoRecord>) results.values;
                // The whole list is rebound, because the filtered list can differ anywhere from
                // the old one.
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Android's Filter runs performFiltering on a worker thread and then
                // publishResults on the UI thread.
                FilterResults results = new FilterResults();
                ArrayList<RtoRecord> filteredList = new ArrayList<>();

                // keep the complete list from the first filtering on
                if (allItems == null) {
                    allItems = items;
                }

                if (constraint != null) {

                    if (allItems != null && allItems.size() > 0) {
                        for (RtoRecord record : allItems) {
                            // Matching is a case-insensitive substring test on the code: typing
                            // "mh1" lowercases to "mh1", which "MH12".toLowerCase() = "mh12"
                            // contains, so that record is kept.
                            if (record.getCode().toLowerCase()
                                    .contains(constraint.toString().toLowerCase()))
                                filteredList.add(record);
                        }
                    }
                    // results.values is set only for a non-null constraint; an empty match still
                    // publishes an empty list.
                    results.values = filteredList;
                }
                return results;
            }
        };
    }

    class RtoViewHolder extends RecyclerView.ViewHolder {
        TextView caption;
        LinearLayout container;

        public RtoViewHolder(View view) {
            super(view);
            caption = (TextView) view.findViewById(R.id.tvCaption);
            container = (LinearLayout) view.findViewById(R.id.layout);
        }
    }
}
