/*
 * Lists coupon-use records in a RecyclerView using item_my_card_record rows. Each row shows the
 * coupon name, the shop where it was used (when known) and the update time. Tapping a row opens
 * MyCardRecordDetailedActivity with that record attached.
 */
package com.galvenex.happylife.adapter.card;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.main.userCenter.MyCardRecordDetailedActivity;
import com.galvenex.happylife.bean.card.MyCardRecordDataBean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyCardRecordAdapter extends RecyclerView.Adapter<MyCardRecordAdapter.MyCardViewHolder>{

    private List<MyCardRecordDataBean.MyCard> list;
    private Context context;

    public MyCardRecordAdapter(List<MyCardRecordDataBean.MyCard> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_card_record, parent,false);
        MyCardViewHolder holder = new MyCardViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyCardViewHolder holder, final int position) {

        initView(holder,position);

    }

    private void initView(MyCardViewHolder holder, final int position) {
        // Treats both a null shop name and the literal text "null" as "no shop", so a missing
        // value from the server is never shown.
        if(list.get(position).getShop_name()!=null && !list.get(position).getShop_name().equals("null")){
            // For goods "Tea" at shop "Main St", this shows "Tea券 - Main St使用".
            holder.tvCardName.setText(list.get(position).getGoods_name()+"券 - " + list.get(position).getShop_name()+"使用");
        }else{
            // Without a shop, only the coupon name is shown, followed by two spaces.
            holder.tvCardName.setText(list.get(position).getGoods_name()+"券"+"  ");
        }

        // update_time is expected to be a count of seconds, as a string.
        holder.tvCardTime.setText(getStrTime(list.get(position).getUpdate_time()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyCardRecordDetailedActivity.class);
                // The record must implement Serializable to be cast here. The detail activity
                // reads it back from the "data" extra.
                intent.putExtra("data",(Serializable) list.get(position));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Parses a count of seconds, multiplies it by 1000 to get milliseconds, and formats the result
     * in the default time zone. For example, "90" becomes 90000 ms, which is "1970-01-01 00:01:30"
     * under UTC. Input that is null or not a number throws NumberFormatException.
     */
    public static String getStrTime(String timeStamp){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long l = Long.valueOf(timeStamp);
        String sd = sdf.format(new Date(l * 1000));
        return  sd;

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyCardViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout llCardRecord;
        private TextView tvCardName;
        private TextView tvCardTime;

        public MyCardViewHolder(View itemView) {
            super(itemView);
            llCardRecord = (LinearLayout) itemView.findViewById(R.id.ll_card_record);
            tvCardName = (TextView) itemView.findViewById(R.id.tv_card_name);
            tvCardTime = (TextView) itemView.findViewById(R.id.tv_card_time);
        }
    }
}
