/*
 * Lists balance or transaction records in a RecyclerView using item_shopping_data rows. Each row
 * shows the record's createtime split into a date line and a time line, the nickname, the remark
 * and an avatar loaded with Picasso. The two static helpers turn a seconds-based timestamp string
 * into those two text parts.
 */
package com.galvenex.happylife.adapter.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.card.MyMoneyDataBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyMoneyAdapter extends RecyclerView.Adapter<MyMoneyAdapter.MoneyViewHolder>{

    private List<MyMoneyDataBean.MyMoneyData> list;
    private Context context;

    public MyMoneyAdapter(List<MyMoneyDataBean.MyMoneyData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MoneyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_data, parent,false);
        MoneyViewHolder holder = new MoneyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MoneyViewHolder holder, final int position) {
        initVIew(holder,position);
    }

    private void initVIew(MoneyViewHolder holder, int position) {
        // The same createtime is parsed twice, once for the date and once for the time. It must be
        // a string of digits, or Long.valueOf throws NumberFormatException.
        holder.tvDay.setText(getStrTimeD(list.get(position).getCreatetime()));
        holder.tvTime.setText(getStrTimeH(list.get(position).getCreatetime()));
        holder.tvName.setText(list.get(position).getNickname());
        holder.tvData.setText(list.get(position).getRemark());
        // The hui_512 image is shown until the avatar has loaded.
        Picasso.with(context).load(list.get(position).getAvatar()).placeholder(R.mipmap.hui_512).into(holder.civPhoto);
    }

    /**
     * Turns seconds into milliseconds before formatting in the default time zone. For example,
     * "3600" becomes 3600000 ms, which is "1970年01月01日" under UTC.
     */
    public static String getStrTimeD(String timeStamp){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        long l = Long.valueOf(timeStamp);
        String sd = sdf.format(new Date(l * 1000));
        return  sd;

    }
    /**
     * Uses the same conversion as getStrTimeD but keeps only the time of day, so "3600" gives
     * "01:00:00" under UTC.
     */
    public static String getStrTimeH(String timeStamp){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        long l = Long.valueOf(timeStamp);
        String sd = sdf.format(new Date(l * 1000));
        return  sd;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MoneyViewHolder extends RecyclerView.ViewHolder{

        private TextView tvDay;
        private TextView tvTime;
        private TextView tvName;
        private TextView tvData;
        private CircleImageView civPhoto;

        public MoneyViewHolder(View itemView) {
            super(itemView);

            tvDay= (TextView) itemView.findViewById(R.id.tv_day);
            tvTime= (TextView) itemView.findViewById(R.id.tv_time);
            tvName= (TextView) itemView.findViewById(R.id.tv_name);
            tvData= (TextView) itemView.findViewById(R.id.tv_data);
            civPhoto= (CircleImageView) itemView.findViewById(R.id.civ_photo);
        }
    }
}
