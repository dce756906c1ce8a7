/*
 * Lists the user's coupons in a RecyclerView using item_my_card rows. Each row shows the amount,
 * the goods name, a "【name券】" usage label, a validity line running from add_time to "永久", and a
 * picture loaded with Picasso. Row taps are passed to an optional ItemClickListener as the row
 * position.
 */
package com.galvenex.happylife.adapter.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.card.MyCardDataBean;
import com.galvenex.happylife.utils.TimeUtil;

import java.util.List;

public class MyCardAdapter extends RecyclerView.Adapter<MyCardAdapter.MyCardViewHolder> implements View.OnClickListener{

    private List<MyCardDataBean.DataBean> list;
    private Context context;

    public MyCardAdapter(List<MyCardDataBean.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * 回调响应
     */
    public static interface ItemClickListener {
        /**
         * Receives the adapter position that was captured when the tapped row was bound.
         */
        public void onItemClick(int pos);
    }

    /**
     * Can be set through setOnItemClickListener or assigned directly. Either way it must be in
     * place before rows are bound, because binding only attaches a click handler when this is
     * non-null.
     */
    public ItemClickListener mListener;

    @Override
    public MyCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_card, parent,false);
        MyCardViewHolder holder = new MyCardViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyCardViewHolder holder, final int position) {
        initView(holder,position);
        initClick(holder,position);
    }

    private void initView(MyCardViewHolder holder, int position) {
        holder.tvMoney.setText(list.get(position).getTotal());
        holder.tvName.setText(list.get(position).getGoods_name());
        // Wraps the goods name in the coupon label, so "Rice" becomes "【Rice券】".
        holder.tvUse.setText("【"+list.get(position).getGoods_name()+"券】");
        // TimeUtil turns add_time into a start date, and the end is always the fixed text "- 永久".
        holder.tvTime.setText("有效期："+ TimeUtil.getDStrYMD(list.get(position).getAdd_time())+"- 永久");
        // The moren image stays in place until the picture finishes loading.
        Picasso.with(context).load(list.get(position).getPic()).placeholder(R.mipmap.moren).into(holder.ivPhoto);

    }

    private void initClick(MyCardViewHolder holder, final int position) {
        // If no listener is set yet, no click handler is attached here. A row bound while the
        // listener is absent stays without one until it is bound again.
        if(mListener!=null){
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
        return list.size();
    }

    public class MyCardViewHolder extends RecyclerView.ViewHolder{

        public ImageView ivStatus;
        public ImageView ivPhoto;
        public TextView tvName;
        public TextView tvMoney;
        public TextView tvUse;
        public TextView tvTime;

        public MyCardViewHolder(View itemView) {
            super(itemView);

            ivStatus = (ImageView) itemView.findViewById(R.id.iv_status);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvUse = (TextView) itemView.findViewById(R.id.tv_use);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);

        }
    }

    /**
     * 设置回调监听
     * @param listener
     */
    public void setOnItemClickListener(ItemClickListener listener){
        // Only affects rows bound after this call. Call notifyDataSetChanged afterwards if rows
        // already on screen should react to taps.
        this.mListener = listener;
    }

    @Override
    public void onClick(View view) {

    }
}
