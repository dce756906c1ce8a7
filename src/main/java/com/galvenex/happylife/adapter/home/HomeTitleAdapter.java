/*
 * Shows a row of title radio buttons, one per HomeTitleDataBean, and keeps exactly one of them
 * chosen through each bean's isChose flag rather than through the buttons. A tap clears every
 * flag, sets the tapped one, tells the hosting HomeNewActivity the new position and rebinds the
 * whole list. onBindViewHolder then copies the flags into the buttons' checked state. The context
 * must be a HomeNewActivity or the tap throws ClassCastException.
 */
package com.galvenex.happylife.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.main.home.HomeNewActivity;
import com.galvenex.happylife.bean.home.HomeTitleDataBean;
import com.galvenex.happylife.logger.Logger;

import java.util.List;

public class HomeTitleAdapter extends RecyclerView.Adapter<HomeTitleAdapter.TitleViewHolder> {
    private Context context;
    private List<HomeTitleDataBean> list;
    private Listener listener;

    public HomeTitleAdapter(Context context, List<HomeTitleDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_title, parent, false);
        TitleViewHolder holder = new TitleViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {

        // Checked state is set in both branches because a recycled holder keeps the previous row's
        // check.
        if (list.get(position).isChose()) {
            holder.rbTitle.setChecked(true);
            Logger.e("  ii= " + position);
        } else {
            holder.rbTitle.setChecked(false);
        }

        holder.rbTitle.setText(list.get(position).getName());
        initClick(holder, position);
    }

    private void initClick(TitleViewHolder holder, final int position) {
        holder.rbTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every flag first keeps a single chosen title; with three titles and
                // index 2 tapped, the flags become false, false, true.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setChose(false);
                }
                list.get(position).setChose(true);
                ((HomeNewActivity) context).setNewsCount(position);
                // Rebinding all rows is what unchecks the previously chosen button on screen.
                notifyDataSetChanged();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private RadioButton rbTitle;

        public TitleViewHolder(View itemView) {
            super(itemView);
            rbTitle = itemView.findViewById(R.id.rb_title);
        }
    }

    public interface Listener {
        void position(int position);
    }
}
