/*
 * Hosts three collection lists, for recipes, life skills and news, as ViewPager pages switched by
 * radio buttons, and keeps a cached token in step with preferences. onCreate injects the layout
 * and views through xUtils, sets up the immersive status bar, then runs init, which registers this
 * activity with MyCollectionService, reads the token and builds the fragments. Child screens
 * report back through onActivityResult, whose result code decides whether the token is reloaded
 * and which fragment is refreshed. The back button and the back key both write the cached token to
 * preferences before finishing.
 */
package com.galvenex.happylife.activity.main.userCenter;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.galvenex.happylife.R;
import com.galvenex.happylife.adapter.NewsAdapter;
import com.galvenex.happylife.fragment.BaseFragment;
import com.galvenex.happylife.fragment.MyCollectionFragment;
import com.galvenex.happylife.fragment.MyCollectionFragment_News;
import com.galvenex.happylife.service.MyCollectionService;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_collection)
public class MyCollectionActivity1 extends FragmentActivity implements View.OnClickListener {


    LocalActivityManager manager = null;
    @ViewInject(R.id.titelTV)
    TextView titelTV;
    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;
    @ViewInject(R.id.collection_viewpager)
    MyViewPager collection_viewpager;
    @ViewInject(R.id.rb_cook)
    RadioButton rb_cook;
    @ViewInject(R.id.rb_life_way)
    RadioButton rb_life_way;
    @ViewInject(R.id.rb_news_way)
    RadioButton rb_news_way;
    @ViewInject(R.id.collection_radiogroup)
    RadioGroup collection_radiogroup;
    /**
     * Filled once by getFragments in the order recipe (0), life skill (1), news (2);
     * onActivityResult casts by these indexes, so the order must not change.
     */
    private List<BaseFragment> fragments;
    NewsAdapter adapter;
    /**
     * In-memory copy of the token preference; onActivityResult reloads it from preferences and the
     * back paths write it back on exit.
     */
    private String token;
    /**
     * Starts at 0 and changes only through setPagecurrent; the radio clicks below move the pager
     * without updating it, and onActivityResult uses it to pick which fragment to refresh.
     */
    private int pagecurrent = 0;

    private ImmersionBar mImmersionBar;

    Context context;

    /**
     * 初始化沉浸式
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must run before init because init dereferences titelTV, backBnt and the radio
        // buttons, which stay null until xUtils fills them.
        x.view().inject(this);
        //透明状态栏
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        init(savedInstanceState);
    }

    public void init(Bundle bundle) {
        context = this;
        // Registration is undone with setActivity(null) in onDestroy.
        MyCollectionService.setActivity(this);
        token = SharedUtils.getStringPrefs(context, "token", "");
        // Created in single mode and sent dispatchCreate with the saved state bundle.
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(bundle);
        titelTV.setText(R.string.my_collection);
        backBnt.setOnClickListener(this);
        //初始化Fragment
        getFragments();
    }

    //fragment初始化
    public void getFragments() {
        // Each call appends three more fragments, so it is called once from init to keep indexes 0
        // to 2 matching the radio buttons and the casts in onActivityResult.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }

        String userid = SharedUtils.getStringPrefs(context, "uid", "");
        // Recipe and life-skill pages both use MyCollectionFragment, told apart by the id key
        // passed in; the news page uses MyCollectionFragment_News.
        fragments.add(MyCollectionFragment.getInstance("menu_id", userid, context));
        fragments.add(MyCollectionFragment.getInstance("life_skill_id", userid, context));
        fragments.add(MyCollectionFragment_News.getInstance("news_id", userid, context));
        adapter = new NewsAdapter(getSupportFragmentManager(), fragments);
        collection_viewpager.setAdapter(adapter);
        // Pages are changed through setCurrentItem in onClick.
        collection_viewpager.setScrollble(false);
        rb_cook.setOnClickListener(this);
        rb_life_way.setOnClickListener(this);
        rb_news_way.setOnClickListener(this);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public int getPagecurrent() {
        return pagecurrent;
    }

    public void setPagecurrent(int pagecurrent) {
        this.pagecurrent = pagecurrent;
    }

    /**
     * 接收Result数据,回调数据（处理 token 问题）
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode rather than requestCode: 1000 only reloads the token, 1061
        // reloads it and refreshes the recipe page when the refresh extra ends with "true", and
        // 1062 refreshes the life-skill or news page chosen by pagecurrent.
        switch (resultCode) {
            case 1000:
                //           在这里处理 token 的问题
                setToken(SharedUtils.getStringPrefs(context, "token", ""));
                break;
            case 1061:
                setToken(SharedUtils.getStringPrefs(context, "token", ""));
                //               如果 不是 true 不处理  食谱收藏的刷新
                if (data.getStringExtra("refresh").endsWith("true")) {
                    MyCollectionFragment myCollectionFragment = (MyCollectionFragment) fragments.get(0);
                    myCollectionFragment.refrsh();
                }
                break;
            case 1062:
                //               判断 是否需要刷新 生活技能收藏的刷新
                if (data.getStringExtra("refresh").endsWith("true")) {
                    setToken(SharedUtils.getStringPrefs(context, "token", ""));
                    //                   某一个fragment处理 刷新
                    if (getPagecurrent() == 1) {
                        MyCollectionFragment myCollectionFragment1 = (MyCollectionFragment) fragments.get(1);
                        myCollectionFragment1.refrsh();
                    } else if (getPagecurrent() == 2) {
                        MyCollectionFragment_News myCollectionFragment_news = (MyCollectionFragment_News) fragments.get(2);
                        myCollectionFragment_news.refrsh();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyCollectionService.setActivity(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu, search and home are consumed with no action, back saves the token and finishes,
        // and other keys return false without reaching super.onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            case KeyEvent.KEYCODE_HOME:
                return true;
            case KeyEvent.KEYCODE_BACK:
                SharedUtils.setStringPrefs(context, "token", token);
                finish();
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBnt:
                SharedUtils.setStringPrefs(context, "token", token);
                finish();
                break;
            // Radio buttons map to pager items 0, 1 and 2, matching the fragment order built in
            // getFragments.
            case R.id.rb_cook:
                collection_viewpager.setCurrentItem(0);
                break;
            case R.id.rb_life_way:
                collection_viewpager.setCurrentItem(1);
                break;
            case R.id.rb_news_way:
                collection_viewpager.setCurrentItem(2);

        }
    }
}
