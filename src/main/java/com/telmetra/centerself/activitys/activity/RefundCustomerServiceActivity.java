/*
 * Shows the user's orders in a vertical list by posting two requests to the same order endpoint,
 * one with status -1 and one with status -9. Each successful reply is appended to one shared list
 * that the adapter renders. The list therefore ends up holding the results of both requests, in
 * the order their callbacks run. A reply with code 1010 shows a login message and closes the
 * screen, and a failed request shows a network message.
 */
package com.telmetra.centerself.activitys.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.adapter.UserOrderRefundAdapter;
import com.telmetra.centerself.activitys.bean.UserOrderDataBean;
import com.telmetra.centerself.activitys.dialog.LoadingDialog;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款申请---------RefundCustomerServiceActivity
 * 退款中----------RefundCustomerServiceActivity
 * 退款商品明细-----RefundDetailedActivity
 */
public class RefundCustomerServiceActivity extends Activity implements View.OnClickListener {

    private TextView tvGoBack;
    private RecyclerView rvRefund;
    private ImageView image;
    private UserOrderRefundAdapter adapter;
    /**
     * Handed to the adapter in initAdapter. Request callbacks only append to this list and then
     * call notifyDataSetChanged, so results from the two requests accumulate.
     */
    private List<UserOrderDataBean.UserOrderData>list=new ArrayList<>();
    private final String REFUND_URL="https://shop.example/Grzx/Getmyorder";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_customer_service);
        // The views must be looked up before initClick and initAdapter use them, and the adapter
        // must exist before refundHttp's callbacks call notifyDataSetChanged.
        initView();
        initClick();
        initAdapter();
        // Two independent requests are started back to back, each with its own loading dialog.
        refundHttp(-1);
        refundHttp(-9);
    }

    private void initClick(){
        tvGoBack.setOnClickListener(this);
    }

    private void initAdapter(){
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRefund.setLayoutManager(manager);
        adapter=new UserOrderRefundAdapter(list,this);
        rvRefund.setAdapter(adapter);
    }


    private void initView() {
        tvGoBack = (TextView) findViewById(R.id.tv_go_back);
        rvRefund=(RecyclerView)findViewById(R.id.rv_refund);
        image=(ImageView)findViewById(R.id.image);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_go_back) {
            finish();
        }
    }

    private RequestParameters getOrderUserId(int Status){
        RequestParameters parameters=new RequestParameters();
        // The stored token is sent, or an empty string if none has been saved.
        parameters.put("token", SharedUtils.getStringPrefs(this,"token",""));
        // The status is sent as its decimal text, so -9 becomes "-9".
        parameters.put("status",Status+"");
        return parameters;
    }

    private void refundHttp(int Status){
        final LoadingDialog dialog=new LoadingDialog(this);
        dialog.show();
        HttpClient client=new HttpClient();
        client.post("获取退款数据", REFUND_URL, getOrderUserId(Status), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                // The literal string "Error" is the failure marker checked here; any other text is
                // treated as JSON.
                if(!response.equals("Error")){
                    UserOrderDataBean bean=null;
                    try{
                        Gson gson=new Gson();
                        bean=gson.fromJson(response,UserOrderDataBean.class);
                        if(bean==null){
                            return;
                        }
                    }catch (RuntimeException e){
                        // A reply that Gson cannot parse, or one that parses to null, is dropped
                        // silently. The dialog has already been dismissed and the list is left
                        // unchanged.
                        return;
                    }
                    if(bean.getCode()==1000){
                        // The image is hidden as soon as either request returns code 1000, and it
                        // stays visible only if neither does.
                        image.setVisibility(View.GONE);
                        list.addAll(bean.getData());
                        adapter.notifyDataSetChanged();
                    }else if(bean.getCode()==1010){
                        Toast.makeText(RefundCustomerServiceActivity.this,R.string.login_no,Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }else{
                    Toast.makeText(RefundCustomerServiceActivity.this,R.string.network_exception,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
