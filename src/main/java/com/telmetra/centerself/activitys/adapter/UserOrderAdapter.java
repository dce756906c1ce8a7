/*
 * Shows a user's orders as cards, with the item count, the amount, the status text, a payment
 * countdown and action buttons chosen by order status. Rows flagged as deleted shrink to zero size
 * instead of leaving the list. Each button either opens another screen through an Intent or posts
 * to the server through HttpClient, parsing the reply with Gson and treating code 1000 as success.
 * The field l, set from outside through setL, is the reference time in seconds for the countdown.
 * When an unpaid order runs out of time, the listener is asked to refresh. The cancel dialog's
 * views and the chosen reason live in fields shared by whyRefundDialog and its click listener.
 */
package com.telmetra.centerself.activitys.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.activity.HuiPayActivity;
import com.telmetra.centerself.activitys.activity.PayRefundActivity;
import com.telmetra.centerself.activitys.activity.UserOrderActivity;
import com.telmetra.centerself.activitys.activity.UserOrderTalkActivity;
import com.telmetra.centerself.activitys.bean.HttpNoDataBean;
import com.telmetra.centerself.activitys.bean.UserOrderDataBean;
import com.telmetra.centerself.activitys.dialog.LoadingDialog;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.utils.LogUtil;
import com.telmetra.centerself.activitys.utils.SharedUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class UserOrderAdapter extends RecyclerView.Adapter<UserOrderAdapter.ViewHolder> {
    private Context context;
    private List<UserOrderDataBean.UserOrderData> list;
    private OnItemTouchListener listener;
    private UserOrderShopIdAdapter adapter;
    /**
     * Reference time in seconds, compared with each order's addtime. While it stays 0, getStrTime
     * computes addtime + 300 for any positive addtime, which is above 300, so every countdown
     * shows "0:00".
     */
    private long l = 0;
    //取消原因等控件
    private TextView  tvNewsError, tvNoCommodity, tvNoWant, tvMeet, tvOther, tvCancelFinish;
    private final String UP_URL = "https://shop.example/index.php/Shop/Countdown";  //更新订单
    /**
     * An empty string means no reason has been picked yet. The finish button refuses to submit
     * until one of the reason views sets it.
     */
    private String whyCancel = "";    //取消订单原因
    private final String CANCEL_ORDER_URL = "https://shop.example/Grzx/quxiaodingdan";
    private final String REMIND_URL = "https://shop.example/Grzx/tixingfahuo";
    private final String SURE_URL = "https://shop.example/Grzx/sureshouhuo";

    /**
     * The list is kept as passed, not copied, so deleteOrder's removals also change the caller's
     * list.
     */
    public UserOrderAdapter(List<UserOrderDataBean.UserOrderData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public UserOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_order, parent, false);
        return new UserOrderAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because the size is read directly.
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (list.size() != 0) {
            // A deleted row stays in the list with 0x0 params, so it keeps its position but takes
            // no space. Other rows get normalParams back, because a recycled holder may have been
            // collapsed by an earlier deleted row.
            if (list.get(position).isDelete()) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
                holder.itemView.setLayoutParams(layoutParams);
            } else {
                holder.itemView.setLayoutParams(holder.normalParams);
                // The order matters: initAdapter sets the adapter field that initClick then reads
                // to attach the item-click callback.
                initView(holder, position);
                initAdapter(holder, position);
                initClick(holder, position);
            }
        }
    }

    private void initView(ViewHolder holder, int position) {
        // Counts goods across every shop group in the order. For example, two groups holding 2 and
        // 3 goods give n = 5.
        int n = 0;
        for (int i = 0; i < list.get(position).getContent().size(); i++) {
            n += list.get(position).getContent().get(i).getShopgoods().size();
        }
        // The shown amount is total minus delivery. For example, total 25.5 and delivery 5 give
        // "20.50".
        String s = orderMoney("" + list.get(position).getTotal(), "" + list.get(position).getDelivery());
        // Only types 1 and 2 set the text; type 2 adds a suffix. Any other type leaves whatever
        // text the recycled view last had.
        if (list.get(position).getDistributiontype() == 2) {
            holder.tvAllMoney.setText("共" + n + "件商品 合计￥" + s + "（快递取）");
        } else if (list.get(position).getDistributiontype() == 1) {
            holder.tvAllMoney.setText("共" + n + "件商品 合计￥" + s);
        }
        holder.tvCommodityState.setText(list.get(position).getStatusmsg());
        holder.itemView.setVisibility(View.VISIBLE);
        // Can flag an expired unpaid order as deleted. This bind has already applied normalParams,
        // so the row only collapses when it is bound again.
        setOldTime(holder, position);   //付款时间
        // Status chooses which buttons show: 0 shows pay, cancel and the countdown; 2 shows remind
        // and refund; 3 shows confirm and refund; 4 shows delete; 5 shows refund and chat. Other
        // values leave visibility as the recycled holder had it.
        if (list.get(position).getStatus() == 0) {   //待付款
            holder.tvOne.setVisibility(View.VISIBLE);
            holder.tvTwo.setVisibility(View.VISIBLE);
            holder.tvThree.setVisibility(View.GONE);
            holder.tvFive.setVisibility(View.GONE);
            holder.tvFOur.setVisibility(View.GONE);
            holder.tvSix.setVisibility(View.GONE);
            holder.llTime.setVisibility(View.VISIBLE);
            holder.tvSeven.setVisibility(View.GONE);
        } else if (list.get(position).getStatus() == 2) {    //待发货
            holder.tvOne.setVisibility(View.GONE);
            holder.tvTwo.setVisibility(View.GONE);
            holder.tvThree.setVisibility(View.VISIBLE);
            holder.tvFOur.setVisibility(View.GONE);
            holder.tvFive.setVisibility(View.VISIBLE);
            holder.tvSix.setVisibility(View.GONE);
            holder.tvSeven.setVisibility(View.GONE);
            holder.llTime.setVisibility(View.GONE);
            // For distribution type 1, the remind button stays hidden even while the order waits
            // for shipping.
            if (list.get(position).getDistributiontype() == 1)
                holder.tvThree.setVisibility(View.GONE);
        } else if (list.get(position).getStatus() == 3) {    //待收货
            holder.tvOne.setVisibility(View.GONE);
            holder.tvTwo.setVisibility(View.GONE);
            holder.tvThree.setVisibility(View.GONE);
            holder.tvFive.setVisibility(View.VISIBLE);
            holder.tvFOur.setVisibility(View.VISIBLE);
            holder.tvSix.setVisibility(View.GONE);
            holder.tvSeven.setVisibility(View.GONE);
            holder.llTime.setVisibility(View.GONE);
        } else if (list.get(position).getStatus() == 4) {    //交易完成
            holder.tvOne.setVisibility(View.GONE);
            holder.tvTwo.setVisibility(View.GONE);
            holder.tvThree.setVisibility(View.GONE);
            holder.tvFive.setVisibility(View.GONE);
            holder.tvFOur.setVisibility(View.GONE);
            holder.tvSix.setVisibility(View.GONE);
            holder.tvSeven.setVisibility(View.VISIBLE);
            holder.llTime.setVisibility(View.GONE);
        } else if (list.get(position).getStatus() == 5) {    //退款
            holder.tvOne.setVisibility(View.GONE);
            holder.tvTwo.setVisibility(View.GONE);
            holder.tvThree.setVisibility(View.GONE);
            holder.tvFive.setVisibility(View.VISIBLE);
            holder.tvFOur.setVisibility(View.GONE);
            holder.tvSix.setVisibility(View.VISIBLE);
            holder.tvSeven.setVisibility(View.GONE);
            holder.llTime.setVisibility(View.GONE);
        }
    }

    /**
     * Double.valueOf throws NumberFormatException on a non-numeric string, including the "null"
     * text that string concatenation produces. The pattern always gives at least one integer digit
     * and exactly two decimals, so 0.5 becomes "0.50".
     */
    private String orderMoney(String total, String delivery) {
        Double d1 = Double.valueOf(total), d2 = Double.valueOf(delivery);
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        return decimalFormat.format(d1 - d2);
    }

    //处理下单时间
    private void setOldTime(ViewHolder holder, int position) {
        // A null result means the five-minute payment window has passed.
        String s = getStrTime(list.get(position).getAddtime());
        if (s != null) {
            holder.tvOldTime.setText(s);
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            // Only unpaid orders are dropped when time runs out. The order is flagged locally, the
            // server is asked to update, and the listener is told to reload. Orders in any other
            // status just stay visible.
            if (list.get(position).getStatus() == 0) {
                list.get(position).setDelete(true);   //倒计时完之后直接删除这个订单
                upDataHttp();
                if (listener != null)
                    listener.upData();
            } else
                holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    //用于更新订单
    private RequestParameters getUpData() {
        // The only parameter is the member id from shared preferences, falling back to "" when
        // none is stored.
        RequestParameters parameter = new RequestParameters();
        parameter.put("memberId", SharedUtils.getStringPrefs(context, "id", ""));
        return parameter;
    }

    //更新倒计时Http请求
    private void upDataHttp() {
        HttpClient httpClient = new HttpClient();
        // The reply is ignored; any refresh after expiry comes from listener.upData instead.
        httpClient.post("更新订单", UP_URL, getUpData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String content) {

            }
        });
    }

    /**
     * Called from outside to move the countdown's reference time. It takes effect on the next
     * bind, not at once.
     */
    public void setL(long l) {
        this.l = l;
    }

    //剩余付款时间（下单后5分钟），超时返回null
    public String getStrTime(String string) {
        // Formats a duration of under five minutes as if it were a date. UTC keeps the local
        // offset from shifting the minutes.
        SimpleDateFormat format = new SimpleDateFormat("m:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Long.valueOf throws on a null or non-numeric addtime.
        long l1 = Long.valueOf(string);
        // Seconds left = addtime + 300 - l. For example, addtime 1000 and l 1100 give 200, which
        // formats as "3:20". A result above 300 means l is earlier than addtime and gives "0:00";
        // zero or less gives null.
        long time = l1 + 60 * 5 - l;
        LogUtil.e("xxxx", " time= " + time + " ,l1= " + l1 + " ," + "l= " + l);
        if (time > 60 * 5)
            return "0:00";
        else if (time > 0)
            return format.format(new Date(time * 1000));
        else
            return null;
    }

    private void initAdapter(ViewHolder holder, int position) {
        // A fresh layout manager and inner adapter are made on every bind. The shared adapter
        // field holds only the latest one, which initClick uses right away.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.recycler.setLayoutManager(manager);
        adapter = new UserOrderShopIdAdapter(list.get(position).getContent(), context);
        holder.recycler.setAdapter(adapter);
    }

    //初始化按钮点击
    private void initClick(ViewHolder holder, int position) {
        // All seven buttons get listeners from the same factory, and the clicked view's id picks
        // the action, so every button must keep its layout id.
        holder.tvOne.setOnClickListener(myClick(position));
        holder.tvTwo.setOnClickListener(myClick(position));
        holder.tvThree.setOnClickListener(myClick(position));
        holder.tvFOur.setOnClickListener(myClick(position));
        holder.tvFive.setOnClickListener(myClick(position));
        holder.tvSix.setOnClickListener(myClick(position));
        holder.tvSeven.setOnClickListener(myClick(position));
        // A tap on any goods row inside the nested list opens this order's details through the
        // listener, using the position captured at bind time.
        adapter.setOnClickItem(new UserOrderShopIdAdapter.OnClickItem() {
            @Override
            public void click() {
                //进入订单详情界面
                if (listener != null) {
                    LogUtil.e("xxxxxpp", " " + position);
                    listener.onClick(list.get(position));
                }
            }
        });
    }

    private View.OnClickListener myClick(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.recycler) {   //进入订单详情界面
                    if (listener != null && list.size() != 0) {
                        LogUtil.e("xxxxx", " " + position);
                        listener.onClick(list.get(position));
                    }
                } else if (id == R.id.tv_two) {     //取消订单
                    whyRefundDialog(1, position);
                } else if (id == R.id.tv_one) {     //付款
                    // Starts payment with request code 2000 so the hosting screen can react to the
                    // result. The cast needs context to be an Activity, or a ClassCastException
                    // follows.
                    Intent payIntend = new Intent(context, HuiPayActivity.class);
                    payIntend.putExtra("orderCode", list.get(position).getOrdercode());
                    ((Activity) context).startActivityForResult(payIntend, 2000);
                } else if (id == R.id.tv_three) {    //提醒发货
                    remindHttp(position);
                } else if (id == R.id.tv_four) {     //确认收货
                    sureHttp(position);
                } else if (id == R.id.tv_five) {     //退款
                    Intent intent = new Intent(context, PayRefundActivity.class);
                    // The order is put into the Intent as a Serializable, so UserOrderData must be
                    // serializable at runtime or the cast fails.
                    intent.putExtra("data", (Serializable) list.get(position));
                    context.startActivity(intent);
                } else if (id == R.id.tv_six) {      //进入聊天
                    Intent talkIntent = new Intent(context, UserOrderTalkActivity.class);
                    talkIntent.putExtra("data", (Serializable) list.get(position));
                    context.startActivity(talkIntent);
                } else if (id == R.id.tv_seven) {    //删除订单
                    deleteOrder(position);
                }
            }
        };
    }

    //订单原因dialog
    private void whyRefundDialog(int type, final int position) {
        Dialog dialog = new Dialog(context, R.style.testDialog);
        View view = null;
        if (type == 1) {   //取消订单
            // Clears the previous reason so a choice from an earlier dialog is not sent for this
            // order.
            whyCancel = "";
            view = LayoutInflater.from(context).inflate(R.layout.my_dialog_cancel_order, null);
            initCancelDialog(view);
            initCancelDialogClick(dialog, position);
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        // Width and height are applied after show(), together with bottom gravity, so the dialog
        // spans the screen width at the bottom and is as tall as its content.
        WindowManager.LayoutParams wl = window.getAttributes();

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    //取消订单dialog
    private void initCancelDialog(View view) {
        // These fields are replaced each time a dialog opens, so the listeners always act on the
        // views of the most recently opened dialog.
        tvNewsError = (TextView) view.findViewById(R.id.tv_news_error);
        tvNoCommodity = (TextView) view.findViewById(R.id.tv_no_commodity);
        tvNoWant = (TextView) view.findViewById(R.id.tv_no_want);
        tvMeet = (TextView) view.findViewById(R.id.tv_meet);
        tvOther = (TextView) view.findViewById(R.id.tv_other);
        tvCancelFinish = (TextView) view.findViewById(R.id.tv_finish);
    }

    /**
     * Every view gets its own listener instance, all tied to the same dialog and order position.
     */
    private void initCancelDialogClick(Dialog dialog, int position) {
        tvNewsError.setOnClickListener(getCancelDialogListener(dialog, position));
        tvNoCommodity.setOnClickListener(getCancelDialogListener(dialog, position));
        tvNoWant.setOnClickListener(getCancelDialogListener(dialog, position));
        tvMeet.setOnClickListener(getCancelDialogListener(dialog, position));
        tvOther.setOnClickListener(getCancelDialogListener(dialog, position));
        tvCancelFinish.setOnClickListener(getCancelDialogListener(dialog, position));
    }

    private View.OnClickListener getCancelDialogListener(final Dialog dialog, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Picking a reason stores its text in whyCancel, which is sent as "why". It also
                // marks the pick with a white background (255,255,255) and greys (239,239,244) the
                // other four, so exactly one looks selected.
                if (id == R.id.tv_news_error) {
                    whyCancel = "信息填写错误，重新拍";
                    tvNewsError.setBackgroundColor(Color.rgb(255, 255, 255));
                    tvNoCommodity.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvNoWant.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvMeet.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvOther.setBackgroundColor(Color.rgb(239, 239, 244));
                } else if (id == R.id.tv_no_commodity) {
                    whyCancel = "卖家缺货";
                    tvNewsError.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvNoCommodity.setBackgroundColor(Color.rgb(255, 255, 255));
                    tvNoWant.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvMeet.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvOther.setBackgroundColor(Color.rgb(239, 239, 244));
                } else if (id == R.id.tv_no_want) {
                    whyCancel = "我不想买了";
                    tvNewsError.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvNoCommodity.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvNoWant.setBackgroundColor(Color.rgb(255, 255, 255));
                    tvMeet.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvOther.setBackgroundColor(Color.rgb(239, 239, 244));
                } else if (id == R.id.tv_meet) {
                    whyCancel = "同城见面交易";
                    tvNewsError.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvNoCommodity.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvNoWant.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvMeet.setBackgroundColor(Color.rgb(255, 255, 255));
                    tvOther.setBackgroundColor(Color.rgb(239, 239, 244));
                } else if (id == R.id.tv_other) {
                    whyCancel = "其他";
                    tvNewsError.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvNoCommodity.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvNoWant.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvMeet.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvOther.setBackgroundColor(Color.rgb(255, 255, 255));
                } else if (id == R.id.tv_finish) {
                    // Without a reason, only a toast appears and the dialog stays open. Otherwise
                    // the cancel request is sent.
                    if (whyCancel.length() == 0) {
                        Toast.makeText(context, R.string.please_choose_why, Toast.LENGTH_SHORT).show();
                    } else {
                        cancelOrderHttp(dialog, position);
                    }
                }
            }
        };
    }


    //取消订单
    private RequestParameters getWhyCancelOrderData(int position) {
        // Sends the login token from preferences ("" when absent), the order code and the reason
        // chosen in the dialog.
        RequestParameters parameter = new RequestParameters();
        parameter.put("token", SharedUtils.getStringPrefs(context, "token", "")); // 用户登录令牌
        parameter.put("ordercode", list.get(position).getOrdercode());
        parameter.put("why", whyCancel);
        return parameter;
    }

    private void cancelOrderHttp(final Dialog dialog, final int position) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        HttpClient httpClient = new HttpClient();
        httpClient.post("取消订单", CANCEL_ORDER_URL, getWhyCancelOrderData(position), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String content) {
                loadingDialog.dismiss();
                // HttpClient reports failure with the literal string "Error", so any other content
                // is parsed as JSON.
                if (!content.equals("Error")) {
                    HttpNoDataBean bean = new Gson().fromJson(content, HttpNoDataBean.class);
                    if (bean != null) {
                        // Only code 1000 closes the dialog. Other codes do nothing visible, which
                        // leaves the dialog open for another try.
                        if (bean.getCode() == 1000) {
                            Toast.makeText(context, R.string.cancel_ok, Toast.LENGTH_SHORT).show();
                            // Instead of editing the list here, UserOrderActivity is reopened with
                            // state 10 so the orders load again from the server.
                            Intent intent = new Intent(context,UserOrderActivity.class);
                            intent.putExtra("state",10);
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    }
                } else {
                    Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    //提醒发货
    private RequestParameters getRemindData(int position) {
        // Token and order code only. sureHttp reuses these same parameters for confirming receipt.
        RequestParameters parameter = new RequestParameters();
        parameter.put("token", SharedUtils.getStringPrefs(context, "token", "")); // 用户登录令牌
        parameter.put("ordercode", list.get(position).getOrdercode());
        return parameter;
    }

    /**
     * Failure codes other than 1000 are ignored silently; only the network-error case shows a
     * message.
     */
    private void remindHttp(int position) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        HttpClient httpClient = new HttpClient();
        httpClient.post("提醒发货", REMIND_URL, getRemindData(position), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String content) {
                loadingDialog.dismiss();
                if (!content.equals("Error")) {
                    HttpNoDataBean bean = new Gson().fromJson(content, HttpNoDataBean.class);
                    if (bean != null) {
                        if (bean.getCode() == 1000) {
                            Toast.makeText(context, R.string.remind_ok, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    //确认收货
    private void sureHttp(int position) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        HttpClient httpClient = new HttpClient();
        // Same parameters as the remind request, posted to the confirm-receipt address instead.
        httpClient.post("确认收货", SURE_URL, getRemindData(position), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String content) {
                loadingDialog.dismiss();
                if (!content.equals("Error")) {
                    HttpNoDataBean bean = new Gson().fromJson(content, HttpNoDataBean.class);
                    if (bean != null) {
                        if (bean.getCode() == 1000) {
                            Toast.makeText(context, R.string.ok, Toast.LENGTH_SHORT).show();
                            // As with cancel, success reopens the order screen with state 10
                            // rather than updating this row.
                            Intent intent = new Intent(context,UserOrderActivity.class);
                            intent.putExtra("state",10);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //删除订单
    private RequestParameters getDeleteData(int position) {
        RequestParameters parameter = new RequestParameters();
        parameter.put("token", SharedUtils.getStringPrefs(context, "token", "")); // 用户登录令牌
        parameter.put("ordercode", list.get(position).getOrdercode());
        return parameter;
    }

    private final String DELETE_ORDER_URL = "https://shop.example/Grzx/delmyorder";

    private void deleteOrder(final int position) {
        // The order object is captured before the asynchronous post, so the removal in the
        // callback targets this object even if indexes shift while the request is in flight.
        final UserOrderDataBean.UserOrderData order = list.get(position);
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        HttpClient httpClient = new HttpClient();
        httpClient.post("删除订单", DELETE_ORDER_URL, getDeleteData(position), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String content) {
                loadingDialog.dismiss();
                if (!content.equals("Error")) {
                    HttpNoDataBean bean = new Gson().fromJson(content, HttpNoDataBean.class);
                    if (bean != null) {
                        if (bean.getCode() == 1000) {
                            // Removes the order captured when the button was pressed, then
                            // redraws the whole list.
                            list.remove(order);
                            notifyDataSetChanged();
                        }
                    }
                } else {
                    Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * The listener may stay null; every call site checks it first.
     */
    public void setOnItemTouchListener(OnItemTouchListener listener) {
        this.listener = listener;
    }

    /**
     * onClick receives the order whose details should open. upData is called when an unpaid
     * order's countdown ends, so the host can reload.
     */
    public interface OnItemTouchListener {
        void onClick(UserOrderDataBean.UserOrderData data);

        void upData();
    }


    /**
     * Holds the card's views. Visibility and click listeners are reset on every bind, except for
     * statuses that initView does not handle.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCommodityState, tvAllMoney, tvOne, tvTwo,
                tvThree, tvFOur, tvFive, tvSix, tvSeven, tvOldTime;
        private LinearLayout llTime;
        private RecyclerView recycler;
        private ViewGroup.LayoutParams normalParams;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCommodityState = (TextView) itemView.findViewById(R.id.tv_commodity_state);
            tvAllMoney = (TextView) itemView.findViewById(R.id.tv_all_money);
            tvOne = (TextView) itemView.findViewById(R.id.tv_one);
            tvTwo = (TextView) itemView.findViewById(R.id.tv_two);
            tvThree = (TextView) itemView.findViewById(R.id.tv_three);
            tvFOur = (TextView) itemView.findViewById(R.id.tv_four);
            tvFive = (TextView) itemView.findViewById(R.id.tv_five);
            tvSix = (TextView) itemView.findViewById(R.id.tv_six);
            tvSeven = (TextView) itemView.findViewById(R.id.tv_seven);
            tvOldTime = (TextView) itemView.findViewById(R.id.tv_old_time);
            llTime = (LinearLayout) itemView.findViewById(R.id.ll_time);
            recycler = (RecyclerView) itemView.findViewById(R.id.recycler);
            // Inflating with a parent but without attaching gives the row the layout file's
            // params. These are kept so a row collapsed to 0x0 can be restored when its holder is
            // reused.
            normalParams = itemView.getLayoutParams();
        }
    }
}
