/*
 * Shows one news article in a WebView that loads a local HTML template and then fills it with
 * article data fetched from the server. viewlist works as a history stack of news ids: its last
 * entry is always the article on screen. initView reads that top entry, builds the share link,
 * checks the favourite state and posts the detail request. Network callbacks hand their results to
 * handler, which updates the title, comment count and favourite star and pushes the JSON into the
 * page through JavaScript. Back navigation pops the stack and reloads, and finishes the activity
 * once only the first article remains.
 */
package com.galvenex.happylife.activity.main.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.utils.CommonHelper;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_homenewinfo)
public class HomeNewInfoActivity extends MyBassActivity implements View.OnClickListener{

    @ViewInject(R.id.webview)
    WebView mWebView;

    @ViewInject(R.id.content_lay)
    RelativeLayout content_lay;

    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;

    @ViewInject(R.id.otherBnt)
    RelativeLayout otherBnt;

    @ViewInject(R.id.more_pinglun)
    RelativeLayout more_pinglun;

    @ViewInject(R.id.icon_tv_pinlun)
    TextView icon_tv_pinlun;

    @ViewInject(R.id.pingluncount)
    TextView pingluncount;

    @ViewInject(R.id.collection)
    RelativeLayout collection;

    @ViewInject(R.id.icon_start)
    TextView icon_start;

    @ViewInject(R.id.homeinfo_edit)
    EditText homeinfo_edit;

    @ViewInject(R.id.fabiao_lay)
    RelativeLayout fabiao_lay;

    @ViewInject(R.id.tv_title)
    TextView titletv;

    /**
     * Holds this activity, set in init; used for preferences, resources, dialogs and toasts.
     */
    Context context;

    /**
     * Set before loading a different article so that case 0 in handler calls the page's refresh()
     * before injecting new data, then cleared there.
     */
    boolean isrefrsh = false;

    //创建一个栈，存储历史id
    List<String> viewlist = new ArrayList<>();

    /**
     * Created while the activity is being constructed, so it is bound to the main thread's looper;
     * network callbacks send messages here so all view changes run on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 = article detail loaded (obj is the full response, arg1 the comment total), 1
            // = favourite state changed, 2 = comment posted.
            switch (msg.what){
                //从网络联网成功，
                case 0:
                    JSONObject object = (JSONObject) msg.obj;
                    int totalpri = msg.arg1;    //评论总数
                    if (title!=null){
                        // Titles longer than 8 characters are cut to their first 6 plus "···"; a
                        // 10-character title shows 6 characters, an 8-character one shows in full.
                        if (title.length()>8){
                            titletv.setText(title.substring(0,6)+"···");
                        }else {
                            titletv.setText(title);
                        }
                    }
                    // The counter is capped for display: 150 comments show as "99+", 99 shows as
                    // "99".
                    if (totalpri>99){
                        pingluncount.setText("99+");
                    }else {
                        pingluncount.setText(totalpri+"");
                    }
                    // Below API 18 the data is injected with a javascript: URL; otherwise
                    // evaluateJavascript is used, and its return value is only logged.
                    if (Build.VERSION.SDK_INT < 18) {
                        if (isrefrsh) {
                            mWebView.loadUrl("javascript:refresh()");
                            isrefrsh = false;
                        }
                        mWebView.loadUrl("javascript:getViewData(" + object + ")");
                    } else {
                        if (isrefrsh) {
                            mWebView.loadUrl("javascript:refresh()");
                            isrefrsh = false;
                        }
                        mWebView.evaluateJavascript("javascript:getViewData(" + object + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Log.e("xxxxx", "--------------" + value);
                            }
                        });
                    }
                    break;
                case 1:

                    // Red star when the article is a favourite, the tracebacktitle colour
                    // otherwise.
                    if (iscollection) {
                        icon_start.setTextColor(context.getResources().getColor(R.color.red));
                    }else {
                        icon_start.setTextColor(context.getResources().getColor(R.color.tracebacktitle));
                    }
                    break;
                case 2 :
                    // After a successful comment the input is cleared and the whole article is
                    // reloaded so the new comment count shows.
                    edithide();
                    refresh();
                    break;
            }
        }
    };

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void init(Bundle bundle) {
        super.init(bundle);

        NavigationSetUtil.setStatusBarMode(this,true);

        context = this;
        // Publishes this instance through the static HomeNewInfoService holder; onDestroy clears
        // it again.
        HomeNewInfoService.setActivity(this);
        // The comment and star icons are glyphs from the same icon font the HTML page uses.
        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "html/css/aui-iconfont.ttf");
        icon_tv_pinlun.setTypeface(iconfont);
        icon_start.setTypeface(iconfont);
        initOnclck();



        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);


        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 允许加载网络图片
        webSettings.setBlockNetworkImage(false);
        // The object is exposed to page scripts under the name "test".
        mWebView.addJavascriptInterface(new AndroidtoJs(), "test");
        // initView is only triggered once this page has finished loading, through the
        // WebViewClient set below, so the JavaScript functions it calls already exist.
        mWebView.loadUrl("file:///android_asset/html/homeinfo.html");

        //从前一个界面传过来，新闻分类id
        String tytpe_id = getIntent().getStringExtra("gettype_id");
        // The id passed by the previous screen becomes the bottom of the history stack; back
        // navigation never pops it.
        viewlist.add(tytpe_id);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished page load, fetching data for whichever id is on top of
                // viewlist.
                initView();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });


    }
    private void initOnclck(){
        backBnt.setOnClickListener(this);
        otherBnt.setOnClickListener(this);
        more_pinglun.setOnClickListener(this);
        collection.setOnClickListener(this);
        fabiao_lay.setOnClickListener(this);

        // Focusing the comment box swaps the comment-list and favourite buttons for the send
        // button; losing focus swaps them back.
        homeinfo_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    hasFocus();
                }else {
                    noFoucus();
                }
            }
        });
    }

    private void hasFocus(){
        more_pinglun.setVisibility(View.GONE);
        collection.setVisibility(View.GONE);
        fabiao_lay.setVisibility(View.VISIBLE);
    }

    private void noFoucus(){
        more_pinglun.setVisibility(View.VISIBLE);
        collection.setVisibility(View.VISIBLE);
        fabiao_lay.setVisibility(View.GONE);
    }

    /**
     * Reloads everything for the article on top of viewlist; called after page load, after a
     * recommended article is opened, after back navigation and after a refresh.
     */
    private void initView(){
        // The star state is reset here and set again by the isCollction reply.
        iscollection = false;
        String userid = SharedUtils.getStringPrefs(context, "uid", "");
        String gettype_id = viewlist.get(viewlist.size() - 1);
        //将分享的链接接地址拼好
        url = "https://web.newsapp.example/sharePage/news_detail.html?id=" + gettype_id + "&uid=" + userid;
        isCollction();
        //移除网页中的视频
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:removevideo()");
            }
        });
        Map<String,String> postmap = new HashMap<>();
        String sharestrurl = "https://web.newsapp.example/News/Getdetialbyid";
        postmap.put("news_id",gettype_id);
        postmap.put("count","3");
        CommonHelper.showProgress(context,"");
        // The response is handled in onFail, which closes the progress dialog opened above; only
        // code "1000" updates title, image and description and sends message 0.
        XHttputils.getInstance().post(context,sharestrurl,postmap,new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {

            }

            @Override
            public void onFail(String result) {
                CommonHelper.closeProgress();
                if (result!=null&&!result.equals("")){
                    Log.e("xxxxx",result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        //请求成功
                        if (jsonObject.optString("code").equals("1000")){
                            JSONObject data = jsonObject.optJSONObject("data");
                            // comment_total is read from the top level of the response, while
                            // title, pic and share_describe come from its data object.
                            int pvtotal = jsonObject.optInt("comment_total");
                             title = data.optString("title");
                             imgurl = data.optString("pic");
                             share_descrube = data.optString("share_describe");
                            Message message = new Message();
                            message.what = 0;
                            message.arg1 = pvtotal;
                            message.obj = jsonObject;
                            handler.sendMessage(message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * Whether the current article is a favourite; written by the network callbacks and read by
     * handler case 1 to colour the star.
     */
    boolean iscollection = false;


    /**
     * Queries the favourite state only when a uid is stored and isOnline is not "notonline";
     * otherwise the star keeps the false value set in initView. Code "1000" means the article is a
     * favourite, any other code means it is not.
     */
    private void isCollction() {
        String userid = SharedUtils.getStringPrefs(context, "uid", "");
        String isOnline = SharedUtils.getStringPrefs(context, "isOnline", "notonline");


        //检查是否收藏服务器 接口
        if (!userid.equals("") && !isOnline.equals("notonline")) {
            Map<String, String> checkmap = new HashMap<>();
            checkmap.put("uid", userid);
            checkmap.put("type", "news_id");
            String COLLECT_CHECK = "https://web.newsapp.example/News/iscollect";

            checkmap.put("news_id", viewlist.get(viewlist.size() - 1));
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
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("code").equals("1000")) {
                            iscollection = true;
                            handler.sendEmptyMessage(1);
                        } else {
                            iscollection = false;
                            handler.sendEmptyMessage(1);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //点击收藏时候进行收藏操作
    private void collection() {
        String userid = SharedUtils.getStringPrefs(context, "uid", "");
        String isOnline = SharedUtils.getStringPrefs(context, "isOnline", "notonline");
        // The same login test as isCollction; without it the login dialog is shown and no request
        // is made.
        if (!userid.equals("") && !isOnline.equals("notonline")) {
            //进行收藏操作,收藏接口，有token
            String COLECTION = "https://web.newsapp.example/Collection/collection";
            // 此处进行收藏操作
            getIntent().getStringExtra("menu_id");

            Map<String, String> checkmap = new HashMap<>();
            checkmap.put("uid", userid);
            checkmap.put("news_id", viewlist.get(viewlist.size() - 1));
            String token = SharedUtils.getStringPrefs(context, "token", "");
            checkmap.put("token", token);

            // The same endpoint toggles the state: "1000" means just added, "1020" just removed,
            // "1050" not logged in. In both success cases the stored token is replaced with the
            // response's data field, and for any other code with its token field.
            XHttputils.getInstance().post(context, COLECTION, checkmap, new XCallBack() {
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
                        String code = object.optString("code");
                        if (code.equals("1000")) {
                            //收藏成功
                            String tokens = object.optString("data");
                            //将token存入本地
                            SharedUtils.setStringPrefs(context, "token", tokens);
                            iscollection = true;
                            handler.sendEmptyMessage(1);
                        } else if (code.equals("1020")) {
                            //取消成功
                            String tokens = object.optString("data");
                            //将token存入本地
                            SharedUtils.setStringPrefs(context, "token", tokens);
                            iscollection = false;
                            handler.sendEmptyMessage(1);
                        } else if (code.equals("1050")) {
                            //未登录
                            duihuakuang();
                        } else {
                            String token = object.optString("token");
                            //将token存入本地
                            SharedUtils.setStringPrefs(context, "token", token);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            //未登录
            duihuakuang();
        }
    }

    //进行发表评论
    private void comment() {
        // Empty input is rejected locally; whitespace-only text passes this check and is sent.
        String str = homeinfo_edit.getText().toString();
        if (str.equals("")) {
            showText("发表的内容不能为空");
        } else {
            String posturl = "https://web.newsapp.example/News/Writecomment";
            String userid = SharedUtils.getStringPrefs(context, "uid", "");
            String isOnline = SharedUtils.getStringPrefs(context, "isOnline", "notonline");
            if (!userid.equals("") && !isOnline.equals("notonline")) {
                Map<String, String> checkmap = new HashMap<>();
                checkmap.put("uid", userid);
                checkmap.put("news_id", viewlist.get(viewlist.size() - 1));
                checkmap.put("content", str);

                CommonHelper.showProgress(context,"");

                XHttputils.getInstance().post(context, posturl, checkmap, new XCallBack() {
                    @Override
                    public void onSuccessResponse(String result) {

                    }

                    @Override
                    public void onErrorResponse(String result) {

                    }

                    @Override
                    public void onFail(String result) {
                        CommonHelper.closeProgress();
                        JSONObject object = null;
                        try {
                            object = new JSONObject(result);
                            String code = object.optString("code");
                            if (code.equals("1000")) {
                                showText("发表成功");
                                handler.sendEmptyMessage(2);
                            } else {
                                showText("发表失败");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Without login data the keyboard is closed before the login prompt appears.
                edithide();
                duihuakuang();
            }


        }
    }

    //对话框
    AlertDialog.Builder builder;

    //弹出框提示
    private void duihuakuang() {
        // The button labelled 确认 is placed in the negative slot and opens the login screen with
        // request code 1000; 取消 in the positive slot only dismisses.
        builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("没有登录信息，请先登录");
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(HomeNewInfoActivity.this, LoginActivity.class);
                startActivityForResult(intent, 1000);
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

    //推荐新闻处理
    public void settuijian(String id) {
        isrefrsh = true;
        viewlist.add(id);
        initView();
    }


    private void refresh() {
        initView();
    }

    //当焦点不再输入评论栏是
    private void edithide() {
        homeinfo_edit.setText("");
        homeinfo_edit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(homeinfo_edit.getWindowToken(), 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode rather than requestCode: a returning screen that reports 1001
        // makes the article reload, for example to pick up a fresh login.
        switch (resultCode) {
            case 1001:
                refresh();
                break;
        }
    }


    // 分享功能 分享标题
    private String title = "";
    // 分享图片地址
    private String imgurl = "";
    // 分享的描述
    private String share_descrube = "";
    // 分享的邻接
    private String url = "";

    private void showShare() {
        // Only the first image of a comma-separated list is shared: "a.jpg,b.jpg" becomes "a.jpg".
        if (imgurl.indexOf(",") != -1) {
            imgurl = imgurl.substring(0, imgurl.indexOf(','));
        }
        // Appended to every link handed to the share dialog, giving url + "&type=android&share=1".
        String shareStr = "&type=android&share=1";
        OnekeyShare oks = new OnekeyShare();
        oks.setCallback(new OnekeyShareCallback());
        oks.disableSSOWhenAuthorize();
// title标题
        oks.setTitle(title);
// titleUrl是标题的网络链接
        oks.setTitleUrl(url + shareStr);
// text是分享文本
        if (share_descrube == null) {
            share_descrube = "";
        }
        // A description that arrived as the text "null" is shared as an empty string.
        if (share_descrube.equals("null")) {
            share_descrube = "";
        }
        oks.setText(share_descrube);
        // imageUrl是图片的网络路径
        oks.setImageUrl(imgurl);
        // url是分享的链接
        oks.setUrl(url + shareStr);
        // comment是对这条分享的评论
        oks.setComment(url + shareStr);
// site是分享此内容的网站名称
        oks.setSite("慧生活");
// siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url + shareStr);

// 启动分享GUI
        oks.show(this);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu, search and home keys are consumed without action; any other key except back is
        // left to the system by returning false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:

                break;
            case KeyEvent.KEYCODE_SEARCH:

                break;
            case KeyEvent.KEYCODE_HOME:

                break;
            case KeyEvent.KEYCODE_BACK:
                // Pops the current article and reloads the previous one; unlike the on-screen back
                // button, isrefrsh is not set here, so the page's refresh() is not called.
                if (viewlist.size()>1){
                    viewlist.remove(viewlist.size()-1);
                    initView();
                }else {
                    this.finish();
                }

                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared first so nothing reaches this activity through
        // HomeNewInfoService while it is torn down.
        HomeNewInfoService.setActivity(null);
        super.onDestroy();
        mWebView.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backBnt:
                // Reloads the previous article with isrefrsh set, or closes the screen when only
                // the first article is left.
                if (viewlist.size()>1){
                    viewlist.remove(viewlist.size()-1);
                    isrefrsh = true;
                    initView();
                }else {
                    this.finish();
                }
                break;

            case R.id.otherBnt:
                showShare();
                break;
            case R.id.more_pinglun://更多的评论
                Intent intent = new Intent();
                intent.setClass(this,CommentActivity.class);
                intent.putExtra("title",title);
                // The comment list is opened for the article currently on top of the stack,
                // together with its title.
                intent.putExtra("news_id",viewlist.get(viewlist.size() - 1));
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.collection://收藏按钮
                collection();
                break;
            case R.id.fabiao_lay://发表按钮
                comment();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the WebView together with the activity.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    /** 分享结果回调 */
    private class OnekeyShareCallback implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            Log.e("aaaaaaa---", "1111111111111");

            // Each result toast is posted through handler with a 100 ms delay, so it is shown on
            // the main thread.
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

}
