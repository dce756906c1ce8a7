/*
 * Builds the "about us" screen with a title, two agreement rows and a version label. It wires the
 * back button, back text and version label to onClick. Each agreement row is inflated from a
 * shared item layout and opens MyWebViewActivity with a page URL, a title and an "isshare" flag.
 * Tapping the version label goes through the handler, which asks UpdateDialog to run its update
 * check. init must set context before addView, because the inflater, the wrapper layouts and the
 * handler's dialog call all read it.
 */
package com.galvenex.happylife.activity.main.userCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.MyWebViewActivity;
import com.galvenex.happylife.dialog.UpdateDialog;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.view.IconfontNewTextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about1)
public class AboutActivity1 extends MyBassActivity implements View.OnClickListener {

    @ViewInject(R.id.titelTV)
    TextView titelTV;
    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;
    @ViewInject(R.id.tv_back)
    IconfontNewTextView tvBack;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.verson_tv)
    TextView verson_tv;
    @ViewInject(R.id.verson_lay)
    RelativeLayout verson_lay;
    @ViewInject(R.id.about1_linearlayout)
    LinearLayout about1_linearlayout;

    /**
     * Set in init to this activity. addView and the handler read it, so it is null until init
     * runs.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);

        context = this;
        // Only titelTV and backBnt get a findViewById fallback if injection left them null.
        // tvTitle, tvBack, verson_tv and verson_lay are used without a null check.
        if (titelTV == null)
            titelTV = (TextView) findViewById(R.id.titelTV);

        if (backBnt == null)
            backBnt = (RelativeLayout) findViewById(R.id.backBnt);

        // Both title views get the same text, one in each of the two title bars the layout may
        // hold.
        titelTV.setText("关于我们");
        tvTitle.setText("关于我们");

        backBnt.setOnClickListener(this);
        tvBack.setOnClickListener(this);

        // This runs after context is assigned, because LayoutInflater.from(context) and new
        // LinearLayout(context) inside addView need it.
        addView();
        setVersoncode();
    }

    private void setVersoncode() {
        // The label is the fixed prefix plus getVersionName(). For example, a version name "2.1"
        // shows "慧生活  V2.1".
        verson_tv.setText("慧生活  V" + getVersionName());
        verson_lay.setOnClickListener(this);
    }

    private void addView() {
        // One params object is shared by both wrapper layouts: full width, height of their
        // content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflating with a null parent drops the item root's own layout_ attributes. The row is
        // therefore placed inside a plain LinearLayout that is added with layoutParams.
        View view1 = LayoutInflater.from(context).inflate(
                R.layout.activity_about, null);
        RelativeLayout item_lay = view1.findViewById(R.id.item_lay);
        TextView item_tv = view1.findViewById(R.id.item_tv);
        item_tv.setText("软件许可使用协议");
        item_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inten = new Intent(AboutActivity1.this, MyWebViewActivity.class);
                String shareurl = "https://web.happylife.example/sharePage/serviceProto.html?type=android";
                // "isshare" is passed as the string "true", not a boolean extra. The web screen
                // also gets the row's title and the page URL under "shareurl".
                inten.putExtra("isshare", "true");
                inten.putExtra("title", "软件许可使用协议");
                inten.putExtra("shareurl", shareurl);
                AboutActivity1.this.startActivity(inten);
            }
        });
        LinearLayout layout1 = new LinearLayout(context);
        layout1.addView(view1);
        about1_linearlayout.addView(layout1, layoutParams);
        // The second row is a separate inflation of the same layout, so its item_tv and item_lay
        // lookups find its own views and not the first row's.
        View view2 = LayoutInflater.from(context).inflate(
                R.layout.activity_about, null);
        TextView item_tv2 = view2.findViewById(R.id.item_tv);
        RelativeLayout item_lay2 = view2.findViewById(R.id.item_lay);

        item_tv2.setText("慧生活平台服务协议");
        item_lay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inten = new Intent(AboutActivity1.this, MyWebViewActivity.class);
                String shareurl = "https://web.happylife.example/sharePage/softwareLicense.html?type=android";
                inten.putExtra("isshare", "true");
                inten.putExtra("title", "慧生活平台服务协议");
                inten.putExtra("shareurl", shareurl);
                AboutActivity1.this.startActivity(inten);
            }
        });
        LinearLayout layout2 = new LinearLayout(context);
        layout2.addView(view2);
        about1_linearlayout.addView(layout2, layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Both back controls simply finish. Clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.backBnt:
                finish();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.verson_lay:
                // This posts message 0 instead of calling the dialog directly, so the dialog is
                // opened from handleMessage on a later pass of the handler's looper.
                handler.sendEmptyMessage(0);
                break;
            default:
                break;
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity. Only
     * message 0 is acted on; any other what value is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    UpdateDialog.getInstance(context).isUpdate(true);
                    break;
            }
        }
    };
}
