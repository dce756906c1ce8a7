/*
 * Shows a paged list of news rows for one category id and, for id 0, a looping photo carousel with
 * dot indicators above the list. onCreateView inflates the layout and wires the list adapter, the
 * carousel adapter and pull-to-refresh. setId then stores the id and context and sends the first
 * request, so it must follow onCreateView. Each response in newsHttp appends photo beans to datas
 * and built row views to newsList, which HomeNewsAdapter shows by reference. The carousel is built
 * from datas only while its page list is empty; refresh clears every shared list and restarts at
 * page 1, while load-more raises page and appends.
 */
package com.galvenex.happylife.activity.main.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class HomeNewsFragment extends Fragment {

    private View view;

    /**
     * Carousel pages handed to HomePhotosAdapter: one image per photo, plus a copy of the last
     * photo at index 0 and a copy of the first at the end, so three photos give five pages. It
     * stays empty until initPhotos runs, which lets newsHttp build the carousel only once per
     * refresh.
     */
    private List<View> list = new ArrayList<>();
    /**
     * Row views built in newsHttp and shared by reference with HomeNewsAdapter; each change is
     * followed by notifyDataSetChanged.
     */
    private List<View> newsList = new ArrayList<>();
    private RelativeLayout rlPhotos;
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private HomePhotosAdapter adapter;
    private HomeNewsAdapter newsAdapter;

    private ListView listView;

    private int id;


    private final String NEWS_URL = "https://api.newsapp.example/News/Getlistbyid";

    private Context context;

    /**
     * Photo beans from each response's data1 array; later pages append to it, and only onRefresh
     * empties it.
     */
    private List<HomePhotosDataBean> datas = new ArrayList<>();
    /**
     * One indicator per real photo, in photo order, so carousel page p maps to buttons.get(p - 1).
     */
    private List<RadioButton> buttons = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_tuijian, null);

        // initAdapter binds to the ListView and ViewPager that initView finds, so this order is
        // needed; uploadMore also looks up its view in the inflated layout.
        initView();
        initAdapter();
        uploadMore();

        return view;
    }

    @Override
    public View getView() {
        return view;
    }

    private void initView() {
        Logger.e(" content=  " + context);
        rlPhotos = view.findViewById(R.id.rl_photos);
        radioGroup = view.findViewById(R.id.radio_group);
        viewPager = view.findViewById(R.id.view_pager);
        listView = view.findViewById(R.id.list_view);
    }

    private void initAdapter() {
        newsAdapter = new HomeNewsAdapter(context, newsList);
        listView.setAdapter(newsAdapter);

        adapter = new HomePhotosAdapter(list);
        viewPager.setAdapter(adapter);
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
                // the first and last pages are copies used for endless looping
                if (buttons.size() > 0) {
                    // With photos A, B, C the pages are [C, A, B, C, A] (size 5): landing on 0
                    // jumps without animation to 3, the real C, and landing on 4 jumps to 1, the
                    // real A. The check on buttons keeps this idle before initPhotos has added
                    // pages.
                    if (position == 0) {
                        viewPager.setCurrentItem(list.size() - 2, false);
                    } else if (position == list.size() - 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                    // Copy pages set no indicator; a real page p checks buttons.get(p - 1), so
                    // page 1 checks the first dot.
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
     * rlPhotos is found in initView, so this must be called after onCreateView. Only id 0 shows
     * the carousel; any other id hides it, and newsHttp also builds the carousel only for id 0.
     */
    public void setId(int id, Context context) {
        this.id = id;
        this.context = context;
        if (id == 0) {
            rlPhotos.setVisibility(View.VISIBLE);
        } else {
            rlPhotos.setVisibility(View.GONE);
        }

        newsHttp();
    }

    /**
     * page is read when the parameters are built, so onLoadMore's increment and onRefresh's reset
     * happen before newsHttp; the page size is fixed at 10.
     */
    private RequestParameters newsUpload() {
        RequestParameters parameters = new RequestParameters();
        parameters.put("typeid", id + "");
        parameters.put("page", page + "");
        parameters.put("count", "10");

        return parameters;
    }

    private void newsHttp() {
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取新闻", NEWS_URL, newsUpload(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // Both the refresh and load-more indicators are stopped on any response, whichever
                // one started the request, including error results and bad JSON.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                // A result equal to the string Error is treated as a network failure and only
                // shows a toast; a code other than 1000 is ignored without any message.
                if (!result.equals("Error")) {
                    JSONObject object;
                    try {
                        object = new JSONObject(result);
                        int code = object.optInt("code");
                        if (code == 1000) {
                            JSONArray data1 = null;
                            // getJSONArray throws when data1 is absent, which also skips the data
                            // array, so such a response adds no rows.
                            data1 = object.getJSONArray("data1");
                            for (int i = 0; i < data1.length(); i++) {
                                Logger.e("  data1 = " + i);
                                Gson gson = new Gson();
                                HomePhotosDataBean bean = gson.fromJson(data1.getString(i), HomePhotosDataBean.class);

                                datas.add(bean);
                            }

                            Logger.e(" datas.size= " + datas.size());
                            // After a refresh list is empty again, so the carousel is rebuilt from
                            // the fresh datas; later load-more pages leave it as it is.
                            if (list.size() == 0 && id == 0 && datas.size() > 0) {
                                initPhotos();
                            }

                            JSONArray data2 = object.getJSONArray("data");
                            for (int i = 0; i < data2.length(); i++) {
                                JSONObject jsonObject = data2.getJSONObject(i);
                                String news_type = jsonObject.getString("news_type");


                                Gson gson = new Gson();
                                String s = data2.getString(i);
                                Logger.e( "s =   " + s);

                                View view = null;
                                // news_type picks the bean and view: 0 uses HomeNewsView4, 2 uses
                                // HomeNewsView2 and 3 uses HomeNewsView1; any value outside 0, 2
                                // and 3 builds no row.
                                if(news_type.equals("0")){
                                    HomeNewsDataBean1 bean = gson.fromJson(s, HomeNewsDataBean1.class);

                                    view = new HomeNewsView4(context, bean).getView();
                                }else if(news_type.equals("1")){
                                    // type 1 gets no view
                                } else if(news_type.equals("2")){
                                    HomeNewsDataBean3 bean = gson.fromJson(s, HomeNewsDataBean3.class);

                                    view =  new HomeNewsView2(context, bean).getView();
                                }else if(news_type.equals("3")){
                                    HomeNewsDataBean4 bean = gson.fromJson(s, HomeNewsDataBean4.class);

                                    view =  new HomeNewsView1(context, bean).getView();
                                }
                                if(view != null){
                                    newsList.add(view);
                                }
                            }

                            Logger.e("  newsList= " + newsList.size());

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
     * Needs datas to be non-empty, since it reads datas.get(0) and datas.get(size - 1) for the
     * wrap copies; newsHttp checks this. The copy of the first photo is appended before the copy
     * of the last is inserted at 0, so two photos A, B give [B, A, B, A].
     */
    private void initPhotos() {//取得图片
        list.clear();
        ImageView imageView;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < datas.size(); i++) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);

            Picasso.with(getContext())
                    .load(datas.get(i).getPicture())
                    .into(imageView);
            Logger.e("   photo= " + datas.get(i).getPicture());
            // The dot is added together with each real page, so buttons index i matches photo i.
            addRadioButton();
            list.add(imageView);
        }

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Picasso.with(context)
                .load(datas.get(0).getPicture())
                .into(imageView);
        Logger.e("   photo= " + datas.get(0).getPicture());
        list.add(imageView);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Picasso.with(context)
                .load(datas.get(datas.size() - 1).getPicture())
                .into(imageView);
        Logger.e("   photo= " + datas.get(datas.size() - 1).getPicture());
        list.add(0, imageView);

        Logger.e("   list= " + list.size());

        adapter.notifyDataSetChanged();
        // Page 1 is the first real photo, skipping the leading copy.
        viewPager.setCurrentItem(1);
    }

    private void addRadioButton() {
        RadioButton button = new RadioButton(context);
        // The dot is 4 dp square with 4 dp side margins; with the button drawable set to null,
        // only the selector background shows the checked state.
        int px = DensityUtil.dip2px(context, 4);
        Logger.e(" px= " + px);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(px, px);
        params.setMargins(px, 0, px, 0);
        button.setLayoutParams(params);
        button.setButtonDrawable(null);
        button.setBackgroundResource(R.drawable.selector_home_photo_bn);
        buttons.add(button);
        radioGroup.addView(button);
    }

    /**
     * Starts at 1, is reset to 1 by onRefresh and raised by one before each load-more request.
     */
    private int page = 1;
    ///下拉刷新-上拉加载更多
    RefreshLayout refreshLayout;
    private void uploadMore() {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Lets load-more fire even when the rows shown do not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                    // list and datas are emptied so the next response passes the list.size() == 0
                    // check and rebuilds the carousel; buttons and the radio group are cleared
                    // together so indicator indexes stay aligned with pages.
                    list.clear();
                    datas.clear();
                    newsList.clear();
                    buttons.clear();
                    radioGroup.removeAllViews();
                    adapter.notifyDataSetChanged();
                    newsAdapter.notifyDataSetChanged();
                    page = 1;
                    newsHttp();


            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // newsUpload reads this raised page, and newsHttp appends the result after the
                // rows already shown.
                page++;
                newsHttp();
            }
        });
    }
}
