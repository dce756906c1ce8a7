/*
 * Shows a list of categories fetched from the server and opens AxlpInfoListActivity for the one
 * tapped. The fetch posts an empty form; its response is parsed in the onFail callback, which
 * appends one map per category to mlist and refreshes the adapter. mlist is shared by the adapter
 * and the item click handler, so the position tapped indexes straight into the loaded data.
 */
package com.galvenex.happylife.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.adapter.AxlpAdapter;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 安心良品所有
 */
@ContentView(R.layout.activity_axlp)
public class AxlpActivity extends MyBassActivity implements View.OnClickListener {
    Context context;
    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;
    @ViewInject(R.id.titelTV)
    TextView titelTV;
    @ViewInject(R.id.listView)
    ListView listView;
    /**
     * Each entry holds the keys id, name, pic and small_title, all as strings.
     */
    List<Map<String, String>> mlist;
    AxlpAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // Set before initData, which uses context for the adapter and the progress dialog.
        context = AxlpActivity.this;
        backBnt.setOnClickListener(this);
        titelTV.setText("安心良品");
        initData();
        // The tapped category's name and id are passed along with type fixed to "1".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AxlpActivity.this,AxlpInfoListActivity.class);
                intent.putExtra("title",mlist.get(position).get("name"));
                intent.putExtra("type","1");
                intent.putExtra("id",mlist.get(position).get("id"));
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // The list and adapter are created only once; later calls to initData append to that same
        // list.
        if (mlist == null) {
            mlist = new ArrayList<>();
            adapter = new AxlpAdapter(context, mlist);
            listView.setAdapter(adapter);
        }
        String Assortmenturl = "https://api.example/Assortment/getassortmenttwo";
        Map<String, String> postmap = new HashMap<>();
        // The progress dialog is closed only in onFail, the one callback here with a body.
        CommonHelper.showProgress(context, "加载中");
        XHttputils.getInstance().post(context, Assortmenturl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {
            }

            @Override
            public void onFail(String result) {
                CommonHelper.closeProgress();
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // optString turns a numeric code into text, so both 1000 and "1000" in the
                        // reply match.
                        if (object.optString("code").equals("1000")) {
                            JSONArray array = object.optJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject itemobject = array.optJSONObject(i);
                                Map<String, String> itemmap = new HashMap<>();
                                itemmap.put("id", itemobject.optString("id"));
                                itemmap.put("name", itemobject.optString("name"));
                                itemmap.put("pic", itemobject.optString("pic"));
                                itemmap.put("small_title", itemobject.optString("small_title"));
                                // Items are appended without clearing, in server order, and the
                                // adapter is refreshed once after the loop.
                                mlist.add(itemmap);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(String result) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case R.id.backBnt:
                finish();
            break;
        }
    }
}
