/*
 * Loads the cart once in onCreate into two parallel lists: the beans the adapter shows, and the
 * raw JSON rows that still hold each item's code and shop id. The adapter reports the chosen count
 * and sum through countChoose, which fills the total and checkout labels. Checkout walks both
 * lists by index to build the goods string for the confirm request. A confirmed reply is passed on
 * to SureOrderActivity as serializable extras.
 */
package com.telmetra.centerself.activitys.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.adapter.ShoppingCarAdapter;
import com.telmetra.centerself.activitys.bean.ShoppingCarDataBean;
import com.telmetra.centerself.activitys.bean.ShoppingCarSureOrderDataBean;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.utils.SharedUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能 : 我的购物车. Rows are chosen and counted in the list; checkout asks the server to confirm
 * the chosen goods ("code,shopid,count" joined by "|") and opens SureOrderActivity in cart mode
 * with the confirmed goods, address and amounts.
 */
public class ShoppingCarActivity extends Activity implements View.OnClickListener {

    private final String CAR_URL = "https://shop.example/Shop/getcart";//购物车
    private final String SURE_ORDER_URL = "https://shop.example/Shop/conf";

    private TextView tvGoBack, tvAllMoney, tvCheckout;
    private ShoppingCarAdapter adapter;
    /**
     * Kept index for index with items: carHttp appends to both in the same loop, so position i in
     * one matches position i in the other.
     */
    private List<ShoppingCarDataBean.ShoppingData> list = new ArrayList<>();
    /**
     * The rows as the server sent them, in list order; they hold the code and shop id.
     */
    private List<JSONObject> items = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);
        tvGoBack = (TextView) findViewById(R.id.tv_go_back);
        tvAllMoney = (TextView) findViewById(R.id.tv_all_money);
        tvCheckout = (TextView) findViewById(R.id.tv_checkout);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShoppingCarAdapter(list, this);
        adapter.setAdapterListener(new ShoppingCarAdapter.AdapterListener() {
            @Override
            public void countChoose(double[] nums) {
                tvAllMoney.setText("￥" + new DecimalFormat("######0.00").format(nums[1]));
                tvCheckout.setText("结算(" + (int) nums[0] + ")");
            }
        });
        recycler.setAdapter(adapter);
        tvGoBack.setOnClickListener(this);
        tvCheckout.setOnClickListener(this);
        carHttp();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_go_back) {
            finish();
        } else if (v.getId() == R.id.tv_checkout) {
            // Only chosen rows with a count above zero are included, e.g. two such rows give
            // "A1,7,2|B3,9,1".
            String goods = "";
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChoose() && list.get(i).getNum() > 0) {
                    // The separator goes before every entry except the first.
                    if (goods.length() != 0) {
                        goods += "|";
                    }
                    // items.get(i) works only because items and list share indices, so code and
                    // shopid belong to the same row as the count.
                    goods += items.get(i).optString("code") + "," + items.get(i).optString("shopid")
                            + "," + list.get(i).getNum();
                }
            }
            // If nothing is chosen, or every chosen row has a count of zero, a toast is shown and
            // no request is sent.
            if (goods.length() == 0) {
                Toast.makeText(this, R.string.please_choose_order, Toast.LENGTH_SHORT).show();
            } else {
                sureOrderHttp(goods);
            }
        }
    }

    private RequestParameters getToken() {
        RequestParameters params = new RequestParameters();
        params.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        return params;
    }

    /**
     * Called only from onCreate; rows are appended to both lists without clearing them first.
     */
    private void carHttp() {
        new HttpClient().post("购物车", CAR_URL, getToken(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String s) {
                if (s.equals("Error")) {
                    Toast.makeText(ShoppingCarActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.optInt("code");
                    if (code == 1000) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            // ShoppingData is an inner class, so it needs an enclosing
                            // ShoppingCarDataBean instance; its constructor parses price and count
                            // from the strings.
                            ShoppingCarDataBean.ShoppingData data = new ShoppingCarDataBean().new ShoppingData(
                                    item.optString("id"), item.optString("shopid"), item.optString("litpic"),
                                    item.optString("price"), item.optString("measurement"), item.optString("unit"),
                                    item.optString("title"), item.optString("count"), item.optString("code"));
                            list.add(data);
                            // Stored beside the bean so checkout can read code and shopid at the
                            // same index.
                            items.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (code == 1010) {
                        Toast.makeText(ShoppingCarActivity.this, R.string.login_no, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sureOrderHttp(String goods) {
        // The goods string is sent together with the token in one set of parameters.
        RequestParameters params = getToken();
        params.put("goods", goods);
        new HttpClient().post("确认订单", SURE_ORDER_URL, params, new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String s) {
                if (s.equals("Error")) {
                    Toast.makeText(ShoppingCarActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Unlike carHttp, this reply is mapped straight to ShoppingCarSureOrderDataBean
                // with Gson.
                ShoppingCarSureOrderDataBean bean = new Gson().fromJson(s, ShoppingCarSureOrderDataBean.class);
                if (bean.getCode() == 1000) {
                    Intent intent = new Intent(ShoppingCarActivity.this, SureOrderActivity.class);
                    // The data list is copied into an ArrayList so the extra is Serializable; the
                    // cost goes under the key "cast".
                    intent.putExtra("data", (Serializable) new ArrayList<>(bean.getData()));
                    intent.putExtra("address", (Serializable) bean.getAddress());
                    intent.putExtra("cast", bean.getCost());
                    intent.putExtra("total", bean.getTotal());
                    startActivity(intent);
                } else if (bean.getCode() == 1010) {
                    Toast.makeText(ShoppingCarActivity.this, R.string.login_no, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ShoppingCarActivity.this, R.string.goods_no_can, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
