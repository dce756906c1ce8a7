/*
 * Shows a list of batch records, one row per batch with its code and a formatted add time, and
 * opens TraceBackToCountActivity for the tapped batch. The tap sends that batch's code and id
 * along with base_id and goods_type_id read from shared preferences, so those preferences must be
 * written before a tap for the last two extras to be non-empty.
 */
package com.galvenex.happylife.adapter.traceBackTo;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.main.traceBackTo.TraceBackToCountActivity;
import com.galvenex.happylife.bean.traceBackTo.SeeJidiDataBean;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.TimeUtil;

import java.util.List;

public class SeeJidiCountAdapter extends RecyclerView.Adapter<SeeJidiCountAdapter.SeeViewHolder> {

    private List<SeeJidiDataBean.DataBean> list;
    private Context context;

    /**
     * The list is kept by reference, not copied, so later changes to it appear only after the
     * adapter is notified.
     */
    public SeeJidiCountAdapter(List<SeeJidiDataBean.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public SeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_see_jidi_count, parent, false);
        SeeViewHolder holder = new SeeViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SeeViewHolder holder, final int position) {
        initView(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preferences are read when the row is tapped, not when it is bound, so the values
                // sent are whatever is stored at click time; a missing key becomes an empty
                // string.
                String base_id = SharedUtils.getStringPrefs(context, "base_id", "");
                String goods_type_id = SharedUtils.getStringPrefs(context, "goods_type_id", "");
                Intent intent = new Intent(context, TraceBackToCountActivity.class);
                intent.putExtra("batch_code", list.get(position).getBatch_code());
                intent.putExtra("batch_id", list.get(position).getBatch_id());
                intent.putExtra("base_id", base_id);
                intent.putExtra("goods_type_id", goods_type_id);
                context.startActivity(intent);
            }
        });
    }

    private void initView(SeeViewHolder holder, int position) {
        // The batch code follows a fixed label, and add_time is formatted by TimeUtil.getStrYMD to
        // give the date shown.
        holder.tvName.setText("批次号： "+list.get(position).getBatch_code());
        holder.tvTime.setText(TimeUtil.getStrYMD(list.get(position).getAdd_time()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class SeeViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvTime;

        public SeeViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
