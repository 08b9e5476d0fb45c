/*
 * Feeds a ViewPager of banner images. Each page is inflated, Glide loads its image from the item's
 * iconUrl, and tapping the page opens the item's storeUrl. The page view itself is the key object
 * the pager tracks: instantiateItem adds it and destroyItem removes it.
 */
package ixrelia.jaankari.rto.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import ixrelia.jaankari.R;

public class ImagePagerAdapter extends PagerAdapter {
    ArrayList<AppItem> items;
    private final Context context;

    public ImagePagerAdapter(final Context context, ArrayList<AppItem> items) {
        this.context = context;

        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the page view as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.vewpagerimg, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imgview);
        // thumbnail(0.1f) first shows a copy at one tenth of the size, then the full image.
        Glide.with(context).load(this.items.get(position).iconUrl).thumbnail(0.1f).into(imageView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when this page was built, so the click stays tied
                // to the item the page shows.
                AppItem item = items.get(position);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.storeUrl));

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });

        // The pager expects instantiateItem to attach the view to the container itself.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
