/*
 * Lists the member's orders for payment and keeps a server-based clock ticking for the adapter.
 * onCreate starts two requests: one for the server time and one for every order. Orders are
 * appended to the list the adapter shares, and one is preselected. A parsed time starts a Handler
 * loop that, once a second, advances the time, hands it to the adapter, drops orders flagged as
 * deleted and redraws. The adapter reports totals, the chosen count and the all-chosen state
 * through HuiPayListener. Those values fill allMoney and countX, which clickCheckOut uses to build
 * comma-joined tags and ids for ChoosePayDialog. Both the back icon and the back key send the same
 * broadcast with action 0.
 */
package com.telmetra.centerself.activitys.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.adapter.HuiPayAdapter;
import com.telmetra.centerself.activitys.bean.HuiPayDataBean;
import com.telmetra.centerself.activitys.bean.TimeDataBean;
import com.telmetra.centerself.activitys.dialog.ChoosePayDialog;
import com.telmetra.centerself.activitys.dialog.LoadingDialog;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.manager.ActivityManager;
import com.telmetra.centerself.activitys.utils.LogUtil;
import com.telmetra.centerself.activitys.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能 : 支付Activity
 */

public class HuiPayActivity extends Activity implements View.OnClickListener {

    private final String ORDER_URL = "https://order-api.example/index.php/index/index/Cn/OrderAll/An/getAllorder";
    private final String TIME_URL = "https://shop-api.example//index.php/Time/getTime";

    private ImageView ivGoBack;
    private RecyclerView recyclerView;
    private HuiPayAdapter adapter;

    /**
     * The adapter is handed this same list, so changes made here appear only after
     * notifyDataSetChanged.
     */
    private List<HuiPayDataBean.DataBean> list = new ArrayList<>();

    private TextView tvAllMoney, tvCheckout, tvAllChoose, tvEndMoney;
    /**
     * Mirrors the all-choose icon; clickAllChoose flips it and the adapter listener overwrites it.
     */
    private boolean isAllChoose = false;

    /**
     * Last total and chosen count reported by the adapter. countX stays 0 until a report arrives,
     * so checkout is refused before then.
     */
    private String allMoney;
    private int countX;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hui_pay);
        initView();
        initAdapter();


        // Neither request waits for the other; the tick loop starts only once the time reply
        // parses.
        getTimeHttp();//获取时间戳
        getAllOrderHttp();//获取所有订单

        initClick();

        getAdapterListener();
        onFinish();
    }

    private void initView() {
        ivGoBack = (ImageView) findViewById(R.id.iv_return);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        tvAllMoney = (TextView) findViewById(R.id.tv_all_money);
        tvCheckout = (TextView) findViewById(R.id.tv_checkout);
        tvAllChoose = (TextView) findViewById(R.id.tv_all_choose);
        tvEndMoney = (TextView) findViewById(R.id.tv_end_money);
    }

    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new HuiPayAdapter(list, HuiPayActivity.this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 默认选中
     */
    private void getData() {
        // With an orderCode extra, the first order with that id is marked chosen and moved to
        // index 0. Removing before add(0) keeps the others in order: [A, B, C] with code B becomes
        // [B, A, C]. Without the extra, the first order is chosen if there is one. An extra that
        // matches nothing leaves every order unchosen.
        String orderCode = getIntent().getStringExtra("orderCode");
        if (orderCode != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getOrderId().equals(orderCode)) {
                    list.get(i).setChoose(true);
                    HuiPayDataBean.DataBean dataBean = list.get(i);
                    list.remove(i);
                    list.add(0, dataBean);
                    break;
                }
            }
        } else {
            if (list.size() != 0) {
                list.get(0).setChoose(true);
            }
        }
    }

    private void initClick() {
        ivGoBack.setOnClickListener(this);
        tvAllChoose.setOnClickListener(this);
        tvCheckout.setOnClickListener(this);
    }

    private RequestParameters getOrderData() {
        RequestParameters parameters = new RequestParameters();
        parameters.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        // Sends the member id saved in preferences along with the token, each defaulting to an
        // empty string.
        parameters.put("memberId", SharedUtils.getStringPrefs(this, "id", ""));
        return parameters;
    }

    private void getAllOrderHttp() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        new HttpClient().post("获取所有订单", ORDER_URL, getOrderData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                if (!response.equals("Error")) {
                    HuiPayDataBean huiPayDataBean = new Gson().fromJson(response, HuiPayDataBean.class);
                    if (huiPayDataBean != null && huiPayDataBean.getStatus() == 1000) {
                        // getData runs after the append so it sees the new orders, and before
                        // notifyDataSetChanged so the preselection is drawn.
                        list.addAll(huiPayDataBean.getData());
                        getData();//默认选中
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(HuiPayActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    // -------------------时间戳 start ------------------------------
    private long time = 0;

    private void getTimeHttp() {
        new HttpClient().post("获取服务器时间", TIME_URL, null, new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                // The literal "Error" is HttpClient's failure reply; the clock then never starts.
                if (response.equals("Error")) {
                    Toast.makeText(HuiPayActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                } else {
                    TimeDataBean dataBean = new Gson().fromJson(response, TimeDataBean.class);
                    if (dataBean != null && dataBean.getTime() != null) {
                        LogUtil.e("xxxx", dataBean.getTime());
                        // Parses the time text as a decimal long and starts the first tick one
                        // second later.
                        time = Long.valueOf(dataBean.getTime());
                        handler.sendMessageDelayed(Message.obtain(), 1000);
                    }
                }
            }
        });
    }


    // 每秒推进服务器时间，并移除已删除的订单
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Advances the local time by one per tick, so the adapter's clock moves without asking
            // the server again.
            time++;
            adapter.setL(time);
            // Decrementing i after a removal rechecks the slot the next order shifted into. With
            // [A deleted, B deleted, C], both A and B are removed and C is kept.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isDelete()) {
                    list.remove(i);
                    i--;
                }
            }
            // When no orders remain, the bottom bar is reset here to a zero total and a plain pay
            // label.
            if (list.size() == 0){
                tvEndMoney.setText("合计:");
                tvAllMoney.setText("￥0.00");
                tvCheckout.setText("付款");
            }
            adapter.notifyDataSetChanged();
            // Each tick schedules the next, so the loop runs until onDestroy clears the queue.
            handler.sendMessageDelayed(Message.obtain(), 1000);
        }
    };
    // -------------------时间戳 over ------------------------------


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_return) {
            Intent i = new Intent();
            i.setAction("com.telmetra.station.receive");
            i.putExtra("action", 0);
            sendBroadcast(i);
            finish();
        } else if (id == R.id.tv_all_choose) {
            clickAllChoose();
        } else if (id == R.id.tv_checkout) {
            clickCheckOut();
        }
    }


    private void getAdapterListener() {
        if (adapter != null) {
            adapter.setListener(new HuiPayAdapter.HuiPayListener() {

                // 设置总金额
                @Override
                public void setAllMoney(String allMoney2, int count, boolean isAll) {
                    allMoney = allMoney2;
                    countX = count;
                    tvAllMoney.setText("￥" + allMoney2);

                    // The adapter's isAll flag picks the label that mentions shipping in the
                    // total.
                    if (isAll){
                        tvEndMoney.setText("合计(含运费):");
                    }else{
                        tvEndMoney.setText("合计:");
                    }

                    // A count of 3 shows "付款(3)". A count of 0 shows the bare label.
                    if (count == 0) {
                        tvCheckout.setText("付款");
                    } else {
                        tvCheckout.setText("付款(" + count + ")");
                    }
                }

                // 是否全选
                @Override
                public void isAllChoose(boolean isAllChoose) {
                    HuiPayActivity.this.isAllChoose = isAllChoose;
                    if (HuiPayActivity.this.isAllChoose) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.gou_yixuan);
                        tvAllChoose.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    } else {
                        Drawable drawable = getResources().getDrawable(R.mipmap.gou_weixuan);
                        tvAllChoose.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }
                }
            });
        }
    }


    private void clickAllChoose() {
        // Acts on the current flag and flips it afterwards, so each tap toggles every order
        // between chosen and unchosen.
        if (isAllChoose) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setChoose(false);
            }
            Drawable drawable = getResources().getDrawable(R.mipmap.gou_weixuan);
            tvAllChoose.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setChoose(true);
            }
            Drawable drawable = getResources().getDrawable(R.mipmap.gou_yixuan);
            tvAllChoose.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        isAllChoose = !isAllChoose;
        adapter.notifyDataSetChanged();
    }


    private void clickCheckOut() {
        // Uses the count last reported by the adapter, not a fresh scan of the list.
        if (countX == 0) {
            Toast.makeText(this, R.string.please_choose_order, Toast.LENGTH_SHORT).show();
        } else {
            String ModuleTag = "";
            String orderId = "";
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChoose()) {
                    // A comma goes before every chosen order except the first, detected by orderId
                    // being empty. Chosen tags t1 and t2 with ids 5 and 9 give "t1,t2" and "5,9".
                    if (orderId.length() != 0) {
                        ModuleTag += ",";
                        orderId += ",";
                    }
                    ModuleTag += list.get(i).getModuleTag();
                    orderId += list.get(i).getOrderId();
                }
            }

            new ChoosePayDialog(this, allMoney, ModuleTag, orderId);
        }
    }


    private void onFinish() {
        ActivityManager.getInstance().addActicity(this);
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the loop stops touching the list and views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the same broadcast as the back icon, then returns super's result so default back
        // handling still applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent();
            i.setAction("com.telmetra.station.receive");
            i.putExtra("action", 0);
            sendBroadcast(i);
        }

        return super.onKeyDown(keyCode, event);
    }
}
