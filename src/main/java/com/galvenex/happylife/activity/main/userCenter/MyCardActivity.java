/*
 * Shows the user's cards as a paged list of 20 per request, with pull-to-refresh and load-more.
 * The shared `page` field decides which page `cardHttp` asks for. The reply handler checks it
 * again to decide whether to end a refresh or a load-more, and on failure `finishLoading` rolls it
 * back. Tapping an item opens MyCouponCardActivity for a result, passing that item's fields; a
 * returned result code 1062 reloads from page 1. The record button opens MyCardRecordActivity.
 */
package com.galvenex.happylife.activity.main.userCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.activity.login.TokenError;
import com.galvenex.happylife.adapter.card.MyCardAdapter;
import com.galvenex.happylife.bean.card.MyCardDataBean;
import com.galvenex.happylife.dialog.HttpLoading;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.service.MainService;
import com.galvenex.happylife.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_my_card)
public class MyCardActivity extends MyBassActivity implements View.OnClickListener{

    private ImageView ivBack;
    private RecyclerView recycler;
    private TextView tvTitle;
    private TextView tvRecord;
    private ImageView ivNothing;
    private MyCardAdapter adapter;
    /**
     * Holds every loaded page in order. The adapter is built on this same list, so each change
     * here is followed by `notifyDataSetChanged`.
     */
    private List<MyCardDataBean.DataBean> list = new ArrayList<>();
    /**
     * 1-based page number. It is incremented by load-more, reset to 1 by refresh, and decremented
     * again when a load-more fails.
     */
    private int page = 1;
    RefreshLayout refreshLayout;
    private final String CARD_URL = "https://web.app.example/Personal/Getcardlog";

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
        // `uploadMore` runs before `cardHttp` because the reply handler calls `refreshLayout`,
        // which `uploadMore` assigns.
        uploadMore();
        cardHttp();
    }

    private void initView(){
        ivBack = (ImageView)findViewById(R.id.iv_back);
        recycler = (RecyclerView)findViewById(R.id.recycler);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvRecord = (TextView)findViewById(R.id.tv_record);
        ivNothing = (ImageView)findViewById(R.id.iv_nothing);
        tvRecord.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.my_card);
    }

    private void initAdapter(){
        LinearLayoutManager manager = new LinearLayoutManager(MyCardActivity.this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter = new MyCardAdapter(list,MyCardActivity.this);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyCardAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(MyCardActivity.this,MyCouponCardActivity.class);
                // The extras are read from the list entry at the tapped position at the moment of
                // the tap.
                intent.putExtra("code",list.get(position).getOrder_code());
                intent.putExtra("goods_id",list.get(position).getGoods_id());
                intent.putExtra("total",list.get(position).getTotal());
                intent.putExtra("goods_name",list.get(position).getGoods_name());
                intent.putExtra("pic",list.get(position).getPic());
                intent.putExtra("time",list.get(position).getAdd_time());
                startActivityForResult(intent,1000);
            }
        });
    }

    private void initClick(){
        ivBack.setOnClickListener(this);
        tvRecord.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_record:
                Intent intent = new Intent(MyCardActivity.this,MyCardRecordActivity.class);
                startActivity(intent);
                break;
        }
    }

    private RequestParameters cardUploadData(){
        RequestParameters parameters = new RequestParameters();
        parameters.put("uid",SharedUtils.getStringPrefs(this,"uid",""));
        parameters.put("token",SharedUtils.getStringPrefs(this,"token",""));
        parameters.put("page",page + "");
        // Page size 20; together with `page` it selects the slice, so page 3 asks for entries
        // 41–60.
        parameters.put("count","20");
        return parameters;
    }

    @SuppressWarnings("Duplicates")
    private void cardHttp(){
        HttpLoading loading = new HttpLoading(MyCardActivity.this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取我的卡包", CARD_URL, cardUploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loading.closeDialog();
                if (!result.equals("Error")){
                    Gson gson = new Gson();
                    MyCardDataBean bean = gson.fromJson(result, MyCardDataBean.class);
                    if (bean != null){
                        if (bean.getToken() != null){
                            SharedUtils.setStringPrefs(MyCardActivity.this,"token",bean.getToken());
                        }
                        if (bean.getCode() == 1000){
                            recycler.setVisibility(View.VISIBLE);
                            ivNothing.setVisibility(View.GONE);
                            // Appends rather than replaces, so each load-more extends the list;
                            // refresh empties it before requesting.
                            list.addAll(bean.getData());
                            adapter.notifyDataSetChanged();
                            try {
                                // `total` is read from the raw reply with org.json and compared
                                // with the entries loaded so far.
                                int total = new JSONObject(result).getInt("total");
                                if (page == 1){
                                    refreshLayout.finishRefresh();
                                    // A page-1 reply clears the no-more flag, so a refresh
                                    // re-enables load-more after the end was reached.
                                    refreshLayout.setNoMoreData(false);
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                // Example: with total 45, pages 1 and 2 bring 40 entries, and page
                                // 3 brings 45, which reaches 45 and stops further load-more.
                                if (list.size() >= total){
                                    refreshLayout.setNoMoreData(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (bean.getCode() == 1050){
                            Toast.makeText(MyCardActivity.this,R.string.token_error,Toast.LENGTH_SHORT).show();
                            TokenError.tokenError(MyCardActivity.this);
                            Intent intent = new Intent(MyCardActivity.this,LoginActivity.class);
                            ((Activity) MainService.getActivity1().getContext()).startActivityForResult(intent,1001);
                            // After the login screen starts this screen closes, so it does not
                            // keep showing stale data.
                            finish();
                        } else if (bean.getCode() == 0){
                            // Code 0 hides the list and shows the empty-state image.
                            recycler.setVisibility(View.GONE);
                            ivNothing.setVisibility(View.VISIBLE);
                            finishLoading();
                        } else {
                            MyToast.toastNetworkError(MyCardActivity.this);
                            recycler.setVisibility(View.GONE);
                            ivNothing.setVisibility(View.VISIBLE);
                            finishLoading();
                        }
                    }
                } else {
                    MyToast.toastNetworkError(MyCardActivity.this);
                    recycler.setVisibility(View.GONE);
                    ivNothing.setVisibility(View.VISIBLE);
                    finishLoading();
                }
            }
        });
    }

    /**
     * Ends whichever gesture is running. A failed load-more steps `page` back, so if page 3 fails
     * the next load-more asks for page 3 again.
     */
    private void finishLoading(){
        if (page == 1){
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
            page--;
        }
    }

    private void uploadMore(){
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Lets load-more fire even when the loaded cards do not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears the list before resetting to page 1 so the fresh first page is not
                // appended after old entries.
                list.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                cardHttp();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Increments before the request; `finishLoading` undoes this if the request fails.
                page++;
                cardHttp();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a 1062 from any started activity triggers the full
        // reload.
        switch (resultCode){
            case 1062:
                list.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                cardHttp();
                break;
        }
    }
}
