/*
 * Shows the user's saved addresses in a RecyclerView, one item_my_address row per entry of the
 * list handed to the constructor. Binding writes each row's name, phone and address, then attaches
 * a click handler that opens MyAddressSetActivity for the tapped entry and waits for a result.
 */
package com.galvenex.happylife.adapter.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.main.userCenter.MyAddressSetActivity;
import com.galvenex.happylife.bean.card.MyAddressDataBean;

import java.io.Serializable;
import java.util.List;

public class MyAddressAdapter extends RecyclerView.Adapter<MyAddressAdapter.MyCardViewHolder>{

    private List<MyAddressDataBean.MyAddress> list;
    /**
     * Must be an Activity, not just any Context, because the row click casts it to Activity to
     * call startActivityForResult.
     */
    private Context context;

    public MyAddressAdapter(List<MyAddressDataBean.MyAddress> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_address, parent,false);
        MyCardViewHolder holder = new MyCardViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyCardViewHolder holder, final int position) {

        initView(holder,position);

    }

    /**
     * Reads the entry at the position given at bind time, and the click handler keeps that same
     * position for later.
     */
    private void initView(MyCardViewHolder holder, final int position) {
        holder.tvName.setText(list.get(position).getUsername());
        holder.tvPhone.setText(list.get(position).getMobile());
        // Joins village_detail and village_name directly, with no separator, so "Room 3" and
        // "Block A" show as "Room 3Block A".
        holder.tvAddress.setText(list.get(position).getVillage_detail()+list.get(position).getVillage_name());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address entry goes in the "data" extra, and request code 1020 comes back in
                // the host activity's onActivityResult. The entry must implement Serializable, or
                // the cast on the next line throws ClassCastException.
                Intent intent = new Intent(context, MyAddressSetActivity.class);
                intent.putExtra("data",(Serializable) list.get(position));
                ((Activity)context).startActivityForResult(intent,1020);

            }
        });
    }


    @Override
    public int getItemCount() {
        // The list must not be null, because size() is called on it directly.
        return list.size();
    }

    public class MyCardViewHolder extends RecyclerView.ViewHolder{

        public TextView tvName;
        public TextView tvPhone;
        public TextView tvAddress;

        public MyCardViewHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
        }
    }
}
