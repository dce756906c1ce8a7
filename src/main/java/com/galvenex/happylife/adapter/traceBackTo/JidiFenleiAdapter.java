/*
 * Shows category radio buttons for a list of goods types and keeps one selected. Each button
 * created is remembered in radioButtons. The first bind ever selects its own position, and later
 * binds check a button only when its position equals selectedPosition. A tap unchecks every
 * remembered button, checks the tapped one, stores its position and asks the hosting JidiActivity
 * to fetch data for that category's id, so the context must be a JidiActivity.
 */
package com.galvenex.happylife.adapter.traceBackTo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.main.traceBackTo.JidiActivity;
import com.galvenex.happylife.bean.traceBackTo.JidiListDataBean;

import java.util.ArrayList;
import java.util.List;

public class JidiFenleiAdapter extends RecyclerView.Adapter<JidiFenleiAdapter.FenleiViewHolder> {
    private List<JidiListDataBean.DataBean.GoodsTypeNameBean> list;
    private Context context;
    /**
     * Holds one RadioButton per holder created, in creation order; it is only appended to, never
     * cleared.
     */
    private List<RadioButton> radioButtons = new ArrayList<>();
    /**
     * isFirst flips once, on the first bind, so the default selection is made a single time per
     * adapter.
     */
    private boolean isFirst = false;
    private int selectedPosition = -1;

    public JidiFenleiAdapter(List<JidiListDataBean.DataBean.GoodsTypeNameBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public FenleiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jidi_fenlei, parent, false);
        FenleiViewHolder holder = new FenleiViewHolder(view);

        radioButtons.add(holder.rbFenlei);
        return holder;
    }

    @Override
    public void onBindViewHolder(final FenleiViewHolder holder, final int position) {
        initView(holder, position);
        initClick(holder, position);
    }

    private void initView(FenleiViewHolder holder, int position) {
        holder.rbFenlei.setText(list.get(position).getName());
        if (!isFirst) {
            isFirst = true;
            selectedPosition = position;
            radioButtons.get(position).setChecked(true);
        }
        // Setting the state on every bind keeps recycled buttons in step with selectedPosition.
        holder.rbFenlei.setChecked(position == selectedPosition);
    }

    private void initClick(final FenleiViewHolder holder, final int position) {
        holder.rbFenlei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < radioButtons.size(); i++) {
                    radioButtons.get(i).setChecked(false);
                }
                holder.rbFenlei.setChecked(true);
                // Recording the position lets later binds keep this choice after the tapped
                // button's holder is reused.
                selectedPosition = position;
                ((JidiActivity) context).getJidiDataHttp(list.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class FenleiViewHolder extends RecyclerView.ViewHolder {
        private RadioButton rbFenlei;

        public FenleiViewHolder(View itemView) {
            super(itemView);
            rbFenlei = itemView.findViewById(R.id.rb_fenlei);
        }
    }
}
