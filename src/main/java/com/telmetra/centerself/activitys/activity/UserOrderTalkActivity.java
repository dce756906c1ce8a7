/*
 * Lets the user write a review for each product in one order and submit all of them together. The
 * order arrives as a serializable intent extra, and getData flattens the product lists of all its
 * content entries into lists, which backs the adapter's text rows. Submitting first checks through
 * isTalk that every row has text. getSubmitData then reads each row's code, shop id and text by
 * index and sends them as three parallel JSON arrays, along with the order code and the token. On
 * success the screen opens the order list with state 10, which returns to the last viewed tab, and
 * finishes.
 */
package com.telmetra.centerself.activitys.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.telmetra.centerself.activitys.adapter.UserOrderTalkAdapter;
import com.telmetra.centerself.activitys.bean.HttpNoDataBean;
import com.telmetra.centerself.activitys.bean.UserOrderDataBean;
import com.telmetra.centerself.activitys.dialog.LoadingDialog;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

public class UserOrderTalkActivity extends Activity implements View.OnClickListener {

    private ImageView ivGoBack;
    private RecyclerView recycler;
    private TextView tvSubmit;

    private UserOrderTalkAdapter adapter;
    /**
     * One entry per product across all content groups of the order. Adapter row i maps to
     * lists.get(i), which getSubmitData and isTalk depend on.
     */
    private List<UserOrderDataBean.OrderData> lists = new ArrayList<>();

    private UserOrderDataBean.UserOrderData data;
    private final String SUBMIT_URL = "https://app.example/Grzx/addGoodsComments";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_talk);
        initView();
        // initAdapter runs before getData, so the adapter already exists when lists is filled and
        // can be notified.
        initAdapter();
        getData();
        initClick();
    }

    private void initView() {
        ivGoBack = (ImageView) findViewById(R.id.iv_go_back);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        adapter = new UserOrderTalkAdapter(lists, this);
        recycler.setAdapter(adapter);
    }

    private void getData() {
        Intent intent = getIntent();
        data = (UserOrderDataBean.UserOrderData) intent.getSerializableExtra("data");
        if (data != null) {
            for (int i = 0; i < data.getContent().size(); i++) {
                // For example, content groups with 2 and 3 products give five rows, ordered group
                // by group.
                lists.addAll(data.getContent().get(i).getShopgoods());
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initClick() {
        ivGoBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_go_back) {
            finish();
        } else if (view.getId() == R.id.tv_submit && isTalk()) {
            submitHttp();
        }
    }

    private RequestParameters getSubmitData() {
        // Stays null when no order was passed; isTalk returns false in that case, so submitHttp is
        // not reached from the click handler.
        RequestParameters params = null;
        if (data != null) {

            List<GoodsData> goodsDateList = new ArrayList<>();
            for (int i = 0; i < lists.size(); i++) {
                goodsDateList.add(new GoodsData(lists.get(i).getCode(), "" + lists.get(i).getShopid(), adapter.getTalk(i)));
            }

            List<String> codeList = new ArrayList<>();
            List<String> shopIdList = new ArrayList<>();
            List<String> talkList = new ArrayList<>();
            // The three lists are parallel: index i in each refers to the same product, so entries
            // pair up by position. For example, two products give three JSON arrays of two strings
            // each.
            for (int i = 0; i < lists.size(); i++) {
                codeList.add(lists.get(i).getCode());
                // The shop id is turned into a string by concatenating it with an empty string.
                shopIdList.add("" + lists.get(i).getShopid());
                talkList.add(adapter.getTalk(i));
            }
            Gson gson = new Gson();
            gson.toJson(goodsDateList);

            String codes = gson.toJson(codeList);
            String shopId = gson.toJson(shopIdList);
            String talks = gson.toJson(talkList);
            params = new RequestParameters();
            params.put("ordercode", data.getOrdercode());
            params.put("code", codes);
            params.put("shopid", shopId);
            params.put("content", talks);
            // Falls back to an empty token when none is stored.
            params.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        }
        return params;
    }

    private void submitHttp() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        new HttpClient().post("提交评论", SUBMIT_URL, getSubmitData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                if (!s.equals("Error")) {
                    Gson gson = new Gson();
                    HttpNoDataBean httpNoDataBean = gson.fromJson(s, HttpNoDataBean.class);
                    if (httpNoDataBean != null) {
                        // This reply uses code 1000 for success, 1 for a login message that keeps
                        // the screen open, and 0 for a server message. Any other code is silent.
                        if (httpNoDataBean.getCode() == 1000) {
                            Toast.makeText(UserOrderTalkActivity.this, httpNoDataBean.getMsg(), Toast.LENGTH_SHORT).show();
                            // Starts the order list as a new activity instead of returning a
                            // result to a caller.
                            Intent intent = new Intent(UserOrderTalkActivity.this, UserOrderActivity.class);
                            // state 10：返回上次所在的订单页
                            intent.putExtra("state", 10);
                            startActivity(intent);
                            finish();
                        } else if (httpNoDataBean.getCode() == 1) {
                            Toast.makeText(UserOrderTalkActivity.this, R.string.login_no, Toast.LENGTH_SHORT).show();
                        } else if (httpNoDataBean.getCode() == 0) {
                            Toast.makeText(UserOrderTalkActivity.this, httpNoDataBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(UserOrderTalkActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns true only when an order was passed and every row's text is non-empty; the first
     * empty row shows a prompt and returns false. With no order it returns false and shows no
     * message, and an order with no products returns true.
     */
    private boolean isTalk() {
        if (data != null) {
            for (int i = 0; i < lists.size(); i++) {
                if (adapter.getTalk(i).length() == 0) {
                    Toast.makeText(this, R.string.talk_on, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Holds one product's code, shop id and review text; getSubmitData fills one of these per row.
     */
    public class GoodsData {
        private String code;
        private String shopid;
        private String content;

        public GoodsData(String code, String shopid, String content) {
            this.code = code;
            this.shopid = shopid;
            this.content = content;
        }
    }
}
