/*
 * Feeds a ListView with nearby shops, each item a string map read through the keys shop_name,
 * shop_detail and distance. getView reuses recycled rows through a MyViewHolder stored as the
 * view's tag and fills its three TextViews. Row clicks go to an optional Listener, which receives
 * the row position.
 */
package com.galvenex.happylife.anewproject.adapter.userCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvenex.happylife.R;

import java.util.List;
import java.util.Map;

public class NearbyAreaAdapter extends BaseAdapter {
    List<Map<String, String>> mlist;
    Context context;

    public NearbyAreaAdapter(List<Map<String, String>> nearbylist, Context context) {
        super();
        this.mlist = nearbylist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder;
        // Only a fresh row is inflated and has its views looked up; recycled rows take the holder
        // from their tag and skip findViewById.
        if (convertView == null) {
            myViewHolder = new MyViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_nearbylist_item, null);
            myViewHolder.nearby_item_title = (TextView) convertView
                    .findViewById(R.id.nearby_item_title);
            myViewHolder.nearby_item_content = (TextView) convertView
                    .findViewById(R.id.nearby_item_content);
            myViewHolder.nearby_item_distance = (TextView) convertView
                    .findViewById(R.id.nearby_item_distance);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        Map<String, String> itemmap = mlist.get(position);
        myViewHolder.nearby_item_title.setText(itemmap.get("shop_name"));
        // The shop detail is shown after an address label.
        myViewHolder.nearby_item_content.setText("地址：" + itemmap.get("shop_detail"));
        String distance = itemmap.get("distance");
        // The distance string is shown as given plus a metre suffix, so "350" becomes "350 m" and
        // a missing key shows as "null m".
        myViewHolder.nearby_item_distance.setText(distance + " m");

        // A new click listener is set on every bind, so a recycled row reports its current
        // position rather than the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The listener field is read at click time, so setListener works even after rows
                // are bound; with none set, a click does nothing.
                if (listener != null) {
                    listener.listener(position);
                }
            }
        });
        return convertView;
    }

    class MyViewHolder {
        TextView nearby_item_title;
        TextView nearby_item_content;
        TextView nearby_item_distance;
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;

    }

    public interface Listener {
        void listener(int position);
    }
}
