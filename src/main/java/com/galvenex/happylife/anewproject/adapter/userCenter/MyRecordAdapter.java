/*
 * Binds each record map to one row and keeps the four text views in a holder stored as the row's
 * tag, so recycled rows skip the lookups. The list is held by reference, and getView reads the map
 * at the position on every call.
 */
package com.galvenex.happylife.anewproject.adapter.userCenter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.utils.TimeUtil;

import java.util.List;
import java.util.Map;

/**
 * Wallet records, maps keyed "time", "remark" and "num": the amount, its note and its time, with
 * an income or spending icon by the sign of the amount.
 */
public class MyRecordAdapter extends BaseAdapter {
    private List<Map<String, String>> list;
    private Context context;

    public MyRecordAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly inflated row gets a holder; the getTag cast below then works for new and
        // recycled rows alike.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_money_3_1, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.tvStatus = convertView.findViewById(R.id.tv_status);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            holder.tvNum = convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Map<String, String> map = list.get(position);
        holder.tvNum.setText(map.get("num"));
        holder.tvName.setText(map.get("remark"));
        holder.tvTime.setText(TimeUtil.getStrTimeH(map.get("time")));
        // num must parse as a number, so a missing key or non-numeric text throws. Only values
        // above zero count as income: "12.5" gets the income icon, while "0" and "-3" get the
        // spending one.
        if (Double.parseDouble(map.get("num")) > 0) {
            holder.tvStatus.setText(R.string.icon_shouru);
            holder.tvStatus.setTextColor(Color.parseColor("#F15E0E"));
        } else {
            holder.tvStatus.setText(R.string.icon_zhichu);
            holder.tvStatus.setTextColor(Color.parseColor("#1296DB"));
        }
        return convertView;
    }

    /**
     * Per-row cache of the views found once, when the row is inflated.
     */
    private class ViewHolder {
        TextView tvStatus, tvName, tvTime, tvNum;
    }
}
