/*
 * Lists saved news items in a RecyclerView, each with a title, a description and a picture, and
 * uses the same isSet and isChoose pattern as the recipe favourites. In edit mode a tap toggles
 * the bean's selection. Otherwise the item's mark picks the destination: "1" opens
 * HomeNewInfoActivity with "gettype_id", and "2" opens MyWebViewActivity_NEW with "id". Any other
 * mark does nothing on tap.
 */
package com.galvenex.happylife.anewproject.adapter.userCenter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.main.home.HomeNewInfoActivity;
import com.galvenex.happylife.anewproject.MyWebViewActivity_NEW;
import com.galvenex.happylife.anewproject.bean.userCenter.CollectionNewsDataBean;

import java.util.List;

public class CollectionNewsAdapter extends RecyclerView.Adapter<CollectionNewsAdapter.CookViewHolder> {
    private List<CollectionNewsDataBean> list;
    private Context context;

    public CollectionNewsAdapter(Context context, List<CollectionNewsDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public CookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item root keeps its own layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_news_3_1, parent, false);
        CookViewHolder holder = new CookViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CookViewHolder holder, int position) {
        initView(holder, position);
        initClick(holder, position);
    }


    private void initView(CookViewHolder holder, int position) {
        holder.tvName.setText(list.get(position).getTitle());
        holder.tvContext.setText(list.get(position).getDescribe());
        Picasso.with(context).load(list.get(position).getLitpic()).placeholder(R.mipmap.moren).into(holder.rivPhoto);
        // INVISIBLE keeps the checkbox's space, so the text does not shift when edit mode is
        // turned on or off.
        if (list.get(position).isSet()) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        // Rebinds the check state each time, because holders are reused across positions.
        holder.checkBox.setChecked(list.get(position).isChoose());
    }

    private void initClick(CookViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode takes priority over navigation; the tap only flips isChoose and copies
                // it to the checkbox.
                if (list.get(position).isSet()) {
                    list.get(position).setChoose(!list.get(position).isChoose());
                    holder.checkBox.setChecked(list.get(position).isChoose());
                } else {
                    // Both destinations receive the same getId() value, under a different extra
                    // key for each.
                    if(list.get(position).getMark().equals("1")) {
                        Intent intent = new Intent(context, HomeNewInfoActivity.class);
                        intent.putExtra("gettype_id", list.get(position).getId());
                        context.startActivity(intent);
                    }else  if(list.get(position).getMark().equals("2")) {
                        Intent intent = new Intent(context, MyWebViewActivity_NEW.class);
                        intent.putExtra("id", list.get(position).getId());
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class CookViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView rivPhoto;
        private TextView tvName;
        private TextView tvContext;
        private CheckBox checkBox;

        public CookViewHolder(View itemView) {
            super(itemView);
            rivPhoto = (RoundedImageView) itemView.findViewById(R.id.riv_photo);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvContext = (TextView) itemView.findViewById(R.id.tv_context);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }
}
