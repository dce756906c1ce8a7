/*
 * Lists the feed items of one batch with pull-to-refresh and paged loading. Base, goods type and
 * batch ids plus the batch code arrive as intent extras, and every request posts them with the
 * current page and a fixed page size of three. A successful reply appends its items, advances page
 * and records the server total. The load-more handler compares the list size with that total to
 * decide whether another request is needed. Refresh clears the list and resets page to 1 before
 * fetching, while any failed or non-success reply hides the refresh layout and shows the
 * empty-state image.
 */
package com.galvenex.happylife.activity.main.traceBackTo;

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

/**
 * 查看批次
 */

@ContentView(R.layout.activity_trace_back_to_count)
public class TraceBackToCountActivity extends MyBassActivity implements View.OnClickListener {
    private ImageView ivBack,ivNothing;
    private TextView tvTitle;
    private RecyclerView recycler;
    private String base_id;
    private String goods_type_id;
    /**
     * Ids from the intent, sent unchanged with every page request.
     */
    private String batch_id;
    private SmartRefreshLayout layout;
    private List<CountDataBean.DataBean> list = new ArrayList<>();
    private TraceBackToCountAdapter adapter;
    /**
     * Next page to request, starting at 1; incremented only after a successful reply and reset to
     * 1 on refresh.
     */
    private int page = 1;
    /**
     * Total item count from the last successful reply; loading stops once list.size() equals it.
     */
    private int allCount;
    private final String COUNT_URL = "https://web.tracing.example/Trace/Getallfeed";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        initView();
        initAdapter();
        initClick();
        // The first page loads with no refresh layout, so the no-more-data and finish calls in
        // getDataHttp are skipped for it.
        getDataHttp(null);
        uploadMore();
    }

    private void initView(){
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        recycler = findViewById(R.id.recycler);
        ivNothing = findViewById(R.id.iv_nothing);
        layout = findViewById(R.id.refreshLayout);
        Intent intent = getIntent();
        String batch_code = intent.getStringExtra("batch_code");
        base_id = intent.getStringExtra("base_id");
        goods_type_id = intent.getStringExtra("goods_type_id");
        batch_id = intent.getStringExtra("batch_id");
        // A batch_code of 5 gives the title 第5批次.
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
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 上传参数
     * @return
     */
    private RequestParameters countUpload(){
        RequestParameters parameters = new RequestParameters();
        parameters.put("base_id",base_id);
        parameters.put("batch_id",batch_id);
        parameters.put("goods_type_id",goods_type_id);
        // Page is sent as text, e.g. "2" after one successful reply; count fixes the page size at
        // three items.
        parameters.put("page",""+page);
        parameters.put("count","3");
        return parameters;
    }

    /**
     * 获取数据
     */
    private void getDataHttp(final RefreshLayout refreshLayout){
        HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("溯源详细信息", COUNT_URL, countUpload(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loading.closeDialog();
                if(!result.equals("Error")){
                    Gson gson = new Gson();
                    CountDataBean bean = gson.fromJson(result,CountDataBean.class);
                    if(bean != null){
                        if(bean.getCode() == 1000){
                            // Page advances only here, so a failed request asks for the same page
                            // next time.
                            page++;
                            // The total arrives as a string and is parsed to compare against the
                            // list size.
                            allCount = Integer.parseInt(bean.getTotal());
                            list.addAll(bean.getData());
                            adapter.notifyDataSetChanged();
                            if(refreshLayout != null){
                                // With a total of 7 and pages of three, the third reply brings the
                                // list to 7 and disables further loading; below that, loading
                                // stays enabled.
                                if(list.size() == allCount)
                                    refreshLayout.setNoMoreData(true);
                                else
                                    refreshLayout.setNoMoreData(false);
                                // Both finish calls run whichever gesture started the request, so
                                // one method serves refresh and load more.
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishRefresh();
                            }
                        }else if(bean.getCode() == 0){
                            // Code 0 and every other non-1000 code both hide the list and show the
                            // empty image.
                            layout.setVisibility(View.GONE);
                            ivNothing.setVisibility(View.VISIBLE);
                        }else{
                            layout.setVisibility(View.GONE);
                            ivNothing.setVisibility(View.VISIBLE);
                        }

                    }



                }else{
                    // A transport failure also shows the empty image, and adds a network-error
                    // toast.
                    layout.setVisibility(View.GONE);
                    ivNothing.setVisibility(View.VISIBLE);
                    MyToast.toastNetworkError(TraceBackToCountActivity.this);
                }
            }
        });
    }

    private void uploadMore(){
        // The same refresh layout is looked up again through the RefreshLayout interface to attach
        // the listeners.
        RefreshLayout refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);

        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing before resetting page keeps refreshed results from being appended to
                // stale ones.
                list.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getDataHttp(refreshLayout);
            }
        });

        //加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // If every item is already shown no request is made, e.g. 7 of 7 items ends
                // loading with a toast.
                if(list.size() == allCount){
                    Toast.makeText(getApplication(),"数据全部加载完毕",Toast.LENGTH_SHORT).show();
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else{
                    // Otherwise the next page is requested using the current page value.
                    getDataHttp(refreshLayout);

                }

            }
        });


    }

}
