/*
 * Shows one order passed in as a serialized extra under the key data, and lets the user act on it
 * according to its status. onCreate binds views, fills the address, price and status rows from
 * that order, copies its goods into the list the recycler adapter reads, then wires clicks; each
 * step relies on what the earlier ones set up. Each action button either opens another screen
 * carrying the order or its code, or posts the stored token and the order code to one of four
 * endpoints behind a loading dialog, reacting only to a parsed response code of 1000. Cancelling
 * first goes through a bottom dialog where a reason must be picked; the chosen text is held in the
 * shared whyCancel field until the finish button sends it.
 */
package com.telmetra.centerself.activitys.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.adapter.OrderDetailedShopIdAdapter;
import com.telmetra.centerself.activitys.bean.HttpNoDataBean;
import com.telmetra.centerself.activitys.bean.UserOrderDataBean;
import com.telmetra.centerself.activitys.dialog.LoadingDialog;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.utils.SharedUtils;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderDetailedActivity extends Activity implements View.OnClickListener{

    private ImageView ivGoBack;
    /**
     * Status-dependent action buttons (pay, cancel, tvThree, tvFour, tvFive, tvUserService,
     * tvSeven) are shown or hidden in initData and all routed through onClick below.
     */
    private TextView tvOrderState, tvName, tvPhone, tvAddress, tvIsFreight, tvFreight, tvAllMoney
            , tvOnSalesMoney, tvOrderNumber, tvOrderTime, tvOrderPayTime, tvOrderGoTime
            , tvUserService, tvCancelOrder, tvOrderPay, tvThree, tvFour, tvFive, tvSeven;
    private LinearLayout llFreight, llOnSales,llAddress;
    private ImageView ivChooseAddress;

    private RecyclerView recycler;
    private OrderDetailedShopIdAdapter adapter;

    /**
     * Views inside the cancel-reason dialog; they are rebound each time that dialog is inflated,
     * so they always point at the most recently opened one.
     */
    private TextView tvNewsError,tvNoCommodity, tvNoWant, tvMeet, tvOther, tvCancelFinish;

    /**
     * Backing list handed to the adapter in initAdapter; initData must fill it first, because the
     * adapter is given this same list reference.
     */
    private List<UserOrderDataBean.ShopIdGoodsData> list = new ArrayList<>();
    /**
     * Order read from the intent; every request builder and the pay, review and refund screens
     * read it, so those paths expect the extra to have been present.
     */
    private UserOrderDataBean.UserOrderData data;
    /**
     * Reason text chosen in the cancel dialog; an empty value means nothing is selected yet, and
     * the finish button refuses to submit until it is non-empty.
     */
    private String whyCancel = "";

    private final String CANCEL_ORDER_URL = "https://orders.example/Grzx/quxiaodingdan"; //取消订单
    private final String REMIND_URL = "https://orders.example/Grzx/tixingfahuo"; //提醒卖家发货
    private final String SURE_URL = "https://orders.example/Grzx/sureshouhuo"; //确认收货
    private final String DELETE_ORDER_URL = "https://orders.example/Grzx/delmyorder"; //删除订单

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initData writes to them, and the list must be filled before
        // initAdapter passes it to the adapter, hence this call order.
        setContentView(R.layout.activity_order_detailed);

        initView();
        initData();
        initAdapter();
        initClick();
    }

    private void initView(){
        ivGoBack = (ImageView) findViewById(R.id.iv_go_back);
        tvOrderState = (TextView) findViewById(R.id.tv_order_state);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        ivChooseAddress = (ImageView) findViewById(R.id.iv_choose_address);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        tvIsFreight = (TextView) findViewById(R.id.tv_is_freight);
        llFreight = (LinearLayout) findViewById(R.id.ll_freight);
        llOnSales = (LinearLayout) findViewById(R.id.ll_on_sales);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        tvOnSalesMoney = (TextView) findViewById(R.id.tv_on_sales_money);
        tvFreight = (TextView) findViewById(R.id.tv_freight);
        tvAllMoney = (TextView) findViewById(R.id.tv_all_money);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvOrderPayTime = (TextView) findViewById(R.id.tv_order_pay_time);
        tvOrderGoTime = (TextView) findViewById(R.id.tv_order_go_time);
        tvUserService = (TextView) findViewById(R.id.tv_user_service);
        tvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);
        tvOrderPay = (TextView) findViewById(R.id.tv_order_pay);
        tvThree = (TextView) findViewById(R.id.tv_three);
        tvFour = (TextView) findViewById(R.id.tv_four);
        tvFive = (TextView) findViewById(R.id.tv_five);
        tvSeven = (TextView) findViewById(R.id.tv_seven);
    }

    private void initData(){
        // The order arrives serialized; if the extra is missing, every field fill below is skipped
        // and only the on-sales row is hidden.
        data = (UserOrderDataBean.UserOrderData) getIntent().getSerializableExtra("data");
        if(data != null){
            list.addAll(data.getContent());

            if(data.getContact() != null){
                tvName.setText("收货人："+ data.getContact().getName());
                tvPhone.setText(data.getContact().getPhone());
                // Address and detail are joined with no separator between them.
                tvAddress.setText(data.getContact().getAddress()+ data.getContact().getDetailed());
            }else{
                // Without a contact the whole address block is hidden rather than showing empty
                // fields.
                llAddress.setVisibility(View.GONE);
            }

            // For type 2 the amount shown is total minus delivery, formatted to two decimals: a
            // total of 25.5 with delivery 5 shows as ￥20.50.
            if(data.getDistributiontype() == 2){ //快递取
                llFreight.setVisibility(View.GONE);
                tvFreight.setText("￥"+data.getDelivery());
                // setDouble keeps the subtraction result from showing binary float noise, since it
                // always formats with exactly two decimal places.
                tvAllMoney.setText("￥"+setDouble(data.getTotal() - data.getDelivery()));
                tvIsFreight.setText("需付款（快递取）");
            }else if(data.getDistributiontype() == 1){
                llFreight.setVisibility(View.GONE);
                // Type 1 prints the raw double, so 25.5 shows as ￥25.5 without padding; any other
                // type leaves these rows as the layout defines them.
                tvAllMoney.setText("￥"+data.getTotal());
                tvIsFreight.setText("需付款（到店取）");
            }

            tvOrderNumber.setText("订单编号："+data.getOrdercode());
            // The add time is a string of epoch seconds, converted by getStrTime.
            tvOrderTime.setText("创建时间："+getStrTime(data.getAddtime()));

            // Each status branch sets every action button and both extra time rows explicitly, so
            // exactly the buttons for that status are visible; a status outside 0, 2, 3, 4 and 5
            // leaves the layout defaults untouched.
            if(data.getStatus() == 0){ //订单状态
                tvOrderPay.setVisibility(View.VISIBLE);
                tvCancelOrder.setVisibility(View.VISIBLE);
                tvThree.setVisibility(View.GONE);
                tvFour.setVisibility(View.GONE);
                tvFive.setVisibility(View.GONE);
                tvUserService.setVisibility(View.GONE);
                tvSeven.setVisibility(View.GONE);
                tvOrderPayTime.setVisibility(View.GONE);
                tvOrderGoTime.setVisibility(View.GONE);
                tvOrderState.setText("等待买家付款");
            }else if(data.getStatus() == 2){
                tvOrderPay.setVisibility(View.GONE);
                tvCancelOrder.setVisibility(View.GONE);
                tvThree.setVisibility(View.VISIBLE);
                tvFour.setVisibility(View.GONE);
                tvFive.setVisibility(View.GONE);
                tvUserService.setVisibility(View.VISIBLE);
                tvSeven.setVisibility(View.GONE);
                tvOrderPayTime.setVisibility(View.GONE);
                tvOrderGoTime.setVisibility(View.GONE);

                // The remind button is then removed again for type 1, so only delivery orders can
                // send a reminder.
                if(data.getDistributiontype() == 1){ //到店取
                    tvThree.setVisibility(View.GONE);
                }

                tvOrderState.setText("买家已付款");
            }else if(data.getStatus() == 3){
                tvOrderPay.setVisibility(View.GONE);
                tvCancelOrder.setVisibility(View.GONE);
                tvThree.setVisibility(View.GONE);
                tvFour.setVisibility(View.VISIBLE);
                tvFive.setVisibility(View.GONE);
                tvUserService.setVisibility(View.VISIBLE);
                tvSeven.setVisibility(View.GONE);
                tvOrderPayTime.setVisibility(View.GONE);
                tvOrderGoTime.setVisibility(View.GONE);
                tvOrderState.setText("卖家已发货");
            }else if(data.getStatus() == 4){
                tvOrderPay.setVisibility(View.GONE);
                tvCancelOrder.setVisibility(View.GONE);
                tvThree.setVisibility(View.GONE);
                tvFour.setVisibility(View.GONE);
                tvFive.setVisibility(View.GONE);
                tvUserService.setVisibility(View.GONE);
                tvSeven.setVisibility(View.VISIBLE); //删除订单
                tvOrderPayTime.setVisibility(View.GONE);
                tvOrderGoTime.setVisibility(View.GONE);
                tvOrderState.setText("交易完成");
            }else if(data.getStatus() == 5){
                tvOrderPay.setVisibility(View.GONE);
                tvCancelOrder.setVisibility(View.GONE);
                tvThree.setVisibility(View.GONE);
                tvFour.setVisibility(View.GONE);
                tvFive.setVisibility(View.VISIBLE);
                tvUserService.setVisibility(View.VISIBLE);
                tvSeven.setVisibility(View.GONE);
                tvOrderPayTime.setVisibility(View.GONE);
                tvOrderGoTime.setVisibility(View.GONE);
                tvOrderState.setText("待评价");
            }
        }

        // Runs whether or not an order was passed, so the on-sales row is always hidden.
        llOnSales.setVisibility(View.GONE);
    }

    private void initAdapter() {
        // Vertical linear layout so the order's goods stack as a single column.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        adapter = new OrderDetailedShopIdAdapter(list, this);
        recycler.setAdapter(adapter);
    }

    private void initClick(){
        // The order number is clickable too; tapping it shows the code as a QR image.
        ivGoBack.setOnClickListener(this);
        tvCancelOrder.setOnClickListener(this);
        tvOrderPay.setOnClickListener(this);
        tvThree.setOnClickListener(this);
        tvFour.setOnClickListener(this);
        tvFive.setOnClickListener(this);
        tvUserService.setOnClickListener(this);
        tvOrderNumber.setOnClickListener(this);
        tvSeven.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Branches on view id rather than a switch, comparing against the ids of every view
        // registered in initClick.
        int id = view.getId();
        if(id == R.id.iv_go_back){
            finish();
        }else if(id == R.id.tv_cancel_order){ //取消订单
            // Type 1 builds the cancel-reason dialog; the actual request is sent only from that
            // dialog's finish button.
            whyRefundDialog(1);
        }else if(id == R.id.tv_order_pay){ //支付
            Intent intentPay = new Intent(OrderDetailedActivity.this, HuiPayActivity.class);
            // The payment screen gets just the order code, while the review and refund screens get
            // the whole serialized order.
            intentPay.putExtra("orderCode", data.getOrdercode());
            startActivity(intentPay);
        }else if(id == R.id.tv_three){ //提醒发货
            remindHttp();
        }else if(id == R.id.tv_four){ //确认收货
            sureHttp();
        }else if(id == R.id.tv_five){ //评价
            Intent intentTalk = new Intent(OrderDetailedActivity.this, UserOrderTalkActivity.class);
            intentTalk.putExtra("data", data);
            startActivity(intentTalk);
            // This screen finishes after handing off, so returning from review or refund goes back
            // past it.
            finish();
        }else if(id == R.id.tv_user_service){ //退款退货
            Intent intentRefund = new Intent(OrderDetailedActivity.this, PayRefundActivity.class);
            intentRefund.putExtra("data", data);
            startActivity(intentRefund);
            finish();
        }else if(id == R.id.tv_order_number){
            codeDialog(); //弹出二维码
        }else if(id == R.id.tv_seven){ //删除订单
            deleteOrder();
        }
    }

    /** 选择取消付款原因的dialog */
    private void whyRefundDialog(){
        // Same bottom, full-width dialog setup as the typed version below, but with no reason
        // views bound and no click handling.
        Dialog dialog = new Dialog(this, R.style.testDialog);

        View view = LayoutInflater.from(this).inflate(R.layout.my_dialog_cancel_order, null);

        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Width and height are applied after show(), once the dialog window has been laid out.
        dialog.show();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Shows a dialog pinned to the bottom and stretched to full width; type 1 inflates the
     * cancel-reason layout and binds its views and clicks.
     */
    private void whyRefundDialog(int type){
        Dialog dialog = new Dialog(this, R.style.testDialog);

        View view = null;

        if(type == 1){
            // Clears any reason left from an earlier opening, so the finish button demands a fresh
            // choice.
            whyCancel = "";
            view = LayoutInflater.from(this).inflate(R.layout.my_dialog_cancel_order, null);

            initCancelDialog(view);
            // Click setup needs the dialog so the finish handler can dismiss it after a successful
            // cancel.
            initCancelDialogClick(dialog);
        }


        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /** ------------------------------ 取消订单部分 ------------------------------*/

    private void initCancelDialog(View view){
        // Stores the inflated dialog's views in activity fields so the shared listener can restyle
        // all of them on each tap.
        tvNewsError = (TextView) view.findViewById(R.id.tv_news_error);
        tvNoCommodity = (TextView) view.findViewById(R.id.tv_no_commodity);
        tvNoWant = (TextView) view.findViewById(R.id.tv_no_want);
        tvMeet = (TextView) view.findViewById(R.id.tv_meet);
        tvOther = (TextView) view.findViewById(R.id.tv_other);
        tvCancelFinish = (TextView) view.findViewById(R.id.tv_finish);
    }

    private void initCancelDialogClick(Dialog dialog){
        // A separate but identical listener instance is made per view; all of them close over the
        // same dialog.
        tvNewsError.setOnClickListener(getCancelDialogListener(dialog));
        tvNoCommodity.setOnClickListener(getCancelDialogListener(dialog));
        tvNoWant.setOnClickListener(getCancelDialogListener(dialog));
        tvMeet.setOnClickListener(getCancelDialogListener(dialog));
        tvOther.setOnClickListener(getCancelDialogListener(dialog));
        tvCancelFinish.setOnClickListener(getCancelDialogListener(dialog));
    }

    /**
     * Tapping a reason stores its text in whyCancel and highlights it white (255, 255, 255) while
     * the other four go back to light grey (239, 239, 244), giving a single-choice look.
     */
    private View.OnClickListener getCancelDialogListener(Dialog dialog){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if(id == R.id.tv_news_error){
                    whyCancel = "信息填写错误，重新拍";
                    tvNewsError.setBackgroundColor(Color.rgb(255, 255, 255));
                    tvNoCommodity.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvNoWant.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvMeet.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvOther.setBackgroundColor(Color.rgb(239, 239, 244));
                }else if(id == R.id.tv_no_commodity){
                    whyCancel = "卖家缺货";
                    tvNewsError.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvNoCommodity.setBackgroundColor(Color.rgb(255, 255, 255));
                    tvNoWant.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvMeet.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvOther.setBackgroundColor(Color.rgb(239, 239, 244));
                }else if(id == R.id.tv_no_want){
                    whyCancel = "我不想买了";
                    tvNewsError.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvNoCommodity.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvNoWant.setBackgroundColor(Color.rgb(255, 255, 255));
                    tvMeet.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvOther.setBackgroundColor(Color.rgb(239, 239, 244));
                }else if(id == R.id.tv_meet){
                    whyCancel = "同城见面交易";
                    tvNewsError.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvNoCommodity.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvNoWant.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvMeet.setBackgroundColor(Color.rgb(255, 255, 255));
                    tvOther.setBackgroundColor(Color.rgb(239, 239, 244));
                }else if(id == R.id.tv_other){
                    whyCancel = "其他";
                    tvNewsError.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvNoCommodity.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvNoWant.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvMeet.setBackgroundColor(Color.rgb(239, 239, 244));
                    tvOther.setBackgroundColor(Color.rgb(255, 255, 255));
                }else if(id == R.id.tv_finish){
                    // Finish with no reason picked only shows a prompt and keeps the dialog open.
                    if(whyCancel.length() == 0){
                        Toast.makeText(OrderDetailedActivity.this,
                                R.string.please_choose_why, Toast.LENGTH_SHORT).show();
                    }else{
                        cancelOrderHttp(dialog);
                    }
                }
            }
        };
    }

    /**
     * Cancel sends the saved token (empty string if none stored), the order code and the selected
     * reason text.
     */
    private RequestParameters getWhyCancelOrderData(){
        RequestParameters params = new RequestParameters();
        params.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        params.put("ordercode", data.getOrdercode());
        params.put("why", whyCancel);

        return params;
    }

    /** 取消订单网络请求 */
    private void cancelOrderHttp(Dialog dialog){
        // Loading dialog covers the wait and is dismissed first in the callback, whatever the
        // outcome.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        HttpClient httpClient = new HttpClient();
        httpClient.post("取消订单", CANCEL_ORDER_URL, getWhyCancelOrderData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loadingDialog.dismiss();

                // A result equal to Error is treated as a network failure; anything else is parsed
                // as JSON.
                if(result.equals("Error")){
                    Toast.makeText(OrderDetailedActivity.this,
                            R.string.network_exception, Toast.LENGTH_SHORT).show();
                }else{
                    HttpNoDataBean bean = new Gson().fromJson(result, HttpNoDataBean.class);
                    // The null check covers a parse that yields no object; a response code other
                    // than 1000 is ignored with no message.
                    if(bean != null){
                        if (bean.getCode() == 1000){
                            Toast.makeText(OrderDetailedActivity.this,
                                    R.string.cancel_ok, Toast.LENGTH_SHORT).show();
                            // On success the order list is opened with state 10 and this screen
                            // closes; the reason dialog is dismissed too so its window does not
                            // outlive the activity.
                            Intent intent = new Intent(OrderDetailedActivity.this, UserOrderActivity.class);
                            intent.putExtra("state", 10);
                            startActivity(intent);
                            finish();
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /** ------------------------------ 取消订单部分 end  ------------------------------*/

    /** ----------------------------------- 提醒发货 -------------------------------------*/
    private RequestParameters getRemindData(){
        // Token plus order code only; confirm-receipt reuses this same builder because it needs
        // the same two fields.
        RequestParameters params = new RequestParameters();
        params.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        params.put("ordercode", data.getOrdercode());

        return params;
    }

    /**
     * Sends a reminder for the order; on success only a toast is shown and the screen stays open.
     */
    private void remindHttp(){
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        HttpClient httpClient = new HttpClient();
        httpClient.post("提醒发货", REMIND_URL, getRemindData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loadingDialog.dismiss();
                if(result.equals("Error")){
                    Toast.makeText(OrderDetailedActivity.this,
                            R.string.network_exception, Toast.LENGTH_SHORT).show();
                }else{
                    HttpNoDataBean bean = new Gson().fromJson(result, HttpNoDataBean.class);
                    if(bean != null){
                        if (bean.getCode() == 1000){
                            Toast.makeText(OrderDetailedActivity.this,
                                    R.string.remind_ok, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /** --------------------------------- 提醒发货 end ----------------------------------*/

    /** --------------------------------- 确认收货 ---------------------------------------*/
    private void sureHttp(){
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        HttpClient httpClient = new HttpClient();
        httpClient.post("确认收货", SURE_URL, getRemindData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loadingDialog.dismiss();

                if(result.equals("Error")){
                    Toast.makeText(OrderDetailedActivity.this,
                            R.string.network_exception, Toast.LENGTH_SHORT).show();
                }else{
                    HttpNoDataBean bean = new Gson().fromJson(result, HttpNoDataBean.class);
                    if(bean != null){
                        if (bean.getCode() == 1000){
                            Toast.makeText(OrderDetailedActivity.this,
                                    R.string.ok, Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(OrderDetailedActivity.this, UserOrderActivity.class);
                            intent.putExtra("state", 10);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        });
    }

    /** --------------------------------- 确认收货 end -----------------------------------*/


    /** ---------------------------------- 删除订单 --------------------------------------*/
    private RequestParameters getDeleteData(){
        // Same two fields as getRemindData, kept as a separate builder for the delete request.
        RequestParameters params = new RequestParameters();
        params.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        params.put("ordercode", data.getOrdercode());

        return params;
    }

    /**
     * Deletes the order; on success the order list is opened without any state extra and this
     * screen finishes.
     */
    private void deleteOrder(){
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        HttpClient httpClient = new HttpClient();
        httpClient.post("删除订单", DELETE_ORDER_URL, getDeleteData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loadingDialog.dismiss();
                if(result.equals("Error")){
                    Toast.makeText(OrderDetailedActivity.this,
                            R.string.network_exception, Toast.LENGTH_SHORT).show();
                }else{
                    HttpNoDataBean bean = new Gson().fromJson(result, HttpNoDataBean.class);
                    if(bean != null){
                        if (bean.getCode() == 1000){
                            Toast.makeText(OrderDetailedActivity.this,
                                    R.string.ok, Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(OrderDetailedActivity.this, UserOrderActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        });
    }

    /** ---------------------------------- 删除订单 end -----------------------------------*/

    /** --------------------------------- 弹出二维码 -------------------------------------*/
    private void codeDialog(){
        // Builds a dialog whose only content is an image holding a QR code of the order code.
        Dialog dialog = new Dialog(this, R.style.testDialog);
        ImageView imageView = new ImageView(this);
        // The order-number text starts with a five-character label, so anything shorter cannot
        // contain a code; a toast is shown and the dialog still opens with an empty image.
        if(tvOrderNumber.getText().length() < 5){
            Toast.makeText(this, R.string.order_no_can, Toast.LENGTH_SHORT).show();
        }else{
            // substring(5) strips that label, leaving just the order code set in initData to be
            // encoded.
            imageView.setImageBitmap(encodeAsBitmap(tvOrderNumber.getText().toString().substring(5, tvOrderNumber.getText().toString().length())));
        }


        dialog.setContentView(imageView);
        dialog.show();
    }

    /** 生成二维码 */
    private Bitmap encodeAsBitmap(String value) {
        // The QR image is a square two thirds of the display width using integer division: a
        // 1080-pixel-wide screen gives 720 by 720; no logo bitmap is passed.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        return CodeUtils.createImage(value, width * 2 / 3, width * 2 / 3, null);
    }

    /** 时间戳转化 */
    public static String getStrTime(String cc_time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        long lcc_time = Long.valueOf(cc_time);
        return formatter.format(new Date(lcc_time * 1000L));
    }

    /** 格式化double */
    private String setDouble(double d){
        // Always two decimal places with at least one integer digit: 20.5 gives 20.50 and 0.456
        // gives 0.46 under DecimalFormat's default half-even rounding.
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        return decimalFormat.format(d);
    }
}
