/*
 * Loads all comments for one goods id and hands them to the activity. The subscription is stored
 * in the activity's request field, and results are delivered on the main thread.
 */
package com.galvenex.happylife.main.presenter;

import com.galvenex.happylife.bean.network.ShopCommentJson;
import com.galvenex.happylife.databinding.ShopDetailCommentBinding;
import com.galvenex.happylife.main.activity.ShopDetailCommentActivity;
import com.galvenex.happylife.utils.ToastUtils;
import com.galvenex.happylife.utils.http.api.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 商品的全部评论
 */
public class CommentPresenter {
    private ShopDetailCommentActivity activity;

    public CommentPresenter(ShopDetailCommentActivity activity, ShopDetailCommentBinding binding) {
        this.activity = activity;
    }

    public void loadComments(String goodsId) {
        // Any code other than "1000" shows a no-comments toast instead of calling showComments; a
        // thrown error shows the general error toast.
        activity.request = ApiClient.getService().getComments(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShopCommentJson>() {
                    @Override
                    public void accept(ShopCommentJson json) throws Exception {
                        if (json.code.equals("1000")) {
                            activity.showComments(json.data);
                        } else {
                            ToastUtils.show("暂无评论");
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
