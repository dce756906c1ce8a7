/*
 * Shows a paged list of news items of one type, loaded by POST with page, count and the type id
 * held in pageid. initView restores pageid and context from the arguments and host activity when
 * the framework has recreated the fragment. initData creates mlist and the adapter, starts the
 * first load, and wires row clicks and the pull gestures. initViewData turns each page into
 * NewsFoodBean rows appended to mlist and ends the refresh or load-more indicator. Clicking a row
 * opens its detail page in MyWebViewActivity.
 */
package com.galvenex.happylife.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyWebViewActivity;
import com.galvenex.happylife.adapter.NewsFoodFragmentAdapter;
import com.galvenex.happylife.bean.NewsFoodBean;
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

@SuppressLint("ValidFragment")
public class NewsFoodFragment extends BaseFragment {
    ListView listView;
    NewsFoodFragmentAdapter adapter;
    List<NewsFoodBean> mlist;
    /**
     * Type id sent as typeid. It stays empty until the constructor or the arguments set it.
     */
    String pageid = "";
    RefreshLayout refreshLayout;
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };
    /**
     * 1-based page index. Refresh resets it to 1 and each load-more adds one.
     */
    private int page = 1;
    /**
     * Rows per page, used together with total to detect the last page.
     */
    private int count = 10;
    Context context;

    public NewsFoodFragment() {
    }

    /**
     * Stores the type id and context directly. getInstance also puts the id into the arguments so
     * initView can restore it after recreation.
     */
    private NewsFoodFragment(String text, Context context1) {
        this.pageid = text;
        context = context1;
    }

    public static final BaseFragment getInstance(String text, Context context1) {
        BaseFragment fragment = new NewsFoodFragment(text, context1);
        Bundle args = new Bundle();
        args.putString("pageid", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newsfood;
    }

    @Override
    protected void initView() {
        // A null context means the no-arg constructor was used, so pageid comes from the arguments
        // and the context from the host activity.
        if (context == null) {
            context = getActivity();
            pageid = getArguments().getString("pageid");
        }
        listView = findView(R.id.listView);
        refreshLayout = findView(R.id.refreshLayout);
    }

    /**
     * Shows a progress dialog, which the reply closes. The reply is parsed in onFail; the other
     * two callbacks are empty.
     */
    private void initViewData() {
        String newsfoodurl = "https://web.shop.example/News/Getlistbyid";
        Map<String, String> newsfoodMap = new HashMap<String, String>();
        newsfoodMap.put("page", "" + page);
        newsfoodMap.put("count", "" + count);
        newsfoodMap.put("typeid", "" + pageid);

        CommonHelper.showProgress(context, "加载中");
        XHttputils.getInstance().post(context, newsfoodurl, newsfoodMap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {
            }

            @Override
            public void onErrorResponse(String result) {
            }

            @Override
            public void onFail(String result) {
                CommonHelper.closeProgress();
                if (result.equals("") || result == null) {
                } else {
                    // code starts empty and total starts at 0. If parsing fails before code is
                    // read, neither branch below runs. If only total is missing, it stays 0.
                    JSONObject object = null;
                    String code = "";
                    JSONArray array = null;
                    int total = 0;
                    try {
                        object = new JSONObject(result.toString());
                        code = object.getString("code");
                        total = object.getInt("total");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code.equals("1000")) {
                        try {
                            array = object.getJSONArray("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject objectitem = array.optJSONObject(i);

                            NewsFoodBean bean = new NewsFoodBean();
                            bean.setImgurl(objectitem.optString("pic"));
                            bean.setTitle(objectitem.optString("title"));
                            bean.setContent(objectitem.optString("describe"));
                            bean.setMenu_id(objectitem.optString("id"));
                            mlist.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                        if (page==1){
                            refreshLayout.finishRefresh();
                            refreshLayout.setNoMoreData(false);//恢复上拉状态
                        }else{
                            refreshLayout.finishLoadMore();
                        }
                        // With total 25 and count 10, page 3 gives 30 > 25, so load-more is turned
                        // off. Page 2 gives 20, so it stays on.
                        if (total<(page*count)){
                            refreshLayout.setNoMoreData(true);
                        }
                    } else if (code.equals("0")) {
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // A list left from an earlier initData call is reused, not replaced.
        if (mlist == null) {
            mlist = new ArrayList<>();
        }
        initViewData();
        adapter = new NewsFoodFragmentAdapter(context, mlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail page for the clicked row by its menu id, with a fixed title.
                Intent inten = new Intent(getActivity(), MyWebViewActivity.class);
                String shareurl = "https://web.shop.example/sharePage/newsDetail.html?id=" + mlist.get(position).getMenu_id();
                inten.putExtra("title", "良品资讯");
                inten.putExtra("shareurl", shareurl);
                startActivity(inten);
            }
        });

        refreshLayout.setEnableAutoLoadMore(false);//自动加载
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);//当内容不满一页时，开启上拉加载功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // After 2 s the list is cleared and page 1 is requested. The indicator is closed
                // right away here, before the reply arrives.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mlist.clear();
                        page = 1;
                        initViewData();
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);//恢复上拉状态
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
                        // Advances page and requests it. page stays advanced whatever the reply
                        // holds, and finishLoadMore runs before the reply comes back.
                        page = page + 1;
                        initViewData();
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    }
                }, 2000);
            }
        });

    }


}
