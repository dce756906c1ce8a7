/*
 * Lists entries, each row showing a name, a formatted time, a user name, a summary, an avatar and
 * a horizontal strip of its goods type names. Tapping anywhere on a row, including the nested
 * strip, opens JidiActivity with the whole entry passed as the "data" extra. A GestureDetector
 * watches the strip's touches and turns a single tap into a click on the strip, which runs the
 * same listener as the row. getStrTime turns the entry's seconds timestamp into a yyyy.MM.dd
 * string.
 */
package com.galvenex.happylife.adapter.traceBackTo;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.main.traceBackTo.JidiActivity;
import com.galvenex.happylife.bean.traceBackTo.JidiListDataBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JidiListAdapter extends RecyclerView.Adapter<JidiListAdapter.ListViewHolder> {
    private List<JidiListDataBean.DataBean> list;
    private Context context;
    private ListFenleiAdapter adapter;


    public JidiListAdapter(List<JidiListDataBean.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tracebackto, parent, false);
        ListViewHolder holder = new ListViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        initView(holder, position);
        initAdapter(holder, position);
        initClick(holder, position);
    }

    private void initView(ListViewHolder holder, int position) {
        holder.tvName.setText(list.get(position).getName());
        holder.tvTime.setText(getStrTime(list.get(position).getAdd_time()));
        holder.tvUser.setText(list.get(position).getUsername());
        holder.tvData.setText(list.get(position).getAbstractX());
        // hui_512 is shown while the avatar loads.
        Picasso.with(context).load(list.get(position).getAvatar()).placeholder(R.mipmap.hui_512).into(holder.civPhoto);
    }

    private void initAdapter(ListViewHolder holder, int position) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // A new ListFenleiAdapter is built on each bind from the entry's goods types, and the
        // adapter field keeps only the last one built.
        holder.recycler.setLayoutManager(manager);
        adapter = new ListFenleiAdapter(list.get(position).getGoods_type_name());
        holder.recycler.setAdapter(adapter);
    }

    private void initClick(final ListViewHolder holder, final int position) {
        // One listener serves both the row and the strip, so both routes open the same entry.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, JidiActivity.class);
                // The entry is cast to Serializable for putExtra, so DataBean must implement it or
                // the cast throws ClassCastException.
                intent.putExtra("data", (Serializable) list.get(position));
                context.startActivity(intent);
            }
        };
        holder.itemView.setOnClickListener(listener);
        holder.recycler.setOnClickListener(listener);
        // The nested list handles its own touches, so a tap on it is turned into a click here.
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                holder.recycler.performClick();
                return true;
            }
        });
        holder.recycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector only observes: returning false leaves the event to the strip, so
                // horizontal scrolling still works while a plain tap also fires performClick.
                detector.onTouchEvent(event);
                return false;
            }
        });
    }

    // 时间戳转换成字符窜
    public static String getStrTime(String timeStamp) {
        String timeString = null;
        // A new SimpleDateFormat is made per call, and it formats in the device's default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // The timestamp is in seconds, hence the multiplication by 1000 for Date, which takes
        // milliseconds: "1500000000" becomes 1500000000000. A null or non-numeric string throws
        // NumberFormatException.
        long l = Long.valueOf(timeStamp);
        timeString = sdf.format(new Date(l * 1000));
        return timeString;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvTime, tvUser, tvData;
        private CircleImageView civPhoto;
        private RecyclerView recycler;

        public ListViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvUser = itemView.findViewById(R.id.tv_user);
            tvData = itemView.findViewById(R.id.tv_data);
            recycler = itemView.findViewById(R.id.recycler);
            civPhoto = itemView.findViewById(R.id.civ_photo);
        }
    }

    /**
     * Inner adapter for the strip; it reads only the name of each goods type and has no click
     * handling of its own.
     */
    public class ListFenleiAdapter extends RecyclerView.Adapter<ListFenleiAdapter.FenleiViewHolder> {
        private List<JidiListDataBean.DataBean.GoodsTypeNameBean> fenleis;

        public ListFenleiAdapter(List<JidiListDataBean.DataBean.GoodsTypeNameBean> fenleis) {
            this.fenleis = fenleis;
        }

        @Override
        public FenleiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_tracebackto, parent, false);
            FenleiViewHolder holder = new FenleiViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(FenleiViewHolder holder, int position) {
            // Each item shows just the goods type name; the list passed in must not be null, since
            // getItemCount calls size on it.
            holder.tvFenlei.setText(fenleis.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return fenleis.size();
        }

        public class FenleiViewHolder extends RecyclerView.ViewHolder {
            private TextView tvFenlei;

            public FenleiViewHolder(View itemView) {
                super(itemView);
                tvFenlei = itemView.findViewById(R.id.tv_fenlei);
            }
        }
    }
}
