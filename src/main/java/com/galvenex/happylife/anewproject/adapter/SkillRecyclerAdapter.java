/*
 * Shows articles in a RecyclerView as a thumbnail, a title and a view count taken from string
 * maps, and passes row taps by position to a public listener. Thumbnails load through the shared
 * Universal Image Loader instance. The list passed in is read on every count and bind, so changes
 * to it show after the adapter is notified.
 */
package com.galvenex.happylife.anewproject.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvenex.happylife.R;

import java.util.List;
import java.util.Map;

public class SkillRecyclerAdapter extends RecyclerView.Adapter {
    List<Map<String,String>> mlist;
    Context context;
    public SkillRecyclerAdapter(List<Map<String,String>> mlist, Context context){
        this.mlist=mlist;
        this.context=context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_shjq_aly,null);
        MyViewHolder viewHolder=new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder viewHolder= (MyViewHolder) holder;
        Map<String,String> map=mlist.get(position);
        // litpic holds the thumbnail address. pvtotal is shown with a views label appended, so
        // "120" reads as "120 浏览 ".
        ImageLoader.getInstance().displayImage(map.get("litpic"),viewHolder.img);
        viewHolder.item_shjq_title.setText(map.get("title"));
        viewHolder.item_shjq_liulans.setText(map.get("pvtotal")+" 浏览 ");
        // The listener is rebound on every bind so a recycled holder reports its new position. The
        // null check runs at tap time, so the listener can be set at any point.
        viewHolder.item_shjq_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
    private class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView img;
        TextView item_shjq_liulans;
        TextView item_shjq_title;
        RelativeLayout item_shjq_lay;

        public MyViewHolder(View itemView) {
            super(itemView);
            img=(ImageView)itemView.findViewById(R.id.item_shjq_img);
            item_shjq_liulans=(TextView)itemView.findViewById(R.id.item_shjq_liulans);
            item_shjq_title=(TextView)itemView.findViewById(R.id.item_shjq_title);
            item_shjq_lay=(RelativeLayout)itemView.findViewById(R.id.item_shjq_lay);
        }
    }

    /**
     * The field is public and can also be set through setOnItemClickListener. Either way, the
     * click handler reads it when a row is tapped.
     */
    public ItemClickListener mListener;
    public interface ItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }
}
