/*
 * Shows a paged, pull-to-refresh list of trace bases in a ListView and opens the detail screen for
 * a tapped base. setRefresh creates a fresh mlist and adapter and requests page 1. initData wires
 * refresh and load-more gestures that, after two seconds, either clear and refetch or advance the
 * page. getViewData posts page and count with XHttputils under a progress indicator and parses the
 * reply into id, name, pic and content maps appended to mlist. initView only looks up views, so
 * setRefresh must run before any gesture, because both callbacks use adapter2.
 */
package com.galvenex.happylife.anewproject.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.anewproject.activity.NewsTraceBackToinfoActivity;
import com.galvenex.happylife.anewproject.adapter.TraceBackToFragmentAdapter2;
import com.galvenex.happylife.fragment.BaseFragment;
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

/**
 * The extra Context constructor is why lint is told to accept this fragment; a fragment rebuilt
 * through the no-arg constructor has a null context.
 */
@SuppressLint("ValidFragment")
public class TraceBackToFragment2 extends BaseFragment {

    ListView tracebackto_new_list;
    TraceBackToFragmentAdapter2 adapter2;
    RefreshLayout refreshLayout;
    int page = 1;
    int count = 10;
    List<Map<String, String>> mlist;

    Context context;

    public TraceBackToFragment2() {
    }

    private TraceBackToFragment2(Context context) {
        this.context = context;
    }

    public static BaseFragment getInstance(Context context) {
        BaseFragment fragment = new TraceBackToFragment2(context);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tracebackto_new2;
    }


    @Override
    protected void initView() {
        // Without a context from getInstance, the hosting activity is used.
        if (context == null) {
            context = getActivity();
        }
        tracebackto_new_list = (ListView) findView(R.id.tracebackto_new_list);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
    }

    public void setRefresh() {
        // Each call replaces mlist and the adapter, dropping rows already loaded; the click
        // handler below reads this new list.
        mlist = new ArrayList<Map<String, String>>();
        adapter2 = new TraceBackToFragmentAdapter2(context, mlist);
        tracebackto_new_list.setAdapter(adapter2);
        tracebackto_new_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, NewsTraceBackToinfoActivity.class);
                intent.putExtra("base_id", mlist.get(position).get("id"));
                intent.putExtra("base_name", mlist.get(position).get("name"));
                startActivity(intent);
            }
        });
        // Every setRefresh starts again from the first page.
        page = 1;
        getViewData();
    }

    private void getViewData() {

        String posturl = "https://service.example/Trace/Getallbase";
        Map<String, String> postmap = new HashMap<String, String>();

        postmap.put("page", "" + page);
        postmap.put("count", "" + count);
        // The progress indicator is closed at the start of the parsing callback, before the reply
        // is checked.
        CommonHelper.showProgress(context, "");
        XHttputils.getInstance().post(context, posturl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onFail(String result) {
                CommonHelper.closeProgress();
                try {
                    // Text that is not valid JSON lands in the catch below, which ends both
                    // indicators and steps a load-more page back.
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    int total = object.optInt("total");
                    // Only code 1000 adds rows; any other code ends both indicators and steps a
                    // load-more page back so it can be retried.
                    if (code.equals("1000")) {

                        JSONArray array = object.optJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {
                            Map<String, String> itemmap = new HashMap<String, String>();
                            JSONObject itemobject = array.optJSONObject(i);
                            itemmap.put("id", itemobject.optString("id"));
                            itemmap.put("name", itemobject.optString("name"));
                            itemmap.put("pic", itemobject.optString("pic"));
                            itemmap.put("content", itemobject.optString("content"));
                            mlist.add(itemmap);
                        }
                        // Page 1 ends the refresh and resets the no-more-data flag; later pages
                        // end the load-more footer.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                            refreshLayout.setNoMoreData(false);
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        adapter2.notifyDataSetChanged();
                        // With total 12 and count 10, page 1 covers 10, so more remain; page 2
                        // covers 20 and stops further loading.
                        if (total <= page * count) {
                            refreshLayout.setNoMoreData(true);
                        }
                    } else {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (page > 1) page--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if (page > 1) page--;
                }

            }

            @Override
            public void onErrorResponse(String result) {

            }
        });

    }

    @Override
    protected void initData() {
        {
            // The list is created here if setRefresh has not done so, but adapter2 exists only
            // after setRefresh.
            if (mlist == null) {
                mlist = new ArrayList<Map<String, String>>();
            }

            // Load-more fires only from the user's gesture, and not while the list is shorter than
            // the view.
            refreshLayout.setEnableAutoLoadMore(false);
            refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first makes the refetched page 1 replace the old rows.
                            mlist.clear();
                            adapter2.notifyDataSetChanged();
                            page = 1;
                            getViewData();
                        }
                    }, 2000);
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // page is advanced before the request and stepped back by the reply
                            // handler if nothing loads.
                            page++;
                            getViewData();
                        }
                    }, 2000);
                }
            });
        }
    }
}
