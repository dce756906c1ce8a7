/*
 * Lists goods in a two-column staggered grid, either as results for a search keyword or as the
 * goods of one type, depending on whether the "key_word" extra is empty. init wires the back
 * button, has initview build the list, adapter and pull listeners, then fetches page 1. Each reply
 * appends rows to mlist, notifies the adapter and updates the pull state from the reply's total.
 * Pull-to-refresh clears the rows and restarts at page 1, while pull-to-load-more advances page. A
 * failed load with no rows held posts to the handler to show the empty-result view.
 */
package com.galvenex.happylife.anewproject.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.adapter.GoodsFenleiAdapter;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_goodsfenglei)
public class GoodsFenleiActivity extends MyBassActivity implements View.OnClickListener{
    @ViewInject(R.id.backBnt)
    RelativeLayout backBtn;
    @ViewInject(R.id.goods_fenlei_img)
    ImageView goods_fenlei_img;
    @ViewInject(R.id.goods_fenglei_recyclerview)
    RecyclerView goods_fenglei_recyclerview;
    Context context;
    GoodsFenleiAdapter adapter;
    List<Map<String,String>> mlist;
    String goods_type_id;
    String key_word;
    @ViewInject(R.id.nothing_layout)
    RelativeLayout nothing_layout;
    @ViewInject(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    /**
     * initview must run before getViewData, because the reply handler writes to mlist and notifies
     * the adapter that initview creates. A non-empty keyword hides the banner image even when a
     * banner extra was given.
     */
    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        context = this;
        NavigationSetUtil.setStatusBarMode(this,true);
        initclick();
        initview();
        key_word = getIntent().getStringExtra("key_word");
        if(!key_word.equals("")){
            goods_fenlei_img.setVisibility(View.GONE);
        }
        getViewData();//获取数据

    }
    /**
     * Page sent with each request: reset to 1 by refresh, advanced by load-more and stepped back
     * after a parse error.
     */
    private int page = 1;
    /**
     * Page size, sent as "count" and used to decide when the last page has been reached.
     */
    private int count = 10 ;
    /**
     * 获取数据
     */
    private void getViewData() {
        // The endpoint depends on key_word: the search sends the keyword, and the type listing
        // sends the "goods_type_id" extra; both send page and count.
        Map<String,String> postmap = new HashMap<>();
        String posturl ;
        if(!key_word.equals("")){
            posturl = "https://web.sample-shop.example/Goods/search";
            postmap.put("page",page+"");
            postmap.put("count",count+"");
            postmap.put("key_word",key_word);
        }else{
            posturl = "https://web.sample-shop.example/Goods/getgoodstype";
            postmap.put("page",page+"");
            postmap.put("count",count+"");
            postmap.put("goods_type_id",getIntent().getStringExtra("goods_type_id"));
        }
        XHttputils.getInstance().post(context, posturl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {

            }

            // The reply is parsed here, while the success and error callbacks above do nothing.
            @Override
            public void onFail(String result) {
                Logger.e("  "+result);
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    int total = object.optInt("total");
                    if (code.equals("1000")){
                        JSONArray array = object.optJSONArray("data");
                        for (int i = 0; i <array.length() ; i++) {
                            Map<String,String> itemmap = new HashMap<>();
                            JSONObject objectitem = array.optJSONObject(i);
                            itemmap.put("id",objectitem.optString("id"));
                            itemmap.put("pic",objectitem.optString("pic"));
                            itemmap.put("goods_name",objectitem.optString("goods_name"));
                            itemmap.put("price",objectitem.optString("price"));
                            // Stored under "price_name" but filled from the reply's "net_content"
                            // field.
                            itemmap.put("price_name",objectitem.optString("net_content"));
                            mlist.add(itemmap);
                        }
                        adapter.notifyDataSetChanged();
                        if(page == 1){
                            refreshLayout.finishRefresh();
                            refreshLayout.setNoMoreData(false);
                        }else{
                            refreshLayout.finishLoadMore();
                        }
                        // Compares total with the pages requested, not the rows received: with
                        // total 23 and count 10, page 2 gives 20 and keeps load-more open, while
                        // page 3 gives 30 and closes it.
                        if (total <= page*count){
                            refreshLayout.setNoMoreData(true);
                        }
                    }else {
                        // Any code other than "1000" ends the current animation and closes
                        // load-more; the empty view is shown only when no rows are held.
                        if(page == 1){
                            refreshLayout.finishRefresh();
                        }else{
                            refreshLayout.finishLoadMore();
                        }
                        refreshLayout.setNoMoreData(true);
                        if (mlist.size() == 0){
                            handler.sendEmptyMessage(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // After a parse error on a later page, steps back so the next pull-up requests
                    // the same page again; page 1 stays at 1.
                    if (page > 1) page--;
                }
            }
        });

    }

    /**
     * 初始化view
     */
    private void initview() {
        // The banner is displayed only when the "goods_fenlei_img" extra is present and non-empty;
        // otherwise it is hidden.
        String goods_fenlei_imgstr = getIntent().getStringExtra("goods_fenlei_img");
        if(goods_fenlei_imgstr != null){
            if(!goods_fenlei_imgstr.equals("")){
                ImageLoader.getInstance().displayImage(goods_fenlei_imgstr,goods_fenlei_img);
            }else{
                goods_fenlei_img.setVisibility(View.GONE);
            }
        }else{
            goods_fenlei_img.setVisibility(View.GONE);
        }
        mlist = new ArrayList<>();
        adapter = new GoodsFenleiAdapter(context,mlist);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        // Replaces the constructor's HORIZONTAL, so the grid scrolls vertically with 2 columns.
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        goods_fenglei_recyclerview.setLayoutManager(layoutManager);
        goods_fenglei_recyclerview.setAdapter(adapter);
        adapter.setListener(new GoodsFenleiAdapter.Listener() {
            @Override
            public void onClickItem(int position) {
                // Passes the tapped row's pic, id and goods_name to GoodsProjectInfoActivity as
                // pic, goods_id and name.
                Map<String,String> itemmap = mlist.get(position);
                Intent intent = new Intent(context,GoodsProjectInfoActivity.class);
                intent.putExtra("pic",itemmap.get("pic"));
                intent.putExtra("goods_id",itemmap.get("id"));
                intent.putExtra("name",itemmap.get("goods_name"));
                startActivity(intent);
            }
        });
        refreshLayout.setEnableAutoLoadMore(false);
        // Unlike the search screen, load-more is allowed even when the grid does not fill the
        // screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // After 2000 ms, clears the items, notifies the adapter and reloads page 1. The
                // new items are shown when the reply arrives.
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
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances before the request; only a parse error steps it back.
                        page++;
                        getViewData();
                    }
                }, 2000);
            }
        });

    }

    /**
     * 初始化布局监听
     */
    private void initclick() {
        backBtn.setOnClickListener(this);
    }
    /**
     * Created on the main thread; message 0 makes the empty-result view visible, and other codes
     * are ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    nothing_layout.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };
    /**
     * Only the back button uses this listener, and it finishes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBnt:
                finish();
                break;
        }
    }
}
