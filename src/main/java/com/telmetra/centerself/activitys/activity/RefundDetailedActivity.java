/*
 * Shows the detail of one order that was passed in as the serializable extra "data". It fills the
 * goods list, the status, the times and the amounts from that object. Tapping delete posts the
 * token and the order code; on code 1000 it opens RefundCustomerServiceActivity and finishes.
 * Tapping the order number shows a dialog with a 400×400 image that CodeUtils builds from the
 * order code, which is recovered from the label text. onCreate must run initAdapter before
 * getData, because getData notifies the adapter.
 */
package com.telmetra.centerself.activitys.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

public class RefundDetailedActivity extends Activity implements View.OnClickListener {

    private ImageView ivGoBack;
    private RecyclerView recycler;
    private ImageView ivPhoto;
    private TextView tvRefundState;
    private TextView tvRefundTime;
    private TextView tvRefundMoney;
    private TextView tvRefundWay;
    private TextView tvRefundEndMoney;
    private TextView tvCommodityName;
    private TextView tvSpecifications;
    private TextView tvPrice;
    private TextView tvNumber;
    private TextView tvOrderNumber;
    private TextView tvOrderPayMoney;
    private TextView tvRefundWhy;
    private TextView tvRefundPayMoney;
    private TextView tvSayTime;
    private TextView tvUserService;
    private TextView tvCancelOrder;
    private TextView tvOrderPay;
    private LinearLayout llDelete;
    private TextView tvDelete;
    /**
     * Set once in getData and null when the intent carries no "data" extra. getDeleteData reads
     * the order code from it.
     */
    private UserOrderDataBean.UserOrderData data;
    private OrderDetailedShopIdAdapter adapter;
    private List<UserOrderDataBean.ShopIdGoodsData>list=new ArrayList<>();
    private final String DELETE_ORDER_URL="https://shop.example/Grzx/delmyorder";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detailed);
        initView();
        initAdapter();
        getData();
        initClick();
    }

    private void initView() {
        ivGoBack = (ImageView) findViewById(R.id.iv_go_back);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tvRefundState = (TextView) findViewById(R.id.tv_refund_state);
        tvRefundTime = (TextView) findViewById(R.id.tv_refund_time);
        tvRefundMoney = (TextView) findViewById(R.id.tv_refund_money);
        tvRefundWay = (TextView) findViewById(R.id.tv_refund_way);
        tvRefundEndMoney = (TextView) findViewById(R.id.tv_refund_end_money);
        tvCommodityName = (TextView) findViewById(R.id.tv_commodity_name);
        tvSpecifications = (TextView) findViewById(R.id.tv_specifications);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvOrderPayMoney = (TextView) findViewById(R.id.tv_order_pay_money);
        tvRefundWhy = (TextView) findViewById(R.id.tv_refund_why);
        tvRefundPayMoney = (TextView) findViewById(R.id.tv_refund_pay_money);
        tvSayTime = (TextView) findViewById(R.id.tv_say_time);
        tvUserService = (TextView) findViewById(R.id.tv_user_service);
        tvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);
        tvOrderPay = (TextView) findViewById(R.id.tv_order_pay);
        llDelete=(LinearLayout)findViewById(R.id.ll_delete);
        tvDelete=(TextView)findViewById(R.id.tv_delete);
        recycler=(RecyclerView)findViewById(R.id.recycler);
    }

    private void initAdapter() {
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter=new OrderDetailedShopIdAdapter(list,this);
        recycler.setAdapter(adapter);
    }

    private void getData(){
        data=(UserOrderDataBean.UserOrderData)getIntent().getSerializableExtra("data");
        if(data!=null){
            // When the extra is missing, every view keeps its layout default and the goods list
            // stays empty.
            list.addAll(data.getContent());
            tvRefundState.setText(data.getStatusmsg());
            adapter.notifyDataSetChanged();
            // addtime is expected as a decimal count of seconds; see getStrTime.
            tvRefundTime.setText(getStrTime(data.getAddtime()));
            // Status -1 hides both the delete row and the refund amount line. The refund text is
            // still set below, but it remains hidden.
            if(data.getStatus()==-1){
                llDelete.setVisibility(View.GONE);
                tvRefundPayMoney.setVisibility(View.GONE);
            }
            // When backmoney is null, the refund line keeps its layout text.
            if(data.getBackmoney()!=null){
                tvRefundPayMoney.setText("退款金额：￥"+data.getBackmoney());
            }

            // For distribution type 2, the delivery fee is subtracted and the result is formatted
            // to two decimals: total 25.5 and delivery 5 give "20.50". Any other type shows the
            // raw total through double-to-string, so 25.5 shows as "25.5". The suffix in brackets
            // also differs between the two cases.
            if(data.getDistributiontype()== 2){
                tvOrderPayMoney.setText("订单金额：￥"+ setDouble(data.getTotal()-data.getDelivery())+"（快递取）");
            }else{
                tvOrderPayMoney.setText("订单金额：￥"+ data.getTotal()+"（到店取）");
            }
            // codeDialog relies on this label being exactly five characters long: 订, 单, 编, 号 and
            // the full-width colon.
            tvOrderNumber.setText("订单编号："+data.getOrdercode());

            tvSayTime.setText("申请时间："+getStrTime(data.getAddtime()));
        }
    }

    private void initClick(){
        ivGoBack.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        // The order number text is clickable and opens the code dialog.
        tvOrderNumber.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_go_back) {
            finish();
        } else if (id == R.id.tv_delete) {
            deleteOrder();
        } else if (id == R.id.tv_order_number) {
            codeDialog();
        }
    }

    /**
     * Only reached from the delete button, after getData has run.
     */
    private RequestParameters getDeleteData(){
        RequestParameters parameters=new RequestParameters();
        parameters.put("token",SharedUtils.getStringPrefs(this,"token",""));
        parameters.put("ordercode",data.getOrdercode());
        return parameters;
    }

    private void deleteOrder(){
        final LoadingDialog dialog=new LoadingDialog(this);
        dialog.show();
        HttpClient client=new HttpClient();
        client.post("删除已退款订单",DELETE_ORDER_URL ,getDeleteData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                if(!response.equals("Error")){
                    // Any code other than 1000 ends here with no message to the user.
                    HttpNoDataBean bean=new Gson().fromJson(response,HttpNoDataBean.class);
                    if(bean!=null){
                        if(bean.getCode()==1000){
                            // Starts a new RefundCustomerServiceActivity, which reloads its list
                            // from the server, and then closes this detail screen.
                            Intent intent=new Intent(RefundDetailedActivity.this,RefundCustomerServiceActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }else{
                    Toast.makeText(RefundDetailedActivity.this,R.string.network_exception,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void codeDialog() {
        // The dialog is created and shown in both branches. When the text is too short, the image
        // view has no bitmap and the dialog appears empty.
        Dialog dialog = new Dialog(this, R.style.testDialog);
        ImageView img = new ImageView(this);
        // A length of 5 or more passes. substring(5) strips the five-character label, so
        // "订单编号：A123" encodes "A123", and a length of exactly 5 encodes an empty string.
        if(tvOrderNumber.getText().length()<5){
            Toast.makeText(this,R.string.order_no_can,Toast.LENGTH_SHORT).show();
        }else{
            img.setImageBitmap(encodeAsBitmap(tvOrderNumber.getText().toString().substring(5,tvOrderNumber.getText().toString().length())));
        }
        dialog.setContentView(img);
        dialog.show();
    }

    private Bitmap encodeAsBitmap(String content) {
        // CodeUtils from the lib_zxing library renders the content as a 400×400 pixel bitmap, with
        // null passed as the last argument.
        Bitmap bitmap = CodeUtils.createImage(content, 400, 400, null);
        return bitmap;
    }

    private String setDouble(double text){
        // The pattern gives at least one integer digit, exactly two decimals and no grouping: 0.5
        // becomes "0.50" and 1234.567 becomes "1234.57".
        DecimalFormat df=new DecimalFormat("######0.00");
        String money=df.format(text);
        return money;
    }

    public static String getStrTime(String cc_time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        // The argument is parsed as seconds and multiplied by 1000 to get milliseconds, so "1500"
        // becomes 1500000 ms. Text that is not numeric makes Long.valueOf throw
        // NumberFormatException. Formatting uses the device's default time zone.
        long lcc_time = Long.valueOf(cc_time);
        String re_StrTime = sdr.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }
}
