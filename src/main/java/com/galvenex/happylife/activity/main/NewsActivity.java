/*
 * The news tab: a row of category buttons above a pager of fragments, one per category fetched
 * from the server. onCreate registers this screen in MainService, injects the views and creates a
 * LocalActivityManager. initViewData, called from outside, reads the screen width and starts the
 * category request. The parsed categories fill titlelist, and a handler message then builds the
 * buttons, highlights the first and creates the fragments. Button taps select pages, page changes
 * restyle the buttons, and two back presses within two seconds exit through MainActivity1.
 */
package com.galvenex.happylife.activity.main;

import android.app.LocalActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.galvenex.happylife.MyAppliction;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.main.home.fragment.VideoFragment;
import com.galvenex.happylife.adapter.NewsAdapter;
import com.galvenex.happylife.fragment.BaseFragment;
import com.galvenex.happylife.fragment.NewsFoodFragment;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.service.MainService;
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
import org.xutils.x;

@ContentView(R.layout.activity_news)
public class NewsActivity extends FragmentActivity {
    /**
     * Set in init; initViewData and everything after it use it, so initViewData must not run
     * before onCreate.
     */
    Context context;
    @ViewInject(R.id.news_viewpager)
    ViewPager news_viewpager;
    @ViewInject(R.id.new_title_lay)
    LinearLayout new_title_lay;
    /**
     * Starts at 0, so the first back press always only shows the toast.
     */
    private long mExitTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainActivity1.HuiLyfeFinish clears this reference again.
        MainService.setNewsActivity(NewsActivity.this);
        // Must run before anything touches news_viewpager or new_title_lay, which stay null until
        // injected.
        x.view().inject(NewsActivity.this);
        init(savedInstanceState);

    }
    LocalActivityManager manager = null;
    private void init(Bundle savedInstanceState) {
        MyAppliction.getInstance().addActivity(this);
        context = this;
        manager = new LocalActivityManager(NewsActivity.this, true);
        manager.dispatchCreate(savedInstanceState);


    }

    /**
     * Screen width in pixels, set by initViewData; each category button is a third of it, for
     * example 360 px on a 1080 px screen.
     */
    private int windowwight;
    /**
     * Categories in server order; index i is both pager position i and child i of new_title_lay.
     */
    private List<mybean> titlelist;

    /**
     * Each call starts a new empty list and a new request. setView appends buttons without
     * removing old ones.
     */
    public void initViewData() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

// 屏幕宽度
        windowwight = wm.getDefaultDisplay().getWidth();

        titlelist = new ArrayList<>();

        getViewData();
    }

    /**
     * Id and display name of one news category.
     */
    private class mybean {

        String id;
        String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Inflates one tab button labelled with category pp; pp must be a valid titlelist index.
     */
    private View getnewitemlay(int pp) {

        View myview = LayoutInflater.from(context).inflate(R.layout.news_itemlay, null);

        Button button = (Button) myview.findViewById(R.id.news_gsxw_btn);

        String title = titlelist.get(pp).getTitle();

        button.setText(title);

        // Each listener keeps its own position, so each button selects only its own page.
        button.setOnClickListener(new MyOnclick(pp));

        return myview;
    }

    private class MyOnclick implements View.OnClickListener {
        private int myonclickpposition;

        public MyOnclick(int pp) {
            myonclickpposition = pp;
        }

        @Override
        public void onClick(View view) {

            // Changing the page fires onPageSelected, which restyles the buttons, so the tap
            // handler does not style them itself.
            news_viewpager.setCurrentItem(myonclickpposition);


        }
    }

    /**
     * Posts with no parameters and shows a progress dialog, which the response handler closes.
     */
    private void getViewData() {

        Map<String, String> map = new HashMap<String, String>();

        String newsurl = "https://web.news-service.example/News/Getlist";
        CommonHelper.showProgress(context, "加载中");

        XHttputils.getInstance().post(context, newsurl, map, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            // the response is delivered through onFail
            @Override
            public void onFail(String result) {
                CommonHelper.closeProgress();
                // The dialog is closed before this check, so an empty reply leaves no spinner but
                // builds nothing.
                if (result == null || result.equals("")) {
                    return;
                }
                // If the JSON or its code field can't be read, code stays "" and the check below
                // skips building the tabs.
                String code = "";
                JSONObject jsonObject = null;
                JSONArray jaa = null;
                try {
                    jsonObject = new JSONObject(result.toString());
                    code = jsonObject.getString("code");
                    jaa = jsonObject.getJSONArray("data");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only this code value leads to reading entries; optString yields "" for a missing
                // id or type_name.
                if (code.equals("1000")) {
                    for (int i = 0; i < jaa.length(); i++) {
                        mybean bb = new mybean();
                        bb.setId(jaa.optJSONObject(i).optString("id"));
                        bb.setTitle(jaa.optJSONObject(i).optString("type_name"));
                        titlelist.add(bb);

                    }


                    // The UI is built in the handler, whose handleMessage runs on the UI thread
                    // where this activity, and so the handler, was created.
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onErrorResponse(String result) {

            }
        });
    }


    /**
     * Wraps each button in its own LinearLayout, a third of the screen wide and full height, added
     * in titlelist order.
     */
    private void setView() {
        for (int i = 0; i < titlelist.size(); i++) {
            LayoutParams params = new LayoutParams(
                    windowwight / 3, LayoutParams.MATCH_PARENT);
            LinearLayout ly = new LinearLayout(context);
            ly.addView(getnewitemlay(i));

            new_title_lay.addView(ly, params);
        }
    }

    /**
     * Resets every button to a transparent background and tvwhite2 text, then gives the one at
     * position the button_laylist background and tvwhite1 text. position must be below the child
     * count.
     */
    private void BtnSHowStyle(int position) {
        int mcount=new_title_lay.getChildCount();

        for(int i=0;i<mcount;i++){
            View view = new_title_lay.getChildAt(i);
            Button button = (Button) view.findViewById(R.id.news_gsxw_btn);
            button.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            button.setTextColor(context.getResources().getColor(R.color.tvwhite2));

        }

                View view = new_title_lay.getChildAt(position);
                Button button = (Button) view.findViewById(R.id.news_gsxw_btn);
                button.setBackgroundResource(R.drawable.button_laylist);
                button.setTextColor(context.getResources().getColor(R.color.tvwhite1));

    }

    /**
     * Fragments must be built before the adapter takes the list.
     */
    private void setFragment() {
        getFragments();
        adapter = new NewsAdapter(getSupportFragmentManager(), fragments);

        news_viewpager.setAdapter(adapter);

        news_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                BtnSHowStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 主界面滑动
     */
    private List<BaseFragment> fragments;
    NewsAdapter adapter;

    /**
     * An existing list is reused and appended to, not cleared.
     */
    public void getFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }

        for (int i = 0; i < titlelist.size(); i++) {
            // Position 0 is always the video fragment, whatever its category id; the others get
            // their category id. For example, three categories give video, news(id1), news(id2).
            if (i == 0) {
                fragments.add(VideoFragment.getInstance(context));
            } else {
                fragments.add(NewsFoodFragment.getInstance(titlelist.get(i).getId(), context));
            }
        }
    }

    /**
     * Message 0 creates the buttons first, because BtnSHowStyle(0) reads child 0 of the row, and
     * only then the fragments.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:

                    setView();
                    BtnSHowStyle(0);
                    setFragment();

                    break;


            }
        }
    };

    /**
     * Only back is handled; a second press within 2000 ms calls HuiLyfeFinish through MainService,
     * which needs MainActivity1 registered there. Other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isback = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                isback = true;
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    MainService.getActivity1().HuiLyfeFinish();
                }
                break;

        }
        return isback;
    }
}
