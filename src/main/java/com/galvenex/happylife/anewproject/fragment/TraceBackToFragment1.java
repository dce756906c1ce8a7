/*
 * Shows a paged, pull-to-refresh list of trace records in a single-column RecyclerView and opens a
 * detail screen for the tapped record. setRefresh, run from initView, builds the adapter over the
 * shared mlist and requests page 1. initData wires refresh and load-more gestures that, after a
 * two-second delay, either clear and refetch or advance the page and fetch. getViewData posts page
 * and count through MainService2 and parses the reply into string maps appended to mlist. It also
 * keeps page, both indicators and the no-more-data flag in step with what actually loaded.
 */
package com.galvenex.happylife.anewproject.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.anewproject.activity.NewsTraceBackToinfoActivity;
import com.galvenex.happylife.anewproject.adapter.TraceBackToFragmentAdapter1;
import com.galvenex.happylife.anewproject.service.MainService2;
import com.galvenex.happylife.fragment.BaseFragment;
import com.galvenex.happylife.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The extra Context constructor is why lint is told to accept this fragment. The system recreates
 * fragments through the public no-arg constructor, which leaves context null.
 */
@SuppressLint("ValidFragment")
public class TraceBackToFragment1 extends BaseFragment {

    RecyclerView tracebackto_new_recyclerview;
    TraceBackToFragmentAdapter1 adapter1;
    RefreshLayout refreshLayout;
    /**
     * page is 1-based: it is advanced before a load-more request and stepped back when that
     * request loads nothing. count is the page size sent with every request.
     */
    int page = 1;
    int count = 10;
    List<Map<String, String>> mlist;
    public ItemClickListener mListener;
    Context context;

    public TraceBackToFragment1() {
    }

    private TraceBackToFragment1(Context context) {
        this.context = context;
    }

    public static BaseFragment getInstance(Context context) {
        BaseFragment fragment = new TraceBackToFragment1(context);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tracebackto_new1;
    }

    @Override
    protected void initView() {
        // A fragment rebuilt by the system got no context from getInstance, so the hosting
        // activity is used instead.
        if (context == null) {
            context = getActivity();
        }
        tracebackto_new_recyclerview = (RecyclerView) findView(R.id.tracebackto_new_recyclerview);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        setRefresh();
    }


    public void setRefresh() {
        // The list is created only once, so a repeated call keeps the same instance that the click
        // and reply callbacks read.
        if (mlist == null) {
            mlist = new ArrayList<Map<String, String>>();
        }
        // One span with vertical orientation makes the staggered grid act as a plain vertical
        // list; the next line overrides the orientation given to the constructor.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        if (tracebackto_new_recyclerview == null) {
            tracebackto_new_recyclerview = (RecyclerView) findView(R.id.tracebackto_new_recyclerview);
        }
        tracebackto_new_recyclerview.setLayoutManager(layoutManager);
        adapter1 = new TraceBackToFragmentAdapter1(context, mlist);
        tracebackto_new_recyclerview.setAdapter(adapter1);
        adapter1.setOnItemClickListener(new TraceBackToFragmentAdapter1.AdapterItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, NewsTraceBackToinfoActivity.class);
                // The tapped row's id and name go to the detail screen as base_id and base_name.
                intent.putExtra("base_id", mlist.get(position).get("id"));
                intent.putExtra("base_name", mlist.get(position).get("name"));
                startActivity(intent);

            }
        });
        // Resetting page makes every setRefresh start from the first page.
        page = 1;
        getViewData();
    }

    private void getViewData() {
        String posturl = "https://service.example/Trace/Getbaselist";
        Map<String, String> postmap = new HashMap<String, String>();
        postmap.put("page", "" + page);
        postmap.put("count", "" + count);
        // The reply arrives in the callback as a raw string. Rows are only appended there, so a
        // refresh must clear mlist before calling this.
        MainService2.getTraceBackToActivity().TraceBackPost1(posturl, postmap,
                new ItemClickListener() {

                    @Override
                    public void onItemClick(String reslut) {
                        Logger.e("data= " + reslut);
                        // A null or empty response ends the refresh and load-more indicators and
                        // steps the page back.
                        if (reslut == null || reslut.equals("")) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            if (page > 1) page--;
                        } else {
                            try {
                                JSONObject object = new JSONObject(reslut);
                                String code = object.optString("code");
                                // total is the server's record count, or 0 when absent; it decides
                                // below whether more pages exist.
                                int total = object.optInt("total");
                                Log.e("aaaaa", "---------" + code);
                                // Only code "1000" is parsed. Any other code leaves the list
                                // unchanged, ends the indicators and steps the page back.
                                if (code.equals("1000")) {

                                    JSONArray array = object.optJSONArray("data");

                                    for (int i = 0; i < array.length(); i++) {
                                        Map<String, String> itemmap = new HashMap<String, String>();
                                        JSONObject itemobject = array.optJSONObject(i);
                                        itemmap.put("id", itemobject.optString("id"));
                                        itemmap.put("avatar",
                                                itemobject.optString("avatar"));
                                        itemmap.put("name",
                                                itemobject.optString("name"));
                                        itemmap.put("content",
                                                itemobject.optString("content"));
                                        itemmap.put("username",
                                                itemobject.optString("username"));
                                        itemmap.put("abstract",
                                                itemobject.optString("abstract"));

                                        itemmap.put("add_time",
                                                itemobject.optString("add_time"));
                                        itemmap.put("goods_name",
                                                itemobject.optString("goods_name"));
                                        itemmap.put("base_name",
                                                itemobject.optString("base_name"));
                                        itemmap.put("address",
                                                itemobject.optString("address"));
                                        itemmap.put("nickname",
                                                itemobject.optString("nickname"));
                                        itemmap.put("batch_code",
                                                itemobject.optString("batch_code"));
                                        itemmap.put("pic",
                                                itemobject.optString("pic"));
                                        // The picture array is flattened into one comma-separated
                                        // string, so [a, b, c] becomes "a,b,c" and an empty array
                                        // gives an empty string.
                                        JSONArray pic_listarray = itemobject.optJSONArray("pic_list");
                                        String pic_list = "";
                                        for (int j = 0; j < pic_listarray.length(); j++) {
                                            if (j == 0) {
                                                pic_list = pic_listarray.optString(j);
                                            } else {
                                                pic_list = pic_list + "," + pic_listarray.optString(j);
                                            }

                                        }
                                        itemmap.put("pic_list", pic_list);
                                        mlist.add(itemmap);
                                    }
                                    // Page 1 ends the refresh and clears any earlier no-more-data
                                    // state; later pages end the load-more footer instead.
                                    if (page == 1) {
                                        refreshLayout.finishRefresh();
                                        refreshLayout.setNoMoreData(false);
                                    } else {
                                        refreshLayout.finishLoadMore();
                                    }
                                    adapter1.notifyDataSetChanged();
                                    // Loading stops once the requested pages cover total. With
                                    // total 25 and count 10, page 2 reaches 20, so loading stays
                                    // on; page 3 reaches 30, so it turns off.
                                    if (total <= page * count) {
                                        refreshLayout.setNoMoreData(true);
                                    }
                                } else {
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                    // Stepping back after a failed load-more makes the next
                                    // load-more ask for the same page again; the guard keeps page
                                    // at 1 or above.
                                    if (page > 1) page--;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                                if (page > 1) page--;
                            }
                        }
                    }
                });
    }

    /**
     * Callback type for the raw response string; getViewData hands an instance of it to
     * MainService2.
     */
    public interface ItemClickListener {
        void onItemClick(String reslut);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }


    @Override
    protected void initData() {
        if (mlist == null) {
            mlist = new ArrayList<Map<String, String>>();
        }

        // Load-more fires only from the user's gesture, and not while the content is shorter than
        // the view.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh waits two seconds on the layout's handler before acting.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared and the adapter told before refetching, so page 1
                        // replaces the old rows instead of adding to them.
                        mlist.clear();
                        adapter1.notifyDataSetChanged();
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
                        // page is advanced before the request; the reply handler steps it back if
                        // that page fails to load.
                        page++;
                        getViewData();
                    }
                }, 2000);
            }
        });
    }

}
