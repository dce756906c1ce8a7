/*
 * Makes the goods detail network requests and passes successful results to a ShopDetailCallback,
 * usually the activity. Every call goes through request, which cancels the activity's current
 * request before storing the new one, so only the latest call can deliver a result. A response
 * code of "1000" goes to the callback; other codes mostly end in a toast. setCallback must run
 * before any result arrives, because the consumers call the callback without a null check.
 */
package com.galvenex.happylife.main.presenter;

import android.view.View;
import android.widget.ImageView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.adapter.MyViewPageAdapter;
import com.galvenex.happylife.bean.network.Code;
import com.galvenex.happylife.bean.network.ShopDetailActivityGetSpecBean;
import com.galvenex.happylife.bean.network.ShopDetailActivityJson;
import com.galvenex.happylife.bean.network.ShopDetailActivitySelectSpecBean;
import com.galvenex.happylife.bean.network.ShopDetailActivitySelectStoreBean;
import com.galvenex.happylife.databinding.ShopDetailBinding;
import com.galvenex.happylife.main.activity.ShopDetailActivity;
import com.galvenex.happylife.utils.DisplayUtils;
import com.galvenex.happylife.utils.Prefs;
import com.galvenex.happylife.utils.ToastUtils;
import com.galvenex.happylife.utils.http.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 商品详情的请求: the goods, its specs, the stores with a spec, a store's stock and price, adding
 * to the cart. Results go to the callback.
 */
public class ShopDetailPresenter {
    private ShopDetailActivity activity;
    private ShopDetailBinding binding;
    /**
     * Null until setCallback is called.
     */
    private ShopDetailCallback callback;

    /**
     * The activity handles the taps on 选择规格 (tv_choose_shop_spec, inside the choose_spec row).
     */
    public ShopDetailPresenter(ShopDetailActivity activity, ShopDetailBinding binding) {
        this.activity = activity;
        this.binding = binding;
        // The layout must contain tv_choose_shop_spec; passing the activity here requires it to
        // implement View.OnClickListener.
        binding.getRoot().findViewById(R.id.tv_choose_shop_spec).setOnClickListener(activity);
    }

    public void setCallback(ShopDetailCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the goods' pictures, one page each.
     */
    public void setGoodsDetail(ShopDetailActivityJson detailBean) {
        // One centre-cropped ImageView per picture, in the order the server lists them; an empty
        // pic list gives a pager with no pages.
        List<View> pages = new ArrayList<>();
        for (ShopDetailActivityJson.Pic pic : detailBean.data.pic) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            DisplayUtils.loadImage(activity, imageView, pic.imgurl);
            pages.add(imageView);
        }
        binding.vpPic.setAdapter(new MyViewPageAdapter(pages));
    }

    public void loadGoods(String goodsId, String flag) {
        // The token is read from Prefs here, while loadSpecs and addToCart take it as an argument;
        // a logged-out user sends an empty token.
        String token = Prefs.getString("token", "");
        request(ApiClient.getService().getGoods(goodsId, token, flag), new Consumer<ShopDetailActivityJson>() {
            @Override
            public void accept(ShopDetailActivityJson bean) throws Exception {
                if (bean.code.equals("1000")) {
                    callback.onGoodsLoaded(bean);
                } else {
                    ToastUtils.show("商品不存在或已下架");
                }
            }
        }, showError);
    }

    public void loadSpecs(String goodsId, String token, String flag) {
        request(ApiClient.getService().getSpecs(goodsId, token, flag),
                new Consumer<ShopDetailActivitySelectSpecBean>() {
                    @Override
                    public void accept(ShopDetailActivitySelectSpecBean bean) throws Exception {
                        if (bean.code.equals("1000")) {
                            // Unlike the other loads, a bad code and a thrown error both go to
                            // onSpecLoadFailed and neither shows a toast.
                            callback.onSpecListLoaded(bean);
                        } else {
                            callback.onSpecLoadFailed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onSpecLoadFailed();
                    }
                });
    }

    /**
     * spec is "code,measurement".
     */
    public void loadStores(String spec, String flag) {
        // Example: spec "A01,500g" sends code A01 with measurement 500g; a code other than "1000"
        // means no store sells that spec and only a toast follows.
        request(ApiClient.getService().getStores(spec, flag), new Consumer<ShopDetailActivitySelectStoreBean>() {
            @Override
            public void accept(ShopDetailActivitySelectStoreBean bean) throws Exception {
                if (bean.code.equals("1000")) {
                    callback.onStoreListLoaded(bean);
                } else {
                    ToastUtils.show("该规格暂无门店销售");
                }
            }
        }, showError);
    }

    /**
     * spec is "shopId,code".
     */
    public void loadStock(String spec, String flag) {
        request(ApiClient.getService().getStock(spec, flag), new Consumer<ShopDetailActivityGetSpecBean>() {
            @Override
            public void accept(ShopDetailActivityGetSpecBean bean) throws Exception {
                // Only "1000" reaches onSpecDetailLoaded; any other code leaves the callback
                // untouched.
                if (bean.code.equals("1000")) {
                    callback.onSpecDetailLoaded(bean);
                } else {
                    ToastUtils.show("该门店暂无库存");
                }
            }
        }, showError);
    }

    public void addToCart(String code, String count, String shopId, String token, String flag) {
        // Success toasts and asks the callback to close the popup; any other code leaves the popup
        // open with the operate_failed text.
        request(ApiClient.getService().addToCart(code, count, shopId, token, flag), new Consumer<Code>() {
            @Override
            public void accept(Code code) throws Exception {
                if (code.code.equals("1000")) {
                    ToastUtils.show("已加入购物车");
                    callback.onPopupDismissed();
                } else {
                    ToastUtils.show(activity.getString(R.string.operate_failed));
                }
            }
        }, showError);
    }

    /**
     * Field initializers run when the presenter is constructed, so showError is set before any
     * load method can pass it.
     */
    private Consumer<Throwable> showError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            ToastUtils.showError();
        }
    };

    /**
     * One request at a time: it replaces the activity's request.
     */
    private <T> void request(Observable<T> observable, Consumer<T> onResult, Consumer<Throwable> onError) {
        // This cancels whatever the activity holds, including a request from another method.
        // Calling loadStores and then loadStock before the first returns means the store list
        // never arrives.
        activity.cancelRequest();
        activity.request = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, onError);
    }

    /**
     * Each method is invoked on the main thread, from the result consumers above.
     */
    public interface ShopDetailCallback {
        void onGoodsLoaded(ShopDetailActivityJson detailBean);

        void onSpecListLoaded(ShopDetailActivitySelectSpecBean specListBean);

        void onSpecLoadFailed();

        void onStoreListLoaded(ShopDetailActivitySelectStoreBean storeListBean);

        void onSpecDetailLoaded(ShopDetailActivityGetSpecBean specDetailBean);

        void onPopupDismissed();
    }
}
