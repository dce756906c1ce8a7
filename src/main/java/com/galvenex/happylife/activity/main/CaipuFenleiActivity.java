/*
 * Shows recipe categories as a horizontally scrolling tab strip above a ViewPager, with one
 * CaipuFragment per category. The class extends FragmentActivity directly, so onCreate runs the
 * xUtils view injection and the ImmersionBar setup itself before calling init. init fetches the
 * category list. On code "1000" the handler builds the tab strip (addIndecor) and then the pages
 * (getFragments). After that, tab taps move the pager, and page changes go through setIndector, so
 * the highlighted tab always follows the visible page.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.galvenex.happylife.R;
import com.galvenex.happylife.adapter.NewsAdapter;
import com.galvenex.happylife.fragment.BaseFragment;
import com.galvenex.happylife.fragment.CaipuFragment;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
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

@ContentView(R.layout.activity_caipufenlei)
public class CaipuFenleiActivity extends FragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;
    @ViewInject(R.id.caipu_viewpager)
    ViewPager caipu_viewpager;
    private List<BaseFragment> fragments;
    @ViewInject(R.id.titelTV)
    TextView titelTV;
    private ImmersionBar mImmersionBar;
    LocalActivityManager manager = null;
    NewsAdapter adapter;
    /**
     * Holds one map per category, in response order, with id and name; index i is both tab i in
     * the strip and page i in the pager.
     */
    List<Map<String, String>> titleIndector;
    @ViewInject(R.id.horscrool)
    HorizontalScrollView horscrool;
    Context context;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before init, because init uses backBnt, titelTV and, later,
        // horscrool and caipu_viewpager.
        x.view().inject(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();

        init(savedInstanceState);
    }

    public void init(Bundle bundle) {
        context=this;
        // Created with the saved state passed on through dispatchCreate.
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(bundle);
        backBnt.setOnClickListener(this);
        titelTV.setText("菜谱");
        titleIndector=new ArrayList<>();
        getIndecor();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    addIndecor();
                  getFragments();
                    break;

            }
        }
    };
    /**
     * Appends one CaipuFragment per category, built from its id. The fragments list is kept across
     * calls, so calling this again would add a second set. It then installs a new adapter and
     * listens for page selection so the tab highlight follows swipes.
     */
    public void getFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        for (int i = 0; i < titleIndector.size(); i++) {
            CaipuFragment caipufragment=CaipuFragment.getInstance(titleIndector.get(i).get("id"),context);
            fragments.add(caipufragment);
        }

        adapter = new NewsAdapter(getSupportFragmentManager(), fragments);
        caipu_viewpager.setAdapter(adapter);
        caipu_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setIndector(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Posts an empty parameter map to the category endpoint and shows progress until the reply
     * arrives in onFail. Code "1000" appends each id/name pair to titleIndector and sends message
     * 0. Any other outcome leaves the strip and pager empty.
     */
    private void getIndecor(){
        Map<String,String> map =new HashMap<>();
        String indectorURL="https://api.service.example/Menu/getMenuSort";

        CommonHelper.showProgress(context,"加载中");
        XHttputils.getInstance().post(context, indectorURL, map, new XCallBack() {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onFail(String result) {
                CommonHelper.closeProgress();
                if (result ==null||result.equals("")) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optString("code").equals("1000")){
                        JSONArray array=object.optJSONArray("data");
                        for (int i=0;i<array.length();i++){
                            JSONObject objectitem=array.optJSONObject(i);
                            Map<String,String> mmap =new HashMap<>();
                            mmap.put("id",objectitem.optString("id"));
                            mmap.put("name",objectitem.optString("name"));
                           titleIndector.add(mmap);
                        }
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String result) {

            }
        });
    }
    /**
     * Puts one horizontal LinearLayout inside horscrool, with tabs sized WRAP_CONTENT wide.
     * HorizontalScrollView accepts only one direct child, so this must run only once. Each tab
     * jumps the pager to its index, and tab 0 is highlighted at the end.
     */
    private void addIndecor(){

        LinearLayout linearLayout=new LinearLayout(context);

        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        horscrool.addView(linearLayout);
        for (int i=0;i<titleIndector.size();i++){
                // The final copy lets each anonymous listener keep its own index instead of the
                // changing loop variable.
                final int mposition=i;
                View indectorview=getLayoutInflater().inflate(R.layout.indector,null);
                TextView tv_title = indectorview.findViewById(R.id.tv_title);
                View show_line = indectorview.findViewById(R.id.show_line);
                tv_title.setText(titleIndector.get(i).get("name"));
                show_line.setVisibility(View.GONE);


            LinearLayout.LayoutParams itemlayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayout.addView(indectorview,itemlayoutParams);

            indectorview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caipu_viewpager.setCurrentItem(mposition);
                }
            });

        }
        setIndector(0);
    }

    /**
     * Resets every tab to the tvwhite text color with its underline hidden, then colors and
     * underlines the tab at position. It then scrolls so that tab's left edge sits two fifths of
     * the screen width from the left. On a 1080-pixel-wide screen, width is 1080/5*2 = 432, so a
     * tab at x = 900 gives scrollTo(468). Tabs near the start give negative values, which
     * HorizontalScrollView clamps to 0.
     */
    private void setIndector(int position){
        LinearLayout linearLayout= (LinearLayout) horscrool.getChildAt(0);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth()/5*2;
        // The strip is null until addIndecor has added it, and in that case nothing changes.
        if (linearLayout!=null) {
            for (int j=0;j<linearLayout.getChildCount();j++){
                View vie=linearLayout.getChildAt(j);
                TextView t1 = (TextView) vie.findViewById(R.id.tv_title);
                View v = (View) vie.findViewById(R.id.show_line);
                t1.setTextColor(context.getResources().getColor(R.color.tvwhite));
                v.setVisibility(View.GONE);
            }
            View vie=linearLayout.getChildAt(position);
            TextView t1 = (TextView) vie.findViewById(R.id.tv_title);
            View v = (View) vie.findViewById(R.id.show_line);
            t1.setTextColor(context.getResources().getColor(R.color.home_backgroun));
            v.setVisibility(View.VISIBLE);
            v.setBackgroundColor(context.getResources().getColor(R.color.home_backgroun));

            horscrool.scrollTo((int) (linearLayout.getChildAt(position).getX() - width), 0);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBnt:
                finish();
                break;
        }
    }
}
