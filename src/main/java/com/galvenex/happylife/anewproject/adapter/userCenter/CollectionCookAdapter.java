/*
 * Lists saved recipes in a RecyclerView, each shown with a name and a rounded picture. Each bean
 * carries an edit flag (isSet) and a selection flag (isChoose). In edit mode the row shows a
 * checkbox, and a tap flips the selection stored in the bean. Otherwise a tap opens
 * CookbookInfoActivity for the recipe. Selection lives in the beans rather than in the views, so
 * it survives recycling and can be read back from the list.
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
import com.galvenex.happylife.anewproject.activity.CookbookInfoActivity;
import com.galvenex.happylife.anewproject.bean.userCenter.CollectionCookDataBean;

import java.util.List;

public class CollectionCookAdapter extends RecyclerView.Adapter<CollectionCookAdapter.CookViewHolder> {
    /**
     * Held by reference, so flags changed here are visible to whoever owns the list.
     */
    private List<CollectionCookDataBean> list;
    private Context context;

    public CollectionCookAdapter(Context context, List<CollectionCookDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public CookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but without attaching, so the item root keeps its layout params
        // and RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_cook_3_1, parent, false);
        CookViewHolder holder = new CookViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CookViewHolder holder, int position) {
        // Fills the views first, then sets the click handler for this position on the reused
        // holder.
        initView(holder, position);
        initClick(holder, position);
    }


    private void initView(CookViewHolder holder, int position) {
        holder.tvName.setText(list.get(position).getName());
        Picasso.with(context).load(list.get(position).getBigpic()).placeholder(R.mipmap.moren).into(holder.rivPhoto);

        // GONE removes the checkbox's space, so rows lay out differently in and out of edit mode.
        if (list.get(position).isSet()) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // Set on every bind, because a reused holder may still show the check state of another
        // row.
        holder.checkBox.setChecked(list.get(position).isChoose());
    }

    private void initClick(CookViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the bean's flag, then copies it to this row's checkbox directly, so no
                // adapter refresh is needed for the change to show.
                if (list.get(position).isSet()) {
                    list.get(position).setChoose(!list.get(position).isChoose());
                    holder.checkBox.setChecked(list.get(position).isChoose());
                } else {
                    Intent intent = new Intent(context, CookbookInfoActivity.class);
                    // The recipe id is passed under "menu_id".
                    intent.putExtra("menu_id", list.get(position).getId());
                    context.startActivity(intent);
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
        private CheckBox checkBox;

        public CookViewHolder(View itemView) {
            super(itemView);
            rivPhoto = (RoundedImageView) itemView.findViewById(R.id.riv_photo);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }
}
