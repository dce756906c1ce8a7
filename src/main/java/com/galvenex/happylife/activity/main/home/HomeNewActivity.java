/*
 * Runs a news home screen: a row of category tabs in a RecyclerView above a ViewPager with one
 * fragment per tab, plus a search box, a scan button and a customer-service call button. onCreate
 * seeds the tab list with one fixed first entry and then requests more tabs; when the reply is
 * handled, the handler refreshes the tab adapter and builds the pager. Tabs and pages share list,
 * whose chose flags mark the highlighted tab, and currentPage, which page changes update and the
 * tab toggle reads. The plus button switches the tabs between a horizontal row and a five-column
 * grid, and a page change collapses the grid again. Search and the call button each post a request
 * and open another screen from the reply.
 */
package com.galvenex.happylife.activity.main.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.main.home.fragment.HomeFragmen_new;
import com.galvenex.happylife.activity.main.home.fragment.HomeFragmen_new1;
import com.galvenex.happylife.activity.main.thirdparty.CapitureActivity;
import com.galvenex.happylife.adapter.NewsAdapter;
import com.galvenex.happylife.adapter.home.HomeTitleAdapter;
import com.galvenex.happylife.anewproject.service.MainService2;
import com.galvenex.happylife.bean.home.HomeTitleDataBean;
import com.galvenex.happylife.fragment.BaseFragment;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.service.MainService;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick picks the scan, plus or call action by the clicked
 * view's id.
 */
public class HomeNewActivity extends FragmentActivity implements View.OnClickListener {

    Context context;
    private ImageView ivScan;
    private EditText etFind;
    private ImageView ivCallMe;
    RelativeLayout ivFen;
    private View tvNavigation;
    private RecyclerView rvTitle;
    /**
     * Tab entries; entry i becomes pager page i in getFragments, and after onPageSelected exactly
     * one entry has chose set.
     */
    private List<HomeTitleDataBean> list = new ArrayList<>();
    private HomeTitleAdapter adapter;
    private ViewPager pager;
    private List<BaseFragment> photoList = new ArrayList<>();
    private NewsAdapter photosAdapter;
    /**
     * True while the tabs show as a horizontal row, so the next plus click expands them;
     * onCLickJia flips it after every toggle.
     */
    private boolean isJia = true;
    private int position;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * message 0 is the only one handled and means the tab list is ready to show and to turn into
     * pages.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    setfragment();
                    break;
            }
        }
    };
    /**
     * Starts at 0 to match the seeded first tab; onCLickJia scrolls back to it after swapping
     * layout managers.
     */
    private int currentPage = 0;//记录当前的位置
    /**
     * Set by onClickSousuo just before findHttp; findUpload sends it and the success callback
     * passes it on, so it must be assigned before the request starts.
     */
    private String trim;
    //查询   首页标题/News/Getlist
    private final String HOME_TITLE_URL = "https://web.app.example/News/Getlist";
    //搜索   查询
    private final String FIND_URL = "https://web.app.example/News/searchnews";
    //我的客服 /News/mycustomerservice"
    private final String CALL_ME_URL = "https://web.app.example/News/mycustomerservice";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home_page);
        context = this;
        NavigationSetUtil.setStatusBarMode(this, true);
        initView();
        initAdapter();
        initClick();
        titleHttp();
    }

    private void initView() {
        ivScan = (ImageView) findViewById(R.id.iv_scan);
        ivCallMe = (ImageView) findViewById(R.id.iv_call_me);
        ivFen = (RelativeLayout) findViewById(R.id.iv_fen);
        tvNavigation = findViewById(R.id.tv_navigation);
        rvTitle = (RecyclerView) findViewById(R.id.rv_title);
        pager = (ViewPager) findViewById(R.id.view_pager);
        etFind = (EditText) findViewById(R.id.et_find);
        // This seeded entry is always index 0, starts highlighted, and is the only tab shown until
        // the title request succeeds.
        HomeTitleDataBean bean = new HomeTitleDataBean();
        bean.setId("0");
        bean.setName("推荐");
        bean.setChose(true);
        list.add(bean);
    }

    private void initAdapter() {
        //标题
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTitle.setLayoutManager(linearLayoutManager);
        adapter = new HomeTitleAdapter(this, list);
        rvTitle.setAdapter(adapter);
    }

    private void initClick() {
        ivFen.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        ivCallMe.setOnClickListener(this);
        etFind.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; every other action returns false
                // and keeps its default handling.
                boolean result = false;
                switch (actionId) {

                    case EditorInfo.IME_ACTION_SEARCH:
                        //执行 搜索
                        onClickSousuo();
                        result = true;
                        break;

                    default:

                        break;
                }
                return result;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scan:
                onClickScan();
                break;
            case R.id.iv_fen:
                onCLickJia();
                break;
            case R.id.iv_call_me:
                callMeHttp();
                break;
        }
    }

    //搜索
    private void onClickSousuo() {
        String toString = etFind.getText().toString();
        trim = toString.trim();
        Logger.e(" trim= " + trim);
        // Whitespace-only input counts as empty: "   " trims to "", length 0, so a toast shows and
        // no request is sent.
        if (trim.length() == 0) {
            Toast.makeText(context, "搜索不能为空", Toast.LENGTH_SHORT).show();
        } else {
            findHttp();
        }

    }

    //扫描
    private void onClickScan() {
        Intent intent = new Intent(HomeNewActivity.this, CapitureActivity.class);
        startActivity(intent);
    }

    //点击 加号
    private void onCLickJia() {
        // isJia true means the row is showing, so this branch expands it into the grid.
        if (isJia) {
            //弹框
            //  显示成网格
            GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 5);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvTitle.setLayoutManager(linearLayoutManager);
            // The plus icon turns from 0 to 315 degrees while the grid is open.
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivFen, "rotation", 0f, 315f).setDuration(600);
            animator.start();


        } else {
            //收起框  显示成横向列表
            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
            linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvTitle.setLayoutManager(linearLayoutManager2);
            // Ends at 360 degrees, which looks the same as the unrotated 0.
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(ivFen, "rotation", 45f, 360f).setDuration(600);
            animator2.start();

        }

        // Swapping the layout manager loses the scroll position, so this brings the selected tab
        // back into view in either layout.
        rvTitle.smoothScrollToPosition(currentPage);
        adapter.notifyDataSetChanged();
        isJia = !isJia;


        Logger.e("  p= " + position);

    }

    /**
     * 获取首页标题的http
     */
    private void titleHttp() {
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取首页标题", HOME_TITLE_URL, null,
                new HttpClient.OnResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        // A reply equal to the string Error counts as a failed request and only
                        // shows the network toast.
                        if (!response.equals("Error")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");

                                // Any other code does nothing: no toast and no handler message, so
                                // the pager never gets an adapter and only the seeded tab shows.
                                if (code == 1000) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        HomeTitleDataBean homeTitleDataBean = new HomeTitleDataBean();
                                        homeTitleDataBean.setName(object.getString("type_name"));
                                        homeTitleDataBean.setId(object.getString("id"));
                                        list.add(homeTitleDataBean);

                                    }
                                    // If parsing fails partway, the titles added so far stay in
                                    // the list, and the catch below sends this message instead.
                                    handler.sendEmptyMessage(0);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                MyToast.toastNetworkError(HomeNewActivity.this);
                                handler.sendEmptyMessage(0);
                            }
                        } else {
                            MyToast.toastNetworkError(HomeNewActivity.this);
                        }
                    }
                });

    }

    //放fragment的集合
    public void getFragments() {
        // Entries are appended to whatever photoList holds; the loop does not clear it first.
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        for (int i = 0; i < list.size(); i++) {
            HomeTitleDataBean homeTitleDataBean = list.get(i);

            // Page 0 gets HomeFragmen_new1 and every later tab HomeFragmen_new; with the seeded
            // tab plus three fetched ones that is one of the first kind and three of the second.
            if (i == 0) {
                photoList.add(HomeFragmen_new1.getInstance(context, homeTitleDataBean.getName(), homeTitleDataBean.getId()));

            } else {
                photoList.add(HomeFragmen_new.getInstance(context, homeTitleDataBean.getName(), homeTitleDataBean.getId()));

            }


        }

    }

    //设置fragment
    private void setfragment() {
        getFragments();
        // Built from photoList right after getFragments, so pager page i lines up with list entry
        // i.
        photosAdapter = new NewsAdapter(getSupportFragmentManager(), photoList);
        pager.setAdapter(photosAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // All flags are cleared before one is set, so the highlight moves instead of
                // piling up.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setChose(false);

                }
                currentPage = position;//记录当前的位置
                // position comes from the pager, whose pages were built one per entry of list.
                list.get(position).setChose(true);

                rvTitle.smoothScrollToPosition(position);
                adapter.notifyDataSetChanged();
                // Selecting a page while the grid is open folds it back into the row.
                jia();


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Acts only when isJia is false, meaning the grid is open; calling onCLickJia then restores
     * the row and resets isJia to true.
     */
    public void jia() {
        if (!isJia) {
            onCLickJia();
        }

    }

    //******************************************************
    //上传的参数
    private RequestParameters findUpload() {
        RequestParameters requestParameters = new RequestParameters();
        // The uid comes from shared preferences and travels with every search.
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        requestParameters.put("uid", uid);
        requestParameters.put("news_name", trim);
        // Asks for the first page with up to 20 results; no later pages are requested from here.
        requestParameters.put("page", "1");
        requestParameters.put("count", "20");
        return requestParameters;

    }

    //搜索的http
    private void findHttp() {
        HttpClient httpClient = new HttpClient();
        httpClient.post("搜索", FIND_URL, findUpload(),
                new HttpClient.OnResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("Error")) {

                            // The box is cleared only on success, so after a failed search the
                            // typed text stays for a retry.
                            etFind.setText("");
                            Intent intent = new Intent(HomeNewActivity.this, HomeSousuoActivity.class);
                            // The raw reply goes to HomeSousuoActivity unparsed, together with the
                            // query text.
                            intent.putExtra("data", response);
                            intent.putExtra("trim", trim);
                            startActivity(intent);
                        } else {
                            MyToast.toastNetworkError(HomeNewActivity.this);
                        }


                    }
                });

    }


    //跳到第几个fragment
    public void setNewsCount(int item) {
        // When item differs from the current page, ViewPager calls onPageSelected, so the tab
        // highlight, currentPage and grid collapse follow this call too.
        pager.setCurrentItem(item);
    }

    /**
     * Holds the number from the last successful customer-service reply.
     */
    private String data = "";

    //点击进行吊打电话的  http
    private void callMeHttp() {
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取客服", CALL_ME_URL, null,
                new HttpClient.OnResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("Error")) {
                            try {
                                JSONObject json = new JSONObject(response);
                                int code = json.optInt("code");
                                // Only code 1000 acts; other codes end silently with no toast.
                                switch (code) {
                                    case 1000:
                                        data = json.getString("data");
                                        // 拨号：传入号码,跳转系统界面
                                        Intent dialIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + data));
                                        startActivity(dialIntent);
                                        break;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                MyToast.toastNetworkError(HomeNewActivity.this);
                            }


                        } else {
                            MyToast.toastNetworkError(HomeNewActivity.this);
                        }

                    }
                });
    }


    private long mExitTime;//退出

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // mExitTime starts at 0, so the first back press always shows the hint. A second
                // press within 2000 ms closes the app through the main screen that holds this page
                // (MainService holds MainActivity1, MainService2 MainActivity2). Back is always
                // consumed, so the default finish never runs.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else if (MainService.getActivity1() == null) {
                    MainService2.getActivity2().HuiLyfeFinish();
                } else {
                    MainService.getActivity1().HuiLyfeFinish();
                }

                result = true;
                break;
            default:
                break;
        }

        return result;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        Logger.e(" requestCode=  " + requestCode + "  resultCode=  " + resultCode);
        /*获取解析结果*/
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        //如果内容不为空
        if (result != null && result.getContents() != null) {
            String contents = result.getContents();//获取扫描后的信息内容
            //测试查看
            Toast.makeText(context, contents, Toast.LENGTH_LONG).show();
        }
        // super runs after the scan check, whichever branch was taken.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
