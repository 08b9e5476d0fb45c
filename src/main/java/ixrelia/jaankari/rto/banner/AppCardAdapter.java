/*
 * Shows promoted apps as cards in a RecyclerView. Each card loads its icon through Glide and shows
 * the app name, a tap on the icon opens the item's store link, and a long press passes the card's
 * position to longClickListener. setItems swaps the list and redraws every card. The view holder
 * is an inner class, so its listeners read the adapter's current items and context.
 */
package ixrelia.jaankari.rto.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import ixrelia.jaankari.R;

public class AppCardAdapter extends RecyclerView.Adapter<AppCardAdapter.AppViewHolder> {
    Context context;
    /**
     * Must be set before any card is long-pressed, because onLongClick calls it directly.
     */
    public OnItemLongClickListener longClickListener;
    private ArrayList<AppItem> items;

    public AppCardAdapter(Context context, ArrayList<AppItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<AppItem> items) {
        this.items = items;
        // The whole list is rebound, since nothing records which rows changed.
        notifyDataSetChanged();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateCard(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(AppViewHolder holder, int position) {
        Glide.with(context).load(items.get(position).iconUrl).centerCrop().into(holder.icon);
        holder.name.setText(items.get(position).appName);


    }

    public AppViewHolder inflateCard(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.story_item_card, parent, false);
        // The scale animation runs once for each newly inflated card; recycled holders are only
        // rebound, so reused views do not replay it.
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_ads));
        return new AppViewHolder(view);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int adapterPosition);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;

        public AppViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.ivAppIcon);
            name = (TextView) view.findViewById(R.id.tvAppName);
            icon.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                            // getAdapterPosition is read at click time, so the link matches the
                            // item this holder shows now, even after the list has changed.
                            intent.setData(Uri.parse(items.get(getAdapterPosition()).storeUrl));
                            // NEW_TASK lets startActivity work when context is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            context.startActivity(intent);
                        }
                    }
            );
            icon.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The home screen that owns this adapter hands in longClickListener.
                            longClickListener.onItemLongClick(getAdapterPosition());
                            // Returning true consumes the long press, so the icon's click listener
                            // does not fire as well.
                            return true;
                        }
                    });
        }
    }
}
