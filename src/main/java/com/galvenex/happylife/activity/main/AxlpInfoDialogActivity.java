/*
 * Shows the trace record of one goods item as a numbered list, then lets the user go on to
 * TraceBackToCountActivity. init reads the ids from the intent and calls getViewdata. The HTTP
 * callback appends the entries to cintentlist and posts message 0 to handler. The handler then
 * writes the header and batch_code from the first entry and builds the rows with setCotentView.
 * batch_code starts as an empty string and is set only from that first entry, so the button
 * forwards it empty until a non-empty response has been rendered.
 */
package com.galvenex.happylife.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.main.traceBackTo.TraceBackToCountActivity;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_axlpinfo_dialog)
public class AxlpInfoDialogActivity extends MyBassActivity implements View.OnClickListener {

    @ViewInject(R.id.content_lay)
    LinearLayout content_lay;

    @ViewInject(R.id.tjcp_lay_btn)
    RelativeLayout tjcp_lay_btn;

    @ViewInject(R.id.base_tv)
    TextView base_tv;

    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;

    Context context;

    AlertDialog.Builder builder;

    /**
     * init overwrites these with getStringExtra, which gives null for any extra the caller left
     * out; batch_code is the only one filled from the response instead of the intent.
     */
    private String goods_id = "";
    private String base_id = "";
    private String batch_id = "";
    private String goods_type_id = "";
    private String batch_code = "";


    /**
     * Holds one map per trace entry, in response order, keyed abstract, batch_code, aid and name;
     * the network callback fills it and the handler and setCotentView read it.
     */
    List<Map<String, String>> cintentlist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        context = this;
        goods_id = getIntent().getStringExtra("goods_id");
        base_id = getIntent().getStringExtra("base_id");
        batch_id = getIntent().getStringExtra("batch_id");
        goods_type_id = getIntent().getStringExtra("goods_type_id");
        tjcp_lay_btn.setOnClickListener(this);
        backBnt.setOnClickListener(this);
        // The list must exist before the request is sent, because the callback appends to it.
        cintentlist = new ArrayList<>();
        getViewdata();

    }

    /**
     * The Handler is created while the activity is built, so handleMessage runs on that thread;
     * views are only touched here, after the callback posts message 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // With an empty response the header and batch_code keep their old values, but
                    // setCotentView still runs and empties content_lay.
                    if (cintentlist.size() != 0) {
                        base_tv.setText("来自" + cintentlist.get(0).get("name"));

                        batch_code = cintentlist.get(0).get("batch_code");
                    }
                    setCotentView();
                    break;
            }
        }
    };

    /**
     * Builds one vertical LinearLayout with an inflated row per entry and swaps it in for whatever
     * content_lay held. Row i shows the number i+1 and that entry's abstract. The first row hides
     * item_lay1_lay1 and the last hides item_lay1_lay3, so a single entry hides both. With three
     * entries the rows read 1, 2, 3, with the top part hidden on row 1 and the bottom part on row
     * 3.
     */
    private void setCotentView() {
        LinearLayout mlay = new LinearLayout(context);

        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mlay.setOrientation(LinearLayout.VERTICAL);

        // Clearing first stops a repeated call from stacking a second copy of the rows.
        content_lay.removeAllViews();
        for (int i = 0; i < cintentlist.size(); i++) {

            View view = getLayoutInflater().inflate(R.layout.axlpinfo_dialog_item, null);
            RelativeLayout item_lay1_lay1 = view.findViewById(R.id.item_lay1_lay1);

            RelativeLayout show_item1 = view.findViewById(R.id.show_item1);
            RelativeLayout show_item2 = view.findViewById(R.id.show_item2);
            if (i == 0) {
                item_lay1_lay1.setVisibility(View.INVISIBLE);

            }
            RelativeLayout item_lay1_lay3 = view.findViewById(R.id.item_lay1_lay3);
            if (i == (cintentlist.size() - 1)) {
                item_lay1_lay3.setVisibility(View.INVISIBLE);
            }
            TextView item_lay1_lay2_tv = view.findViewById(R.id.item_lay1_lay2_tv);
            TextView item_lay2_tv = view.findViewById(R.id.item_lay2_tv);


            item_lay1_lay2_tv.setText((i+1) + "");
            item_lay2_tv.setText(cintentlist.get(i).get("abstract"));
            mlay.addView(view);
        }
        content_lay.addView(mlay, mLayoutParams);


    }

    /**
     * Posts goods_id to the trace endpoint; the reply body is parsed in onFail. A code of "1000"
     * appends every data element to cintentlist and sends message 0. A null or empty body, any
     * other code or a JSON error leaves the list and views as they were. Entries are appended
     * rather than replaced, so a second call adds to earlier results.
     */
    private void getViewdata() {
        String Traceurl = "https://api.service.example/Trace/Getgoodstrace";
        Map<String, String> postmap = new HashMap<>();
        postmap.put("goods_id", goods_id);
        XHttputils.getInstance().post(context, Traceurl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onFail(String result) {
                if (result == null || result.equals("")) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optString("code").equals("1000")) {
                        JSONArray array = object.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject objectitem = array.optJSONObject(i);
                            Map<String, String> itemmap = new HashMap<>();
                            // optString returns an empty string for an absent key, so every map
                            // always holds all four keys.
                            itemmap.put("abstract", objectitem.optString("abstract"));
                            itemmap.put("batch_code", objectitem.optString("batch_code"));
                            itemmap.put("aid", objectitem.optString("aid"));
                            itemmap.put("name", objectitem.optString("name"));
                            cintentlist.add(itemmap);
                        }
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(String result) {

            }
        });

    }

    boolean isload = true;

    private void duihuakuang(int sign) {

        isload = true;
        builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        if (sign == 0) {
            builder.setMessage("获取数据失败，是否重新获取");
        }

        builder.setMessage("预订失败");
        builder.setNegativeButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        getViewdata();

                    }
                });
        builder.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        builder.create();
        builder.show();
    }

    /**
     * backBnt only closes the screen. tjcp_lay_btn forwards batch_code from the response and the
     * other three ids from the intent, then finishes this screen, so going back from the next
     * screen does not land here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBnt:
                finish();
                break;
            case R.id.tjcp_lay_btn:
                Intent it = new Intent(this, TraceBackToCountActivity.class);
                it.putExtra("batch_code", batch_code);
                it.putExtra("base_id", base_id);
                it.putExtra("goods_type_id", goods_type_id);
                it.putExtra("batch_id", batch_id);
                startActivity(it);
                finish();
                break;
        }
    }
}
