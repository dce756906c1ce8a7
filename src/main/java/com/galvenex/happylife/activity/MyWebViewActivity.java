/*
 * Shows a web page from the intent's shareurl extra in a WebView and, when the ismore extra is
 * "true", adds a menu panel for sharing the page through OnekeyShare and toggling it as a
 * favourite. In that menu case initView fires two backend posts: getshare fills the title, image
 * and description fields that showShare later reads, and isCollction sets the favourite flag.
 * Collection replies change iscollection and send message 0 to the handler, which closes the panel
 * and relabels the favourite row. The token is read from preferences at start, can be replaced by
 * collection replies or a login result, and is written back by myfinish when the page is left.
 */
package com.galvenex.happylife.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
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
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.SharedUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils attaches this layout and fills the ViewInject fields during the inject call in onCreate,
 * so the views can be used only after that call.
 */
@ContentView(R.layout.activity_web_view)
public class MyWebViewActivity extends Activity implements View.OnClickListener {

    /**
     * Loading progress dialog; created on the first progress callback below 100 and set to null
     * when progress reaches 100, so each new page load builds a fresh one.
     */
    private ProgressDialog dialog;

    @ViewInject(R.id.webview)
    private WebView webView;

    @ViewInject(R.id.otherBnt)
    RelativeLayout otherBtn;       //  右上角的三个点

    @ViewInject(R.id.more_layout)
    RelativeLayout more_layout;   //  分享、收藏的布局界面

    @ViewInject(R.id.otherBnt1)   //  右上角的小三点
    RelativeLayout otherBnt1;

    @ViewInject(R.id.tv_collection)
    LinearLayout tv_collection;

    @ViewInject(R.id.tv_iscollection)
    TextView tv_iscollection;   //  是否收藏

    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.tv_share)
    LinearLayout tv_share;

    Context context;

    private JsPromptResult results;
    private ImmersionBar mImmersionBar;
    /**
     * Most recent dialog raised for a page's JavaScript alert or prompt; each new dialog replaces
     * the reference.
     */
    AlertDialog shwodialog;

    private String title = "";
    private String imgurl = "";
    private String share_descrube = "";
    private String url = "";

    /**
     * Login token sent with collection requests; replaced by the server's replies and saved back
     * to preferences in myfinish.
     */
    String token;
    /**
     * Used only by duihuakuang for the expired-login dialog.
     */
    AlertDialog.Builder builder;

    /**
     * Created on the activity's thread, so message 0 and every posted runnable run on the UI
     * thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A shown panel is closed by this first showmore, which also clears
                    // ismoreshow, so the second check below never fires in the same pass; the net
                    // effect is that the panel ends hidden.
                    if (ismoreshow) {
                        showmore();
                    }
                    // The longer collected label gets size 13 and the plain label size 14.
                    if (iscollection) {
                        tv_iscollection.setText("已收藏");
                        tv_iscollection.setTextSize(13);
                    } else {
                        tv_iscollection.setText("收藏");
                        tv_iscollection.setTextSize(14);
                    }
                    if (ismoreshow) {
                        showmore();
                    }
                    break;
            }
        }
    };

    /**
     * tytpe_id picks the backend endpoints and is matched against news_id or life_skill_id below;
     * gettype_id is the item's id sent with it.
     */
    String tytpe_id, gettype_id;
    /**
     * ismoreshow mirrors the visibility of more_layout and changes only through showmore;
     * iscollection is the last favourite state reported by the server.
     */
    boolean ismoreshow = false, iscollection = false;
    /**
     * Set while a collection request is in flight so repeated taps send nothing; only the reply
     * handler in collction clears it.
     */
    boolean itmepositi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        initView();
    }

    private void initView() {
        context = this;
        // Read once here; later replies and login results overwrite this copy.
        token = SharedUtils.getStringPrefs(context, "token", "");

        // Only the exact string true counts; a missing extra leaves the share button as the layout
        // defines it.
        String isshare = getIntent().getStringExtra("isshare");
        if (isshare != null && isshare.equals("true")) {        //  分享
            otherBtn.setVisibility(View.GONE);
        }
        // Menu mode swaps the share button for the small three-dot button and routes the panel,
        // favourite row and share row to onClick.
        String ismore = getIntent().getStringExtra("ismore");     //  判断是否回显 三个点
        if (ismore != null && ismore.equals("true")) {
            otherBtn.setVisibility(View.GONE);
            otherBnt1.setVisibility(View.VISIBLE);
            otherBnt1.setOnClickListener(this);
            more_layout.setOnClickListener(this);        //   三个点的
            tv_collection.setOnClickListener(this);   //  收藏
            tv_share.setOnClickListener(this);  //     分享

            // Both ids must be read before getshare and isCollction, which use them to pick
            // endpoints and parameters.
            tytpe_id = getIntent().getStringExtra("type");
            gettype_id = getIntent().getStringExtra("gettype_id");
            getshare();
            isCollction();
        }

        // This local title shadows the share title field. Titles longer than 8 characters are cut
        // to their first 6, so a 10-character title shows 6 while an 8-character one shows whole;
        // an empty title leaves the view's text unchanged and a missing one hides the view.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            if (!title.equals("")) {
                if (title.length() > 8) {
                    title = title.substring(0, 6);
                }
                tvTitle.setText(title);
            }
        } else {
            tvTitle.setVisibility(View.GONE);
        }


        // Kept in the url field because showShare builds every shared link from it.
        url = getIntent().getStringExtra("shareurl");
        Logger.e("url=" + url);
        // Fallback lookup in case injection left the field unset.
        if (webView == null) {
            Log.e("devtag------------", "webview is null");
            webView = (WebView) findViewById(R.id.webview);
        }
        // 设置可以支持缩放
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        //扩大比例的缩放
        webView.getSettings().setUseWideViewPort(true);
        //自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBlockNetworkImage(false);
        // URLs containing the fixed host string are not loaded; a fixed page is loaded instead and
        // returning true stops the original load. Any other URL returns false and loads normally.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.toString().contains("sina.cn")) {
                    view.loadUrl("http://ask.csdn.net/questions/178242");
                    return true;
                }
                return false;
            }

            //这个方法在Android5.0之后新增

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Same host check as the string overload, guarded by API level 21, where
                // WebResourceRequest exists.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (request.getUrl().toString().contains("sina.cn")) {
                        view.loadUrl("http://ask.csdn.net/questions/178242");
                        return true;
                    }
                }
                return false;
            }

            // Resends the form data whenever a page reached by POST is reloaded, without asking
            // the user.
            public void onFormResubmission(WebView view, Message dontResend,
                                           Message resend) {

                resend.sendToTarget();
            }

        });

        otherBtn.setOnClickListener(this);
        backBnt.setOnClickListener(this);

        // evaluateJavascript exists only from KitKat; both branches end by loading url.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(url.substring(url.length()), null);
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url);
        }

        // Progress from 0 to 99 shows or updates a horizontal progress dialog and 100 closes it.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    closeDialog();
                } else {
                    openDialog(newProgress);
                }
            }

            private void closeDialog() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }


            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Returning true tells the WebView the prompt is handled here; the page's script
                // waits until showDialog resolves result.
                showDialog(message, 0, result);
                return true;
            }

            // The OK button and dismissal by back both resolve the alert through cancel, so the
            // page's script resumes on either path.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                //构建一个Builder来显示网页中的对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(MyWebViewActivity.this);
                builder.setTitle("慧生活").setMessage(message);
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                result.cancel();
                                // Keyboard hiding is posted 100 ms later on the handler instead of
                                // running inside the click callback.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeKeyBoard();
                                    }
                                }, 100);
                            }
                        });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                shwodialog = builder.create();
                shwodialog.show();
                return true;
            }

            // Reuses the existing dialog when one is open so repeated progress callbacks update a
            // single window.
            private void openDialog(int newProgress) {
                if (dialog == null) {
                    dialog = new ProgressDialog(MyWebViewActivity.this);
                    dialog.setTitle("正在加载");
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setProgress(newProgress);
                    dialog.show();
                } else {
                    dialog.setProgress(newProgress);
                }
            }

        });

    }

    /**
     * Builds the prompt dialog with an empty single-line field; type is not read. OK confirms with
     * the typed text while Cancel and dismissal cancel, so each of the three exits resolves
     * result.
     */
    private void showDialog(String message, int type, final JsPromptResult result) {
        final EditText et;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("慧生活").setMessage(message);
        et = new EditText(this);
        et.setSingleLine();
        et.setText("");
        builder.setView(et);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                result.confirm(et.getText().toString());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeKeyBoard();
                    }
                }, 100);
            }
        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                result.cancel();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeKeyBoard();
                    }
                }, 100);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        shwodialog = builder.create();
        shwodialog.show();
    }


    //  切换分享、收藏布局的显示和隐藏
    private void showmore() {
        if (ismoreshow) {
            more_layout.setVisibility(View.GONE);
            ismoreshow = false;
        } else {
            more_layout.setVisibility(View.VISIBLE);
            ismoreshow = true;
        }
    }

    //  类似于是否收藏
    private void isCollction() {
        // The check is skipped when no uid is stored or isOnline is still notonline, so a
        // logged-out user starts with iscollection false.
        String userid = SharedUtils.getStringPrefs(context, "uid", "");
        String isOnline = SharedUtils.getStringPrefs(context, "isOnline", "notonline");
        if (userid.equals("") || isOnline.equals("notonline")) {
            return;
        }

        String COLLECT_CHECK = "";
        Map<String, String> checkmap = new HashMap<String, String>();
        checkmap.put("uid", userid);
        checkmap.put("type", tytpe_id);
        // The endpoint depends on tytpe_id, and the item id is sent under a key of the same name.
        if (tytpe_id.equals("news_id")) {
            COLLECT_CHECK = "https://web.backend.example/News/iscollect";
            checkmap.put("news_id", gettype_id);
        } else if (tytpe_id.equals("life_skill_id")) {
            COLLECT_CHECK = "https://web.backend.example/Menu/check_collect";
            checkmap.put("life_skill_id", gettype_id);
        }
        XHttputils.getInstance().post(context, COLLECT_CHECK, checkmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {
            }

            @Override
            public void onErrorResponse(String result) {
            }

            // The reply is parsed here; the other two callbacks ignore their result. Only code
            // 1000 changes state, marking the item as collected; any other code leaves
            // iscollection false.
            @Override
            public void onFail(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if (code.equals("1000")) {    //  已收藏
                        iscollection = true;
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //  获取分享用的标题、图片和描述
    private void getshare() {
        // News items post news_id with count 0, skill items post skill_id; each goes to its own
        // endpoint.
        String sharestrurl = "";
        Map<String, String> postmap = new HashMap<String, String>();
        if (tytpe_id.equals("news_id")) {     //  看看是 新闻id 还是
            sharestrurl = "https://web.backend.example/News/Getdetialbyid";
            postmap.put("news_id", gettype_id);
            postmap.put("count", "0");
        } else if (tytpe_id.equals("life_skill_id")) {
            sharestrurl = "https://web.backend.example/Article/getskill";
            postmap.put("skill_id", gettype_id);
        }
        XHttputils.getInstance().post(context, sharestrurl, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {
            }

            @Override
            public void onFail(String result) {
                // The share fields stay empty strings until this reply arrives, so a share started
                // earlier sends a blank title, image and text. News replies give the image as pic,
                // skill replies as litpic.
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        if (code.equals("1000")) {      //  成功
                            JSONObject objectitem;
                            if (tytpe_id.equals("news_id")) {       //  新闻的
                                objectitem = jsonObject.optJSONObject("data");
                                title = objectitem.optString("title");
                                imgurl = objectitem.optString("pic");
                                share_descrube = objectitem.optString("share_describe");
                            } else if (tytpe_id.equals("life_skill_id")) {      //  生活技巧的
                                objectitem = jsonObject.optJSONObject("data");
                                title = objectitem.optString("title");
                                imgurl = objectitem.optString("litpic");
                                share_descrube = objectitem.optString("share_describe");
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //  收藏或取消收藏
    private void collction() {
        // The same request both adds and removes a favourite; the reply's code says which
        // happened.
        if (itmepositi) {
            return;
        }
        // A logged-out user is sent to login with request code 1000 and no request is made.
        if (SharedUtils.getStringPrefs(context, "isOnline", "notonline").equals("notonline")) {
            Intent intent = new Intent(this, LoginActivity.class);//进入登录页
            startActivityForResult(intent, 1000);
            return;
        }
        itmepositi = true;
        String userid = SharedUtils.getStringPrefs(context, "uid", "");
        String COLECTION = "https://web.backend.example/Collection/collection";
        Map<String, String> checkmap = new HashMap<String, String>();
        checkmap.put("uid", userid);
        // The item id goes under the key named by tytpe_id, for example news_id mapped to the
        // item's id.
        checkmap.put(tytpe_id, gettype_id);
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
                // Code 1000 means now collected and 1020 means removed, each carrying a new token
                // in data; 1050 means the login expired and asks the user to log in again; any
                // other code only takes the token field.
                itmepositi = false;
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    if (code.equals("1000")) {
                        token = object.optString("data");
                        iscollection = true;
                        handler.sendEmptyMessage(0);
                    } else if (code.equals("1020")) {  //取消成功
                        token = object.optString("data");
                        iscollection = false;
                        handler.sendEmptyMessage(0);
                    } else if (code.equals("1050")) {
                        duihuakuang();
                    } else {
                        String tokens = object.optString("token");
                        token = tokens;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void duihuakuang() {
        // Confirm sits on the negative button and cancel on the positive one; confirm opens login
        // with request code 1000.
        builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("收藏失败，登录信息已过期，是否重新登录");
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MyWebViewActivity.this, LoginActivity.class);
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

    private void showShare() {
        // The suffix starts with &, so it extends url's query; for example page?id=5 becomes
        // page?id=5&type=android&share=1 for the title link, link, comment and site link alike.
        String shareStr = "&type=android&share=1";
        final OnekeyShare oks = new OnekeyShare();
        oks.setCallback(new OnekeyShareCallback());
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        //分享标题url title
        oks.setTitle(title);

        oks.setTitleUrl(url + shareStr);

        // The description is blanked when missing or when it holds the literal text null.
        if (share_descrube == null) {
            share_descrube = "";
        }
        if (share_descrube.equals("null")) {
            share_descrube = "";
        }
        oks.setText(share_descrube);

        //分享图片
        oks.setImageUrl(imgurl);

        //链接
        oks.setUrl(url + shareStr);
        //评论
        oks.setComment(url + shareStr);
        //    站点名称
        oks.setSite("慧生活");
        //底部链接
        oks.setSiteUrl(url + shareStr);
        // 启动分享GUI
        oks.show(this);
    }


    /**
     * Each outcome shows a toast through the handler 100 ms later, so the toast is raised on the
     * UI thread whichever thread calls back.
     */
    private class OnekeyShareCallback implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Log.e("aaaaaaa---", "1111111111111");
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


    @Override
    protected void onDestroy() {
        // Dismissing the progress dialog here keeps its window from outliving the activity; the
        // WebView is then destroyed.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: 1001 rereads the token saved in preferences and toggles
        // the panel, whichever request launched the activity.
        switch (resultCode) {
            case 1001:
                token = SharedUtils.getStringPrefs(context, "token", "");
                showmore();
                break;
        }
    }

    public void destroyWebView() {

    }

    private void myfinish() {
        // Saves the possibly refreshed token and returns result 1062 with refresh set to true to
        // the caller.
        SharedUtils.setStringPrefs(context, "token", token);
        Intent intent = new Intent();
        intent.putExtra("refresh", "true");
        setResult(1062, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the panel, then steps back in the page history or leaves through myfinish;
        // search, menu and home are swallowed, and other keys return false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (ismoreshow) {
                    showmore();
                }
                if (webView.canGoBack()) {
                    webView.goBack();//返回上一页面
                } else {
                    myfinish();
                }
                return true;
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_HOME:
                //  这些按键直接消费，不做处理
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same back behaviour as the hardware back key in onKeyDown.
            case R.id.backBnt:
                if (ismoreshow) {
                    showmore();
                }
                if (webView.canGoBack()) {
                    webView.goBack();//返回上一页面
                } else {
                    myfinish();
                }
                break;
            case R.id.otherBnt:
                showShare();   //   分享
                break;

            case R.id.otherBnt1:
                // Closing first and then toggling means this button always leaves the panel
                // visible.
                if (ismoreshow) {
                    showmore();
                }
                showmore();  //    显示三个点界面
                break;
            case R.id.more_layout:    //   显示三个点的界面   显示分享和收藏手机
                // Tapping the panel area toggles it, which hides it since it is shown.
                showmore();
                break;

            case R.id.tv_collection:   //   收藏
                collction();
                break;
            case R.id.tv_share:       //   分享
                // The panel is closed before the share sheet opens.
                if (ismoreshow) {
                    showmore();
                }
                showShare(); //    分享
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumed hide the keyboard.
        closeKeyBoard();
        return super.onTouchEvent(event);
    }

    /**
     * 强制隐藏软键盘
     */
    public void closeKeyBoard() {
        // Needs a focused view with a window token; otherwise nothing happens.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            View v = getCurrentFocus();
            closeSoftInput(this, v);
        }
    }

    /**
     * 强制隐藏软键盘
     */
    public static void closeSoftInput(Context context, View v) {
        // A null view does nothing; otherwise the keyboard tied to that view's window is hidden.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


}
