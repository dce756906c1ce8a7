/*
 * Lists the batches of one goods at one base and opens the count screen for the batch the user
 * taps. init wires the back views and the list, whose adapter shares mlist, then getPclist posts
 * base_id and goods_id from the intent and appends one map per batch before notifying the adapter.
 * Tapping a row marks it chosen, starts NewsTraceBackToCountActivity with the base, goods and
 * batch, and closes this screen.
 */
package com.galvenex.happylife.anewproject.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.adapter.NewsTraceDialogAdapter;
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

@ContentView(R.layout.activity_newstracebackinfodialog)
public class NewsTraceBackinfoDialogActivity extends MyBassActivity implements View.OnClickListener {

    Context context;
    @ViewInject(R.id.backlay)
    RelativeLayout backlay;
    @ViewInject(R.id.newstracebackinfodialog_listview)
    ListView newstracebackinfodialog_listview;

    /**
     * Shared with the adapter by reference, so rows added here appear after notifyDataSetChanged;
     * each map holds "choese" ("0" or "1"), "add_time", "batch_id" and "batch_code".
     */
    List<Map<String, String>> mlist;
    NewsTraceDialogAdapter adapter;
    @ViewInject(R.id.newstracebackinfodialog_button)
    Button newstracebackinfodialog_button;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        context = this;
        backlay.setOnClickListener(this);
        newstracebackinfodialog_button.setOnClickListener(this);
        mlist = new ArrayList<>();
        adapter = new NewsTraceDialogAdapter(context, mlist);
        newstracebackinfodialog_listview.setAdapter(adapter);
        newstracebackinfodialog_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is marked "1" and the adapter notified before this screen starts the
                // next one and finishes.
                mlist.get(position).put("choese", "1");
                adapter.notifyDataSetChanged();


                Intent intent = new Intent(NewsTraceBackinfoDialogActivity.this, NewsTraceBackToCountActivity.class);
                intent.putExtra("base_id", getIntent().getStringExtra("base_id"));
                // The incoming "goods_id" extra is forwarded under the key "goods_type_id".
                intent.putExtra("goods_type_id", getIntent().getStringExtra("goods_id"));
                intent.putExtra("batch_id", mlist.get(position).get("batch_id"));
                intent.putExtra("batch_code", mlist.get(position).get("batch_code"));
                startActivity(intent);
                // Finishing removes this list from the back stack, so going back from the count
                // screen returns to the screen that opened this one.
                finish();
            }
        });
        getPclist();
    }


    private void getPclist() {
        String postUrl = "https://trace.example/Trace/Newgetbatch";
        Map<String, String> postmap = new HashMap<>();
        // Both values come from the intent extras set by NewsTraceBackToinfoActivity's batch
        // button.
        postmap.put("base_id", getIntent().getStringExtra("base_id"));
        postmap.put("goods_id", getIntent().getStringExtra("goods_id"));
        CommonHelper.showProgress(context, "");
        XHttputils.getInstance().post(context, postUrl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {

            }

            @Override
            public void onFail(String result) {
                // The reply is parsed in onFail; the progress dialog closes before parsing,
                // whatever the result.
                CommonHelper.closeProgress();
                try {
                    JSONObject object = new JSONObject(result);
                    // Only code "1000" adds rows; any other code leaves the list empty.
                    if (object.optString("code").equals("1000")) {
                        JSONArray array = object.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.optJSONObject(i);
                            Map<String, String> itemmap = new HashMap<>();
                            // Every new row starts unchosen, as "0".
                            itemmap.put("choese", "0");
                            itemmap.put("add_time", object1.optString("add_time"));
                            itemmap.put("batch_id", object1.optString("batch_id"));
                            itemmap.put("batch_code", object1.optString("batch_code"));
                            mlist.add(itemmap);
                        }
                        // One notify after all rows are added redraws the list once.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back area and the button both simply close this screen.
            case R.id.backlay:
            case R.id.newstracebackinfodialog_button:
                finish();
                break;
        }
    }
}
