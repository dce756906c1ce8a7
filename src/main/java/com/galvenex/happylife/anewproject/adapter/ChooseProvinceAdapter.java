/*
 * Shows grouped province data as a two-level list. Each outer row has a group title and a nested
 * vertical RecyclerView of province names. Tapping a name starts ChooseCityActivity, passing that
 * province's city data and name as extras. The inner adapter is a non-static inner class, so it
 * starts activities with the outer adapter's context.
 */
package com.galvenex.happylife.anewproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.anewproject.activity.userCenter.ChooseCityActivity;
import com.galvenex.happylife.anewproject.bean.ProvinceDataBean;

import java.util.List;

public class ChooseProvinceAdapter extends RecyclerView.Adapter<ChooseProvinceAdapter.ProvinceHolder>{

    private Context context;
    private List<ProvinceDataBean> list;

    public ChooseProvinceAdapter(Context context, List<ProvinceDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ProvinceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_province_3_1, parent, false);
        ProvinceHolder holder = new ProvinceHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ProvinceHolder holder, int position) {
        // Every bind builds a fresh LinearLayoutManager and ProvinceAdapter for the nested list,
        // so a recycled row never shows the previous group's provinces.
        holder.tvTitle.setText(list.get(position).getTitle());

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.recycler.setLayoutManager(manager);

        ProvinceAdapter adapter = new ProvinceAdapter(list.get(position).getProvinces());
        holder.recycler.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ProvinceHolder extends RecyclerView.ViewHolder{

        private TextView tvTitle;

        private RecyclerView recycler;

        public ProvinceHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title);
            recycler = itemView.findViewById(R.id.recycler);
        }
    }

    /**
     * Adapter for the nested list of one group. It holds only that group's provinces and borrows
     * context from the enclosing ChooseProvinceAdapter.
     */
    public class ProvinceAdapter extends RecyclerView.Adapter<ProvinceAdapter.Province> {

        private List<ProvinceDataBean.Province> provinces;//这个就是item

        public ProvinceAdapter(List<ProvinceDataBean.Province> provinces) {
            this.provinces = provinces;
        }

        @Override
        public Province onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_item_province_3_1, parent, false);
            Province province = new Province(view);
            return province;
        }

        @Override
        public void onBindViewHolder(Province holder, final int position) {
            holder.tvName.setText(provinces.get(position).getName());
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be able to start activities; it is the one given to the
                    // outer constructor.
                    Intent intent = new Intent(context, ChooseCityActivity.class);

                    // Extras: "data" carries the result of getCity() for the tapped province, and
                    // "name" carries its display name.
                    intent.putExtra("data", provinces.get(position).getCity());//将城市列表传过去
                    intent.putExtra("name", provinces.get(position).getName());//将省名传过去
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return provinces.size();
        }

        public class Province extends RecyclerView.ViewHolder{

            private TextView tvName;

            public Province(View itemView) {
                super(itemView);

                tvName = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
