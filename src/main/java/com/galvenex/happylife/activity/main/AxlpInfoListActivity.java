/*
 * Shows a paged two-column grid of goods whose source is chosen by the intent's type extra, with
 * pull-to-refresh and manual load-more. init ties the adapter to mlist, requests page 1 and then
 * sets up refreshLayout. A refresh clears mlist and resets page to 1, and a load-more advances
 * page; both call getviewData again after a 2-second delay. The callback appends results, ends the
 * refresh or load-more according to page, and turns off further loading once total falls below
 * page times pagesize. Tapping an item opens AxlpInfoActivity for it, and leaving by key or button
 * sets result code 1002.
 */
package com.galvenex.happylife.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.adapter.AxlpInfoAdapter;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.utils.CommonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_axlp_info_list)
public class AxlpInfoListActivity extends MyBassActivity implements View.OnClickListener {
    Context context;
    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;
    @ViewInject(R.id.axlp_info_recyclerview)
    RecyclerView axlp_info_recyclerview;
    @ViewInject(R.id.titelTV)
    TextView titelTV;
    AxlpInfoAdapter adapter;
    @ViewInject(R.id.iv_nothing)
    ImageView iv_nothing;


    /**
     * Looked up with findViewById rather than injected; the response callback uses it to end the
     * refresh or load-more animation and to set the no-more-data flag.
     */
    RefreshLayout refreshLayout;
    /**
     * "0", "1" or "2" selects the endpoint and request parameters in getviewData.
     */
    String type;

    List<Map<String, String>> mlist;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * page is 1-based, reset by refresh and advanced by load-more; pagesize is sent as count and
     * used in the no-more-data test.
     */
    private int page = 1;
    private int pagesize = 10;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        context = this;
        type = getIntent().getStringExtra("type");
        backBnt.setOnClickListener(this);
        titelTV.setText(getIntent().getStringExtra("title"));
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        mlist = new ArrayList<>();
        adapter = new AxlpInfoAdapter(context, mlist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Items are laid out two per row.
        axlp_info_recyclerview.setLayoutManager(new GridLayoutManager(context, 2));//创建布局管理
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        axlp_info_recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new AxlpInfoAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Any activity registered with AxlpCaipuService is finished and its registration
                // cleared before the new detail screen starts, so only the newest stays open.
                if (AxlpCaipuService.getAxlpInfoActivity() != null) {
                    AxlpCaipuService.getAxlpInfoActivity().finish();
                    AxlpCaipuService.setAxlpInfoActivity(null);
                }
                Intent it = new Intent();
                it.setClass(AxlpInfoListActivity.this, AxlpInfoActivity.class);
                // Passes the tapped row's goods_name and id, read from the same mlist the adapter
                // displays.
                it.putExtra("goods_name", mlist.get(position).get("goods_name"));
                it.putExtra("type", mlist.get(position).get("type"));
                it.putExtra("id", mlist.get(position).get("id"));
                startActivity(it);
            }
        });
        axlp_info_recyclerview.setItemAnimator(new DefaultItemAnimator());
        getviewData();

        refreshLayout = findViewById(R.id.refreshLayout);
        // Loading more happens only on an explicit pull-up, and not at all while the list is too
        // short to fill the screen.
        refreshLayout.setEnableAutoLoadMore(false);//关闭自动加载功能
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // After 2000 ms the list is cleared and the adapter notified before page is reset,
                // so the grid empties at once and the reload then appends page 1 afresh.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mlist.clear();
                        adapter.notifyDataSetChanged();
                        page = 1;
                        getviewData();


                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is advanced before the request, so getviewData asks for the next
                        // page and its results are appended after the ones already shown.
                        page = page + 1;
                        getviewData();
                    }
                }, 2000);
            }
        });
    }

    /**
     * type "0" sends the id extra as goods_assortment_id, "1" sends it as id, and "2" sends the
     * goods_name extra. Any other type value leaves URL as an empty string but still posts. The
     * reply body is handled in onFail, and every item is reduced to id, goods_name, goods_describe
     * and pic.
     */
    private void getviewData() {
        String URL = "";
        Map<String, String> postmap = new HashMap<>();
        if (type.equals("0")) {
            URL = "https://api.service.example/Assortment/getassortmentbygoods";
            postmap.put("goods_assortment_id", getIntent().getStringExtra("id"));
        } else if (type.equals("1")) {
            URL = "https://api.service.example/Assortment/getassortmenttwobygoods";
            postmap.put("id", getIntent().getStringExtra("id"));
        }else if (type.equals("2")){
            URL = "https://api.service.example/Goods/searchgoods";
            postmap.put("goods_name",getIntent().getStringExtra("goods_name"));
        }

        // page and count go out as decimal strings for every type.
        postmap.put("page", page + "");
        postmap.put("count", pagesize + "");
        CommonHelper.showProgress(context, "加载中");
        XHttputils.getInstance().post(context, URL, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {
            }

            @Override
            public void onFail(String result) {
                // The progress shown before the request is closed first, ahead of any early
                // return, so an empty body still dismisses it.
                CommonHelper.closeProgress();
                if (result == null || result.equals("")) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);


                    if (object.optString("code").equals("1000")) {
                        int total = object.optInt("total");

                        JSONArray array = object.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject itemobject = array.optJSONObject(i);
                            Map<String, String> itemmap = new HashMap<>();
                            itemmap.put("id", itemobject.optString("id"));
                            itemmap.put("goods_name", itemobject.optString("goods_name"));
                            itemmap.put("goods_describe", itemobject.optString("goods_describe"));
                            itemmap.put("pic", itemobject.optString("pic"));
                            mlist.add(itemmap);
                        }
                        adapter.notifyDataSetChanged();
                        axlp_info_recyclerview.setVisibility(View.VISIBLE);
                        iv_nothing.setVisibility(View.GONE);

                        // Page 1 comes from init or a refresh, so the refresh animation ends and
                        // the no-more-data flag is cleared; later pages end the load-more
                        // animation instead.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                            refreshLayout.setNoMoreData(false);
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // With total 23 and pagesize 10, page 2 tests 23 < 20, which is false, so
                        // loading stays on; page 3 tests 23 < 30 and turns it off. With total
                        // exactly 20, page 2 tests 20 < 20, so one more pull is still allowed.
                        if (total < (page * pagesize)) {
                            refreshLayout.setNoMoreData(true);
                        }
                    } else {
                        // Any other code ends the pending animation, stops further loading and
                        // replaces the grid with the empty image, even when earlier pages were
                        // already showing.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        refreshLayout.setNoMoreData(true);
                        axlp_info_recyclerview.setVisibility(View.GONE);
                        iv_nothing.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(String result) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu, home and search are consumed. Back finishes with 1002, the same as backBnt. Other
        // keys return false without calling the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_HOME:
                return true;
            case KeyEvent.KEYCODE_BACK:
                // 在这里也可以针对每个页面进行back键的处理。
                setResult(1002);
                finish();
                return true;
            case KeyEvent.KEYCODE_SEARCH:
                return true;
        }
        return false;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBnt:
                setResult(1002);
                finish();
                break;
        }
    }
}
