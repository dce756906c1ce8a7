/*
 * Shows, as a paged RecyclerView with pull-to-refresh and load-more, the news the user with the
 * uid stored in shared preferences has commented on, and opens a news item's detail screen on tap.
 * The layout and views are injected through xUtils annotations, and init wires the list before
 * starting the first request. Every load runs through getViewData, which posts uid, page and
 * pagesize and appends the parsed items to mlist, the list the adapter displays. Refresh,
 * load-more and a result code of 1062 from a started activity all feed back into it; refresh and
 * 1062 first clear mlist and set page to 1.
 */
package com.galvenex.happylife.activity.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.adapter.MyCommentAdapter;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.view.IconfontNewTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mycomment)
public class MyCommentActivity extends MyBassActivity implements View.OnClickListener {

    Context context;
    @ViewInject(R.id.axlp_info_recyclerview)
    RecyclerView axlp_info_recyclerview;
    @ViewInject(R.id.iv_nothing)
    RelativeLayout iv_nothing;
    @ViewInject(R.id.refreshLayout)  //下拉刷新容器
            RefreshLayout refreshLayout;
    MyCommentAdapter adapter;
    /**
     * Rows as maps with the keys title1, title, time, content and id; the adapter shares this
     * list, so each change must be followed by a notify.
     */
    List<Map<String, String>> mlist;
    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;
    /**
     * 1-based page number; together with pagesize it sets the count per request and the
     * end-of-data test.
     */
    int page = 1;
    int pagesize = 10;
    @ViewInject(R.id.titelTV)
    TextView titelTV;
    @ViewInject(R.id.tv_back)
    IconfontNewTextView tvBack;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);
        context = this;
        titelTV.setText("我的评论");
        initRecyclr();
        getViewData();

        // Load-more starts only from an explicit pull, not automatically when the list end is
        // reached.
        refreshLayout.setEnableAutoLoadMore(false);

        //内容 不满一页时 是否可以上拉加载更多
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The reload waits 2000 ms before clearing the list and fetching page 1.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mlist.clear();
                        adapter.notifyDataSetChanged();
                        page = 1;
                        getViewData();
                    }
                }, 2000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Also delayed by 2000 ms; page is advanced only when the delay ends, and the next
                // page is then appended.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getViewData();
                    }
                }, 2000);
            }
        });

        tvTitle.setText("我的评论");
        tvBack.setOnClickListener(this);
        backBnt.setOnClickListener(this);
    }

    private void initRecyclr() {
        // Created only once, so the adapter and the click handler keep referring to the same list.
        if (mlist == null) mlist = new ArrayList<>();
        adapter = new MyCommentAdapter(mlist, context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);// 设置RecyclerView 布局
        axlp_info_recyclerview.setLayoutManager(layoutManager);
        axlp_info_recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyCommentAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent inten = new Intent(context, HomeNewInfoActivity.class);
                // The row's "id" is passed to the detail screen as gettype_id.
                inten.putExtra("gettype_id", mlist.get(position).get("id"));
                startActivity(inten);
            }
        });

    }


    private void getViewData() {
        String posturl = "https://api.newsapp.example/Personal/commentednews";
        Map<String, String> postMap = new HashMap<>();
        // uid comes from shared preferences, and an empty string is sent when none is stored.
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        postMap.put("uid", uid);
        postMap.put("page", page + "");
        postMap.put("count", pagesize + "");
        // The response body is handled in onFail; the other two callbacks do nothing.
        XHttputils.getInstance().post(context, posturl, postMap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {

            }

            @Override
            public void onFail(String result) {
                // Null or empty results are ignored.
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // code is compared as a string, and optString turns a numeric 1000 into
                        // "1000", so both forms match.
                        if (object.optString("code").equals("1000")) {
                            JSONArray array = object.optJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject itemobject = array.optJSONObject(i);
                                Map<String, String> itemmap = new HashMap<>();

                                // The server field title_1 is stored under title1, and missing
                                // fields become empty strings through optString.
                                itemmap.put("title1", itemobject.optString("title_1"));
                                itemmap.put("title", itemobject.optString("title"));
                                itemmap.put("time", itemobject.optString("time"));
                                itemmap.put("content", itemobject.optString("content"));
                                itemmap.put("id", itemobject.optString("id"));
                                mlist.add(itemmap);
                            }
                            adapter.notifyDataSetChanged();
                            // Message 1 makes the handler show or hide the empty-state view based
                            // on the new list size.
                            handler.sendEmptyMessage(1);
                            // Page 1 means a first load or a refresh, so the refresh spinner is
                            // ended and the no-more flag cleared; other pages end the load-more
                            // spinner.
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                                refreshLayout.setNoMoreData(false);
                            } else {
                                refreshLayout.finishLoadMore();
                            }

                            // No more data is flagged once total is below what the pages so far
                            // could hold: a total of 25 on page 3 gives 25 < 30, so load-more
                            // stops, while on page 2 the test 25 < 20 is false and loading stays
                            // on.
                            int totals = object.optInt("total");
                            if (totals < page * pagesize) {
                                refreshLayout.setNoMoreData(true);
                            }


                        } else {
                            // Non-1000 codes and JSON errors only end both spinners and leave
                            // mlist as it is.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1062 is handled, and it reloads from page 1.
        switch (resultCode) {
            case 1062:
                mlist.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getViewData();
                break;
        }
    }

    /**
     * Created on the thread that builds the activity, so the view changes in handleMessage run on
     * that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mlist.size() == 0) {
                        iv_nothing.setVisibility(View.VISIBLE);
                    } else {
                        iv_nothing.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Both back controls just close the screen.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.backBnt:
                finish();
                break;
        }
    }

}
