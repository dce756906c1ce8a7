/*
 * Shows a shop's items for one sort id in a two-column grid, with pull-to-refresh and load-more
 * paging of six items per page. setCategory and loadCategory both lead to loadFirstPage, which
 * fetches page 1 and rebuilds the adapter; loadNextPage appends later pages to that adapter.
 * Tapping the category label fetches sub-categories, puts a default entry in front and hands the
 * list with the selected index to SortPresenter. All these calls share the inherited request slot,
 * so starting one cancels whichever is still running.
 */
package com.galvenex.happylife.main.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.local.ShopSortActivityBean;
import com.galvenex.happylife.bean.network.ShopCategoryJson;
import com.galvenex.happylife.databinding.BaseShopSortBinding;
import com.galvenex.happylife.main.adapter.SortAdapter;
import com.galvenex.happylife.main.presenter.SortPresenter;
import com.galvenex.happylife.main.view.LoadMoreRecylerView;
import com.galvenex.happylife.utils.DisplayUtils;
import com.galvenex.happylife.utils.Prefs;
import com.galvenex.happylife.utils.ToastUtils;
import com.galvenex.happylife.utils.http.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class BaseShopSortActivity extends FullScreenActivity {
    public BaseShopSortBinding binding;
    /**
     * Created anew by showItems for every first page and appended to by loadNextPage, so it is
     * null until a first page has arrived.
     */
    private SortAdapter sortAdapter;
    /**
     * Pages are 1-based. loadFirstPage resets this to 1 and loadNextPage advances it once a page arrives, so the
     * first load-more asks for page 2, the next for page 3.
     */
    private int pageIndex = 1;
   /**
    * Kept from the last loadFirstPage so that refresh and load-more query the same sort.
    */
   private String sortId;
    /**
     * Set by setCategory. It is sent to the sub-category request and also serves as the id of the
     * default entry.
     */
    private String categoryId;
    /**
     * Passed to showCategories along with the list. loadCategory updates it when a new category is
     * chosen.
     */
    private int selectedIndex;
    /**
     * Rebuilt on each label tap: the default entry sits at index 0, so server entry i ends up at
     * index i + 1.
     */
    List<ShopCategoryJson.Data> categories = new ArrayList<>();
    private SortPresenter sortPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_shop_sort1);
        sortPresenter = new SortPresenter(this);
        binding.tvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any first-page or next-page load still running is cancelled, so its spinner is
                // stopped here too.
                cancelRequest();
                binding.refreshLayout.setRefreshing(false);
                request = ApiClient.getService().getShopCategory(categoryId)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ShopCategoryJson>() {
                            @Override
                            public void accept(ShopCategoryJson shopCategoryJson) throws Exception {
                                if (shopCategoryJson.code.equals("1000")) {
                                    categories.clear();
                                    categories.add(new ShopCategoryJson.Data(categoryId,"默认"));
                                    categories.addAll(shopCategoryJson.data);
                                    sortPresenter.showCategories(categories, selectedIndex);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
            }
        });
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        DisplayUtils.initRefreshLayout(binding.refreshLayout);
        // The spinner runs until the first page arrives or fails. onCreate requests no page
        // itself; that load starts with setCategory or loadCategory.
        binding.refreshLayout.setRefreshing(true);
        setListeners();
    }

    /**
     * The title comes from category_name and the label resets to the default text before page 1 of
     * sortId is fetched.
     */
    public void setCategory(String category_name,String categoryId,String sortId){
        this.categoryId = categoryId;
        binding.tvTitle.setText(category_name);
        binding.tvCategory.setText(getString(R.string.default_category));
        loadFirstPage(sortId);
    }
    private void setListeners() {
        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 of the current sort, which resets paging and replaces the
                // list.
                loadFirstPage(sortId);
            }
        });
        binding.recyclerView.setOnLoadMoreListener(new LoadMoreRecylerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ToastUtils.show(getString(R.string.load_ing));
                loadNextPage();
            }
        });
    }


    /**
     * Building a new layout manager and adapter each time means a first page replaces the list
     * rather than adding to it, and the scroll position starts from the top.
     */
    private void showItems(List<ShopSortActivityBean.Data> datas) {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        sortAdapter = new SortAdapter(this,datas);
        binding.recyclerView.setAdapter(sortAdapter);
    }

    public void loadFirstPage(String sortId) {
        this.sortId = sortId;
        pageIndex = 1;
        cancelRequest();
        // Asks for page "1" with a page size of "6"; pageIndex + "" turns the int into the string
        // the API takes.
        request = ApiClient.getService().getShopSort(Prefs.getString("token",""),sortId,pageIndex+"","6")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShopSortActivityBean>() {
                    @Override
                    public void accept(ShopSortActivityBean bean) throws Exception {
                        // The spinner stops for every reply. Codes other than "1000" leave the
                        // shown list unchanged.
                        binding.refreshLayout.setRefreshing(false);
                        switch (bean.code){
                            case "1000":
                                showItems(bean.data);
                                break;
                            case "0":
                                break;

                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        binding.refreshLayout.setRefreshing(false);
                    }
                });
    }
    /**
     * Records the chosen index for the next showCategories call and reloads page 1 of the given
     * sort.
     */
    public void loadCategory(String sortId,int selectedIndex) {
        this.selectedIndex = selectedIndex;
        loadFirstPage(sortId);
    }
    /**
     * Fetches page pageIndex + 1 of the current sort and appends it. It needs a first page to have
     * loaded, since it adds to sortAdapter.
     */
    public void loadNextPage() {
        cancelRequest();
        // pageIndex advances only when the page arrives, so a cancelled or failed page is asked for again.
        final int page = pageIndex + 1;
        request = ApiClient.getService().getShopSort(Prefs.getString("token",""),sortId,page+"","6")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShopSortActivityBean>() {
                    @Override
                    public void accept(ShopSortActivityBean bean) throws Exception {
                        ToastUtils.show(getString(R.string.finish_loading));
                        switch (bean.code){
                            case "1000":
                                // An empty page means there is nothing more; pageIndex stays put,
                                // so the next load-more asks for the same page again.
                                if (bean.data.size()==0){
                                    ToastUtils.show(getString(R.string.no_more));
                                }else {
                                    sortAdapter.addData(bean.data);
                                    pageIndex = page;
                                }
                                break;
                            case "0":
                                break;

                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
