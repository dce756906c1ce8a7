/*
 * Renders a list of orders: each row shows its order number, its amount without delivery, a pickup
 * label, a selection tick and a nested list of its goods, and rows tagged "hui_app" also show a
 * countdown. The beans in list hold the state: initView writes orderFree, clicks flip the choose
 * flag and an expired countdown sets the delete flag. After each bind and each tick click,
 * getAdapterData sums the chosen orders and reports the total to the HuiPayListener. Call setL and
 * setListener before the list is shown, because countdowns are measured from l and totals go
 * nowhere without a listener.
 */
package com.telmetra.centerself.activitys.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.bean.HuiPayDataBean;
import com.telmetra.centerself.activitys.utils.LogUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 订单详情--列表
 */
public class HuiPayAdapter extends RecyclerView.Adapter<HuiPayAdapter.HuiPayViewHolder> {
    /**
     * The caller's beans, used in place; binding and clicks write orderFree, choose and delete
     * back into them, so the caller sees those changes.
     */
    private List<HuiPayDataBean.DataBean> list;
    private Context context;
    /**
     * Base time in seconds that getStrTime measures each order's countdown against; it stays 0
     * until setL is called.
     */
    private long l;
    private HuiPayListener huiPayListener;
    /**
     * Replaced on every bind, so it only refers to the goods adapter of the row bound last.
     */
    private HuiPayGoodsAdapter adapter;

    public HuiPayAdapter(List<HuiPayDataBean.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public HuiPayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hui_pay_order, parent, false);
        HuiPayViewHolder huiPayViewHolder = new HuiPayViewHolder(inflate);
        return huiPayViewHolder;
    }

    /**
     * Holders are recycled, so a row that is not deleted must get its saved layout params back;
     * otherwise a holder collapsed to 0x0 for a deleted row would stay invisible when reused.
     */
    @Override
    public void onBindViewHolder(final HuiPayViewHolder holder, final int position) {
        if (list != null) {

            if (list.get(position).isDelete()) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
                holder.itemView.setLayoutParams(params);
            } else {
                holder.itemView.setLayoutParams(holder.originalParams);
                initView(holder, position);
                initAdapter(holder, position);
                initClick(holder, position);
            }
        }
    }

    private void initView(HuiPayViewHolder holder, int position) {
        holder.tvOrder.setText("订单编号：" + list.get(position).getOrderId());

        // Stores the order amount less delivery on the bean, because getAdapterData later sums
        // orderFree rather than the raw fields; e.g. orderMoney "25.5" and delivery "5" give
        // "20.50".
        String s = orderMoney(list.get(position).getOrderMoney(), list.get(position).getDelivery());
        list.get(position).setOrderFree(s);

        // Dispatch type 0 is labelled express pickup and any other value in-store pickup;
        // getAdapterData adds postage only for type 0.
        if (list.get(position).getDispatchtype() == 0) { //快递取
            holder.tvAllMoney.setText("共" + list.get(position).getGoodsList().size() + "件商品 合计￥" + s + "（快递取）");
        } else {
            holder.tvAllMoney.setText("共" + list.get(position).getGoodsList().size() + "件商品 合计￥" + s + "（到店取）");
        }

        if (list.get(position).getModuleTag().equals("hui_app")) {
            holder.llTime.setVisibility(View.VISIBLE);
            setOldTime(holder, position);
        } else {
            holder.llTime.setVisibility(View.GONE);
        }

        if (list.get(position).isChoose()) {
            holder.ivChoose.setImageResource(R.mipmap.gou_yixuan);
        } else {
            holder.ivChoose.setImageResource(R.mipmap.gou_weixuan);
        }
        // Totals are recomputed on every bind, so the listener is called once per row as the list
        // scrolls.
        getAdapterData();
    }

    private void initAdapter(HuiPayViewHolder holder, int position) {
        // Each bind gives the nested goods list a new vertical layout manager and a new adapter
        // over this order's goods.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.recycler.setLayoutManager(manager);

        adapter = new HuiPayGoodsAdapter(list.get(position).getGoodsList());
        holder.recycler.setAdapter(adapter);
    }

    /**
     * 点击
     */
    private void initClick(final HuiPayViewHolder holder, final int position) {
        // position is fixed when the row is bound; a click flips the bean's choose flag, updates
        // only this row's icon without notifying the adapter, then recomputes the totals.
        holder.ivChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_choose) {
                    list.get(position).setChoose(!list.get(position).isChoose());
                    if (list.get(position).isChoose()) {
                        holder.ivChoose.setImageResource(R.mipmap.gou_yixuan);
                    } else {
                        holder.ivChoose.setImageResource(R.mipmap.gou_weixuan);
                    }
                    getAdapterData();
                }
            }
        });
    }

    /**
     * 设置时间
     */
    private void setOldTime(HuiPayViewHolder holder, int position) {
        // A null result means the five-minute window is over; the row is flagged as deleted, but
        // it only collapses the next time it is bound, since onBindViewHolder checks the flag
        // before initView runs.
        String strTime = getStrTime(list.get(position).getOrderTime());
        if (strTime != null) {
            holder.tvOldTime.setText(strTime);
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            if (list.get(position).getModuleTag().equals("hui_app")) {
                list.get(position).setDelete(true);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 转换时间
     */
    public String getStrTime(String time) {
        // time is parsed as whole seconds, and Long.valueOf throws NumberFormatException if it is
        // not numeric. The remaining time is orderTime + 300 - l; e.g. orderTime 1000 and l 1100
        // give 200 seconds, formatted "3:20". A result of 0 or less returns null.
        String timeCount = null;
        SimpleDateFormat format = new SimpleDateFormat("m:ss");
        // The duration is formatted as a Date counted from the epoch, so GMT keeps the local time
        // zone offset from shifting the minutes.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        long l1 = Long.valueOf(time);
        long time1 = l1 + 5 * 60 - l;
        LogUtil.e("xxxx", " time= " + time1 + " ,l1= " + l1 + " ,l= " + l);
        // More than 300 seconds means the order time is later than the base time l; this shows
        // "0:00" rather than a time above five minutes.
        if (time1 > 5 * 60) {
            timeCount = "0:00";
        } else if (time1 > 0) {
            Date date = new Date(time1 * 1000);
            timeCount = format.format(date);
        }
        return timeCount;
    }

    // 设置计算剩余时间所用的基准时间（秒）
    public void setL(long l) {
        this.l = l;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class HuiPayViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivChoose;
        private TextView tvOrder;  //编号
        private RecyclerView recycler;  //商品
        private TextView tvAllMoney;  //总共多少钱
        private TextView tvOldTime;
        private LinearLayout llTime;
        private ViewGroup.LayoutParams originalParams;

        public HuiPayViewHolder(View view) {
            super(view);
            // Saved from the freshly inflated view, which got its params from parent because it
            // was inflated with the parent as root but not attached.
            originalParams = view.getLayoutParams();
            ivChoose = (ImageView) view.findViewById(R.id.iv_choose);
            tvOrder = (TextView) view.findViewById(R.id.tv_order);
            recycler = (RecyclerView) view.findViewById(R.id.recycler);
            tvAllMoney = (TextView) view.findViewById(R.id.tv_all_money);
            tvOldTime = (TextView) view.findViewById(R.id.tv_old_time);
            llTime = (LinearLayout) view.findViewById(R.id.ll_time);
        }
    }

    /**
     * 内部类Adapter
     */
    public class HuiPayGoodsAdapter extends RecyclerView.Adapter<HuiPayGoodsAdapter.GoodsViewHolder> {
        private List<HuiPayDataBean.DataBean.GoodsListBean> goodsDataList;

        public HuiPayGoodsAdapter(List<HuiPayDataBean.DataBean.GoodsListBean> goodsDataList) {
            this.goodsDataList = goodsDataList;
        }

        @Override
        public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_order_detailed, parent, false);
            GoodsViewHolder goodsViewHolder = new GoodsViewHolder(inflate);
            return goodsViewHolder;
        }

        @Override
        public void onBindViewHolder(GoodsViewHolder holder, int position) {
            holder.tvCommodityName.setText(goodsDataList.get(position).getTitle()); //商品名
            holder.tvNumber.setText("x" + goodsDataList.get(position).getNum());  //数量
            holder.tvPrice.setText("￥" + goodsDataList.get(position).getPrice());  //价格

            // INVISIBLE keeps the space of the spec line so rows line up; the text is still set,
            // but it is not shown.
            if (goodsDataList.get(position).getMeasurement() == null) {
                holder.tvSpecifications.setVisibility(View.INVISIBLE);
            } else {
                holder.tvSpecifications.setVisibility(View.VISIBLE);
            }
            holder.tvSpecifications.setText(goodsDataList.get(position).getMeasurement() +    //规格
                    goodsDataList.get(position).getUnit());

            LogUtil.e("xxxx ", goodsDataList.get(position).getThumb());
            // The goods thumbnail URL is used as given, and the placeholder is shown until Picasso
            // loads it.
            Picasso.with(context).load(goodsDataList.get(position).getThumb())
                    .placeholder(R.mipmap.moren).into(holder.ivPhoto);

        }

        @Override
        public int getItemCount() {
            return goodsDataList.size();
        }

        public class GoodsViewHolder extends RecyclerView.ViewHolder {
            private TextView tvCommodityName;  //名称
            private ImageView ivPhoto;
            private TextView tvPrice;  //价格
            private TextView tvSpecifications;
            private TextView tvNumber;  //数量

            public GoodsViewHolder(View view) {
                super(view);
                tvCommodityName = (TextView) view.findViewById(R.id.tv_commodity_name);
                ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
                tvPrice = (TextView) view.findViewById(R.id.tv_price);
                tvSpecifications = (TextView) view.findViewById(R.id.tv_specifications);
                tvNumber = (TextView) view.findViewById(R.id.tv_number);
            }
        }
    }

    /**
     * 获取adapter中的数据
     */
    private void getAdapterData() {
        // Counts chosen orders that are not deleted and sums their orderFree; e.g. a chosen
        // express order at 20.50 and an in-store order at 10.00 give count 2, 30.50 + 5 = "35.50",
        // and hasDelivery true.
        double allMoney = 0;
        int count = 0;  //单选数
        boolean hasDelivery = false;  //是否有快递取的订单（需加邮费）
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChoose() && !list.get(i).isDelete()) {
                count++;
                // Depends on initView having already set orderFree for this bean; parseDouble
                // fails on a null or non-numeric value.
                allMoney += Double.parseDouble(list.get(i).getOrderFree());
                if (list.get(i).getDispatchtype() == 0) {
                    hasDelivery = true;
                }
            }
        }

        // A flat 5 is added once, however many chosen orders use express pickup.
        if (hasDelivery) {
            allMoney += 5;
        }

        // Always at least one integer digit and exactly two decimals, e.g. 0.5 becomes "0.50".
        String totalMoney = new DecimalFormat("######0.00").format(allMoney);
        if (huiPayListener != null) {
            // isAllChoose is true only when count equals the full list size; deleted rows never
            // count, so one deleted row keeps it false.
            huiPayListener.setAllMoney(totalMoney, count, hasDelivery);
            //判断是否全选
            if (count == list.size()) {
                huiPayListener.isAllChoose(true);
            } else {
                huiPayListener.isAllChoose(false);
            }
        }
    }

    /**
     * 算订单的钱
     */
    private String orderMoney(String orderMoney, String delivery) {
        // Subtracts delivery from the order amount and formats the result with two decimals; both
        // strings must be numeric, or Double.valueOf throws NumberFormatException.
        double d1 = Double.valueOf(orderMoney);
        double d2 = Double.valueOf(delivery);
        double d3 = d1 - d2;

        String money = new DecimalFormat("######0.00").format(d3);
        return money;
    }

    /**
     * Receives the results of getAdapterData: the formatted total, the number of chosen orders,
     * whether postage was added, and whether every row is chosen.
     */
    public interface HuiPayListener {
        /**
         * 接口：设置总金额
         */
        void setAllMoney(String allMoney, int count, boolean hasDelivery);

        /**
         * 接口：判断是否全选
         */
        void isAllChoose(boolean choose);
    }

    public void setListener(HuiPayListener listener) {
        this.huiPayListener = listener;
    }

}
