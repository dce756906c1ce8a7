/*
 * Hosts five tab screens as embedded activities inside one pager and colours a bottom bar of five
 * icon-and-label tabs to match the selected page. init builds the bar, creates a
 * LocalActivityManager, starts each tab activity through it and hands their decor views to the
 * pager adapter. The host's lifecycle events are forwarded to that manager, and the data for tabs
 * 2 to 4 is loaded lazily, once each, through activities that MainService2 hands back. Results
 * from launched screens are decoded for zxing scans and passed by result code to one registered
 * MainListener. A double back press within two seconds logs out and exits the application.
 */
package com.galvenex.happylife.anewproject.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.galvenex.happylife.MyAppliction;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.activity.main.AxlpInfoListActivity;
import com.galvenex.happylife.activity.main.home.HomeNewActivity;
import com.galvenex.happylife.adapter.MyViewPageAdapter;
import com.galvenex.happylife.anewproject.activity.daohang.NotificationManagerActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.UserCenterActivity;
import com.galvenex.happylife.anewproject.service.MainService2;
import com.galvenex.happylife.db.YuDingDandb;
import com.galvenex.happylife.dialog.UpdateDialog;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.service.MainService;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.view.IconFontTextview;
import com.galvenex.happylife.view.MyViewPager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

import org.xutils.view.annotation.ContentView;

/**
 * 维护HomeActivity生命周期
 */
@ContentView(R.layout.activity_main1)
public class MainActivity2 extends MyBassActivity implements View.OnClickListener {

	Context context;
	MyViewPager vp;
	private String token = "";
	/**
	 * Index of the selected tab, 0 to 4, matching positions in both mViews and homelist.
	 */
	private int cheackitem = 0;
	// viewpage view
	ArrayList<View> viewlist;
	MyViewPageAdapter viewPageAdapter;
	List<View> mViews;
	/**
	 * Created in init and then used unguarded by every lifecycle override, so init must run before
	 * onResume, onPause, onStop or onDestroy.
	 */
	LocalActivityManager manager = null;
	/**
	 * Set on the first onResume so the notification check, permission request and update check run
	 * only once per instance, not on every return to this screen.
	 */
	boolean isupdate = false;

	LinearLayout lay_home_page, lay_trace_back_to, lay_life, lay_news,
			lay_personal;
	IconFontTextview icon_home_page, icon_trace_back_to, icon_life, icon_news,
			icon_personal;
	TextView tv_home_page, tv_trace_back_to, tv_life, tv_news, tv_personal;
	/**
	 * Holds one entry per bottom tab, in the same order as the pages added in addViewPager, so a
	 * pager position indexes straight into it.
	 */
	List<HomeBottom> homelist;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs before the one-time block so the embedded current page is resumed on every resume
		// of this screen.
		manager.dispatchResume();
		if (!isupdate) {
			isupdate = true;

			// A false result, including any reflection failure, opens NotificationManagerActivity.
			boolean isnotify = isNotificationEnabled(context);
			if (!isnotify) {
				startActivity(new Intent(context,
						NotificationManagerActivity.class));
			}
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			if (currentapiVersion >= 23) {
				permissiongen();
			}
			UpdateDialog.getInstance(context).isUpdate(false);
		}

	}

	// manager's current page is resumed and paused with this screen; all its pages are stopped and
	// destroyed with it.
	@Override
	protected void onPause() {
		super.onPause();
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
		manager.dispatchDestroy(isFinishing());
	}

	/**
	 * The order matters: the manager must exist and receive dispatchCreate before InitPager starts
	 * the tab activities, and the views must be found before getHomeList stores them.
	 */
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		MainService2.setActivity2(this);
		NavigationSetUtil.setStatusBarMode(this, true);
		context = this;
		token = SharedUtils.getStringPrefs(context, "token", "");
		setToken(token);
		manager = new LocalActivityManager(this, true);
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
		getHomeList();
		lay_home_page.setOnClickListener(this);
		lay_trace_back_to.setOnClickListener(this);
		lay_life.setOnClickListener(this);
		lay_news.setOnClickListener(this);
		lay_personal.setOnClickListener(this);
		vp = (MyViewPager) findViewById(R.id.viewpage);
		vp.setScrollble(false);
		initbottonview();
		InitPager();

	}

	private void permissiongen() {
		PermissionGen.with(this).addRequestCode(SUCCESSCODE)
				.permissions(Manifest.permission.INTERNET).request();
	}

	private void initbottonview() {
		Typeface iconfont = Typeface.createFromAsset(context.getAssets(),
				"iconfont/iconfont.ttf");
		icon_home_page.setTypeface(iconfont);
		icon_trace_back_to.setTypeface(iconfont);
		icon_life.setTypeface(iconfont);
		icon_news.setTypeface(iconfont);
		icon_personal.setTypeface(iconfont);
	}

	/**
	 * Builds homelist in tab order 0 to 4, each entry pairing an icon with its label.
	 */
	private void getHomeList() {
		HomeBottom bottom0 = new HomeBottom();
		bottom0.setIcon(icon_home_page);
		bottom0.setTV(tv_home_page);
		homelist.add(bottom0);
		HomeBottom bottom1 = new HomeBottom();
		bottom1.setIcon(icon_trace_back_to);
		bottom1.setTV(tv_trace_back_to);
		homelist.add(bottom1);

		HomeBottom bottom2 = new HomeBottom();
		bottom2.setIcon(icon_life);
		bottom2.setTV(tv_life);
		homelist.add(bottom2);

		HomeBottom bottom3 = new HomeBottom();
		bottom3.setIcon(icon_news);
		bottom3.setTV(tv_news);
		homelist.add(bottom3);

		HomeBottom bottom4 = new HomeBottom();
		bottom4.setIcon(icon_personal);
		bottom4.setTV(tv_personal);
		homelist.add(bottom4);
	}

	/**
	 * Resets all five tabs to home_color and then paints only the given position green1. The
	 * position must be 0 to 4; for example, 3 highlights the news tab, and 5 would throw
	 * IndexOutOfBoundsException from homelist.get.
	 */
	private void setItemColor(int position) {
		for (HomeBottom item : homelist) {
			IconFontTextview icon = item.getIcon();
			TextView tv = item.getTV();
			icon.setTextColor(context.getResources()
					.getColor(R.color.home_color));
			tv.setTextColor(context.getResources().getColor(R.color.home_color));
		}
		HomeBottom items = homelist.get(position);
		IconFontTextview icon = items.getIcon();
		TextView tv = items.getTV();
		icon.setTextColor(context.getResources().getColor(R.color.green1));
		tv.setTextColor(context.getResources().getColor(R.color.green1));
	}

	private ViewPager.OnPageChangeListener pageChangeListener;

	/**
	 * Creates the page listener, fills mViews, attaches the adapter and listener, then applies tab
	 * 0. A page change reported by the pager only recolours the bar; it does not trigger
	 * setIndectorPager.
	 */
	private void InitPager() {
		pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				setItemColor(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		};
		addViewPager();
		viewPageAdapter = new MyViewPageAdapter(mViews);
		vp.setAdapter(viewPageAdapter);
		vp.setOnPageChangeListener(pageChangeListener);
		// For page 0 the switch below has no case, so this call loads no data.
		setIndectorPager(0);
	}

	/**
	 * 增加view
	 */
	private void addViewPager() {
		// Starts the five tab activities in bar order, each under its own id string, and adds
		// their decor views to mViews. The same Intent is retargeted with setClass and its "id"
		// extra is overwritten before each start, for example 3 for EncyclopediaActivity.
		if (mViews == null) {
			mViews = new ArrayList<View>();
		}
		Intent intent = new Intent();
		intent.setClass(this, HomeNewActivity.class);// 首页
		intent.putExtra("id", 1);
		mViews.add(getView("HomeNewActivity", intent));
		intent.setClass(this, NewTraceBackToActivity.class);// 追溯
		intent.putExtra("id", 2);
		mViews.add(getView("NewTraceBackToActivity", intent));

		intent.setClass(this, EncyclopediaActivity.class);// 品质生活
		intent.putExtra("id", 3);
		mViews.add(getView("EncyclopediaActivity", intent));
		intent.setClass(this, GoodsProjectsActivity.class);
		intent.putExtra("id", 4);
		mViews.add(getView("GoodsProjectsActivity", intent));
		intent.setClass(this, UserCenterActivity.class);
		intent.putExtra("id", 5);
		mViews.add(getView("QualityActivity5", intent));
	}

	/**
	 * 加载数据
	 */
	private boolean isloadone = false, isloadtwo = false, isloadthree = false,
			isloadfour = false;

	/**
	 * Loads a tab's data the first time it is shown: page 2 uses isloadthree, page 3 uses
	 * isloadone and page 4 uses isloadfour, each flag set after initViewData so later visits skip
	 * the load. Pages 0 and 1 fall to default and load nothing here.
	 */
	private void setIndectorPager(int page) {
		switch (page) {
		case 2:
			if (!isloadthree) {
				MainService2.getEncyclopediaActivity().initViewData();
				isloadthree = true;
			}
			break;
		case 3:
			if (!isloadone) {
				MainService2.getGoodsProjectsActivity().initViewData();
				isloadone = true;
			}
			break;
		case 4:
			if (!isloadfour) {
				MainService2.getUserCenterActivity().initViewData();
				isloadfour = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns to tab 0 and recolours the bar; it skips setIndectorPager because page 0 loads
	 * nothing.
	 */
	public void refresh() {
		this.cheackitem = 0;
		vp.setCurrentItem(cheackitem);
		setItemColor(cheackitem);
	}

	/**
	 * Each tab sets cheackitem, loads the page's data if needed, moves the pager and recolours the
	 * bar; tabs 2 and 3 move the pager before loading.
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
			vp.setCurrentItem(cheackitem);
			setIndectorPager(cheackitem);
			setItemColor(cheackitem);
			break;
		case R.id.lay_news:
			cheackitem = 3;
			vp.setCurrentItem(cheackitem);
			setIndectorPager(cheackitem);
			setItemColor(cheackitem);
			break;
		case R.id.lay_personal:
			cheackitem = 4;
			setIndectorPager(cheackitem);
			vp.setCurrentItem(cheackitem);
			setItemColor(cheackitem);

			// Only when the saved "isOnline" value is exactly "online" is the user center asked to
			// refresh, on every press of the personal tab, not just the first.
			String isOnline = SharedUtils.getStringPrefs(this.getContext(),
					"isOnline", "");
			if (isOnline != null && isOnline.equals("online") ) {
				MainService2.getUserCenterActivity().shuaxinHttp();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts or returns the embedded activity under the given id through manager and uses its
	 * window's decor view as the pager page.
	 */
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * Saves "islogin" as "false", clears the screen references held statically by MainService,
	 * closes the database through YuDingDandb and then calls the application's exit.
	 */
	public void HuiLyfeFinish() {
		SharedUtils.setStringPrefs(context, "islogin", "false");
		MainService.setActivity1(null);
		MainService.setUserCenterActivity(null);
		MainService.setNewsActivity(null);
		MainService.setLyfeActivity(null);
		MainService.setHomeActivity(null);
		MainService.setTraceBackToActivity(null);
		YuDingDandb db = new YuDingDandb();
		db.closeDb();
		MyAppliction.getInstance().exit();
	}

	// 直接退出应用
	private long mExitTime;

	/**
	 * Menu, home, search and back are all consumed by returning true; any other key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:// 按下的如果是菜单键
			return true;
		case KeyEvent.KEYCODE_HOME:
			return true;
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		case KeyEvent.KEYCODE_BACK:// 按下的如果是BACK，同时没有重复
			// mExitTime starts at 0, so the first back press always shows the toast. A press at
			// time t stores t; a second press at t+1500 gives 1500, which is not over 2000, so the
			// app exits, while one at t+2500 shows the toast again and stores the new time.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				HuiLyfeFinish();
			}
			return true;
		}
		return false;
	}

	public void gologin() {
		Intent login = new Intent(this, LoginActivity.class);
		startActivityForResult(login, LOGINRESULT);// 跳到登录界面
	}

	/**
	 * Opens the list screen in type "0" with an id; goaxlpserch below uses type "2" with a goods
	 * name instead. Both use request code LOGINRESULT.
	 */
	public void goaxlp(String title, String id) {
		Intent intent = new Intent(this, AxlpInfoListActivity.class);
		intent.putExtra("type", "0");
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		startActivityForResult(intent, LOGINRESULT);
	}

	public void goaxlpserch(String title, String goods) {
		Intent intent = new Intent(this, AxlpInfoListActivity.class);
		intent.putExtra("type", "2");
		intent.putExtra("title", title);
		intent.putExtra("goods_name", goods);
		startActivityForResult(intent, LOGINRESULT);
	}

	public Context getContext() {
		return this;
	}

	/**
	 * 页面的结果回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e(" requestCode=  " + requestCode + "  resultCode=  "
				+ resultCode);
		// Any non-null scanned contents are shown in a long toast before the normal result
		// handling runs.
		IntentResult result = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, data);// zxing方式
		if (result != null) {
			String contents = result.getContents();
			if (contents != null) {
				Toast.makeText(context, contents, Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

		Logger.e(" 返回回调检测  resultCode= " + resultCode);
		// Dispatch is by result code; each branch does nothing when no listener is registered.
		if (resultCode == CENTER_TO_LOGIN_RESULT) {
			if (listener != null) {
				listener.login();
			}
		} else if (resultCode == HOMEINDECTOR_RESULT) {

		} else if (resultCode == USER_DATA_RESULT) {
			if (listener != null) {
				listener.setData();
			}
		}
		// This check uses the request code, not the result code, so it runs independently of the
		// branches above and may fire in addition to one of them.
		if (requestCode == CENTER_OTHER) {
			if (listener != null) {
				listener.isLine();
			}
		}

	}

	/**
	 * 判断应用的通知是否开启
	 * 
	 * @param context
	 * @return
	 */
	@SuppressLint("NewApi")
	private boolean isNotificationEnabled(Context context) {
		// Reads the hidden OP_POST_NOTIFICATION constant and calls checkOpNoThrow by reflection,
		// with the app's uid and package name. Only a MODE_ALLOWED answer gives true.
		String CHECK_OP_NO_THROW = "checkOpNoThrow";
		String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

		AppOpsManager mAppOps = (AppOpsManager) context
				.getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo appInfo = context.getApplicationInfo();
		String pkg = context.getApplicationContext().getPackageName();
		int uid = appInfo.uid;

		Class<?> appOpsClass = null;

		try {
			appOpsClass = Class.forName(AppOpsManager.class.getName());
			Method checkOpNoThrowMethod = appOpsClass.getMethod(
					CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
			Field opPostNotificationValue = appOpsClass
					.getDeclaredField(OP_POST_NOTIFICATION);

			// The field is static, so the object passed to get is ignored and the constant's own
			// value is read.
			int value = (Integer) opPostNotificationValue
					.get(Integer.class);
			return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid,
					pkg) == AppOpsManager.MODE_ALLOWED);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Reached only after one of the caught reflection exceptions, so such a failure counts as
		// notifications being off.
		return false;
	}

	/**
	 * 我的界面返回
	 */
	public static final int CENTER_TO_LOGIN_RESULT = 1001;
	/**
	 * Compared with the request code in onActivityResult; the other codes in this block that are
	 * used here are compared with the result code.
	 */
	public static final int CENTER_OTHER = 1111;
	public static final int LOGINRESULT = 1000;
	public static final int HOMEINDECTOR_RESULT = 1002;
	public static final int USER_DATA_RESULT = 1010;
	public static final int WX_PAY_TURE = 1015;
	public static final int WX_PAY_FALSE = 1016;
	public static final int PAY_TURE = 1017;
	public static final int PAY_FALSE = 1018;
	/**
	 * Used as the request code for the permission request made on API 23 and above.
	 */
	private static final int SUCCESSCODE = 1555;
	public static final int COLLECTION_STATE1 = 1061;
	public static final int COLLECTION_STATE2 = 1062;

	/**
	 * Callbacks fired from onActivityResult: login for CENTER_TO_LOGIN_RESULT, setData for
	 * USER_DATA_RESULT and isLine for request code CENTER_OTHER.
	 */
	public interface MainListener {
		public void isLine();

		public void login();

		public void setData();

	}

	/**
	 * Only one listener is kept; setListener replaces any earlier one.
	 */
	public MainListener listener;

	public void setListener(MainListener listener) {
		this.listener = listener;
	}

	/**
	 * Pairs one tab's icon with its label so setItemColor can recolour both together.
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

		public void setTV(TextView tV) {
			TV = tV;
		}

	}

}
