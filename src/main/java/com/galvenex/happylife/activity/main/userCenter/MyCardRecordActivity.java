/*
 * Shows the card record history for the uid stored in preferences as a paged list with
 * pull-to-refresh and pull-up load-more. init binds the views, adapter and click handlers, then
 * fetches page 1. The refresh and load-more listeners change the shared page counter and call
 * cardRecordHttp again after a two-second delay. cardRecordHttp posts uid, page and count, parses
 * the reply with Gson and appends the records to the list the adapter was built on, so list, page
 * and the adapter must stay in step. finishUnsuccessful closes whichever indicator is open and
 * rolls page back after a failed load-more.
 */
package com.galvenex.happylife.activity.main.userCenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.login.TokenError;
import com.galvenex.happylife.adapter.card.MyCardRecordAdapter;
import com.galvenex.happylife.bean.card.MyCardRecordDataBean;
import com.galvenex.happylife.dialog.HttpLoading;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_my_card)
public class MyCardRecordActivity extends MyBassActivity implements View.OnClickListener {

    private ImageView ivBack;
    private RecyclerView recycler;
    private TextView tvTitle;
    private TextView tvRecord;

    private MyCardRecordAdapter adapter;
    /**
     * Backing list handed to MyCardRecordAdapter; it is cleared on refresh and appended to on each
     * successful response, and the adapter is notified after each change.
     */
    private List<MyCardRecordDataBean.MyCard> list = new ArrayList<>();
    private final String CARD_RECORD_URL = "https://web.example/Personal/Getcardloglist";
    private ImageView ivNothing;
    /**
     * Page number sent to the server, starting at 1; refresh resets it, load-more increments it,
     * and finishUnsuccessful decrements it after a failed load-more.
     */
    int page = 1;
    /**
     * Rows per page, sent as the count parameter and also used to decide when no more data
     * remains.
     */
    int pagesize = 20;
    RefreshLayout refreshLayout;
    LinearLayout iv_nothing_lay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        // Views must be bound before initAdapter uses recycler and before initClick registers
        // listeners; the first fetch runs last, with page still at 1.
        super.init(bundle);

        initView();
        initAdapter();
        initClick();
        cardRecordHttp();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRecord = (TextView) findViewById(R.id.tv_record);
        ivNothing = (ImageView) findViewById(R.id.iv_nothing);
        iv_nothing_lay = (LinearLayout) findViewById(R.id.iv_nothing_lay);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);


        tvRecord.setVisibility(View.GONE);
        tvTitle.setText(R.string.card_record);
        recycler.setBackgroundColor(Color.parseColor("#ffffff"));

        // Load-more fires only on an explicit pull-up and not while the list is shorter than the
        // screen, so a short first page does not trigger a second request.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // After the delay the list is emptied and the adapter notified before page returns
                // to 1, so the page 1 response replaces the old rows instead of being appended
                // after them.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //在此加载
                        list.clear();
                        adapter.notifyDataSetChanged();
                        page = 1;
                        cardRecordHttp();

                    }
                }, 2000);
            }
        });
        //加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Increments page before requesting; if the request fails, finishUnsuccessful
                // undoes the increment so the next pull asks for the same page again.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //在此加载
                        page++;
                        cardRecordHttp();

                    }
                }, 2000);
            }
        });
    }

    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        // The adapter is given this activity's list, so later clear and addAll calls only show up
        // after notifyDataSetChanged.
        adapter = new MyCardRecordAdapter(list, this);
        recycler.setAdapter(adapter);
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        tvRecord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    /**
     * Builds the form fields from the stored uid (empty string if none) and from page and pagesize
     * as decimal strings, e.g. page 2 with pagesize 20 sends page=2 and count=20.
     */
    private RequestParameters cardRecordUpload() {
        RequestParameters uploadParams = new RequestParameters();
        uploadParams.put("uid", SharedUtils.getStringPrefs(this, "uid", ""));
        uploadParams.put("page", "" + page);
        uploadParams.put("count", "" + pagesize);

        return uploadParams;
    }

    private void cardRecordHttp() {
        final HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        // The parameters are read from page at call time, so page must already hold the target
        // page number before this call.
        httpClient.post("卡卷记录", CARD_RECORD_URL, cardRecordUpload(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String string) {
                loading.closeDialog();
                // A reply of exactly "Error" is treated as a failed request and handled the same
                // way as an unknown result code.
                if (!string.equals("Error")) {
                    Gson gson = new Gson();
                    MyCardRecordDataBean myCardRecordBean = gson.fromJson(string, MyCardRecordDataBean.class);
                    if (myCardRecordBean != null) {
                        // A non-null token in the reply overwrites the stored token preference
                        // before the result code is checked.
                        if(myCardRecordBean.getToken()!=null){
                            SharedUtils.setStringPrefs(MyCardRecordActivity.this, "token", myCardRecordBean.getToken());
                        }
                        if (myCardRecordBean.getCode() == 1000) {
                            recycler.setVisibility(View.VISIBLE);
                            ivNothing.setVisibility(View.GONE);
                            // 刷新时列表已在 onRefresh 中清空，加载更多时追加到已有数据之后
                            list.addAll(myCardRecordBean.getData());
                            adapter.notifyDataSetChanged();

                            // Page 1 means an initial load or a refresh, so the refresh indicator
                            // is closed and any no-more-data flag left from an earlier paging run
                            // is cleared.
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                                refreshLayout.setNoMoreData(false);//恢复上拉状态
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            int total = myCardRecordBean.getTotal();//服务器给的总数
                            // Stops further load-more once the server total is below everything
                            // requested so far, e.g. with total 45, page 2 checks 45 < 40, false,
                            // so loading continues; page 3 checks 45 < 60, true, so it stops.
                            if (total < page * pagesize) {
                                refreshLayout.setNoMoreData(true);//没有更多数据了
                            }

                        } else if (myCardRecordBean.getCode() == 1050) {
                            // Code 1050 closes the indicator and passes the activity to
                            // TokenError.tokenOldFinish.
                            finishUnsuccessful();
                            TokenError.tokenOldFinish(MyCardRecordActivity.this);
                        } else if(myCardRecordBean.getCode() ==0){
                            // Code 0 closes the indicator and swaps the list for the empty-state
                            // image.
                            finishUnsuccessful();
                            recycler.setVisibility(View.GONE);
                            ivNothing.setVisibility(View.VISIBLE);
                        }else {
                            finishUnsuccessful();
                            MyToast.toastNetworkError(MyCardRecordActivity.this);
                        }
                    }
                } else {
                    finishUnsuccessful();
                    MyToast.toastNetworkError(MyCardRecordActivity.this);
                }
            }
        });

    }

    /**
     * On page 1 this closes the refresh indicator; on a later page it rolls page back by one
     * before closing load-more, e.g. a failed request for page 3 leaves page at 2.
     */
    private void finishUnsuccessful() {
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            page--;
            refreshLayout.finishLoadMore();
        }
    }
}
