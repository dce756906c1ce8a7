/*
 * Loads one category's recipes page by page into a ListView through XHttputils. initData builds
 * the adapter, wires the row click and both refresh gestures, and starts the first request when
 * mlist is still empty. Each reply arrives in onFail, which parses it, appends rows to the shared
 * mlist and ends whichever gesture is running. page, mlist and pageid are shared between the
 * listeners and the callback. initData uses listView and refreshLayout, so initView must have run
 * before it.
 */
package com.galvenex.happylife.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.main.CaipuInfoActivity;
import com.galvenex.happylife.adapter.GfcpItemAdapter;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recipe list of one category (its id is sent as typeid), count items per page. Tapping a row
 * opens the recipe in CaipuInfoActivity. Create it only through getInstance.
 */
@SuppressLint("ValidFragment")
public class CaipuFragment extends BaseFragment {
    ListView listView;
    GfcpItemAdapter adapter;
    List<Map<String, String>> mlist;
    /**
     * Category id sent as typeid. initData reloads it from the arguments, so a fragment built
     * through the public no-arg constructor still gets the id.
     */
    String pageid = "";
    RefreshLayout refreshLayout;
    /**
     * 1-based page of the latest request. Load-more raises it before asking, and an empty
     * load-more reply lowers it again.
     */
    private int page = 1;
    private int count = 10;
    /**
     * Set by getInstance, or filled from getActivity() in initData when the fragment was built
     * without one.
     */
    Context context;

    public CaipuFragment() {
    }

    private CaipuFragment(String text, Context context1) {
        this.pageid = text;
        context = context1;
    }

    /**
     * Stores the id both in the field and in the arguments Bundle. initData reads the Bundle copy,
     * which the system keeps when it recreates the fragment.
     */
    public static CaipuFragment getInstance(String text, Context context1) {
        CaipuFragment fragment = new CaipuFragment(text, context1);
        Bundle args = new Bundle();
        args.putString("typeid", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newsfood;
    }

    @Override
    protected void initView() {
        listView = findView(R.id.listView);
        refreshLayout = findView(R.id.refreshLayout);
    }

    /**
     * Posts page, count and typeid. Nothing is done in onSuccessResponse or onErrorResponse,
     * because XHttputils hands the body to onFail once the request has ended.
     */
    private void initViewData() {
        String caipuurl = "https://shop.example/Menu/hotMenu";
        Map<String, String> caipuMap = new HashMap<String, String>();
        caipuMap.put("page", "" + page);
        caipuMap.put("count", "" + count);
        caipuMap.put("typeid", pageid);
        XHttputils.getInstance().post(context, caipuurl, caipuMap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {
            }

            @Override
            public void onErrorResponse(String result) {
            }

            @Override
            public void onFail(String result) {
                // An empty body means no reply arrived. The running gesture is ended, and for
                // load-more page steps back so the next pull asks for the same page: page 3 fails,
                // page becomes 2, and the next load-more requests 3 again.
                if (result == null || result.equals("")) {
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        page = page - 1;
                        refreshLayout.finishLoadMore();
                    }
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    // A missing total reads as 0, so the check below then always reports that
                    // there is no more data.
                    int total = object.optInt("total");
                    if (object.optString("code").equals("1000")) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("id", item.optString("id"));
                            map.put("name", item.optString("name"));
                            map.put("pic", item.optString("pic"));
                            map.put("score", item.optString("score"));
                            mlist.add(map);
                        }
                        adapter.notifyDataSetChanged();
                        // Page 1 comes from a refresh or the first load. It clears the no-more
                        // flag that an earlier last page may have set.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                            refreshLayout.setNoMoreData(false);
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // Compares the server total with all rows held so far, not with this page
                        // alone. With total 25 and count 10, page 3 brings mlist to 25 and
                        // load-more stops.
                        if (total <= mlist.size()) {
                            refreshLayout.setNoMoreData(true);
                        }
                    } else {
                        // Any other code ends the refresh if one is running and blocks further
                        // load-more until a later page-1 success clears the flag.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        }
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The argument wins over the field. The current pageid is the default when the key is
        // absent.
        if (getArguments() != null) {
            pageid = getArguments().getString("typeid", pageid);
        }
        if (context == null) {
            context = getActivity();
        }
        // mlist survives view recreation of the same instance, so an existing list is reused and
        // the first request below is skipped.
        if (mlist == null) {
            mlist = new ArrayList<>();
        }
        adapter = new GfcpItemAdapter(context, mlist, getResources().getDisplayMetrics().widthPixels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CaipuInfoActivity.class);
                // The row's id goes out as menu_id, and type names the extra that holds it.
                intent.putExtra("menu_id", mlist.get(position).get("id"));
                intent.putExtra("type", "menu_id");
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Rows are cleared and redrawn before page 1 is fetched, so the reply fills an
                // empty list instead of adding to the old rows.
                mlist.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                initViewData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is raised before the request is sent; onFail lowers it again if the reply
                // is empty.
                page = page + 1;
                initViewData();
            }
        });
        if (mlist.size() == 0) {
            initViewData();
        }
    }
}
