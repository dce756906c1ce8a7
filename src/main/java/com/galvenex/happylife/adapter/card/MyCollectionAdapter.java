/*
 * Shows a user's collected items in a ListView. Each item is a string map, and the type_id given
 * at construction picks the row layout and which map keys are read. "menu_id" rows use
 * item_my_collection and show a picture, name, description, read count and date. "life_skill_id"
 * rows use lyfe_item and show a picture, title, view count and date.
 */
package com.galvenex.happylife.adapter.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvenex.happylife.R;
import com.galvenex.happylife.utils.TimeUtil;
import com.galvenex.happylife.view.RoundAngleImageView;

import java.util.List;
import java.util.Map;

public class MyCollectionAdapter extends BaseAdapter {

    private List<Map<String, String>> list;
    private Context context;
    /**
     * Stays fixed for the adapter's life, so every row has the same layout and a recycled view
     * always matches the branch that binds it.
     */
    private String type_id;



    public MyCollectionAdapter(List<Map<String, String>> list, Context context, String type_id) {
        this.list = list;
        this.context = context;
        this.type_id = type_id;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called with no data.
        return list == null ? 0:list.size();
    }

    @Override
    public Object getItem(int i) {
        return list == null ? null:list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates and caches a holder only when there is no recycled view. Otherwise the holder
        // stored in the view's tag is reused.
        if (view == null && type_id == "menu_id") {
            view = LayoutInflater.from(context).inflate(R.layout.item_my_collection, null);
            holder = new ViewHolder();

            holder.rivPhoto = (RoundedImageView) view.findViewById(R.id.riv_photo);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvData = (TextView) view.findViewById(R.id.tv_data);
            holder.tvSeeCount = (TextView) view.findViewById(R.id.tv_see_count);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        }else if(view == null && type_id == "life_skill_id"){
            holder = new ViewHolder();
            // 转换视图
            view = LayoutInflater.from(context).inflate(R.layout.lyfe_item, null);
            // 初始化组件
            holder.item_img = (RoundAngleImageView) view.findViewById(R.id.imageView);
            holder.title = (TextView) view.findViewById(R.id.lyfe_item_tv1);
            holder.content = (TextView) view.findViewById(R.id.lyfe_item_tv2);
            holder.browe = (TextView) view.findViewById(R.id.lyfe_item_browetv);
            holder.time = (TextView) view.findViewById(R.id.lyfe_item_time);
            // 通过setTag将view与holder绑定
            view.setTag(holder);
        }

        // Read from the tag on both paths, so a new view and a recycled view are bound the same
        // way.
        holder = (ViewHolder) view.getTag();
        Map<String,String> map = list.get(position);

        // Menu rows read the keys pic, name, describe, reads and add_time. A reads value of "12"
        // shows as "浏览12".
        if(type_id=="menu_id"){
            ImageLoader.getInstance().displayImage(map.get("pic"), holder.rivPhoto);
            holder.tvName.setText(map.get("name"));
            holder.tvData.setText(map.get("describe"));
            holder.tvSeeCount.setText("浏览"+map.get("reads"));
            holder.tvTime.setText(TimeUtil.getStrYMD(map.get("add_time")));
            
        }else if (type_id == "life_skill_id"){

            // Life-skill rows read litpic, title, pvtotal and add_time. They hide the content line
            // and add a space after the label, so "12" shows as "浏览 12".
            ImageLoader.getInstance().displayImage(map.get("litpic"), holder.item_img);
            holder.title.setText(map.get("title"));
            holder.content.setVisibility(View.GONE);
            holder.browe.setText("浏览 "+map.get("pvtotal"));
            // The date is written only when add_time is present.
            if(map.get("add_time")!=null){
                holder.time.setText(TimeUtil.getStrYMD(map.get("add_time")));
            }

        }

        return view;
    }

    /**
     * Holds the views of both layouts. Only the set matching type_id is filled in and used.
     */
    public class ViewHolder{
        private RoundedImageView rivPhoto;
        private TextView tvName;
        private TextView tvData;
        private TextView tvSeeCount;
        private TextView tvTime;

        RoundAngleImageView item_img;
        TextView title, content, browe, time;

    }
}
