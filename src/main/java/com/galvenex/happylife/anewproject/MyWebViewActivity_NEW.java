/*
 * Shows one life-skill article inside a WebView and lets the user step through related articles,
 * collect the current one and share it. onCreate injects the views and calls init, which loads a
 * bundled HTML page. When that page finishes loading, initView wires the buttons, checks the
 * collect state and fetches the article data. Network replies reach the main thread through the
 * shared handler: message 0 recolours the collect icon and message 1 sets the title and passes the
 * article JSON into the page's script. The list viewlist acts as a stack of article ids whose last
 * entry is the current article, and every request, share link and back step reads it.
 */
package com.galvenex.happylife.anewproject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.gyf.barlibrary.ImmersionBar;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.anewproject.bean.NewAndroidJs;
import com.galvenex.happylife.anewproject.service.MyWebViewService_New;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.view.IconfontNewTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_web_view_new)
public class MyWebViewActivity_NEW extends Activity implements View.OnClickListener{
    @ViewInject(R.id.webview)
    WebView webview;
    @ViewInject(R.id.cookbookinfo_collect_lay)
    LinearLayout cookbookinfo_collect_lay;
    @ViewInject(R.id.cookbookinfo_item_iconsc_tv1)
    IconfontNewTextView cookbookinfo_item_iconsc_tv1;

    @ViewInject(R.id.cookbookinfo_item_iconsc_tv2)
    TextView cookbookinfo_item_iconsc_tv2;
    @ViewInject(R.id.cookbookinfo_share_lay)
    LinearLayout cookbookinfo_share_lay;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;
    AlertDialog.Builder builder;
    private String title = "";
    private String imgurl = "";
    private String share_descrube = "";
    private String url = "";
    String token;
    /**
     * Set by settuijian so that the next data message calls the page's refresh() before
     * getViewData; the handler clears it once it has been used.
     */
    boolean isrefrsh = false;
    String gettype_id;
    /**
     * Stack of article ids: init pushes the intent's id, settuijian pushes more, Webviewback pops,
     * and every request reads the last entry.
     */
    List<String> viewlist;
    Context context;
    private JsPromptResult results;
    private ProgressDialog dialog;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, because init reads webview right away.
        x.view().inject(this);
        NavigationSetUtil.setStatusBarMode(this, true);
        // Hands this activity instance to MyWebViewService_New.
        MyWebViewService_New.setActivity_new(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        // Created before init because init pushes the first id straight onto it.
        viewlist = new ArrayList<>();
        init();
    }

    @SuppressLint("JavascriptInterface")
    public void init() {
        NavigationSetUtil.setStatusBarMode(this, true);
        context = this;
        WebSettings webSettings = webview.getSettings();
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);//允许加载网络图片
        // The starting article id comes from the "id" extra of the launching intent and becomes
        // the first entry of viewlist.
        skill_id = getIntent().getStringExtra("id");
        // The page's JavaScript reaches the NewAndroidJs object under the name "test".
        webview.addJavascriptInterface(new NewAndroidJs(), "test");
        webview.loadUrl("file:///android_asset/html/lifeTec.html");
        viewlist.add(skill_id);
        // onPageFinished calls initView after each finished page load, so listeners are attached
        // and data is fetched only once the page exists to receive getViewData.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                initView();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    /**
     * 推荐功能：加载指定id的内容并刷新页面
     */
    public void settuijian(String id) {
        // Push the new id first, because both requests below read the last entry of viewlist.
        isrefrsh = true;
        viewlist.add(id);
        isCollction();
        getDataView();

    }

    private ImmersionBar mImmersionBar;

    private void initView() {
        context = this;
        // The collect check runs in parallel with the data fetch below, and each reply updates the
        // UI through its own handler message.
        isCollction();

        //点击监听
        cookbookinfo_collect_lay.setOnClickListener(this);
        cookbookinfo_share_lay.setOnClickListener(this);
        backBnt.setOnClickListener(this);
        Logger.e("url=" + url);
        // Falls back to a plain view lookup if injection left webview unset.
        if (webview == null) {
            Log.e("tester------------", "webview is null");
            webview = (WebView) findViewById(R.id.webview);
        }

        getDataView();
    }


    private void getDataView() {
        String posturl = "https://web.lifeapp.example/Article/get_skill";
        Map<String, String> postmap = new HashMap<>();
        // Always asks for the top of the stack, the article currently shown.
        postmap.put("skill_id", viewlist.get(viewlist.size() - 1));
        // The progress indicator opened here is closed in the onFail callback, which is also where
        // the reply is parsed.
        CommonHelper.showProgress(context, "");
        XHttputils.getInstance().post(context, posturl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {

            }

            @Override
            public void onFail(String result) {
                CommonHelper.closeProgress();

                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject data = object.optJSONObject("data");
                    // Without a "data" object nothing is stored and no message is sent, so the
                    // title and page stay as they were.
                    if (data == null) {
                        return;
                    }
                    title = data.optString("title");
                    imgurl = data.optString("litpic");
                    share_descrube = data.optString("share_describe");
                    // The JSON is handed to the handler so the title and the WebView are touched
                    // on the main thread.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = object;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * work in handleMessage runs on the UI thread.
     */
    Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Colours both collect views from iscollection, which the network callbacks set
                // just before sending message 0.
                case 0:
                    if (iscollection)
                    {
                        cookbookinfo_item_iconsc_tv1.setTextColor(context.getResources().getColor(R.color.collcetcolor2));
                        cookbookinfo_item_iconsc_tv2.setTextColor(context.getResources().getColor(R.color.collcetcolor2));
                    } else {
                        cookbookinfo_item_iconsc_tv1.setTextColor(context.getResources().getColor(R.color.white));
                        cookbookinfo_item_iconsc_tv2.setTextColor(context.getResources().getColor(R.color.white));
                    }
                    break;
                case 1:
                    JSONObject object = (JSONObject) msg.obj;
                    if (title != null) {
                        // Titles longer than 8 characters are cut to 6 plus "···": a 10-character
                        // title shows its first 6 characters, while an 8-character title is shown
                        // whole.
                        if (title.length() > 8) {
                            tvTitle.setText(title.substring(0, 6) + "···");
                        } else {
                            tvTitle.setText(title);
                        }
                    }
                    // Below API 19 the script is run through loadUrl with a javascript: URL;
                    // otherwise evaluateJavascript is used and its return value is only logged.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        if (isrefrsh) {
                            webview.loadUrl("javascript:refresh()");
                            isrefrsh = false;
                        }
                        webview.loadUrl("javascript:getViewData(" + object + ")");
                    } else {
                        if (isrefrsh) {
                            webview.loadUrl("javascript:refresh()");
                            isrefrsh = false;
                        }

                        // The whole JSON object is written into the script text through its
                        // toString, so the page receives it as a literal object argument.
                        webview.evaluateJavascript("javascript:getViewData(" + object + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Log.e("xxxxx","--------------" + value);
                            }
                        });
                    }
                    break;
            }
        }
    };

    /*是否收藏*/
    boolean iscollection = false;

    /**
     * Asks the server whether the current article is collected; the reply sets iscollection and
     * triggers message 0.
     */
    private void isCollction() {
        String userid = SharedUtils.getStringPrefs(context, "uid", "");
        String isOnline = SharedUtils.getStringPrefs(context, "isOnline", "notonline");
        // Logged-out users get no request, so iscollection and the icon colour keep their previous
        // values.
        if(userid.equals("") || isOnline.equals("notonline")) return;
        Map<String, String> checkmap = new HashMap<>();
        checkmap.put("uid", userid);
        checkmap.put("type", "life_skill_id");
        //检查收藏状态
        String COLLECT_CHECK = "https://web.lifeapp.example/Menu/check_collect";
        // The check key name matches the "type" value sent above.
        checkmap.put("life_skill_id", viewlist.get(viewlist.size() - 1));
        XHttputils.getInstance().post(context, COLLECT_CHECK, checkmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {

            }

            @Override
            public void onFail(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Code "1000" marks the article collected, and any other code clears the mark.
                    if (object.optString("code").equals("1000")) {
                        iscollection = true;
                        handler.sendEmptyMessage(0);
                    } else {
                        iscollection = false;
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*收藏功能*/
    boolean itmepositi = false;
    /**
     * Sends a collect request for the current article; the server's reply code decides the new
     * collect state.
     */
    private void collction() {

        // itmepositi is true while a collect request is in flight, so repeated taps are ignored
        // until the reply clears it.
        if (itmepositi)
            return;
        // Logged-out users are sent to LoginActivity with request code 1000 instead of sending a
        // request.
        if (SharedUtils.getStringPrefs(context, "isOnline", "notonline").equals("notonline")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1000);
            return;
        } else {
            itmepositi = true;
            String userid = SharedUtils.getStringPrefs(context, "uid", "");
            String token = SharedUtils.getStringPrefs(context, "token", "");
            String COLECTION = "https://web.lifeapp.example/Collection/collection";
            Map<String, String> checkmap = new HashMap<>();
            checkmap.put("uid", userid);
            checkmap.put("life_skill_id",viewlist.get(viewlist.size() - 1));
            checkmap.put("token", token);
            XHttputils.getInstance().post(context, COLECTION, checkmap, new XCallBack() {
                @Override
                public void onSuccessResponse(String result) {

                }

                @Override
                public void onErrorResponse(String result) {

                }

                @Override
                public void onFail(String result) {
                    itmepositi = false;
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        String token = object.optString("data");
                        // The "data" field, when it is non-empty and not the literal "null",
                        // replaces the stored token so that later requests use it.
                        if (token != null && !token.equals("") && !token.equals("null")) {
                            SharedUtils.setStringPrefs(MyWebViewActivity_NEW.this, "token", token);
                        }
                        // "1000" sets the collected state, "1020" clears it, and "1050" opens the
                        // re-login dialog; any other code changes nothing.
                        if (code.equals("1000")) {
                            iscollection = true;
                            handler.sendEmptyMessage(0);
                        } else if (code.equals("1020")) {
                            iscollection = false;
                            handler.sendEmptyMessage(0);
                        } else if (code.equals("1050")) {
                            duihuakuang();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Builds a two-button dialog. The negative button opens LoginActivity for request code 1000,
     * and the positive button only dismisses the dialog.
     */
    private void duihuakuang() {
        builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("收藏失败，登录信息已过期，是否重新登录");

        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MyWebViewActivity_NEW.this, LoginActivity.class);
                startActivityForResult(intent, 1000);
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create();
        builder.show();
    }

    /*分享功能*/
    private void showShare() {
        // The share link is the share page, the current id and the fixed query suffix; for id 42
        // it ends in "lifeTec.html?id=42&type=android&share=1".
        String shareurl = "https://web.lifeapp.example/sharePage/lifeTec.html?id=" + viewlist.get(viewlist.size() - 1);
        String shareStr = "&type=android&share=1";
        OnekeyShare oks = new OnekeyShare();

        oks.setCallback(new OnekeyShareCallback());
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(shareurl + shareStr);
        // optString can return the text "null", so both a null and a literal "null" become an
        // empty description.
        if (share_descrube == null) {
            share_descrube = "";
        }
        if (share_descrube.equals("null")) {
            share_descrube = "";
        }
        oks.setText(share_descrube);
        oks.setImageUrl(imgurl);
        oks.setUrl(shareurl + shareStr);
        oks.setComment(shareurl + shareStr);
        oks.setSite("示例应用");
        oks.setSiteUrl(shareurl + shareStr);
        oks.show(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Menu, home and search keys are consumed without action, and back steps through the article
     * stack; other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            case KeyEvent.KEYCODE_BACK:
                Webviewback();
                return true;
        }
        return false;
    }

    private void Webviewback() {
        // With more than one id, the top id is popped and the previous article is fetched again;
        // with one left, the activity closes. isrefrsh stays false here, so refresh() is not
        // called on the way back.
        if (viewlist.size() > 1) {
            viewlist.remove(viewlist.size() - 1);
            isCollction();
            getDataView();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three views that initView registered with this listener.
        switch (v.getId()) {
            case R.id.backBnt:
                Webviewback();
                break;
            //点击收藏
            case R.id.cookbookinfo_collect_lay:
                collction();
                break;
            //点击分享
            case R.id.cookbookinfo_share_lay:
                showShare();
                break;
        }
    }


    /**
     * Receives share results from OnekeyShare and reports each outcome with a short toast.
     */
    private class OnekeyShareCallback implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Log.e("aaaaaaa---", "1111111111111");
            // Each toast is posted through the UI-thread handler after 100 ms instead of being
            // shown from the callback directly.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                }
            }, 100);

        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Log.e("aaaaaaa---", "22222222222");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "分享过程出错了，请重新分享", Toast.LENGTH_SHORT).show();
                }
            }, 100);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Log.e("aaaaaaa---", "33333333333333333333333");
            // The QZone branch is empty, so every platform gets the same cancel toast.
            if (platform.getDb().getPlatformNname().equals("QZone")) {

            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                }
            }, 100);
        }
    }
    /*传入的id*/
    String skill_id;
}
