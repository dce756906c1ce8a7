/*
 * The app's main screen: a bottom bar of five tabs over a pager whose pages are the window views
 * of five activities, each started through a LocalActivityManager. init reads the stored token,
 * creates the manager, starts the five page activities, and pairs each tab's icon and label in
 * homelist. The pages in mViews and the tab entries in homelist share positions 0–4. A tab tap
 * loads that page's data on first use, switches the pager and recolours the tab row. The manager
 * follows this screen's lifecycle, results from child screens go to the registered MainListener,
 * and two back presses within two seconds shut the app down.
 */
package com.galvenex.happylife.activity.main;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvenex.happylife.MyAppliction;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.activity.main.home.HomeNewActivity;
import com.galvenex.happylife.adapter.MyViewPageAdapter;
import com.galvenex.happylife.anewproject.activity.GoodsProjectsActivity;
import com.galvenex.happylife.db.YuDingDandb;
import com.galvenex.happylife.dialog.UpdateDialog;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.service.MainService;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.view.IconFontTextview;
import com.galvenex.happylife.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_main1)
public class MainActivity1 extends MyBassActivity implements View.OnClickListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts false so the automatic update check runs on this instance's first resume only, not on
     * every return to the screen.
     */
    boolean isupdate = false;

    @Override
    protected void onResume() {
        super.onResume();
        // manager is created in init, so init must have run before the first onResume, or this
        // line dereferences null.
        manager.dispatchResume();
        if (!isupdate) {
            isupdate = true;

            // 自动更新
            UpdateDialog.getInstance(context).isUpdate(false);
        }
    }

    // manager's current page is resumed and paused with this screen; all its pages are stopped and
    // destroyed with it.
    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing() tells the manager whether the hosted page activities are ending along with
        // this screen, not just pausing.
        manager.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        manager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // As in onPause, the finishing flag lets the manager finish its hosted activities rather
        // than only destroy their current instances.
        manager.dispatchDestroy(isFinishing());
    }

    /**
     * Empty until init loads the saved "token" preference; it also stays empty when no token has
     * been stored.
     */
    private String token = "";
    //申请跳转登录

    public static final int LOGINRESULT = 1000;
    /**
     * This code and the next two are matched against the result code in onActivityResult, while
     * LOGINRESULT is the request code used for every launch from this class.
     */
    public static final int CENTER_TO_LOGIN_RESULT = 1001;//个人中心跳转到登录界面返回键
    public static final int HOMEINDECTOR_RESULT = 1002;//主页定向跳转到登录界面

    public static final int USER_DATA_RESULT = 1010;//个人中心重新获取账户数据
    public static final int WX_PAY_TURE = 1015;
    public static final int WX_PAY_FALSE = 1016;
    public static final int PAY_TURE = 1017;
    public static final int PAY_FALSE = 1018;

    public static final int COLLECTION_STATE1 = 1061;//收藏传递到 主界面
    public static final int COLLECTION_STATE2 = 1062;//主界面传递到 收藏

    /**
     * Matched against the request code rather than the result code, so isLine only fires for a
     * child started with this request code.
     */
    public static final int CENTER_OTHER = 1111;//显用户中心其他


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Holds one receiver at a time; setListener replaces it, and while it is null the results in
     * onActivityResult are ignored.
     */
    public MainListener listener;

    public void setListener(MainListener listener) {
        this.listener = listener;
    }

    Context context;

    MyViewPager vp;
    IconFontTextview icon_home_page;
    IconFontTextview icon_trace_back_to;
    IconFontTextview icon_life;
    IconFontTextview icon_news;
    IconFontTextview icon_personal;

    TextView tv_home_page;
    TextView tv_trace_back_to;
    TextView tv_life;
    TextView tv_news;
    TextView tv_personal;
    LinearLayout lay_home_page;
    LinearLayout lay_trace_back_to;
    LinearLayout lay_life;
    LinearLayout lay_news;
    LinearLayout lay_personal;
    /**
     * Icon and label pairs for the five tabs, indexed by pager position; setItemColor looks a tab
     * up by that index.
     */
    List<HomeBottom> homelist;

    private ViewPager.OnPageChangeListener pageChangeListener;//viewpageLisenr
    //adapter
    MyViewPageAdapter viewPageAdapter;
    /**
     * Window views of the hosted activities, in the order addViewPager starts them, used as the
     * pager's pages.
     */
    List<View> mViews;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Registers this screen statically so other screens can reach it; NewsActivity's back
        // handler calls HuiLyfeFinish through it.
        MainService.setActivity1(this);
        NavigationSetUtil.setStatusBarMode(MainActivity1.this, true);

        context = this;
        token = SharedUtils.getStringPrefs(context, "token", "");
        setToken(token);
        // true is single mode, which keeps at most one hosted activity resumed at a time.
        manager = new LocalActivityManager(this, true);
        // Must come before any startActivity on the manager so it can restore the hosted
        // activities' state from the saved bundle.
        manager.dispatchCreate(savedInstanceState);

        lay_home_page = (LinearLayout) findViewById(R.id.lay_home_page);
        lay_trace_back_to = (LinearLayout) findViewById(R.id.lay_trace_back_to);
        lay_life = (LinearLayout) findViewById(R.id.lay_life);
        lay_news = (LinearLayout) findViewById(R.id.lay_news);
        lay_personal = (LinearLayout) findViewById(R.id.lay_personal);

        icon_home_page = (IconFontTextview) findViewById(R.id.icon_home_page);
        icon_trace_back_to = (IconFontTextview) findViewById(R.id.icon_trace_back_to);
        icon_life = (IconFontTextview) findViewById(R.id.icon_life);
        icon_news = (IconFontTextview) findViewById(R.id.icon_news);
        icon_personal = (IconFontTextview) findViewById(R.id.icon_personal);


        tv_home_page = (TextView) findViewById(R.id.tv_home_page);
        tv_trace_back_to = (TextView) findViewById(R.id.tv_trace_back_to);
        tv_life = (TextView) findViewById(R.id.tv_life);
        tv_news = (TextView) findViewById(R.id.tv_news);
        tv_personal = (TextView) findViewById(R.id.tv_personal);


        homelist = new ArrayList<>();
        // getHomeList stores the views found above, so it must run after those findViewById calls;
        // running it earlier would store nulls and make setItemColor throw.
        getHomeList();
        lay_home_page.setOnClickListener(this);
        lay_trace_back_to.setOnClickListener(this);
        lay_life.setOnClickListener(this);
        lay_news.setOnClickListener(this);
        lay_personal.setOnClickListener(this);

        vp = (MyViewPager) this.findViewById(R.id.viewpage);
        vp.setScrollble(false);
        initbottonview();
        // InitPager needs both the manager and vp, which are set above.
        InitPager();
    }

    private void initbottonview() {
        AssetManager mgr = context.getAssets();//得到AssetManager
        // One typeface is loaded from the bundled icon font and shared by all five icon views.
        Typeface tf = Typeface.createFromAsset(mgr, "iconfont/iconfont.ttf");//根据路径得到Typeface
        icon_home_page.setTypeface(tf);//设置字体
        icon_trace_back_to.setTypeface(tf);//设置字体
        icon_life.setTypeface(tf);//设置字体
        icon_news.setTypeface(tf);//设置字体
        icon_personal.setTypeface(tf);//设置字体
    }

    /**
     * Builds the tab entries in the same order as the pages in addViewPager, so entry i belongs to
     * page i; for example, entry 2 is the life tab, which shows the LyfeActivity page.
     */
    private void getHomeList() {
        HomeBottom homeBottom;

        homeBottom = new HomeBottom();
        homeBottom.setIcon(icon_home_page);
        homeBottom.setTV(tv_home_page);
        homelist.add(homeBottom);

        homeBottom = new HomeBottom();
        homeBottom.setIcon(icon_trace_back_to);
        homeBottom.setTV(tv_trace_back_to);
        homelist.add(homeBottom);

        homeBottom = new HomeBottom();
        homeBottom.setIcon(icon_life);
        homeBottom.setTV(tv_life);
        homelist.add(homeBottom);

        homeBottom = new HomeBottom();
        homeBottom.setIcon(icon_news);
        homeBottom.setTV(tv_news);
        homelist.add(homeBottom);

        homeBottom = new HomeBottom();
        homeBottom.setIcon(icon_personal);
        homeBottom.setTV(tv_personal);
        homelist.add(homeBottom);
    }

    /**
     * Pairs the icon view and the label of one bottom tab.
     */
    private class HomeBottom {
        IconFontTextview icon;
        TextView TV;

        public IconFontTextview getIcon() {
            return icon;
        }

        public void setIcon(IconFontTextview icon) {
            this.icon = icon;
        }

        public TextView getTV() {
            return TV;
        }

        public void setTV(TextView TV) {
            this.TV = TV;
        }
    }

    /**
     * Resets every tab to home_color and then paints the selected one green1, so exactly one tab
     * is highlighted. pager must be 0–4, or homelist.get throws.
     */
    private void setItemColor(int pager) {
        for (HomeBottom item : homelist) {
            IconFontTextview icon;
            TextView TV;
            icon = item.getIcon();
            TV = item.getTV();
            icon.setTextColor(context.getResources().getColor(R.color.home_color));
            TV.setTextColor(context.getResources().getColor(R.color.home_color));
        }
        HomeBottom item;
        IconFontTextview icon;
        TextView TV;
        // For example, pager 3 highlights the news icon and label, whose page is the
        // GoodsProjectsActivity view.
        item = homelist.get(pager);
        icon = item.getIcon();
        TV = item.getTV();
        icon.setTextColor(context.getResources().getColor(R.color.green1));
        TV.setTextColor(context.getResources().getColor(R.color.green1));
    }

    /**
     * Sets up the page-change listener, builds the pages, attaches the adapter, then calls
     * setIndectorPager(0). No case there matches 0, so no page data is loaded at this point.
     */
    private void InitPager() {
        //ViewPage滑动事件
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Keeps the tab highlight in step whenever the pager changes page.
                setItemColor(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
        // 初始化主页页面，并添加页面跳转事件，页面跳转传递字符串形式的数据
        addViewPager();
        viewPageAdapter = new MyViewPageAdapter(mViews);
        vp.setAdapter(viewPageAdapter);
        vp.setOnPageChangeListener(pageChangeListener);
        setIndectorPager(0);
    }


    /**
     * Created in init; onResume, onPause, onStop and onDestroy all forward to it.
     */
    LocalActivityManager manager = null;

    /**
     * Calling this again would append five more pages, because an existing mViews is reused, not
     * cleared.
     */
    private void addViewPager() {
        if (mViews == null) {
            mViews = new ArrayList<>();
        }
        // A single Intent is reused: each setClass and putExtra("id") replaces the previous target
        // and id before the next start.
        Intent intent = new Intent();
        intent.setClass(this, HomeNewActivity.class);
        intent.putExtra("id", 1);
        // The start order here fixes the pager positions: 0 home, 1 trace-back, 2 life, 3 goods
        // projects, 4 user centre. Each tag string is the manager's id for one page.
        mViews.add(getView("HomeNewActivity", intent));

        intent.setClass(this, TraceBackToActivity.class);
        intent.putExtra("id", 2);
        mViews.add(getView("TraceBackToActivity", intent));

        intent.setClass(this, LyfeActivity.class);
        intent.putExtra("id", 3);
        mViews.add(getView("LyfeActivity", intent));

        intent.setClass(this, GoodsProjectsActivity.class);
        intent.putExtra("id", 4);
        mViews.add(getView("HomeActivity", intent));

        intent.setClass(this, com.galvenex.happylife.anewproject.activity.userCenter.UserCenterActivity.class);
        intent.putExtra("id", 5);
        mViews.add(getView("QualityActivity5", intent));

    }


    /**
     * Per-page first-load flags: isloadtwo is position 1, isloadthree position 2, isloadone
     * position 3 and isloadfour position 4. Position 0 has no flag.
     */
    private boolean isloadone = false, isloadtwo = false, isloadthree = false, isloadfour = false;

    /**
     * Loads a page's data the first time its tab is tapped. The MainService(2) getter for that page
     * must return a non-null activity by then, or the call throws.
     */
    private void setIndectorPager(int pager) {
        // Position 0 has no case, so the home page is never loaded here.
        switch (pager) {
            case 1:
                if (!isloadtwo) {
                    MainService.getTraceBackToActivity().initViewData();
                    isloadtwo = true;
                }
                break;
            case 2:
                if (!isloadthree) {
                    MainService.getLyfeActivity().initViewData();
                    isloadthree = true;
                }
                break;
            case 3:
                if (!isloadone) {
                    com.galvenex.happylife.anewproject.service.MainService2.getGoodsProjectsActivity().initViewData();
                    isloadone = true;
                }
                break;
            case 4:
                if (!isloadfour) {
                    com.galvenex.happylife.anewproject.service.MainService2.getUserCenterActivity().initViewData();
                    isloadfour = true;
                }
                break;
        }
    }

    /**
     * Index of the tab last chosen through onClick or refresh.
     */
    private int cheackitem = 0;

    /**
     * Returns to the home page and highlights its tab without going through setIndectorPager.
     */
    public void refresh() {
        cheackitem = 0;
        vp.setCurrentItem(cheackitem);
        setItemColor(cheackitem);
    }

    /**
     * Each branch loads the page's data first, then switches the page, then recolours. For
     * example, the first tap on lay_life sets 2, calls LyfeActivity's initViewData and sets
     * isloadthree; later taps only switch and recolour.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_home_page:
                cheackitem = 0;
                setIndectorPager(cheackitem);
                vp.setCurrentItem(cheackitem);
                setItemColor(cheackitem);
                break;
            case R.id.lay_trace_back_to:
                cheackitem = 1;
                setIndectorPager(cheackitem);
                vp.setCurrentItem(cheackitem);
                setItemColor(cheackitem);
                break;
            case R.id.lay_life:
                cheackitem = 2;
                setIndectorPager(cheackitem);
                vp.setCurrentItem(cheackitem);
                setItemColor(cheackitem);
                break;
            case R.id.lay_news:
                cheackitem = 3;
                setIndectorPager(cheackitem);
                vp.setCurrentItem(cheackitem);
                setItemColor(cheackitem);
                break;
            case R.id.lay_personal:
                cheackitem = 4;
                setIndectorPager(cheackitem);
                vp.setCurrentItem(cheackitem);
                setItemColor(cheackitem);
                break;

        }
    }

    /**
     * Starts the activity under the given manager id and returns its window's decor view for
     * embedding as a page.
     */
    private View getView(String id, Intent intent) {
        return manager.startActivity(id, intent).getDecorView();
    }

    /**
     * Callbacks fired from onActivityResult.
     */
    public interface MainListener {
        void login();//个人中心登录

        void setData();//更新个人数据

        void isLine();//刷新收藏数据
    }


    /**
     * Clears the "islogin" preference and every static screen reference in MainService, including
     * this one, closes the database through a new YuDingDandb, and asks the application to exit.
     * It is reached from a second back press here or in NewsActivity.
     */
    public void HuiLyfeFinish() {
        SharedUtils.setStringPrefs(context, "islogin", "false");
        MainService.setActivity1(null);
        MainService.setUserCenterActivity(null);
        MainService.setNewsActivity(null);
        MainService.setLyfeActivity(null);
        MainService.setHomeActivity(null);
        MainService.setTraceBackToActivity(null);
        YuDingDandb yuDingDandb = new YuDingDandb();
        yuDingDandb.closeDb();
        MyAppliction.getInstance().exit();
    }


    /**
     * Starts at 0, so the first back press always shows the toast: the current time minus 0 is far
     * above 2000.
     */
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isback = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                isback = true;
                // Example: back at t shows the toast and records t. Back at t+1500 gives 1500,
                // which is not over 2000, so the app exits. Back at t+2500 shows the toast again
                // and restarts the window.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    HuiLyfeFinish();
                }
                break;
            // Menu, home and search are reported as handled, so their default handling is skipped;
            // every other key returns false.
            case KeyEvent.KEYCODE_MENU:
                isback = true;
                break;
            case KeyEvent.KEYCODE_HOME:
                isback = true;
                break;
            case KeyEvent.KEYCODE_SEARCH:
                isback = true;
                break;
        }
        return isback;
    }


    /**
     * Uses the shared LOGINRESULT request code, so the login screen's reply is sorted by its
     * result code in onActivityResult.
     */
    public void gologin() {

        Intent intent = new Intent(MainActivity1.this, LoginActivity.class);
        startActivityForResult(intent, LOGINRESULT);
    }

    /**
     * Opens the list screen with type "0" and a category id. goaxlpserch uses type "2" with a
     * goods name instead. Both use the same request code as gologin, so the request code alone
     * cannot tell these launches apart.
     */
    public void goaxlp(String title, String id) {
        Intent intent = new Intent(MainActivity1.this, AxlpInfoListActivity.class);
        intent.putExtra("type", "0");
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        startActivityForResult(intent, LOGINRESULT);
    }

    public void goaxlpserch(String title, String goods) {
        Intent intent = new Intent(MainActivity1.this, AxlpInfoListActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("title", title);
        intent.putExtra("goods_name", goods);
        startActivityForResult(intent, LOGINRESULT);
    }


    public Context getContext() {
        return MainActivity1.this;
    }


    /**
     * The result-code check and the request-code check are independent, so one reply can trigger
     * both setData-or-login and isLine. HOMEINDECTOR_RESULT is recognised but does nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(" 返回回调检测  resultCode= " + resultCode);
        if (resultCode == CENTER_TO_LOGIN_RESULT) {
            if (listener != null) {
                listener.login();
            }
        } else if (resultCode == HOMEINDECTOR_RESULT) {

        } else if (resultCode == USER_DATA_RESULT) {//个人中心重新获取账户数据
            if (listener != null) {
                listener.setData();
            }
        }
        if (requestCode == CENTER_OTHER) {
            if (listener != null) {
                listener.isLine();
            }
        }
    }

}
