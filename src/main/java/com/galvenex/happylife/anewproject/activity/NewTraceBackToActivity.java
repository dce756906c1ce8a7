/*
 * Shows two fragment pages in a ViewPager, with two tab buttons above it that track and select the
 * page. Each page change, whether from a swipe or a tab click, goes through checkrelayout. That
 * method resets both tabs to the normal style, highlights the chosen one, and then calls
 * setIndectorPager, which refreshes the second fragment on its first display only. The activity
 * also registers itself with MainService2. It runs POST requests for the first fragment through
 * TraceBackPost1 and hands the raw response string to the fragment's listener.
 */
package com.galvenex.happylife.anewproject.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.adapter.NewsAdapter;
import com.galvenex.happylife.anewproject.fragment.TraceBackToFragment1;
import com.galvenex.happylife.anewproject.fragment.TraceBackToFragment2;
import com.galvenex.happylife.anewproject.service.MainService2;
import com.galvenex.happylife.fragment.BaseFragment;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewTraceBackToActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * Assigned in onCreate before initView, because initViewData and checkrelayout both read
     * resources and build fragments through it.
     */
    Context context ;
    ViewPager trscebackto_viewpager;
    /**
     * The order of entries fixes the page indexes: 0 is TraceBackToFragment1 under zxgxBtn, and 1
     * is TraceBackToFragment2 under syjdBtn. setIndectorPager casts index 1 on that basis.
     */
    private List<BaseFragment> tracelist = new ArrayList<>();
    private   boolean isloadone = false;
    /**
     * Becomes true after the second fragment's first setRefresh, so later visits to page 1 don't
     * reload it.
     */
    private   boolean isloadtwo = false;
    RelativeLayout zxgxBtn ;
    RelativeLayout syjdBtn ;
    TextView zxgxBtn_tv ;
    TextView syjdBtn_tv ;
    View zxgxBtn_view ;
    View syjdBtn_view ;

    NewsAdapter adapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracebackto_new);
        // Passes this instance to MainService2 before any view or fragment is created.
        MainService2.setTraceBackToActivity(this);
        context = this ;
        // Must follow setContentView and the context assignment, since findViewById and
        // initViewData depend on both.
        initView();
        initClick();
    }

    private void initView() {
        trscebackto_viewpager = (ViewPager) findViewById(R.id.trscebackto_viewpager) ;
        zxgxBtn = (RelativeLayout) findViewById(R.id.zxgxBtn) ;
        syjdBtn = (RelativeLayout)findViewById(R.id.syjdBtn) ;
        zxgxBtn_tv = (TextView)findViewById(R.id.zxgxBtn_tv) ;
        syjdBtn_tv = (TextView) findViewById(R.id.syjdBtn_tv) ;
        zxgxBtn_view = findViewById(R.id.zxgxBtn_view) ;
        syjdBtn_view = findViewById(R.id.syjdBtn_view) ;
        initViewData();
    }

    private void initClick(){
        zxgxBtn.setOnClickListener(this);
        syjdBtn.setOnClickListener(this);
        /**
         * viewpager滑动事件
         */
        trscebackto_viewpager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int arg0) {//换页

                    }

                    // position :当前页面，及点击滑动的页面  ；
                    // positionOffset:当前页面偏移的百分比；
                    // positionOffsetPixels:当前页面偏移的像素位置；
                    @Override
                    public void onPageScrolled(int position,
                                               float positionOffset, int positionOffsetPixels) {

                        // During a drag, ViewPager reports the index of the left-most visible
                        // page. Swiping from page 0 to page 1 therefore keeps reporting 0 until
                        // page 1 settles, and only then is the second tab highlighted. This
                        // handler fires many times per swipe.
                        if (position == 0) {checkrelayout(0);
                        } else if (position == 1) {

                            checkrelayout(1);

                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {//状态改变的时候调用
                    }

                });
    }

    /**
     * Clears both tabs to 13sp, the normal colour and a hidden underline, then styles only the
     * selected one at 15sp with the pressed colour. Any position other than 0 or 1 leaves both
     * tabs unhighlighted.
     */
    private void checkrelayout(int position){
        zxgxBtn_tv.setTextColor(context.getResources().getColor(R.color.trace_normal)) ;
        syjdBtn_tv.setTextColor(context.getResources().getColor(R.color.trace_normal)) ;
        zxgxBtn_tv.setTextSize(13) ;
        syjdBtn_tv.setTextSize(13) ;
        zxgxBtn_view.setVisibility(View.GONE) ;
        syjdBtn_view.setVisibility(View.GONE) ;
         if (position == 0){
            zxgxBtn_tv.setTextColor(context.getResources().getColor(R.color.trace_press)) ;
            zxgxBtn_tv.setTextSize(15) ;
             zxgxBtn_view.setVisibility(View.VISIBLE) ;
        }else if (position == 1){
            syjdBtn_tv.setTextColor(context.getResources().getColor(R.color.trace_press)) ;
            syjdBtn_tv.setTextSize(15) ;
             syjdBtn_view.setVisibility(View.VISIBLE) ;
        }
        // Each highlight change also gives the page a chance to run its one-time load.
        setIndectorPager(position);
    }
    public void initViewData() {
        if (tracelist == null){
            tracelist = new ArrayList<>();
        }
        // Fragments are added here, once per activity creation, and the adapter is built over this
        // same list.
        tracelist.add(TraceBackToFragment1.getInstance(context)) ;
        tracelist.add(TraceBackToFragment2.getInstance(context)) ;

        adapter = new NewsAdapter(getSupportFragmentManager(),
                tracelist) ;
        trscebackto_viewpager.setAdapter(adapter);
        trscebackto_viewpager.setCurrentItem(0);
        // Selects the first tab at start-up, because setCurrentItem(0) on a new pager may not
        // trigger onPageScrolled.
        checkrelayout(0);
    }

    private void setIndectorPager(int page){
        switch (page){
            case 1:
                // the second page is loaded only once, on first display
                if (!isloadtwo){
                    // The cast relies on index 1 holding TraceBackToFragment2, as added in
                    // initViewData.
                    TraceBackToFragment2 fragment2 = (TraceBackToFragment2) tracelist.get(1);
                    fragment2.setRefresh();
                    isloadtwo = true ;
                }
                break;
        }
    }

    /**
     * Sends the POST through XHttputils. Only the onFail callback acts: it passes the raw result
     * string to the fragment's ItemClickListener, and the other two callbacks do nothing.
     */
    public void TraceBackPost1(String posturl, Map<String, String> postmap, final TraceBackToFragment1.ItemClickListener mListener){
        XHttputils.getInstance().post(context, posturl, postmap,  new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String result) {

            }

            @Override
            public void onFail(String result) {
                mListener .onItemClick(result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.syjdBtn:
                // Switches the page and restyles at once. The scroll callback may call
                // checkrelayout again, and isloadtwo keeps that repeat from reloading the page.
                trscebackto_viewpager.setCurrentItem(1);
                checkrelayout(1);
                break;
            case R.id.zxgxBtn:
                trscebackto_viewpager.setCurrentItem(0);
                checkrelayout(0);
                break;

        }
    }
}
