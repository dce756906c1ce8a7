/*
 * Lists the names of a list of province items as tappable rows and reports a tap only as the row
 * position, through an optional Listener set after construction.
 */
package com.galvenex.happylife.anewproject.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.anewproject.bean.ProvinceDataBean;

import java.util.List;

public class ChooseCityAdapter extends RecyclerView.Adapter<ChooseCityAdapter.City> {

    private Context context;
    private List<ProvinceDataBean.Province> provinces;

    public interface Listener {
        void onClickItem(int pos);
    }

    /**
     * Stays null until setListener is called; taps before then are ignored.
     */
    private Listener listener;

    public ChooseCityAdapter(List<ProvinceDataBean.Province> provinces, Context context) {
        this.provinces = provinces;
        this.context = context;
    }

    @Override
    public City onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_item_province_3_1, parent, false);
        City province = new City(view);
        return province;
    }

    @Override
    public void onBindViewHolder(City holder, final int position) {
        // The final position captured here is what the click reports, so it is the index at bind
        // time, not a live adapter position.
        holder.tvName.setText(provinces.get(position).getName());
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    //通过接口回调实现点击事件
                    listener.onClickItem(position);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Size comes straight from the list given to the constructor, which must be non-null.
        return provinces.size();
    }

    public class City extends RecyclerView.ViewHolder{

        private TextView tvName;

        public City(View itemView) {
            super(itemView);

            tvName =itemView.findViewById(R.id.tv_name);
        }
    }
}
