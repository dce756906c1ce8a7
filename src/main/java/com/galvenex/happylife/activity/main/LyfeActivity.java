/*
 * Paged list of articles. init hands the activity to MainService. Later, initViewData builds the
 * adapter over the shared list and fetches page 1. Each load-more raises the page and posts it
 * again, and the rows returned are added to the end of the same list until the server total is
 * reached.
 */
package com.galvenex.happylife.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.adapter.LyfeAdapter;
import com.galvenex.happylife.anewproject.MyWebViewActivity_NEW;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.service.MainService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Life tab of MainActivity1: the life-skill articles, one page at a time, loaded when the tab is
 * first opened (initViewData). Tapping one opens the article.
 */
@ContentView(R.layout.activity_lyfe_2)
public class LyfeActivity extends MyBassActivity {
    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    private LyfeAdapter adapter;
    private List<Map<String, String>> list = new ArrayList<>();
    private int page = 1;

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // MainService keeps this activity; initViewData runs later, after the views have been
        // injected.
        MainService.setLyfeActivity(this);
    }

    public void initViewData() {
        adapter = new LyfeAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LyfeActivity.this, MyWebViewActivity_NEW.class);
                // The row map's "id" holds the article's server id, stored when the page was
                // parsed.
                intent.putExtra("id", list.get(position).get("id"));
                startActivity(intent);
            }
        });
        // Pull-down refresh is turned off, so rows are only ever added by load-more, never
        // reloaded.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number goes up before the request is sent. The error callback lowers it
                // again, so a failed page is asked for once more on the next load-more.
                page++;
                getViewData();
            }
        });
        getViewData();
    }

    private void getViewData() {
        String posturl = "https://api.shop.example/Article/get_listskill";
        Map<String, String> postmap = new HashMap<>();
        // The page number is sent as a string, for example "3".
        postmap.put("page", "" + page);
        XHttputils.getInstance().post(this, posturl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {
            }

            @Override
            public void onErrorResponse(String result) {
                // It never drops below 1, so the first page stays the lowest page asked for.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onFail(String result) {
                // Load-more is finished before parsing, so the footer stops even when the reply is
                // not valid JSON.
                refreshLayout.finishLoadMore();
                try {
                    JSONObject object = new JSONObject(result);
                    // Only code "1000" adds rows. Any other code leaves the list as it was.
                    if (object.optString("code").equals("1000")) {
                        JSONArray array = object.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            // The server fields are copied under the keys LyfeAdapter reads: title
                            // becomes name, litpic becomes pic, and pvtotal becomes reads.
                            map.put("id", item.optString("id"));
                            map.put("name", item.optString("title"));
                            map.put("pic", item.optString("litpic"));
                            map.put("describe", item.optString("describe"));
                            map.put("reads", item.optString("pvtotal"));
                            list.add(map);
                        }
                        adapter.notifyDataSetChanged();
                        // "total" is the full article count. For example, with total 25 and 25
                        // rows now loaded, 25 <= 25 holds, so load-more is switched off.
                        if (object.optInt("total") <= list.size()) {
                            refreshLayout.setNoMoreData(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
