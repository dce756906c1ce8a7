/*
 * Shows a list of money records in a RecyclerView, one row per MoneyData entry, built from
 * item_my_money_3_1 and filled by position. The constructor keeps a reference to the caller's
 * list, so getItemCount and each bind read its current contents. A caller that changes the list
 * must notify the adapter.
 */
package com.galvenex.happylife.anewproject.adapter.userCenter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.anewproject.bean.userCenter.MoneyDataBean;
import com.galvenex.happylife.utils.TimeUtil;
import com.galvenex.happylife.view.IconfontNewTextView;

import java.util.List;

public class MyMoneyAdapter extends RecyclerView.Adapter<MyMoneyAdapter.MoneyHolder> {
    private List<MoneyDataBean.MoneyData> list;
    private Context context;

    public MyMoneyAdapter(Context context, List<MoneyDataBean.MoneyData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MoneyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_money_3_1, parent, false);
        MoneyHolder holder = new MoneyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MoneyHolder holder, int position) {
        // Concatenating with an empty string hands setText text rather than a number, since a bare
        // int would be read as a string resource id.
        holder.tvNum.setText(list.get(position).getNum()+"");
        holder.tvName.setText(list.get(position).getRemark());
        holder.tvTime.setText(TimeUtil.getStrTimeH(list.get(position).getCreatetime()));
        // Positive amounts get the income icon and one color; zero and negatives get the expense
        // icon and the other. For example, 5 is income while 0 and -3 are expense. Both branches
        // set icon and color, so a recycled row never keeps the previous row's look.
        if (list.get(position).getNum()>0){
            holder.tvStatus.setText(R.string.icon_shouru);
            holder.tvStatus.setTextColor(Color.parseColor("#F15E0E"));
        }else {
            holder.tvStatus.setText(R.string.icon_zhichu);
            holder.tvStatus.setTextColor(Color.parseColor("#1296DB"));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MoneyHolder extends RecyclerView.ViewHolder {
        private IconfontNewTextView tvStatus;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvNum;

        public MoneyHolder(View itemView) {
            super(itemView);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvNum = itemView.findViewById(R.id.tv_num);
        }
    }
}
