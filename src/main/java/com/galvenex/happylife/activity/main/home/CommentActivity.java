/*
 * Shows a paged list of comments for the news item named by the news_id intent extra. init builds
 * the adapter over mlist, wires the back buttons and refresh layout, and then loads page 1.
 * Pull-to-refresh clears the rows and reloads page 1, while load-more advances page; both wait 2
 * seconds first. getViewData posts news_id, page and count, and the reply is parsed in the onFail
 * callback, which appends rows to mlist. finishFailedLoad ends the matching spinner and rolls page
 * back, so page is the shared state that every path reads or moves.
 */
package com.galvenex.happylife.activity.main.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.adapter.CommentAdapter;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.view.IconfontNewTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_comment)
public class CommentActivity extends MyBassActivity implements View.OnClickListener {

    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;
    @ViewInject(R.id.titelTV)
    TextView titleTV ;
    /**
     * Empty-state view, hidden through the handler once a reply reports a non-zero total.
     */
    @ViewInject(R.id.iv_nothing)
    RelativeLayout iv_nothing ;
    @ViewInject(R.id.tv_back)
    IconfontNewTextView tvBack;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    CommentAdapter adapter;
    @ViewInject(R.id.listview)
    ListView listview;
    /**
     * Looked up in initview rather than injected, so initview must run before any request callback
     * touches it.
     */
    RefreshLayout refreshLayout;
    Context context ;

    /**
     * 1-based page index sent to the server: reset to 1 by refresh, raised by load-more, and
     * lowered again when a later page fails.
     */
    private int page=1 ;
    /**
     * Page size, sent as the count parameter.
     */
    private int count = 10 ;

    /**
     * Rows handed to CommentAdapter, each a map with uid, avatar, content, time and nickname keys.
     * They are changed in place and each change is followed by notifyDataSetChanged.
     */
    List<Map<String,String>> mlist ;

    String news_id ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this,true) ;
        context = this ;
        // mlist and adapter must exist before initview and getViewData, which both use them.
        mlist = new ArrayList<>();
        adapter = new CommentAdapter(context ,mlist) ;
        listview.setAdapter(adapter);

        titleTV.setText(getIntent().getStringExtra("title"));
        tvTitle.setText(getIntent().getStringExtra("title"));
        news_id = getIntent().getStringExtra("news_id");

        // Order matters: listeners are attached before the first request for page 1 goes out.
        initclck();
        initview() ;
        getViewData() ;

    }

    private void initclck() {
        backBnt.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    private void initview() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // 下拉刷新属性修改
        refreshLayout.setEnableAutoLoadMore(false);//是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);//是否在列表不满一页时候开启上拉加载功能

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are cleared before page 1 is fetched again, so the reloaded rows
                        // are not appended after the old ones.
                        mlist.clear();
                        adapter.notifyDataSetChanged();
                        page = 1 ;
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
                        // Raised before the request; if it fails, finishFailedLoad lowers it. For
                        // example, if page 2 fails it drops back to 1, and the next load-more asks
                        // for 2 again.
                        page ++;
                        getViewData() ;
                    }
                }, 2000);
            }
        });
    }


    private void getViewData() {
        String postUrl ="https://web.sample-news.example/News/Getnewscommentbyid"  ;
        Map<String,String> postmap = new HashMap<>();
        // A sample body is news_id, page=2 and count=10, all sent as strings.
        postmap.put("news_id",news_id) ;
        postmap.put("page",""+page) ;
        postmap.put("count",""+count);
        // The progress dialog is closed in onFail; the other two callbacks are empty.
        CommonHelper.showProgress(context,"") ;
        XHttputils.getInstance().post(context, postUrl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {
            }

            @Override
            public void onFail(String result) {
                CommonHelper.closeProgress();
                // A null or empty result only closes the dialog and touches neither the list nor
                // the refresh layout.
                if(result!=null&&!result.equals("")){
                    try {
                        JSONObject object = new JSONObject(result);
                        // The code is compared as the string "1000"; any other code goes through
                        // finishFailedLoad.
                        if(object.optString("code").equals("1000")){

                            JSONArray array = object.optJSONArray("data");
                            int total = object.optInt("total");
                            // The empty-state view is hidden through the handler as message 0.
                            if(total != 0){
                                handler.sendEmptyMessage(0);
                            }
                            // Each item becomes a string map, and optString turns a missing field
                            // into an empty string.
                            for(int i = 0 ; i <array.length() ; i++){
                                JSONObject objectitem = array.optJSONObject(i) ;
                                Map<String,String>itemmap = new HashMap<>();
                                itemmap.put("uid",objectitem.optString("uid"));
                                itemmap.put("avatar",objectitem.optString("avatar"));
                                itemmap.put("content",objectitem.optString("content"));
                                itemmap.put("time",objectitem.optString("time"));
                                itemmap.put("nickname",objectitem.optString("nickname"));

                                mlist.add(itemmap);
                            }
                            // Page 1 ends the refresh spinner and clears any earlier no-more-data
                            // flag; later pages end the load-more spinner.
                            if(page == 1){
                                refreshLayout.finishRefresh();
                                refreshLayout.setNoMoreData(false);
                            }else{
                                refreshLayout.finishLoadMore();
                            }
                            // Load-more is switched off once the rows reach the total. With a
                            // total of 23 and a count of 10, page 3 brings mlist to 23, and 23 <=
                            // 23 stops further loads.
                            if(total <= mlist.size()){
                                refreshLayout.setNoMoreData(true);
                            }

                            adapter.notifyDataSetChanged();

                        }else{
                            finishFailedLoad();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finishFailedLoad();
                    }
                }
            }
        });


    }

    /**
     * Ends whichever spinner the request started; a failed later page also steps page back so the
     * same page is retried.
     */
    private void finishFailedLoad() {
        if(page == 1){
            refreshLayout.finishRefresh();
        }else{
            page--;
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both back controls close the activity.
            case R.id.backBnt:
                finish() ;
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Built with the no-argument Handler, so it runs on the looper of the thread that creates the
     * activity; message 0 hides the empty-state view.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0 :
                    iv_nothing.setVisibility(View.GONE);
                    break;

            }

        }
    };
}
