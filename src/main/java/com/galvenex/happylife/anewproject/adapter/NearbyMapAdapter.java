/*
 * Fills a ListView with nearby shops taken from string maps, showing each shop's name, address and
 * distance, and forwards row taps by position to an optional listener. Rows are recycled through a
 * holder stored as the row view's tag, so inflation and view lookups happen once per row view
 * rather than once per call.
 */
package com.galvenex.happylife.anewproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvenex.happylife.R;

import java.util.List;
import java.util.Map;

public class NearbyMapAdapter extends BaseAdapter {
    List<Map<String,String>> mlist;
    Context context;
    public NearbyMapAdapter(List<Map<String,String>> mlist,Context context){
        this.mlist=mlist;
        this.context=context;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and tagged. A recycled convertView already carries its
        // holder, which the next step reads back for both cases.
        if(convertView==null){
            MyViewHolder myViewHolder=new MyViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.activity_nearbylist_item,null);
            myViewHolder.nearby_item_title=(TextView)convertView.findViewById(R.id.nearby_item_title);
            myViewHolder.nearby_item_content=(TextView)convertView.findViewById(R.id.nearby_item_content);
            myViewHolder.nearby_item_distance=(TextView)convertView.findViewById(R.id.nearby_item_distance);
            convertView.setTag(myViewHolder);
        }
        MyViewHolder myViewHolder1= (MyViewHolder) convertView.getTag();
        Map<String,String> itemmap=mlist.get(position);
        myViewHolder1.nearby_item_title.setText(itemmap.get("shop_name"));
        // The address is prefixed with a fixed label and read from shop_detail.
        myViewHolder1.nearby_item_content.setText("地址："+itemmap.get("shop_detail"));
        String distance=itemmap.get("distance");
        // A one-character distance gains a decimal, so "5" shows as "5.0 m", while "12" or "3.4"
        // are shown unchanged.
        if(distance.length()==1){
            distance=distance+".0";
        }
        myViewHolder1.nearby_item_distance.setText(distance+" m");
        // The listener is set on every call, so a recycled row reports its current position. The
        // listener field is read at tap time, so it can be set after the list is shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.listener(position);
                }
            }
        });
        return convertView;
    }
    class MyViewHolder{
        TextView nearby_item_title,nearby_item_content,nearby_item_distance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
    private Listener listener;
    public interface Listener{
        void listener(int position);
    }
}
