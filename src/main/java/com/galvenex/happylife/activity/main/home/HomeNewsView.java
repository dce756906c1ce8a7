/*
 * Builds one news category page: an optional image carousel above a list of news rows, with
 * pull-to-refresh and load-more, all filled from a paged POST request. The constructor inflates
 * the layout, binds views, attaches adapters, wires the refresh layout and then fires the first
 * request. That order matters because the response callback uses refreshLayout and both adapters.
 * The response adds carousel beans to datas and row views to newsList, and these backing lists are
 * shared with the adapters, so notifyDataSetChanged shows them. Refresh clears all shared state
 * and restarts at page 1, while load-more bumps page and appends.
 */
package com.galvenex.happylife.activity.main.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.adapter.home.HomeNewsAdapter;
import com.galvenex.happylife.adapter.home.HomeNewsRecyclerViewAdapter;
import com.galvenex.happylife.adapter.home.HomePhotosAdapter;
import com.galvenex.happylife.bean.home.HomeNewsDataBean1;
import com.galvenex.happylife.bean.home.HomeNewsDataBean3;
import com.galvenex.happylife.bean.home.HomeNewsDataBean4;
import com.galvenex.happylife.bean.home.HomePhotosDataBean;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.photo.DensityUtil;
import com.galvenex.happylife.view.home.HomeNewsView1;
import com.galvenex.happylife.view.home.HomeNewsView2;
import com.galvenex.happylife.view.home.HomeNewsView4;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头条列表
 */

public class HomeNewsView {

    /**
     * Category id sent as typeid; the value "0" also turns on the carousel.
     */
    private String id;
    private Context context;
    private View view;


    private ListView listView;
    //图片轮播
    private RelativeLayout rlPhotos;
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    /**
     * Carousel pages handed to the ViewPager adapter; once built it holds one extra copy at each
     * end, so its size is the number of photos plus two.
     */
    private List<View> list = new ArrayList<>();
    //头条列表
    private List<View> newsList = new ArrayList<>();
    //新闻  轮播图 适配器
    private HomePhotosAdapter adapter;
    //新闻 列表Listview的适配器
    private HomeNewsAdapter newsAdapter;

    private final String NEWS_URL = "https://api.newsapp.example/News/Getlistbyid";
    private HomeNewsRecyclerViewAdapter viewAdapter;
    /**
     * Carousel beans parsed from data1, in server order; index i matches index i of buttons.
     */
    private List<HomePhotosDataBean> datas = new ArrayList<>();
    /**
     * One indicator per carousel photo, checked as the pager moves.
     */
    private List<RadioButton> buttons = new ArrayList<>();

    /**
     * 1-based page number sent with each request; load-more increments it and refresh resets it to
     * 1.
     */
    private int page = 1;

    /**
     * The calls run in this order because initAdapter needs the views from initView, and
     * newsHttp's callback needs refreshLayout, which uploadMore assigns.
     */
    public HomeNewsView(Context context, String id) {
        this.context = context;
        this.id = id;
        view = LayoutInflater.from(context).inflate(R.layout.layout_home_tuijian, null);
        initView();
        initAdapter();
        uploadMore();
        newsHttp();
    }

    public View getView() {
        return view;
    }


    private void initView() {
        rlPhotos = (RelativeLayout) view.findViewById(R.id.rl_photos);
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        listView = (ListView) view.findViewById(R.id.list_view);

        // Only the category whose id is "0" shows the carousel; other categories hide the whole
        // block, though carousel data from the response is still parsed.
        if (id.equals("0")) {
            rlPhotos.setVisibility(View.VISIBLE);
        } else {
            rlPhotos.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {

        newsAdapter = new HomeNewsAdapter(context, newsList);
        listView.setAdapter(newsAdapter);

        adapter = new HomePhotosAdapter(list);
        viewPager.setAdapter(adapter);

        // Keeps the carousel looping: the first and last pages are copies, and landing on one
        // jumps without animation to the real page it copies.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.e("position = " + position);
                Logger.e("positionOffset = " + positionOffset);
                Logger.e("positionOffsetPixels = " + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                Logger.e("onPageSelected position = " + position);
                // buttons is empty until initPhotos has run, so selections do nothing before the
                // carousel exists.
                if (buttons.size() > 0) {
                    // With 3 photos list is [c, a, b, c, a]: landing on position 0 jumps to 3 (the
                    // real c), and landing on position 4 jumps to 1 (the real a).
                    if (position == 0) {
                        viewPager.setCurrentItem(list.size() - 2, false);
                    } else if (position == list.size() - 1) {
                        viewPager.setCurrentItem(1, false);
                    }

                    // Real pages sit at positions 1 to size-2, so position minus one is the photo
                    // index; in the example above, position 2 checks button 1, and the copy
                    // positions check nothing.
                    if (position != 0 && position != list.size() - 1) {
                        buttons.get(position - 1).setChecked(true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Request body holds the category id, the current page and a fixed page size of 10, with the
     * numbers sent as strings.
     */
    private RequestParameters newsUpload() {
        RequestParameters parameters = new RequestParameters();
        parameters.put("typeid", "" + id);
        parameters.put("page", "" + page);
        parameters.put("count", "10");
        return parameters;
    }

    /**
     * 加载头条列表
     */
    private void newsHttp() {
        // Both refresh and load-more land here, and every response stops both spinners first,
        // whatever its outcome.
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取新闻", NEWS_URL, newsUpload(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A result equal to "Error" is treated as a network failure and shows a toast; any
                // other text is parsed as JSON.
                if (!result.equals("Error")) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.optInt("code");
                        // Only code 1000 changes anything; other codes and JSON errors leave the
                        // page as it was.
                        if (code == 1000) {
                            //轮播图的数据
                            JSONArray array1 = object.getJSONArray("data1");
                            for (int i = 0; i < array1.length(); i++) {
                                Logger.e("  data1 = " + i);
                                Gson gson = new Gson();
                                HomePhotosDataBean bean = gson.fromJson(array1.getString(i), HomePhotosDataBean.class);
                                datas.add(bean);
                            }
                            Logger.e(" datas.size= " + datas.size());
                            //添加到轮播图中
                            if (list.size() == 0) {
                                initPhotos();
                            }

                            //头条列表的数据
                            JSONArray array = object.getJSONArray("data");
                            // Height reported by the last row view's getH; it is added to listH
                            // for each row that is kept.
                            int h = 0;
                            //遍历json
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.getJSONObject(i);
                                String news_type = object1.getString("news_type");
                                Gson gson = new Gson();
                                String s = array.getString(i);
                                Logger.e("s =   " + s);
                                View view1 = null;
                                // news_type picks the bean class and row view: "0" uses
                                // HomeNewsDataBean1 with HomeNewsView4, "2" uses HomeNewsDataBean3
                                // with HomeNewsView2, and "3" uses HomeNewsDataBean4 with
                                // HomeNewsView1; "1" and any other value build no row and are
                                // dropped.
                                if (news_type.equals("0")) {
                                    HomeNewsDataBean1 bean = gson.fromJson(s, HomeNewsDataBean1.class);
                                    HomeNewsView4 view4 = new HomeNewsView4(context, bean);
                                    view1 = view4.getView();
                                    h = view4.getH();
                                } else if (news_type.equals("1")) {

                                } else if (news_type.equals("2")) {
                                    HomeNewsDataBean3 bean = gson.fromJson(s, HomeNewsDataBean3.class);
                                    HomeNewsView2 view4 = new HomeNewsView2(context, bean);
                                    view1 = view4.getView();
                                    h = view4.getH();

                                } else if (news_type.equals("3")) {

                                    HomeNewsDataBean4 bean = gson.fromJson(s, HomeNewsDataBean4.class);
                                    HomeNewsView1 view4 = new HomeNewsView1(context, bean);
                                    view1 = view4.getView();
                                    h = view4.getH();
                                }
                                // view1.getHeight() here is only logged; the summed h values are
                                // what size the list.
                                if (view1 != null) {
                                    int height = view1.getHeight();
                                    Logger.e("  子控件高度= " + height);
                                    listH = listH + h;
                                    newsList.add(view1);
                                }
                            }
                            Logger.e("  newsList= " + newsList.size());
                            Logger.e("   list高度= " + listH);
                            // The ListView is given the total of all row heights so far, so it is
                            // tall enough to lay out every row; for example, rows of 300, 200 and
                            // 300 give a height of 800.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listH);
                            params.height = listH;
                            listView.setLayoutParams(params);
                            newsAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    MyToast.toastNetworkError(context);
                }
            }
        });
    }

    /**
     * Running total of row heights across all loaded pages; refresh resets it to 0.
     */
    private int listH;

    /**
     * 初始化Photos 图片轮播
     */
    private void initPhotos() {

        // list is cleared first so the carousel holds only the pages built below.
        list.clear();
        // 没有轮播图数据时不建立轮播
        if (datas.isEmpty()) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Builds one full-size, center-cropped page and one indicator per bean, with each image
        // loaded by Picasso.
        for (int i = 0; i < datas.size(); i++) {
            ImageView photo = new ImageView(context);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photo.setLayoutParams(params);

            Picasso.with(context).load(datas.get(i).getPicture()).into(photo);
            Logger.e("   photo= " + datas.get(i).getPicture());
            addRadioButton();
            list.add(photo);
        }
        //加入第一个图片在尾部
        ImageView photo1 = new ImageView(context);
        photo1.setScaleType(ImageView.ScaleType.CENTER_CROP);


        Picasso.with(context).load(datas.get(0).getPicture()).into(photo1);
        Logger.e("   photo= " + datas.get(0).getPicture());
        list.add(photo1);

        //加入最后一个图片在头部
        ImageView photo = new ImageView(context);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Picasso.with(context).load(datas.get(datas.size() - 1).getPicture()).into(photo);
        Logger.e("   photo= " + datas.get(datas.size() - 1).getPicture());
        list.add(0, photo);

        Logger.e("   list= " + list.size());
        adapter.notifyDataSetChanged();
        // Starts on the first real photo rather than the copy at position 0.
        viewPager.setCurrentItem(1);
    }

    /**
     * 轮播图 按钮
     */
    private void addRadioButton() {
        RadioButton button = new RadioButton(context);
        // 4dp converted to pixels sets both the dot size and its side margins.
        int px = DensityUtil.dip2px(context, 4);
        Logger.e(" px= " + px);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(px, px);
        params.setMargins(px, 0, px, 0);
        button.setLayoutParams(params);
        // The built-in ring is removed so only the selector background, which follows the checked
        // state, shows as the dot.
        button.setButtonDrawable(null);//去掉RadioButton 小圆圈
        button.setBackgroundResource(R.drawable.selector_home_photo_bn);
        buttons.add(button);
        radioGroup.addView(button);


    }

    /**
     * Assigned in uploadMore and used by newsHttp's callback to end the spinners.
     */
    RefreshLayout refreshLayout;

    private void uploadMore() {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        //内容 不满一页时 是否可以上拉加载更多
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh empties every shared list and the indicator group, zeroes listH and
                // tells both adapters before page 1 is fetched, so the new first page replaces
                // what was shown instead of being added to it.
                list.clear();
                adapter.notifyDataSetChanged();
                datas.clear();
                buttons.clear();
                radioGroup.removeAllViews();
                newsList.clear();
                listH = 0;
                newsAdapter.notifyDataSetChanged();
                page = 1;
                newsHttp();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Results of the next page are appended to what is already shown.
                page = page + 1;
                newsHttp();

            }
        });

    }

}
