/*
 * Shows a user's refund orders as three nested lists: each order row holds a RecyclerView of
 * shops, and each shop row holds a RecyclerView of goods. Binding an order sets its status text
 * and which buttons show, gives it a new shop adapter built from its content, and attaches click
 * handlers. The delete button posts the stored token and the order code behind a loading dialog.
 * When the reply carries code 1000, it removes that order from the shared list and refreshes. The
 * details button opens RefundDetailedActivity with the order as a Serializable extra.
 */
package com.telmetra.centerself.activitys.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.activity.RefundDetailedActivity;
import com.telmetra.centerself.activitys.bean.HttpNoDataBean;
import com.telmetra.centerself.activitys.bean.UserOrderDataBean;
import com.telmetra.centerself.activitys.dialog.LoadingDialog;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.utils.SharedUtils;

import java.io.Serializable;
import java.util.List;

public class UserOrderRefundAdapter extends RecyclerView.Adapter<UserOrderRefundAdapter.ViewHolder> {
    /**
     * Views of one order row from item_refund; the status text sits in tv_only_refund, and
     * recycler holds that order's shop list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCommodityState;
        private RecyclerView recycler;
        private TextView tvDelete;
        private TextView tvSeeDetailed;


        public ViewHolder(View view) {
            super(view);
            tvCommodityState = (TextView) view.findViewById(R.id.tv_only_refund);
            tvDelete = (TextView) view.findViewById(R.id.tv_delete);
            tvSeeDetailed = (TextView) view.findViewById(R.id.tv_see_detailed);
            recycler = (RecyclerView) view.findViewById(R.id.recycler);
        }
    }

    /**
     * The list passed to the constructor, kept by reference rather than copied, so removals made
     * in deleteOrder also change the caller's list.
     */
    private List<UserOrderDataBean.UserOrderData> list;
    private Context context;
    /**
     * Set again on every bind to the shop adapter just created for that row, so it only refers to
     * the most recently bound one.
     */
    private UserOrderRefundShopIdAdapter adapter;
    private final String DELETE_ORDER_URL = "https://api.shop.example/Grzx/delmyorder";

    public UserOrderRefundAdapter(List<UserOrderDataBean.UserOrderData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_refund, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Returns before any list.get call when there are no orders.
        if (list.size() == 0)return;
        initView(holder, position);
        initAdapter(holder, position);
        initClick(holder, position);
    }

    private void initView(ViewHolder holder, int position) {
        // Starts with the server's status message; only status -1 and -9 replace it with fixed
        // labels and set button visibility, and other statuses leave visibility as it was.
        holder.tvCommodityState.setText(list.get(position).getStatusmsg());
        // Status -1 is a refund still in progress: delete is hidden, details is shown.
        if (list.get(position).getStatus() == -1) {
            holder.tvCommodityState.setText("退款中");
            holder.tvDelete.setVisibility(View.GONE);
            holder.tvSeeDetailed.setVisibility(View.VISIBLE);
        } else if (list.get(position).getStatus() == -9) {
            holder.tvCommodityState.setText("已退款");
            holder.tvDelete.setVisibility(View.VISIBLE);
            holder.tvSeeDetailed.setVisibility(View.VISIBLE);
        }
    }

    private void initAdapter(ViewHolder holder, int position) {
        // A new layout manager and shop adapter on each bind, so a recycled row never keeps the
        // previous order's shops.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(OrientationHelper.VERTICAL);
        holder.recycler.setLayoutManager(manager);
        adapter = new UserOrderRefundShopIdAdapter(list.get(position).getContent(), context);
        holder.recycler.setAdapter(adapter);
    }

    private void initClick(ViewHolder holder, int position) {
        // Both buttons get a listener from the same factory, which branches on the clicked view's
        // id.
        holder.tvDelete.setOnClickListener(myClick(position));
        holder.tvSeeDetailed.setOnClickListener(myClick(position));

    }

    /**
     * The position is captured when the row binds and used later, when the click happens.
     */
    private View.OnClickListener myClick(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_delete) {
                    deleteOrder(position);
                } else if (id == R.id.tv_see_detailed) {
                    Intent intent = new Intent(context, RefundDetailedActivity.class);
                    // The order is cast to Serializable and passed under the key "data".
                    intent.putExtra("data", (Serializable) list.get(position));
                    context.startActivity(intent);
                }
            }
        };
    }

    /**
     * Request body for deletion: the saved "token" preference, with "" passed as its default, plus
     * this order's ordercode.
     */
    private RequestParameters getDeleteData(int position) {
        RequestParameters parameters = new RequestParameters();
        parameters.put("token", SharedUtils.getStringPrefs(context, "token", ""));
        parameters.put("ordercode", list.get(position).getOrdercode());
        return parameters;
    }

    private void deleteOrder(final int position) {
        // The order object is captured before the request, so the callback removes that object and
        // not whatever sits at the index when the reply arrives; for example, if the item before
        // it was removed meanwhile, index position would point to the next order.
        final UserOrderDataBean.UserOrderData order = list.get(position);
        final LoadingDialog dialog = new LoadingDialog(context);
        // Dismissed first in the callback, so it closes on both the failure and the parse paths.
        dialog.show();
        HttpClient client = new HttpClient();
        client.post("删除已退款订单", DELETE_ORDER_URL, getDeleteData(position), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                // A response equal to "Error" counts as a network failure and only shows a toast;
                // the list is untouched.
                if (response.equals("Error")){
                    Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }else {
                    // Any other response is parsed as HttpNoDataBean; a null result or a code
                    // other than 1000 leaves the list unchanged and shows nothing.
                    HttpNoDataBean deleteBean = new Gson().fromJson(response,HttpNoDataBean.class);
                    if (deleteBean!=null&&deleteBean.getCode()==1000){
                        // Removes by object, not index; notifyDataSetChanged rebinds every row, so
                        // each click listener gets its new position again.
                        list.remove(order);
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 商家适配器
     */
    public class UserOrderRefundShopIdAdapter extends RecyclerView.Adapter<UserOrderRefundShopIdAdapter.RefundViewHolder> {

        /**
         * One shop row from item_sure_order_sohpid: a shop label plus a nested goods list.
         */
        public class RefundViewHolder extends RecyclerView.ViewHolder {
            private TextView tvShop;
            private RecyclerView recycler;

            public RefundViewHolder(View view) {
                super(view);
                tvShop = (TextView) view.findViewById(R.id.tv_shop);
                recycler = (RecyclerView) view.findViewById(R.id.recycler);
            }
        }


        private List<UserOrderDataBean.ShopIdGoodsData> content;
        private Context context;
        private OrderAdapter adapter;

        public UserOrderRefundShopIdAdapter(List<UserOrderDataBean.ShopIdGoodsData> content, Context context) {
            this.content = content;
            this.context = context;
        }

        @Override
        public UserOrderRefundShopIdAdapter.RefundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sure_order_sohpid, parent, false);
            return new UserOrderRefundShopIdAdapter.RefundViewHolder(view);
        }

        @Override
        public void onBindViewHolder(UserOrderRefundShopIdAdapter.RefundViewHolder holder, int position) {
            // The label is the title followed by the address in parentheses; title "A" and address
            // "B" give "A(B)".
            holder.tvShop.setText(content.get(position).getTitle() + "(" + content.get(position).getAddress() + ")");

            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(OrientationHelper.VERTICAL);
            holder.recycler.setLayoutManager(manager);
            // A new goods adapter per bind, as in the outer adapter, so recycled shop rows show
            // only this shop's goods.
            adapter = new OrderAdapter(content.get(position).getShopgoods(), context);
            holder.recycler.setAdapter(adapter);
        }

        @Override
        public int getItemCount() {
            return content.size();
        }
    }

    /**
     * 商品适配器
     */
    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

        /**
         * Views of one goods row from item_item_refund.
         */
        public class OrderViewHolder extends RecyclerView.ViewHolder {
            private TextView tvName;
            private ImageView ivPhoto;
            private TextView tvPrice;
            private TextView tvSpecifications;

            public OrderViewHolder(View view) {
                super(view);
                tvName = (TextView) view.findViewById(R.id.tv_name);
                ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
                tvPrice = (TextView) view.findViewById(R.id.tv_price);
                tvSpecifications = (TextView) view.findViewById(R.id.tv_specifications);
            }
        }

        private List<UserOrderDataBean.OrderData> lists;
        private Context context;

        public OrderAdapter(List<UserOrderDataBean.OrderData> lists, Context context) {
            this.lists = lists;
            this.context = context;
        }

        @Override
        public OrderAdapter.OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_item_refund, parent, false);
            return new OrderAdapter.OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OrderAdapter.OrderViewHolder holder, int position) {
            // Returns before any lists.get call when the goods list is empty.
            if (lists.size() == 0)return;
            holder.tvName.setText(lists.get(position).getTitle());
            // The price is shown after a full-width yen sign.
            holder.tvPrice.setText("￥" + lists.get(position).getPrice());
            // Measurement, unit, "x" and quantity are joined without spaces; 500, "g" and 2 give
            // "500gx2".
            holder.tvSpecifications.setText(lists.get(position).getMeasurement()+lists.get(position).getUnit()+"x"+lists.get(position).getNum());
            // The image URL is the image host with getLitpic appended directly, so the path has to
            // supply its own leading slash.
            Picasso.with(this.context)
                    .load("https://img.shop.example" + lists.get(position).getLitpic())
                    .into(holder.ivPhoto);
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }
    }

    public interface OnItemTouchListener {
        void onClick(UserOrderDataBean.UserOrderData userOrderData);
    }

    private OnItemTouchListener listener;

    public void setOnItemTouchListener(OnItemTouchListener listener) {
        this.listener = listener;
    }
}
