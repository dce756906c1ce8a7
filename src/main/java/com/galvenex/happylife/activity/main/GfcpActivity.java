/*
 * Lists high-score menus page by page from the hotMenu endpoint in a pull-to-refresh ListView, and
 * opens CaipuInfoActivity for a tapped entry. The adapter and initData share gfcplist. Refresh
 * clears it and resets page to 1, load-more raises page, and each reply appends its entries and
 * notifies the adapter. page, total and the no-more-data flag of refreshLayout decide whether
 * further loading is offered.
 */
package com.galvenex.happylife.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.adapter.GfcpItemAdapter;
import com.galvenex.happylife.bean.AxlpBean;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 高分菜谱
 */
@ContentView(R.layout.activity_gfcp)
public class GfcpActivity extends MyBassActivity implements View.OnClickListener{

    Context context;
    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;
    @ViewInject(R.id.titelTV)
    TextView titelTV;
    @ViewInject(R.id.refreshLayout)
    RefreshLayout refreshLayout;	//刷新
    @ViewInject(R.id.listView)
    ListView listView;
    GfcpItemAdapter adapter;

    /**
     * Each map holds the id, describe, name, pic and score strings of one menu. The adapter reads
     * this same list object, so it is changed in place.
     */
    List<Map<String ,String>> gfcplist ;
    List<AxlpBean> mlist;
    /**
     * page is 1-based; pagesize is sent as count with each request.
     */
    private int page = 1,pagesize = 5;
    /**
     * Total number of menus as reported by the server, read from every parsed reply including
     * failures; 0 when the key is absent.
     */
    private int total;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);

        context = this;
        backBnt.setOnClickListener(this);
        titelTV.setText("高分菜谱");

        gfcplist = new ArrayList<>();

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Besides the list, the adapter receives the screen width in pixels.
        adapter = new GfcpItemAdapter(context,gfcplist,wm.getDefaultDisplay().getWidth());
        listView.setAdapter(adapter);
        initData();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent inten = new Intent(GfcpActivity.this, CaipuInfoActivity.class);
                // Passes the tapped menu's id and name together with the fixed type value
                // "menu_id".
                inten.putExtra("menu_id",gfcplist.get(position).get("id"));
                inten.putExtra("title",gfcplist.get(position).get("name"));
                inten.putExtra("type","menu_id");
                startActivity(inten);
            }
        });
        // 关闭自动加载更多
        refreshLayout.setEnableAutoLoadMore(false);
        // 内容不满一页不开启上拉加载功能
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both listeners wait 2000 ms before requesting. Refresh first clears the list and
                // notifies the adapter so old rows disappear, then restarts from page 1.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gfcplist.clear();
                        adapter.notifyDataSetChanged();
                        page = 1;
                        initData();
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
                        // page is advanced before the request and is rolled back only if the reply
                        // carries an error code or cannot be parsed.
                        page++;
                        initData();
                    }
                }, 2000);
            }
        });
    }

    private void initData(){
        if(gfcplist == null){
            gfcplist = new ArrayList<>();
        }
        Map<String ,String> stringMap = new HashMap<>();
        stringMap.put("page",page+"");
        stringMap.put("count",pagesize+"");
        String gfcpUrl = "https://shop.example/Menu/hotMenu";

        XHttputils.getInstance().post(context, gfcpUrl, stringMap, new XCallBack() {
            @Override
            public void onFail(String result) {

                try {

                    if(result != null && !result.equals("")){
                        // onFail parses the reply; the other two callbacks are empty.
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        total = object.optInt("total");
                        // On code "1000" the entries are appended after earlier pages, which is
                        // why refresh clears the list first.
                        if(code.equals("1000")){
                            JSONArray array = object.optJSONArray("data");
                            for (int i1 = 0; i1<array.length();i1++){
                                JSONObject object1item = array.optJSONObject(i1);
                                Map<String ,String> map = new HashMap<String ,String>();
                                map.put("id",object1item.optString("id"));
                                map.put("describe",object1item.optString("describe"));
                                map.put("name",object1item.optString("name"));
                                map.put("pic",object1item.optString("pic"));
                                map.put("score",object1item.optString("score"));
                                gfcplist.add(map);
                            }
                            adapter.notifyDataSetChanged();
                            // page 1 means a first load or a refresh, which also re-enables
                            // load-more after an earlier no-more-data state; any later page ends a
                            // load-more.
                            if(page == 1){
                                refreshLayout.finishRefresh();
                                refreshLayout.setNoMoreData(false);//恢复上拉状态
                            }else{
                                refreshLayout.finishLoadMore();
                            }

                            // There are no more pages when total is below page * pagesize. With
                            // total 12, page 2 gives 10, so loading stays on; page 3 gives 15, so
                            // it is switched off. When total equals page * pagesize, loading stays
                            // on once more.
                            int nowsize = page*pagesize;
                            if(total < nowsize){
                                refreshLayout.setNoMoreData(true);
                            }
                        }else{
                            // Any other code disables further loading. On a later page, the page++
                            // from load-more is undone so the next attempt asks for the same page.
                            refreshLayout.setNoMoreData(true);
                            if(page == 1){
                                refreshLayout.finishRefresh();
                            }else{
                                page--;
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON ends the indicator the same way and undoes
                    // page++ for later pages, but leaves the no-more-data flag unchanged.
                    if(page == 1){
                        refreshLayout.finishRefresh();
                    }else{
                        page--;
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backBnt:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request code; no result is acted on.
        Logger.e(" 个人中心 检测返回回调  requestCode= " + requestCode);
    }
}
