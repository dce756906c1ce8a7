/*
 * Shows a paged list of trace records for one batch, with the batch given by intent extras. Each
 * request posts base_id, batch_id, goods_type_id (sent as goods_id) and the current page to
 * COUNT_URL, asking for 3 items. A code 1000 response advances page, records the server total in
 * allCount and appends the items to the list that the adapter reads. Pull-to-refresh clears the
 * list and reloads from page 1. Load more is switched off here, though its listener compares the
 * list size with allCount. Code 0, any other code or a network error hides the refresh layout and
 * shows the empty image.
 */
package com.galvenex.happylife.anewproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.adapter.traceBackTo.TraceBackToCountAdapter;
import com.galvenex.happylife.bean.traceBackTo.CountDataBean;
import com.galvenex.happylife.dialog.HttpLoading;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_trace_back_to_count)
public class NewsTraceBackToCountActivity extends MyBassActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView recycler;
    private ImageView ivNothing;
    private SmartRefreshLayout layout;

    private TraceBackToCountAdapter adapter;
    /**
     * The adapter gets this same list instance, which is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<CountDataBean.DataBean> list = new ArrayList<>();

    private String base_id;
    private String goods_type_id;
    private String batch_id;
    /**
     * The 1-based page to request next. It is incremented only after a code 1000 response; for
     * example, after two successful loads it is sent as "3".
     */
    private int page = 1;
    /**
     * The total reported by the server. It falls back to 0 when getTotal cannot be parsed as an
     * integer.
     */
    private int allCount;
    private final String COUNT_URL = "https://web.service.example/Trace/Newgetallfeed";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);

        // Views come before the adapter because initAdapter uses recycler. The adapter comes
        // before the first request because a successful response calls
        // adapter.notifyDataSetChanged.
        initView();
        initAdapter();
        initClick();
        // A null layout marks the initial load, so no finishRefresh call is made.
        getDataHttp(null);
        uploadMore();
    }

    private void initView(){
        ivBack = (ImageView)findViewById(R.id.iv_back);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        recycler = (RecyclerView)findViewById(R.id.recycler);
        ivNothing = (ImageView)findViewById(R.id.iv_nothing);
        layout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);

        Intent intent = getIntent();
        String batch_code = intent.getStringExtra("batch_code");
        base_id = intent.getStringExtra("base_id");
        goods_type_id = intent.getStringExtra("goods_type_id");
        batch_id = intent.getStringExtra("batch_id");
        // For example, a batch_code of "12" gives the title "第12批次".
        tvTitle.setText("第"+batch_code+"批次");
    }

    private void initAdapter(){
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);

        adapter = new TraceBackToCountAdapter(list,this);
        recycler.setAdapter(adapter);
    }

    private void initClick(){
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back://返回
                finish();
                break;
        }
    }

    /*
    上传给后台的信息
     */
    private RequestParameters countUpload(){
        RequestParameters params = new RequestParameters();
        params.put("base_id",base_id);
        params.put("batch_id",batch_id);
        params.put("goods_id",goods_type_id);
        params.put("page",""+page);
        // The fixed page size. Together with page, it decides which slice of records the server
        // returns.
        params.put("count","3");
        return params;
    }

    private void getDataHttp(final RefreshLayout refreshLayout){
        final HttpLoading loading = new HttpLoading(this);
        HttpClient client = new HttpClient();
        client.post("溯源详细信息", COUNT_URL, countUpload(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // The loading dialog is closed before any branch runs, so it closes on success, on
                // an empty result and on a network error alike.
                loading.closeDialog();
                if (!result.equals("Error")){
                    Gson gson = new Gson();
                    CountDataBean bean = gson.fromJson(result,CountDataBean.class);
                    if (bean != null){
                        if (bean.getCode() == 1000){
                            page++;
                            try{
                                allCount = Integer.parseInt(bean.getTotal());
                            }catch(NumberFormatException nfe){
                                nfe.printStackTrace();
                                allCount = 0;
                            }

                            list.addAll(bean.getData());
                            adapter.notifyDataSetChanged();

                            if (refreshLayout != null){
                                refreshLayout.finishRefresh();//加载完数据需要加载成功的标志
                            }

                        }else if (bean.getCode() == 0){
                            if (refreshLayout != null) refreshLayout.finishRefresh();
                            layout.setVisibility(View.GONE);//隐藏刷新布局
                            ivNothing.setVisibility(View.VISIBLE);//显示暂无数据图片
                        }else{
                            if (refreshLayout != null) refreshLayout.finishRefresh();
                            layout.setVisibility(View.GONE);
                            ivNothing.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    layout.setVisibility(View.GONE);
                    ivNothing.setVisibility(View.VISIBLE);
                    MyToast.toastNetworkError(NewsTraceBackToCountActivity.this);
                    if (refreshLayout != null) refreshLayout.finishRefresh();
                }
            }
        });
    }

    private void uploadMore(){
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Load more is disabled here, so from this setup only pull-to-refresh fetches more data.
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//设置刷新事件监听
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The list is cleared and page reset to 1 before the request, so the fresh first
                // page replaces the old data instead of being appended to it.
                list.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getDataHttp(refreshlayout);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {//设置加载更多监听
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Loading stops once the list size equals allCount. Example: with a total of "7"
                // and 3 items per page, loads of 3, 3 and 1 reach 7 and end it.
                if (list.size() == allCount){
                    Toast.makeText(getApplication(),"数据全部加载完毕", Toast.LENGTH_SHORT).show();
                    refreshlayout.finishLoadMoreWithNoMoreData();//刷新结束数据全部加载完，下拉标志不见
                }else{
                    getDataHttp(refreshlayout);
                }
            }
        });

    }

}
