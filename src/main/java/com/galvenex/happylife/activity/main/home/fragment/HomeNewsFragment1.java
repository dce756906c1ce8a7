/*
 * Shows a paged list of news rows for one category id, without a photo carousel. onCreateView
 * inflates the layout, binds HomeNewsAdapter to the ListView and wires pull-to-refresh. setId then
 * stores the id and context and sends the first request. Each response appends row views, built
 * according to news_type, to newsList, which the adapter shows by reference. Refresh empties the
 * lists and restarts at page 1, while load-more raises page and appends the next page of 10.
 */
package com.galvenex.happylife.activity.main.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvenex.happylife.R;
import com.galvenex.happylife.adapter.home.HomeNewsAdapter;
import com.galvenex.happylife.bean.home.HomeNewsDataBean1;
import com.galvenex.happylife.bean.home.HomeNewsDataBean3;
import com.galvenex.happylife.bean.home.HomeNewsDataBean4;
import com.galvenex.happylife.bean.home.HomePhotosDataBean;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.view.home.HomeNewsView1;
import com.galvenex.happylife.view.home.HomeNewsView2;
import com.galvenex.happylife.view.home.HomeNewsView4;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewsFragment1 extends Fragment {

    private View view;

    /**
     * Row views shared by reference with HomeNewsAdapter; only newsHttp adds to it and only
     * onRefresh empties it.
     */
    private List<View> newsList = new ArrayList<>();
    private HomeNewsAdapter newsAdapter;

    private ListView listView;

    private int id;


    private final String NEWS_URL = "https://api.newsapp.example/News/Getlistbyid";

    private Context context;

    /**
     * Photo beans parsed from data1 in each response and appended across pages until a refresh.
     */
    private List<HomePhotosDataBean> datas = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_tuijian1, null);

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
        listView = view.findViewById(R.id.list_view);
    }

    private void initAdapter() {
        newsAdapter = new HomeNewsAdapter(context, newsList);
        listView.setAdapter(newsAdapter);
    }

    /**
     * This touches no views itself, but the response handler calls refreshLayout directly, so
     * onCreateView must already have run.
     */
    public void setId(int id, Context context) {
        this.id = id;
        this.context = context;

        newsHttp();
    }

    /**
     * page is read when the request is built, so callers change it before calling newsHttp; count
     * is always 10.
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
                // Stops both indicators on every response, error or not; refreshLayout is set in
                // uploadMore, so it must be non-null by now.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // The string Error marks a network failure and only shows a toast; codes other
                // than 1000 add nothing and show nothing.
                if (!result.equals("Error")) {
                    JSONObject object;
                    try {
                        object = new JSONObject(result);
                        int code = object.optInt("code");
                        if (code == 1000) {
                            JSONArray data1 = null;
                            // A missing data1 array makes getJSONArray throw, so the data rows of
                            // that response are skipped too.
                            data1 = object.getJSONArray("data1");
                            for (int i = 0; i < data1.length(); i++) {
                                Logger.e("  data1 = " + i);
                                Gson gson = new Gson();
                                HomePhotosDataBean bean = gson.fromJson(data1.getString(i), HomePhotosDataBean.class);

                                datas.add(bean);
                            }

                            Logger.e(" datas.size= " + datas.size());

                            JSONArray data2 = object.getJSONArray("data");
                            for (int i = 0; i < data2.length(); i++) {
                                JSONObject jsonObject = data2.getJSONObject(i);
                                String news_type = jsonObject.getString("news_type");


                                Gson gson = new Gson();
                                String s = data2.getString(i);
                                Logger.e( "s =   " + s);

                                View view = null;
                                // 0 builds HomeNewsView4, 2 builds HomeNewsView2 and 3 builds
                                // HomeNewsView1; values outside 0, 2 and 3 add no row.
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
     * Starts at 1, is set back to 1 on refresh and is raised by one before each load-more request.
     */
    private int page = 1;
    ///下拉刷新-上拉加载更多
    RefreshLayout refreshLayout;
    private void uploadMore() {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Allows load-more even when the rows do not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 and clears the rows already loaded.
                page = 1;
                newsList.clear();
                datas.clear();
                // Notifying right after clearing empties the list on screen before the new
                // response arrives.
                newsAdapter.notifyDataSetChanged();
                newsHttp();


            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The raised page stays even if the response is an error, so the next load-more
                // asks for the page after it.
                page++;
                newsHttp();
            }
        });
    }
}
