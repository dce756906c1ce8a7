/*
 * Shows the user's wallet transaction records as a paged list that grows each time the user loads
 * more. onCreate finds the views, binds the adapter to the shared list, sets up the refresh
 * layout, and then requests page 1. Each response from getMoneyHttp appends rows to that list,
 * refreshes the adapter, and sets whether more data exists. The page and list fields are shared by
 * the request builder, the listeners and the response handler, and rollBackLoadMore steps page
 * back after a failed load-more.
 */
package com.galvenex.happylife.anewproject.activity.userCenter;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.activity.login.LoginData;
import com.galvenex.happylife.anewproject.adapter.userCenter.MyRecordAdapter;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends MyBassActivity implements View.OnClickListener {

    private TextView tvBack, tvTitle;

    private SwipeMenuListView listView;
    private MyRecordAdapter adapter;
    /**
     * Backing data for the adapter. It is only cleared or appended in place and never replaced, so
     * the adapter shows the changes after notifyDataSetChanged.
     */
    private List<Map<String, String>> list = new ArrayList<>();

    /**
     * page is the 1-based page number sent with each request, and count is the page size.
     * Load-more raises page before requesting, and rollBackLoadMore lowers it again on failure.
     */
    private int page = 1, count = 20;
    RefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this, true);
        setContentView(R.layout.activity_record_3_2);

        initView();
        initAdapter();
        initClick();

        // Must run before getMoneyHttp, because the response handler uses refreshLayout, which is
        // only assigned inside uploadMore.
        uploadMore();

        getMoneyHttp();
    }

    private void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        listView = findViewById(R.id.smlv);
        tvTitle.setText("消费记录");
    }

    private void initAdapter() {
        adapter = new MyRecordAdapter(list, this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                return true;
            }
        });
    }

    private void initClick() {
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void uploadMore() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // Lets load-more fire even when the first page does not fill the screen. Pull-to-refresh
        // is switched off on the next line.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableRefresh(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing the list and resetting page to 1 makes the next response fill the list
                // from scratch and take the page == 1 branch, which finishes the refresh.
                list.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getMoneyHttp();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is raised before the request because uploadMoney reads the field when it
                // builds the parameters.
                page++;
                getMoneyHttp();
            }
        });
    }

    /**
     * 余额网络加载
     */
    private final String MONEY_URL = "https://web.app.example/Personal/newGetwolletlog";//获取钱包信息

    /**
     * Missing uid or token prefs default to empty strings. Page and count are sent as decimal
     * strings, so page 3 becomes "3".
     */
    private RequestParameters uploadMoney() {
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");

        RequestParameters params = new RequestParameters();
        params.put("uid", uid);
        params.put("token", token);
        params.put("page", page + "");
        params.put("count", count + "");

        return params;
    }

    private void getMoneyHttp() {
        HttpClient client = new HttpClient();
        client.post("获取钱包信息", MONEY_URL, uploadMoney(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String s) {

                // Captured so the catch block can tell whether any rows were appended before
                // parsing failed.
                final int sizeBefore = list.size();
                if (s.equals("Error")) {
                    rollBackLoadMore();
                    return;
                }
                JSONObject jsonObject;

                try {
                    jsonObject = new JSONObject(s);

                    int code = jsonObject.optInt("code");

                    // For every code except 1050 the reply must carry a token, which is saved for
                    // the next request. A missing token makes getString throw, and control goes to
                    // the catch block.
                    if (code != 1050) {
                        String token = jsonObject.getString("token");
                        if (token != null && token.length() > 0)
                            SharedUtils.setStringPrefs(getContent(), "token", token);
                    }

                    // 1000 appends rows, 0 marks no more data, 1050 hands off to
                    // LoginData.tokenError, and any other code rolls back a load-more.
                    if (code == 1000) {
                        JSONArray arr = jsonObject.getJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = arr.getJSONObject(i);

                            String createtime = object.getString("createtime");//  时间
                            String remark = object.getString("remark");//  流水备注
                            double num = object.getDouble("num");//  流水数
                            String id = object.getString("id");//订单id

                            Map<String, String> map = new HashMap<>();
                            map.put("time", createtime);
                            map.put("id", id);
                            // The double is turned into a string by concatenation, so 5 is stored
                            // as "5.0".
                            map.put("num", num + "");
                            map.put("remark", remark);
                            list.add(map);
                        }


                        adapter.notifyDataSetChanged();
                        // A first-page response finishes the refresh and re-enables load-more. Any
                        // later page only closes the load-more indicator.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                            refreshLayout.setNoMoreData(false);
                        } else {
                            refreshLayout.finishLoadMore();
                        }

                        // With total 45 and pages of 20, the list holds 40 after page 2, so
                        // loading stays on. After page 3 it holds 45, so no more data is set.
                        int total = jsonObject.getInt("total");
                        if (total <= list.size())
                            refreshLayout.setNoMoreData(true);

                    } else if (code == 0) {
                        refreshLayout.setNoMoreData(true);
                    } else if (code == 1050) {
                        LoginData.tokenError(getContent());
                    } else {
                        rollBackLoadMore();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rolls back only when no rows were added. If rows were appended before the
                    // error, such as a missing total, page is kept so the next load asks for the
                    // following page.
                    if (list.size() == sizeBefore)
                        rollBackLoadMore();
                }
            }
        });
    }

    /**
     * Gives the activity as a Context inside the anonymous listener, where this refers to the
     * listener.
     */
    private Context getContent() {
        return this;
    }

    /**
     * Closes a failed load-more and steps the page back so the same page is requested again.
     */
    private void rollBackLoadMore() {
        // Acts only when page is above 1, so a failed first-page request leaves page at 1 and
        // closes no indicator.
        if (page > 1) {
            page--;
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * dp转px
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
