/*
 * Hosts the app's five-tab home screen and sends incoming work on to other screens. onCreate
 * builds the toolbar and a FragmentTabHost, registers a push message receiver and starts a
 * friend-check service. If the launching intent carries JPush extras, it asks the server for
 * details by flag and opens a web page or a goods page. The chosen tab index is kept in Prefs
 * under "indicator": onTabChanged writes it, and onStart and the scan result read it back to
 * restore the tab. Scan and photo-chooser results return through onActivityResult under request
 * codes 6 and 1, and onDestroy undoes the receiver, the service and the pending push request.
 */
package com.galvenex.happylife.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.network.GetPushJson;
import com.galvenex.happylife.main.fragment.CommunityFragment;
import com.galvenex.happylife.main.fragment.HomeFragment;
import com.galvenex.happylife.main.fragment.MeFragment;
import com.galvenex.happylife.main.fragment.MessageFragment;
import com.galvenex.happylife.main.fragment.ScanFragment;
import com.galvenex.happylife.main.service.CheckAddFriendService;
import com.galvenex.happylife.main.view.TabIndicatorView;
import com.galvenex.happylife.push.PushManager;
import com.galvenex.happylife.push.PushUtils;
import com.galvenex.happylife.utils.http.api.ApiClient;
import com.galvenex.happylife.utils.LogUtils;
import com.galvenex.happylife.utils.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FullScreenActivity implements TabHost.OnTabChangeListener {
    private Toolbar toolbar;
    private FragmentTabHost tabHost;
    private MessageReceiver messageReceiver;
    // the push lookup has its own handle: checkUpdate() in onResume cancels the shared one
    private Disposable pushRequest;
    private TabIndicatorView homeTab, communityTab, scanTab, meTab, friendsTab;

    /**
     * Works with exitArmed to drive the double-press exit in onBackPressed; it holds the
     * System.currentTimeMillis value of the press that armed it.
     */
    private long lastBackPressTime;
    private boolean exitArmed;
    /**
     * Static, so it is shared by every instance: true after the latest onResume and false after
     * the latest onPause of any instance.
     */
    public static boolean isResumed = false;

    /**
     * Last path returned by the photo chooser under request code 1.
     */
    private String imagePath;
    private final int fixedCode = 1000 - 1;
    private final int initialCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LogUtils.e("idsss", Prefs.getString("id", ""));
        initToolbar();
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before initTabs, because FragmentTabHost needs its fragment manager and
        // the fl_container id before any tab is added.
        tabHost.setup(this, getSupportFragmentManager(), R.id.fl_container);
        initTabs();
        registerMessageReceiver();
        // Started here and stopped in onDestroy, so the service lives as long as this activity.
        startService(new Intent(this, CheckAddFriendService.class));
        handlePushExtras();// 处理跳转界面
    }

    /**
     * 处理推送消息
     */
    private void handlePushExtras() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                bundle.getString("cn.jpush.android.ALERT");
                // Only the JPush extra JSON is used; without it there is nothing to route, so the
                // method returns.
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                if (extras == null)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(extras);
                    // getString throws JSONException when "flag" is absent, and the catch below
                    // prints it; a flag that trims to empty sends no request.
                    String flag = jsonObject.getString("flag").trim();
                    if (!TextUtils.isEmpty(flag)) {
                        // 去后台根据flag获取信息
                        cancelRequest();
                        // The request runs on the io scheduler and delivers on the main thread,
                        // because the callback starts activities.
                        pushRequest = ApiClient.getApi()
                                .getPushInfo(flag)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<GetPushJson>() {
                                    @Override
                                    public void accept(GetPushJson getPushJson) throws Exception {
                                        // Only the first data element is used. An empty list, or a
                                        // null option in the switch, throws inside this consumer,
                                        // and RxJava passes that to the empty error consumer
                                        // below.
                                        GetPushJson.DataBean dataBean = getPushJson.getData().get(0);
                                        // openUrl代表跳转网页 ， goodsDetail 代表跳转至商品详情
                                        String option = dataBean.getOption();
                                        // Maps option to a route: goodsDetail gives 0, which opens
                                        // the goods page with goods_id and flag, and openUrl gives
                                        // 1, which opens the web page with url. Any other option
                                        // stays -1 and nothing opens.
                                        int type = -1;
                                        switch (option) {
                                            case "openUrl":
                                                type = 1;
                                                break;
                                            case "goodsDetail":
                                                type = 0;
                                                break;
                                        }
                                        switch (type) {
                                            case 0:
                                                Intent intent1 = new Intent(MainActivity.this, ShopDetailActivity.class);
                                                intent1.putExtra("goods_id", dataBean.getGoodsId());
                                                intent1.putExtra("flag", dataBean.getFlag());
                                                startActivity(intent1);
                                                break;
                                            case 1:
                                                Intent intent = new Intent(MainActivity.this, WebloadActivity.class);
                                                intent.putExtra("url", dataBean.getUrl());
                                                startActivity(intent);
                                                break;
                                        }

                                    }
                                }, new Consumer<Throwable>() {
                                    // Network and mapping errors are dropped silently and the user
                                    // stays on the main screen.
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        isResumed = true;
        JPushInterface.onResume(this);
        // Alpha returns to fully opaque here and drops to 0.8 in onPause, so the window looks
        // dimmed while the activity is paused.
        setWindowAlpha(1.0f);
        checkUpdate();
        super.onResume();
    }

    @Override
    protected void onPause() {
        isResumed = false;
        JPushInterface.onPause(this);
        setWindowAlpha(0.8f);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Disposing the push lookup keeps its callback from starting activities after this one is
        // gone.
        if (pushRequest != null && !pushRequest.isDisposed())
            pushRequest.dispose();
        // Undoes registerMessageReceiver from onCreate through the same PushManager call.
        PushManager.getInstance(this).unregisterReceiver(messageReceiver);
        stopService(new Intent(this, CheckAddFriendService.class));
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Every press flips exitArmed. An armed press within 1000 ms of the arming press exits: a
        // press at t=0 arms and a press at t=600 calls super. A second press at t=1500 does
        // nothing except disarm, so the next press arms again and records a new time.
        if (exitArmed) {
            // 如果 n<1S 点了两次
            if (System.currentTimeMillis() - lastBackPressTime < 1000)
                super.onBackPressed();
        } else {
            lastBackPressTime = System.currentTimeMillis();
        }
        exitArmed = !exitArmed;
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void initTabs() {
        // Each tab pairs an id with a TabIndicatorView and a fragment class. The ids must match
        // the cases in onTabChanged, and the order in which tabs are added fixes the indices 0 to
        // 4 that onTabChanged stores and onStart restores.
        TabHost.TabSpec homeSpec = tabHost.newTabSpec("home");
        homeTab = new TabIndicatorView(this);
        homeTab.setTabHint("首页");
        homeTab.setTabIcon(R.mipmap.shouye);
        homeTab.setTabUnread(0);
        homeSpec.setIndicator(homeTab);
        tabHost.addTab(homeSpec, HomeFragment.class, null);

        TabHost.TabSpec communitySpec = tabHost.newTabSpec("shequ");
        communityTab = new TabIndicatorView(this);
        communityTab.setTabHint("社区");
        communityTab.setTabIcon(R.mipmap.linli);
        communityTab.setTabUnread(0);
        communitySpec.setIndicator(communityTab);
        tabHost.addTab(communitySpec, CommunityFragment.class, null);

        TabHost.TabSpec scanSpec = tabHost.newTabSpec("scan");
        scanTab = new TabIndicatorView(this);
        scanTab.setTabHint("扫码");
        scanTab.setTabIcon(R.mipmap.shaoma);
        scanTab.setTabUnread(0);
        scanSpec.setIndicator(scanTab);
        tabHost.addTab(scanSpec, ScanFragment.class, null);

        TabHost.TabSpec meSpec2 = tabHost.newTabSpec("msg");
        friendsTab = new TabIndicatorView(this);
        friendsTab.setTabHint("好友");
        friendsTab.setTabIcon(R.mipmap.shequ);
        friendsTab.setTabUnread(0);
        meSpec2.setIndicator(friendsTab);
        tabHost.addTab(meSpec2, MessageFragment.class, null);

        TabHost.TabSpec meSpec = tabHost.newTabSpec("me");
        meTab = new TabIndicatorView(this);
        meTab.setTabHint("我");
        meTab.setTabIcon(R.mipmap.gerenshenghuo);
        meTab.setTabUnread(0);
        meSpec.setIndicator(meTab);
        tabHost.addTab(meSpec, MeFragment.class, null);

        // The listener is attached after all tabs are added, so the starting tab is highlighted by
        // hand below rather than through onTabChanged.
        tabHost.setOnTabChangedListener(this);
        tabHost.getTabWidget().setDividerDrawable(android.R.color.white);// 去掉tab之间的分割线
        homeTab.setTabSelected(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores the last stored tab each time the activity becomes visible; the default 0 is
        // the home tab.
        int indicator = Prefs.getInt("indicator", 0);
        tabHost.setCurrentTab(indicator);
    }

    @Override
    public void onTabChanged(String tabId) {
        // All five indicators are cleared first so that exactly one is highlighted after the
        // switch.
        homeTab.setTabSelected(false);
        communityTab.setTabSelected(false);
        scanTab.setTabSelected(false);
        meTab.setTabSelected(false);
        friendsTab.setTabSelected(false);

        switch (tabId) {
            case "home":
                homeTab.setTabSelected(true);
                Prefs.putInt("indicator", 0);
                break;
            case "shequ"://社区
                communityTab.setTabSelected(true);
                Prefs.putInt("indicator", 1);
                break;
            // Scan is highlighted but stores no index, so onStart and the scan result go back to
            // whichever tab was stored last rather than to scan.
            case "scan":
                scanTab.setTabSelected(true);
                break;
            case "msg":
                friendsTab.setTabSelected(true);
                Prefs.putInt("indicator", 3);
                break;
            case "me":
                meTab.setTabSelected(true);
                // 存入indicator 4 以便返回时tab切换
                Prefs.putInt("indicator", 4);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 6 handles a scan result; code 1 matches openPhotoChooser.
        switch (requestCode) {
            case 6:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // A missing bundle returns before the tab restore at the end of this case,
                    // while null data skips straight to it.
                    if (bundle == null)
                        return;
                    // result_type 1 carries decoded text and 2 means decoding failed.
                    if (bundle.getInt("result_type") == 1) {
                        String string = bundle.getString("result_string");
                        if (isUrl(string)) {
                            Intent intent = new Intent(this, WebloadActivity.class);
                            Uri scannedUri = Uri.parse(string);
                            // Only plain http links to host hd.example get the stored token,
                            // joined with "&", which fits a URL that already has a query string;
                            // any other URL is opened as scanned.
                            if ("http".equalsIgnoreCase(scannedUri.getScheme())
                                    && "hd.example".equalsIgnoreCase(scannedUri.getHost())) {
                                intent.putExtra("url", string + "&token=" + Prefs.getString("token", ""));
                            } else {
                                intent.putExtra("url", string);
                            }
                            intent.putExtra("isShare", true);
                            startActivity(intent);
                        } else if (string.startsWith("phone,")) {
                            Intent intent = new Intent(this, MeActivity.class);
                            intent.putExtra("phone", string.substring(string.indexOf(",") + 1));
                            intent.putExtra("category", 1);//跳转位置标记
                            startActivity(intent);
                        }
                    } else if (bundle.getInt("result_type") == 2) {
                        Toast.makeText(MainActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                    }
                }
                // Restores the stored tab after any scan result, since the scan tab never stores
                // its own index.
                int indicator = Prefs.getInt("indicator", 0);
                tabHost.setCurrentTab(indicator);
                break;
            case 1:// 选择钟帖子内图片
                // Only a successful chooser result with a non-empty imagePath opens
                // ShowViewpointActivity.
                if (resultCode == RESULT_OK) {
                    imagePath = data.getStringExtra("imagePath");
                    if (!TextUtils.isEmpty(imagePath)) {
                        Intent intent = new Intent(this, ShowViewpointActivity.class);
                        intent.putExtra("imagepath", imagePath);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    public void openPhotoChooser() {
        Intent intentPhoto = new Intent(MainActivity.this, ChoosePhotoActivity.class);
        // Request code 1 ties this launch to the second case of onActivityResult.
        startActivityForResult(intentPhoto, 1);
    }

    //for receive customer msg from jpush server
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only this custom action is handled; the message and any extras are joined into
                // one log line, and any exception is swallowed.
                if ("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                    String messge = intent.getStringExtra("message");
                    String extras = intent.getStringExtra("extras");
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + messge + "\n");
                    if (!PushUtils.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }
                    logCustomMessage(showMsg.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    //注册广播
    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // SYSTEM_HIGH_PRIORITY places this receiver ahead of lower-priority ones for ordered
        // broadcasts of this action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        PushManager.getInstance(this).registerReceiver(messageReceiver, filter);
    }

    private void logCustomMessage(String msg) {
        LogUtils.log("setCostomMsg", msg);
    }

    /**
     * 设置window透明度
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        // The attributes object must be set back on the window before the new alpha takes effect.
        getWindow().setAttributes(layoutParams);
    }

    /**
     * 是否是URL
     */
    public boolean isUrl(String url) {
        boolean correct;
        // The whole trimmed string must match, so any surrounding text makes it fail. The http or
        // https scheme is optional, and path segments may not contain whitespace, commas,
        // semicolons or characters from U+4E00 to U+9FA5.
        String regex = "(((https|http)?://)?([a-z0-9]+[.])|(www.))"
                + "\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)".trim();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url.trim());
        correct = matcher.matches();
        return correct;
    }
}
