/*
 * Builds a home screen with a strip of category titles above a ViewPager of news pages. The title
 * list starts with a local tab whose id is "0", and titleHttp appends the categories from the
 * server. addNewsView then puts one zero-size placeholder View per title into photoList and builds
 * the real page for index 0. onPageSelected swaps in a HomeNewsView when the selected page is
 * still a placeholder and marks that title as chosen. list and photoList are paired by index
 * throughout. The iv_fen button switches the title strip between a horizontal list and a
 * five-column grid.
 */
package com.galvenex.happylife.activity.main.home;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvenex.happylife.R;
import com.galvenex.happylife.adapter.home.HomePhotosAdapter;
import com.galvenex.happylife.adapter.home.HomeTitleAdapter;
import com.galvenex.happylife.adapter.home.MyFragmentViewPager;
import com.galvenex.happylife.bean.home.HomeTitleDataBean;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.photo.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity_New extends Activity implements View.OnClickListener {

    private ImageView ivFen;//右侧分叶
    private ImageView ivScan;//扫一扫
    private ImageView ivCallMe;//联系我们
    private View tvNavigation;//状态栏
    private RecyclerView rvTitle;//标题列表
    private HomeTitleAdapter adapter;//标题列表适配器
    /**
     * Layout for the collapsed, horizontally scrolling title strip.
     */
    private LinearLayoutManager manager1;
    /**
     * Layout for the expanded title grid, five columns wide.
     */
    private GridLayoutManager manager2;
    private ViewPager pager;//内容ViewPager
    private MyFragmentViewPager fragmentAdapter;//内容页适配器
    /**
     * Entry i supplies the category id for page i of photoList; entry 0 is the local tab.
     */
    private List<HomeTitleDataBean> list = new ArrayList<>();//标题数据列表
    private List<Fragment> fragmentList = new ArrayList<>();//内容列表
    /**
     * Pages for the ViewPager; each stays a 0x0 placeholder until it is replaced by a real news
     * view.
     */
    private List<View> photoList = new ArrayList<>();
    private HomePhotosAdapter photosAdapter;
    /**
     * True while the strip is horizontal, so the next click expands it to the grid.
     */
    private boolean isJia = true;
    private int position;//viewPager选择位置

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home_page_old);
        initView();
        initAdapter();
        initClick();

        // Runs after the adapters exist, because the response callback notifies both of them.
        titleHttp();
    }

    private void initView() {
        ivFen = (ImageView) findViewById(R.id.iv_fen);
        ivScan = (ImageView) findViewById(R.id.iv_scan);
        ivCallMe = (ImageView) findViewById(R.id.iv_call_me);
        tvNavigation = findViewById(R.id.tv_navigation);
        rvTitle = (RecyclerView) findViewById(R.id.rv_title);
        pager = (ViewPager) findViewById(R.id.view_pager);

        tvNavigation.setBackgroundColor(Color.parseColor("#999999"));

        // The local first tab, with id "0" and already chosen, comes before any titles from the
        // server.
        HomeTitleDataBean bean = new HomeTitleDataBean();
        bean.setId("0");
        bean.setName("推荐");
        bean.setChose(true);
        list.add(bean);
    }

    private void initAdapter() {

        photosAdapter = new HomePhotosAdapter(photoList);
        pager.setAdapter(photosAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // 占位的空白view高度为0，选中时才创建真正的内容页
                View view = photoList.get(position);
                if (DensityUtil.getHeight(view) == 0) {
                    // Removing and re-adding at the same index swaps the one page and keeps every
                    // other index aligned with list.
                    photoList.remove(position);
                    HomeNewsView newsView = new HomeNewsView(HomeActivity_New.this, list.get(position).getId());
                    photoList.add(position, newsView.getView());
                }

                // Every flag is cleared and then only the selected title is set, so exactly one
                // title stays marked.
                for (int i = 0; i < list.size(); i++) {
                    HomeTitleDataBean bean = list.get(i);
                    bean.setChose(false);
                }
                HomeTitleDataBean bean = list.get(position);
                bean.setChose(true);
                for (int i = 0; i< list.size(); i++){
                    Logger.e("   i= "+i+"  , "+list.get(i).isChose());
                }
                // Both adapters are refreshed: one for the title highlight and one for a page that
                // may have been replaced.
                adapter.notifyDataSetChanged();
                photosAdapter.notifyDataSetChanged();
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The grid is built up front but is only installed when the strip is expanded.
        manager2 = new GridLayoutManager(this, 5);
        manager2.setOrientation(GridLayoutManager.VERTICAL);
        rvTitle.setLayoutManager(manager1);
        adapter = new HomeTitleAdapter(this, list);
        rvTitle.setAdapter(adapter);

    }

    private void initClick() {
        ivFen.setOnClickListener(this);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fen:

                onCLickJia();
                break;
        }
    }

    /**
     * Swaps the layout manager and spins iv_fen over 600 ms: expanding rotates it from 0 to 315
     * degrees and collapsing from 45 to 360.
     */
    private void onCLickJia() {
        if (isJia) {
            rvTitle.setLayoutManager(manager2);
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivFen, "rotation", 0f, 315f).setDuration(600);
            animator.start();
        } else {
            rvTitle.setLayoutManager(manager1);
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivFen, "rotation", 45f, 360f).setDuration(600);
            animator.start();
        }

        // The title items are rebound so they lay out under the layout manager just installed.
        adapter.notifyDataSetChanged();
        isJia = !isJia;
        Logger.e("  p= " + position);
    }

    private final String HOME_TITLE_URL = "https://web.sample-news.example/News/Getlist";

    private void titleHttp() {
        HttpClient httpClient = new HttpClient();
        // No request parameters are sent; the label string is passed to HttpClient with the URL.
        httpClient.post("获取首页标题", HOME_TITLE_URL, null, new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // The literal "Error" is treated as a network failure and shown as a toast.
                if (!result.equals("Error")) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // The code is read as the integer 1000; any other code leaves the screen
                        // with only the local tab.
                        if (object.optInt("code") == 1000) {
                            JSONArray array = object.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                HomeTitleDataBean bean = new HomeTitleDataBean();
                                // getString throws JSONException on a missing key, and the catch
                                // below then skips addNewsView and the notify.
                                bean.setName(o.getString("type_name"));
                                bean.setId(o.getString("id"));
                                list.add(bean);
                            }
                            // Runs after every title is appended, so photoList gets one page per
                            // title. With four server titles, list holds five entries and five
                            // placeholders are made.
                            addNewsView();
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MyToast.toastNetworkError(HomeActivity_New.this);
                }
            }
        });
    }


    private void addNewsView() {
        // All placeholders share this 0x0 params object, and that zero height is what
        // onPageSelected tests for.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        for (int i = 0; i < list.size(); i++) {
            View view = new View(this);
            view.setLayoutParams(params);
            photoList.add(view);
        Logger.e("  空白view的宽高= " + DensityUtil.getWidth(photoList.get(i)) + "  , " + DensityUtil.getHeight(photoList.get(i)));
        }
        // The first page is shown without a selection event, so it is built here instead of in
        // onPageSelected.
        newView(0);
        photosAdapter.notifyDataSetChanged();


    }

    /**
     * Replaces the placeholder at index i with a news view for list entry i's id; photoList must
     * already hold an element at i.
     */
    private void newView(int i) {
        HomeNewsView view = new HomeNewsView(this, list.get(i).getId());
        photoList.remove(i);
        photoList.add(i, view.getView());
        Logger.e("  view的宽高= " + DensityUtil.getWidth(photoList.get(i)) + "  , " + DensityUtil.getHeight(photoList.get(i)));
    }


}
