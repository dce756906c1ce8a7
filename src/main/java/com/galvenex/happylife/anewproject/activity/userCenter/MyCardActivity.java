/*
 * Shows the signed-in user's card vouchers in an expandable list with two fixed groups, usable
 * cards first and expired cards second. init finds the views, builds both empty groups, sets up
 * load-more paging and then requests page 1. getCardHttp posts uid, token, count and page, stores
 * any rotated token, and parses the response: "use" into group 0 (page 1 only) and "overdue" into
 * group 1. It then refreshes the adapter, the empty-state image and the refresh layout's paging
 * state. Tapping a usable card opens MyCouponCardActivity for a result, and result code 1062
 * clears both groups and reloads from page 1.
 */
package com.galvenex.happylife.anewproject.activity.userCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.activity.login.LoginData;
import com.galvenex.happylife.anewproject.adapter.userCenter.MyCardAdapter;
import com.galvenex.happylife.anewproject.bean.userCenter.MyCardDataBean;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.view.IconfontNewTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_my_card_3_1)
public class MyCardActivity extends MyBassActivity implements View.OnClickListener {
    private ExpandableListView expandableListView;
    private MyCardAdapter adapter;
    private ImageView ivNoData;

    private Context context;
    private IconfontNewTextView tvBack;
    private TextView tvTitle;  //头部标题

    /**
     * After initAdapter this always holds exactly two groups: index 0 is usable cards and index 1
     * is expired ones. The click handler and the response handler read list.get(0) and list.get(1)
     * directly, so both groups must exist before any response arrives.
     */
    private List<MyCardDataBean> list = new ArrayList<>();

    /**
     * Page size sent with every request. page is 1-based: load-more raises it by one, and a
     * network failure lowers it again.
     */
    private int count = 20;
    private int page = 1;

    private String CARD_URL = "https://api.example/Personal/Getcardlist";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Order matters here. initView must run before initAdapter, which uses expandableListView.
        // uploadMore must find refreshLayout before getCardHttp, because the response handler
        // calls finishRefresh and setNoMoreData on it.
        NavigationSetUtil.setStatusBarMode((Activity) this, true);
        initView();
        initAdapter();
        initClick();
        uploadMore();
        getCardHttp();
    }

    //初始化代码
    private void initView() {
        tvBack = (IconfontNewTextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        expandableListView = findViewById(R.id.expandable_list_view);
        ivNoData = findViewById(R.id.iv_no_data);

        context = this;
        tvTitle.setText("我的卡券");

    }

    private void initAdapter() {
        // Both groups start with empty child lists, so the adapter can render their headers before
        // any data arrives. Responses only append to these child lists.
        MyCardDataBean myCardDataBean = new MyCardDataBean();
        List<MyCardDataBean.DataBean> data = new ArrayList<>();
        myCardDataBean.setData(data);
        myCardDataBean.setTitle("我的卡券");

        list.add(myCardDataBean);
        MyCardDataBean myCardDataBean1 = new MyCardDataBean();
        List<MyCardDataBean.DataBean> data1 = new ArrayList<>();
        myCardDataBean1.setData(data1);
        myCardDataBean1.setTitle("失效的卡券");
        list.add(myCardDataBean1);

        adapter = new MyCardAdapter(list, this);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Only cards in the usable group open the detail screen; taps on expired cards do
                // nothing. Returning false reports the click as not consumed.
                if (groupPosition == 0) {
                    MyCardDataBean.DataBean item = list.get(0).getData().get(childPosition);
                    // The extras copy the tapped card's fields for the detail screen, which is
                    // started with request code 1111. onActivityResult checks only the result
                    // code, not this request code.
                    Intent siteIntend = new Intent(MyCardActivity.this.context, MyCouponCardActivity.class);
                    siteIntend.putExtra("code", item.getCard_number());
                    siteIntend.putExtra("goods_id", item.getGoods_id());
                    siteIntend.putExtra("total", item.getFace_value());
                    siteIntend.putExtra("goods_name", item.getTitle());
                    siteIntend.putExtra("pic", item.getGoods_pic());
                    siteIntend.putExtra("time", item.getStart_time());
                    siteIntend.putExtra("end_time", item.getEnd_time());
                    siteIntend.putExtra("rules", item.getUser_know());
                    ((Activity) MyCardActivity.this.context).startActivityForResult(siteIntend, 1111);
                }
                return false;
            }
        });

    }

    //设置点击事件
    private void initClick() {
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    RefreshLayout refreshLayout;

    private void uploadMore() {

        refreshLayout = findViewById(R.id.refreshLayout);
        // Lets load-more fire even when the list does not fill the screen. Without this, a short
        // first page could never trigger page 2.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        // Pull-to-refresh is switched off, so in practice the layout only triggers load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                list.clear();
                adapter.notifyDataSetChanged();

                // Resetting to page 1 makes the next response take the first-page path, which
                // appends usable cards and finishes the refresh.
                page = 1;
                getCardHttp();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances before the request so uploadCard sends the new page. If the request
                // fails with "Error", the response handler steps it back.
                page = page + 1;
                getCardHttp();
            }
        });
    }

    private RequestParameters uploadCard() {
        // Missing preferences fall back to empty strings, so the request is still sent. Numbers go
        // out as strings, e.g. count 20 becomes "20".
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("uid", uid);
        requestParameters.put("token", token);
        requestParameters.put("count", count + "");
        requestParameters.put("page", page + "");

        return requestParameters;
    }

    private void getCardHttp() {
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取卡券", CARD_URL, uploadCard(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                // HttpClient reports a failed request by passing the literal string "Error"
                // instead of a body.
                if (!response.equals("Error")) {
                    try {
                        JSONObject cardJson = new JSONObject(response);
                        int code = cardJson.optInt("code");
                        // Every code except 1050 is expected to carry a "token" field. getString
                        // throws if it is absent, and the outer catch then skips the rest of the
                        // handling, including list updates.
                        if (code != 1050) {  //code为1050token错误，不刷新token
                            String token = cardJson.getString("token");
                            if (token != null && token.length() > 0) {
                                SharedUtils.setStringPrefs(context, "token", token);
                            }
                        }

                        Logger.e("code= " + code);
                        Logger.e(" list.length= " + list.size());
                        // 1000 is the success code; only this branch fills the lists.
                        if (code == 1000) {

                            JSONObject data = cardJson.getJSONObject("data");
                            // A missing "use" array is treated as empty. "overdue" below has no
                            // such fallback, so if it is absent the outer catch ends the handling.
                            JSONArray use = new JSONArray();
                            try {
                                use = data.getJSONArray("use");
                            } catch (JSONException e) {
                                use = new JSONArray();
                            }
                            Logger.e("use=" + use.length());

                            // Usable cards are appended only for page 1. On later pages the "use"
                            // array is read but ignored, so paging only grows the expired group.
                            if (page == 1) {
                                for (int i = 0; i < use.length(); i++) {
                                    // DataBean is an inner class and needs an enclosing instance,
                                    // so a throwaway MyCardDataBean is created for each item.
                                    MyCardDataBean.DataBean dataBean = (new MyCardDataBean()).new DataBean();
                                    JSONObject zuheObject = use.getJSONObject(i);
                                    String id = zuheObject.getString("id");
                                    String card_number = zuheObject.getString("card_number");
                                    String add_time = zuheObject.getString("add_time");
                                    String title = zuheObject.getString("title");
                                    String goods_id = zuheObject.getString("goods_id");
                                    String start_time = zuheObject.getString("start_time");
                                    String user_know = zuheObject.getString("user_know");
                                    String end_time = zuheObject.getString("end_time");
                                    String background_img = zuheObject.getString("background_img");
                                    String face_value = zuheObject.getString("face_value");
                                    String sale_price = zuheObject.getString("sale_price");
                                    String goods_pic = zuheObject.getString("goods_pic");

                                    dataBean.setId(id);
                                    dataBean.setCard_number(card_number);
                                    dataBean.setAdd_time(add_time);
                                    dataBean.setTitle(title);
                                    dataBean.setGoods_id(goods_id);
                                    dataBean.setStart_time(start_time);
                                    dataBean.setUser_know(user_know);
                                    dataBean.setEnd_time(end_time);
                                    dataBean.setBackground_img(background_img);
                                    dataBean.setFace_value(face_value);
                                    dataBean.setSale_price(sale_price);
                                    dataBean.setGoods_pic(goods_pic);
                                    list.get(0).getData().add(dataBean);
                                }
                            }

                            // Expired items also read is_xiaohe but not goods_id, start_time,
                            // user_know or goods_pic. This matches the click handler, which only
                            // reads those fields from usable cards.
                            JSONArray overdue = data.getJSONArray("overdue");
                            Logger.e("overdue=" + overdue.length());

                            for (int i = 0; i < overdue.length(); i++) {
                                MyCardDataBean.DataBean dataBean = (new MyCardDataBean()).new DataBean();
                                JSONObject zuheObject = overdue.getJSONObject(i);
                                String id = zuheObject.getString("id");
                                String card_number = zuheObject.getString("card_number");
                                String add_time = zuheObject.getString("add_time");
                                String title = zuheObject.getString("title");
                                String end_time = zuheObject.getString("end_time");
                                String background_img = zuheObject.getString("background_img");
                                String face_value = zuheObject.getString("face_value");
                                String sale_price = zuheObject.getString("sale_price");
                                String is_xiaohe = zuheObject.getString("is_xiaohe");

                                dataBean.setId(id);
                                dataBean.setCard_number(card_number);
                                dataBean.setAdd_time(add_time);
                                dataBean.setTitle(title);
                                dataBean.setEnd_time(end_time);
                                dataBean.setBackground_img(background_img);
                                dataBean.setFace_value(face_value);
                                dataBean.setSale_price(sale_price);
                                dataBean.setIs_xiaohe(is_xiaohe);
                                list.get(1).getData().add(dataBean);
                            }
                            adapter.notifyDataSetChanged();
                            // The empty-state image shows only when both groups are empty. One
                            // usable card with no expired ones still hides it.
                            if (list.get(0).getData().size() == 0 && list.get(1).getData().size() == 0) {
                                ivNoData.setVisibility(View.VISIBLE);
                            } else {
                                ivNoData.setVisibility(View.GONE);
                            }

                            // A page-1 response closes the refresh state and re-enables paging,
                            // clearing an earlier no-more-data flag. Later pages close the
                            // load-more state instead.
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                                refreshLayout.setNoMoreData(false);
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            // The server total is compared with the expired group size only. For
                            // example, with total 45 and count 20, group 1 holds 20 after page 1,
                            // 40 after page 2 and 45 after page 3. At that point 45 <= 45 stops
                            // further load-more.
                            int num = cardJson.getInt("total");
                            Logger.e("total=" + num);
                            if (num <= list.get(1).getData().size()) {
                                refreshLayout.setNoMoreData(true);
                            }
                        } else if (code == 0) {
                            // Code 0 is treated as the end of the data: paging stops and the
                            // empty-state image is updated as on success. The loading indicator is
                            // not finished in this branch.
                            refreshLayout.setNoMoreData(true);
                            if (list.get(0).getData().size() == 0 && list.get(1).getData().size() == 0) {
                                ivNoData.setVisibility(View.VISIBLE);
                            } else {
                                ivNoData.setVisibility(View.GONE);
                            }
                        } else if (code == 1050) {
                            // A token error is handed to LoginData.tokenError, and the token saved
                            // above is not overwritten for this code.
                            LoginData.tokenError(context);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MyToast.toastNetworkError(context);
                    // On a network failure during load-more, page is rolled back. For example, a
                    // failed request for page 3 returns page to 2, so the next load-more asks for
                    // page 3 again. A failure on page 1 only shows the toast.
                    if (page > 1) {
                        page = page - 1;
                        refreshLayout.finishLoadMore();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("gfdgdffggfgd resultCode= " + resultCode);
        // 1062 is the only result code that triggers a reload. Only the child lists are cleared,
        // so the two group objects, and the 0/1 indexes the handlers rely on, stay valid. The
        // clear is needed because the page-1 path appends usable cards instead of replacing them,
        // so skipping it would duplicate every card.
        if (resultCode == 1062) {
            list.get(0).getData().clear();
            list.get(1).getData().clear();

            page = 1;
            getCardHttp();
            Logger.e("gfdgdffggfgd resultCode= " + resultCode);
        }
    }

}
