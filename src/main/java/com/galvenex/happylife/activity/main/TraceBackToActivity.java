/*
 * Shows a paged list of bases fetched from the backend in a RecyclerView inside a pull-to-refresh
 * layout. onCreate only injects views and registers the activity; the list is built when a caller
 * invokes initViewData(), which attaches the adapter, wires refresh and load-more to the shared
 * list and page fields, and then requests page 1. Each response appends to list and closes either
 * the refresh or the load-more indicator, chosen by whether page is 1. A more_products click, once
 * initViewData(int) has set that listener, opens DialogActivity with the position last given to
 * setCheckPosition. Two back presses within two seconds finish the main screen held by
 * MainService.
 */
package com.galvenex.happylife.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.MyAppliction;
import com.galvenex.happylife.R;
import com.galvenex.happylife.adapter.traceBackTo.JidiListAdapter;
import com.galvenex.happylife.bean.TraceBackToItem;
import com.galvenex.happylife.bean.traceBackTo.JidiListDataBean;
import com.galvenex.happylife.dialog.HttpLoading;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.service.MainService;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_tracebackto)
public class TraceBackToActivity extends Activity implements View.OnClickListener {

    /**
     * Passed as the request code to startActivityForResult; Android delivers a result only for
     * codes of zero or more, so with -1 no onActivityResult call follows the dialog.
     */
    public static final int DIALOG_REQUEST = -1;
    public static final int DIALOG_RESULT = 4;

    @ViewInject(R.id.listView)
    RecyclerView listView;
    @ViewInject(R.id.more_refresh)
    RelativeLayout more_refresh;
    @ViewInject(R.id.more_products)
    RelativeLayout more_products;
    /**
     * Rebuilt by both initAdapter and initViewData(int), each time over the list field.
     */
    private JidiListAdapter adapter;
    /**
     * Cleared on refresh and size-checked on load-more by the delayed handlers that
     * initViewData(int) installs; getDataHttp never touches it.
     */
    ArrayList<TraceBackToItem> mlist;
    Context context;
    /**
     * Parsed from the server's total field on a 1000 response and compared with list.size() to
     * decide when no pages remain; stays 0 until the first such response.
     */
    private int allCount;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press is
     * always more than 2000 ms later and only shows the hint.
     */
    private long mExitTime;

    private final String JIDI_LIST_URL = "https://web.backend.example/Trace/Getbaselist";
    /**
     * Accumulates items across pages: a refresh clears it before fetching page 1, and each
     * load-more appends the next page.
     */
    private List<JidiListDataBean.DataBean> list = new ArrayList<>();
    /**
     * Assigned by uploadMore(); the response handler and finishLoading dereference it, so
     * uploadMore must run before any request is sent.
     */
    RefreshLayout refreshLayout = null;

    /**
     * Forwarded to DialogActivity as the checkPosition extra.
     */
    private int checkPosition = 0;//选中的项目
    /**
     * 1-based page sent with each request; page 1 marks a refresh and any higher page a load-more,
     * which decides which indicator a response closes.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance with MainService; nothing is loaded here, only when initViewData
        // is called.
        MainService.setTraceBackToActivity(this);
        // xUtils applies the @ContentView layout and fills the @ViewInject fields; listView and
        // the buttons are null before this call.
        x.view().inject(this);
        context = this;
        MyAppliction.getInstance().addActivity(this);//把当前Activity加入集合

        mlist = new ArrayList<>();
    }

    /**
     * 下拉加载 更多
     */
    public void initViewData(int value) {

        // The value argument is not read, and unlike initAdapter this variant sets no layout
        // manager on listView.
        adapter = new JidiListAdapter(list, this);
        listView.setAdapter(adapter);

        more_products.setOnClickListener(this);

        // This local shadows the refreshLayout field, so the field keeps whatever uploadMore
        // assigned.
        final RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout.setEnableAutoLoadMore(false);//是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);//是否在列表不满一页时候开启上拉加载功能

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // The handler waits 2000 ms before clearing mlist and closing the refresh
                // indicator; it does not send a request.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mlist.clear();
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh();//结束刷新（刷新完成）
                        refreshLayout.setNoMoreData(false);//设置是否启用没有更多数据（是否启用列表惯性滑动到底部时自动加载更多）
                    }
                }, 2000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With 6 * 2 = 12, load-more reports everything loaded only once mlist
                        // holds 13 or more items; otherwise it redraws and closes the indicator.
                        if (mlist.size() > 6 * 2) {
                            Toast.makeText(getApplication(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                        } else {
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 2000);
            }
        });
        // Starts the refresh handler above at once, so the first 2-second cycle runs without a
        // user gesture.
        refreshLayout.autoRefresh();
    }

    public void initViewData() {

        // Order matters: initAdapter sets adapter and uploadMore sets the refreshLayout field,
        // both of which the page-1 response from getDataHttp uses.
        initAdapter();

        uploadMore();
        getDataHttp();
    }

    private void initAdapter() {
        // The list scrolls vertically; the adapter is created over the list field that responses
        // append to.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(manager);

        adapter = new JidiListAdapter(list, this);
        listView.setAdapter(adapter);
    }

    public void setCheckPosition(int position) {
        // Only stored; the next more_products click sends it to DialogActivity.
        this.checkPosition = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_products:
                // more_products is the only id handled here.
                Intent intent = new Intent(this, DialogActivity.class);
                intent.putExtra("checkPosition", checkPosition);
                startActivityForResult(intent, DIALOG_REQUEST);
                break;
        }
    }

    /**
     * 基地列表 请求参数
     */
    private RequestParameters jidiListUpload() {
        RequestParameters parameters = new RequestParameters();
        // Both values are sent as strings: the current page and a fixed count of 5 items per page.
        parameters.put("page", "" + page);
        parameters.put("count", "5");

        return parameters;
    }

    /**
     * 获取 基地 列表
     */
    private void getDataHttp() {
        final HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取基地列表", JIDI_LIST_URL, jidiListUpload(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // The dialog is closed first in every response path, before the result is
                // examined.
                loading.closeDialog();
                // "Error" is the string HttpClient hands back for a failed request; it skips
                // parsing and closes the indicator through finishLoading.
                if (!result.equals("Error")) {
                    Gson gson = new Gson();
                    try {
                        JidiListDataBean bean = gson.fromJson(result, JidiListDataBean.class);
                        if (bean != null) {
                            // 1000 means a page of data, 0 means no data, and any other code is
                            // handled like a network error.
                            if (bean.getCode() == 1000) {
                                // If total is not numeric, parsing throws before the list changes,
                                // and the caught exception finishes the refresh or load-more
                                // indicator.
                                allCount = Integer.parseInt(bean.getTotal());

                                list.addAll(bean.getData());
                                adapter.notifyDataSetChanged();
                                if (page == 1) {
                                    refreshLayout.finishRefresh();//结束刷新（刷新完成）
                                    refreshLayout.setNoMoreData(false);//设置是否启用没有更多数据（是否启用列表惯性滑动到底部时自动加载更多）
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                // Example: total "12" with pages of 5 gives list sizes 5, 10, 12;
                                // on the third page 12 >= 12 turns on no-more-data and load-more
                                // stops.
                                if (list.size() >= allCount) {
                                    refreshLayout.setNoMoreData(true);
                                }
                            } else if (bean.getCode() == 0) {
                                Toast.makeText(TraceBackToActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                                if (page == 1) {
                                    refreshLayout.finishRefresh();//结束刷新（刷新完成）
                                    refreshLayout.setNoMoreData(false);//设置是否启用没有更多数据（是否启用列表惯性滑动到底部时自动加载更多）
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                // allCount keeps its value from an earlier 1000 response, or 0
                                // before any, so an empty first page gives 0 >= 0 and sets
                                // no-more-data.
                                if (list.size() >= allCount) {
                                    refreshLayout.setNoMoreData(true);
                                }
                            } else {
                                MyToast.toastNetworkError(TraceBackToActivity.this);
                                finishLoading();
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON leaves list as it was; the user sees the network-error
                        // toast and the open indicator closes.
                        e.printStackTrace();
                        MyToast.toastNetworkError(TraceBackToActivity.this);
                        finishLoading();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        MyToast.toastNetworkError(TraceBackToActivity.this);
                        finishLoading();
                    }
                } else {
                    MyToast.toastNetworkError(TraceBackToActivity.this);
                    finishLoading();
                }
            }
        });
    }

    private void finishLoading() {
        // Closes the indicator the current request opened: page 1 comes from refresh, any higher
        // page from load-more.
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void uploadMore() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing before resetting page and fetching makes page 1 replace the old items
                // instead of appending to them.
                list.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getDataHttp();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, and no path in getDataHttp moves it
                // back.
                page = page + 1;
                getDataHttp();

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A first press, or any press more than 2000 ms after the last hint, only shows
                // the hint and records the time; a second press within 2 s asks MainService's main
                // screen to finish through HuiLyfeFinish.
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    MainService.getActivity1().HuiLyfeFinish();
                }
                // Back is always consumed, so the default back handling never finishes this
                // activity on its own; other keys return false and keep their default handling.
                bool = true;
                break;
            default:
                bool = false;
                break;
        }
        return bool;

    }
}
