/*
 * Shows the home tab: a pager of adverts, a two-column grid of goods, and a tap target that opens
 * SafetyShopActivity. initView finds the views and sets the grid layout, and initData then starts
 * two independent network requests. Each request saves its list in Prefs and sets an adapter when
 * the response code is "1000". The two requests do not wait on each other, so either list may
 * appear first.
 */
package com.galvenex.happylife.main.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.network.GetAdvertisementJson;
import com.galvenex.happylife.bean.network.HomeFragmentBean;
import com.galvenex.happylife.fragment.BaseFragment;
import com.galvenex.happylife.main.activity.SafetyShopActivity;
import com.galvenex.happylife.main.adapter.AdvertAdapter;
import com.galvenex.happylife.main.adapter.ShopSortAdapter;
import com.galvenex.happylife.utils.Prefs;
import com.galvenex.happylife.utils.ToastUtils;
import com.galvenex.happylife.utils.http.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 首页: the adverts, the way to the safety shop and the fine goods. The adverts (the splash
 * shows the "guide" ones) and the goods (the special-price list) are kept in Prefs.
 */
public class HomeFragment extends BaseFragment {
    /**
     * Gets a new AdvertAdapter each time the advert request succeeds; until then it has no
     * adapter.
     */
    private ViewPager advertView;
    private RecyclerView goodsView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        advertView = findView(R.id.advert_view);
        goodsView = findView(R.id.recycler_view);
        goodsView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        findView(R.id.tv_safety_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SafetyShopActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        // Work runs on the io scheduler and results come back on the main thread, which the
        // callbacks need because they set adapters on views.
        ApiClient.getService().getAdvertisement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GetAdvertisementJson>() {
                    @Override
                    public void accept(GetAdvertisementJson json) throws Exception {
                        if (json.code.equals("1000")) {
                            // The full list, "guide" entries included, is stored; only the
                            // filtered copy below reaches the pager.
                            Prefs.saveObject("homeadvertise", json.data);
                            List<GetAdvertisementJson.Data> adverts = new ArrayList<>();
                            for (GetAdvertisementJson.Data advert : json.data) {
                                // Example: three adverts with one whose page is "guide" leave two
                                // pages in the pager while Prefs keeps all three; a null page
                                // counts as not "guide" and is shown.
                                if (!"guide".equals(advert.page)) {
                                    adverts.add(advert);
                                }
                            }
                            advertView.setAdapter(new AdvertAdapter(advertView.getContext(), adverts));
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed advert request is dropped with no toast, unlike the goods request
                    // below.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        ApiClient.getService().getHomeData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomeFragmentBean>() {
                    @Override
                    public void accept(HomeFragmentBean bean) throws Exception {
                        if (bean.code.equals("1000")) {
                            // data2 is both saved under "homespecialcheap" and handed unchanged to
                            // the grid adapter.
                            Prefs.saveObject("homespecialcheap", bean.data2);
                            goodsView.setAdapter(new ShopSortAdapter(goodsView.getContext(), bean.data2));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError();
                    }
                });
    }
}
