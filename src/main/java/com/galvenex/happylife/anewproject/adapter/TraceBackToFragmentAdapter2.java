/*
 * Backs a ListView of second-level trace items, where each map gives a thumbnail URL under "pic",
 * a title under "name" and body text under "content". getView inflates a row only when none is
 * offered for reuse and keeps its looked-up views in a holder stored in the view's tag.
 */
package com.galvenex.happylife.anewproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvenex.happylife.R;

import java.util.List;
import java.util.Map;

/**
 * 页面:追溯信息
 * 描述:二级适配器
 */
public class TraceBackToFragmentAdapter2 extends BaseAdapter {
    /**
     * Holds the looked-up child views of one row so that recycled rows skip findViewById.
     */
    private class MyViewHolder{
        ImageView tracebackto_item2_img;
        TextView tracebackto_item2_contenttitle;
        TextView tracebackto_item2_contenttv;
    }
    Context context;
    List<Map<String,String>> mlist;
    public TraceBackToFragmentAdapter2(Context context, List<Map<String,String>> list){
        this.context=context;
        this.mlist=list;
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
        // The id is the position itself, so it follows the list order rather than the item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder viewHolder = null;
        // A new row is inflated and its holder attached as the tag; a recycled row returns that
        // holder from getTag.
        if (convertView == null) {
            viewHolder = new MyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_tracebacktoinfo_item2,null);
            viewHolder.tracebackto_item2_img=convertView.findViewById(R.id.tracebackto_item2_img);
            viewHolder.tracebackto_item2_contenttitle=convertView.findViewById(R.id.tracebackto_item2_contenttitle);
            viewHolder.tracebackto_item2_contenttv=convertView.findViewById(R.id.tracebackto_item2_contenttv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call, recycled row or not, so nothing from the row's
        // previous position is left behind.
        final Map<String,String> itemmap=mlist.get(position);
        //设置缩略图
        ImageLoader.getInstance().displayImage(itemmap.get("pic"),viewHolder.tracebackto_item2_img);
        //标题
        viewHolder.tracebackto_item2_contenttitle.setText(itemmap.get("name"));
        //内容
        viewHolder.tracebackto_item2_contenttv.setText(itemmap.get("content"));
        return convertView;
    }
}
