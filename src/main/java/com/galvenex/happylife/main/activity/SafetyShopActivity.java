/*
 * Shop home screen that fetches one combined payload and splits it into three sections: a shop
 * list, four featured cheap goods and recommendations. onCreate wires the listeners, shows the
 * refresh indicator and calls loadData, and a pull-to-refresh calls loadData again. On code "1000"
 * the shop list is refilled in place and given to SafetyShopPresenter. The featured goods go to
 * the cheap view and are kept in cheapGoods for click handling, and the recommendations go to the
 * presenter. Four sort tiles open separate sort activities, and a featured tile opens
 * ShopDetailActivity with that good's id.
 */
package com.galvenex.happylife.main.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.network.SafetyShopActivityBean;
import com.galvenex.happylife.databinding.SafetyShopActivityBinding;
import com.galvenex.happylife.main.presenter.SafetyShopPresenter;
import com.galvenex.happylife.main.view.SafetyShopCheapView;
import com.galvenex.happylife.utils.DisplayUtils;
import com.galvenex.happylife.utils.ToastUtils;
import com.galvenex.happylife.utils.http.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全商城界面
 */
public class SafetyShopActivity extends FullScreenActivity implements View.OnClickListener {

    private SafetyShopActivityBinding binding;
    private SafetyShopPresenter presenter;
    /**
     * Created once and refilled on each successful load rather than replaced.
     */
    private List<SafetyShopActivityBean.Data0> shopList = new ArrayList<>();//店铺信息
    /**
     * Null until the first successful load, which is why the click handlers check it before
     * indexing.
     */
    private List<SafetyShopActivityBean.Data1> cheapGoods;//安全超品

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_shop);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_safety_shop);
        presenter = new SafetyShopPresenter(this, binding);
        bindListeners();
        DisplayUtils.initRefreshLayout(binding.refreshLayout);
        // The indicator is turned on by hand for the first load, because SwipeRefreshLayout calls
        // the refresh listener only when the user pulls.
        binding.refreshLayout.setRefreshing(true);
        loadData();
    }

    //绑定各种监听器
    private void bindListeners() {
        //SwipeRefreshLayout数据刷新的回调监听器
        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        binding.shopSort1.setOnClickListener(this);
        binding.shopSort2.setOnClickListener(this);
        binding.shopSort3.setOnClickListener(this);
        binding.shopSort4.setOnClickListener(this);
        binding.cheapView.setOnClickListener(new SafetyShopCheapView.OnCheapItemClickListener() {
            @Override
            public void onItemOneClick() {
                // Each of the four handlers needs at least four goods (size above 3) before it
                // opens a detail screen. With three goods, for example, even the first tile does
                // nothing.
                if (cheapGoods == null || cheapGoods.size() <= 3) {//意外情况忽略点击事件
                } else {
                    startActivity(new Intent(SafetyShopActivity.this, ShopDetailActivity.class)
                            .putExtra("goods_id", cheapGoods.get(0).gid)
                            .putExtra("flag", "f"));
                }
            }

            @Override
            public void onItemTwoClick() {
                if (cheapGoods == null || cheapGoods.size() <= 3) {//意外情况忽略点击事件
                } else {
                    startActivity(new Intent(SafetyShopActivity.this, ShopDetailActivity.class)
                            .putExtra("goods_id", cheapGoods.get(1).gid)
                            .putExtra("flag", "f"));
                }
            }

            @Override
            public void onItemThreeClick() {
                if (cheapGoods == null || cheapGoods.size() <= 3) {//意外情况忽略点击事件
                } else {
                    startActivity(new Intent(SafetyShopActivity.this, ShopDetailActivity.class)
                            .putExtra("goods_id", cheapGoods.get(2).gid)
                            .putExtra("flag", "f"));
                }
            }

            @Override
            public void onItemFourClick() {
                if (cheapGoods == null || cheapGoods.size() <= 3) {//意外情况忽略点击事件
                } else {
                    startActivity(new Intent(SafetyShopActivity.this, ShopDetailActivity.class)
                            .putExtra("goods_id", cheapGoods.get(3).gid)
                            .putExtra("flag", "f"));
                }
            }
        });
    }

    //读取数据
    private void loadData() {
        // cancelRequest runs before the new subscription is stored, so the request field holds
        // only this load's subscription.
        cancelRequest();
        request = ApiClient.getService().getSafetyShop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SafetyShopActivityBean>() {
                    @Override
                    public void accept(SafetyShopActivityBean safetyShopActivityBean) throws Exception {
                        // Any reply stops the refresh indicator. Only code "1000" updates the content.
                        //刷新结束
                        binding.refreshLayout.setRefreshing(false);
                        if (safetyShopActivityBean.code.equals("1000")) {
                            List<SafetyShopActivityBean.Data0> data0 = safetyShopActivityBean.data0;
                            List<SafetyShopActivityBean.Data1> data1 = safetyShopActivityBean.data1;
                            List<SafetyShopActivityBean.Data2> data2 = safetyShopActivityBean.data2;

                            // Clearing before adding stops repeated refreshes from piling up
                            // shops. Two loads of 5 shops leave 5, not 10.
                            if (shopList.size() != 0) {
                                //先清空列表再添加数据
                                shopList.clear();
                            }
                            for (SafetyShopActivityBean.Data0 d : data0) {
                                shopList.add(d);
                            }
                            //绑定并显示数据
                            presenter.showShops(shopList);//安全超市的店铺层
                            showCheapGoods(data1);//安全超品
                            presenter.showRecommend(data2);//商居推荐
                        } else {
                            // A code other than "1000" shows an error toast and leaves the earlier
                            // content and cheapGoods as they were.
                            ToastUtils.showError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network error also stops the indicator, so a failed pull does not
                        // leave it spinning.
                        ToastUtils.showError();
                        binding.refreshLayout.setRefreshing(false);
                    }
                });

    }

    //显示安全超品店的四件商品
    private void showCheapGoods(List<SafetyShopActivityBean.Data1> goods) {
        // cheapGoods is set from the same list the view was just bound with, so the tile indexes
        // in the click handlers match what is shown.
        binding.cheapView.bindData(goods);
        cheapGoods = goods;
    }

    @Override
    public void onClick(View v) {
        // Each sort tile maps to its own activity. Ids not listed are ignored.
        switch (v.getId()) {
            case R.id.shop_sort_1:
                startActivity(new Intent(this, ShopSortActivity1.class));
                break;
            case R.id.shop_sort_2:
                startActivity(new Intent(this, ShopSortActivity2.class));
                break;
            case R.id.shop_sort_3:
                startActivity(new Intent(this, ShopSortActivity3.class));
                break;
            case R.id.shop_sort_4:
                startActivity(new Intent(this, ShopSort4Activity.class));
                break;
        }
    }
}
