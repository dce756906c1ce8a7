/*
 * Binds a list of comment maps to RecyclerView rows that show a title rendered from HTML, the
 * comment text and a formatted time. onCreateViewHolder inflates one row layout and caches its
 * three text views in MyViewHolder, and onBindViewHolder fills them from the map at the position.
 * A caller may register an ItemClickListener, which receives the row position when a row is
 * tapped.
 */
package com.galvenex.happylife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.utils.TimeUtil;

import java.util.List;
import java.util.Map;

public class MyCommentAdapter extends RecyclerView.Adapter {
    List<Map<String,String>>mlist;
    Context context;
    public ItemClickListener mListener;
    public interface ItemClickListener {

        void onItemClick(int postion);
    }
    public MyCommentAdapter(List<Map<String,String>>mlist,Context context) {
        this.mlist = mlist;
        this.context=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_mycomment,parent,false);
        MyViewHolder holder=new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Map<String, String> itemmap = mlist.get(position);
        MyViewHolder myViewHolder= (MyViewHolder) holder;
        // title1 goes through Html.fromHtml so markup in it is rendered as styled text instead of
        // shown literally; time is formatted by TimeUtil.getStrTimeH.
        myViewHolder.item_mycomment_tv1.setText(Html.fromHtml(itemmap.get("title1")));
        myViewHolder.item_mycomment_tv2.setText(itemmap.get("content"));
        myViewHolder.item_mycomment_tv3.setText(TimeUtil.getStrTimeH(itemmap.get("time")));

        // The listener is checked at bind time, so it must be set before rows are bound, or the
        // rows rebound, for taps to report. The position reported is the one captured when the row
        // was bound.
        if (mListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_mycomment_tv1;
        TextView item_mycomment_tv2;
        TextView item_mycomment_tv3;
        public MyViewHolder(View view) {
            super(view);
            item_mycomment_tv1 = (TextView) view.findViewById(R.id.item_mycomment_tv1);
            item_mycomment_tv2 = (TextView) view.findViewById(R.id.item_mycomment_tv2);
            item_mycomment_tv3 = (TextView) view.findViewById(R.id.item_mycomment_tv3);
        }
    }
    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }
}
