/*
 * Finds thirteen views once under the given root and keeps them in final fields. They are a
 * picture pager, name and price texts, original price, sale and comment count texts, the comment
 * and description lists, the custom bottom view, a toolbar, and three clickable areas typed as
 * plain View.
 */
package com.galvenex.happylife.databinding;

import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.main.view.ShopDetailBottomView;

/**
 * Binding of layout activity_shop_detail: its views, found by id.
 */
public class ShopDetailBinding extends ViewDataBinding {
    /**
     * allComment, chooseSpec and shoppingCar are plain View fields, so only View methods such as
     * click listeners work on them without a cast.
     */
    public final View allComment;
    public final ShopDetailBottomView bottomView;
    public final View chooseSpec;
    public final RecyclerView rvComment;
    public final RecyclerView rvDescription;
    public final View shoppingCar;
    public final Toolbar toolbar;
    public final TextView tvCommentNum;
    public final TextView tvName;
    public final TextView tvOriginalPrice;
    public final TextView tvPrice;
    public final TextView tvSaleNum;
    public final ViewPager vpPic;

    /**
     * Every field is set exactly once here. An id missing from root leaves its field null, and a
     * mismatched type throws ClassCastException.
     */
    public ShopDetailBinding(View root) {
        super(root);
        allComment = root.findViewById(R.id.all_comment);
        bottomView = root.findViewById(R.id.bottom_view);
        chooseSpec = root.findViewById(R.id.choose_spec);
        rvComment = root.findViewById(R.id.rv_comment);
        rvDescription = root.findViewById(R.id.rv_description);
        shoppingCar = root.findViewById(R.id.shopping_car);
        toolbar = root.findViewById(R.id.toolbar);
        tvCommentNum = root.findViewById(R.id.tv_comment_num);
        tvName = root.findViewById(R.id.tv_name);
        tvOriginalPrice = root.findViewById(R.id.tv_original_price);
        tvPrice = root.findViewById(R.id.tv_price);
        tvSaleNum = root.findViewById(R.id.tv_sale_num);
        vpPic = root.findViewById(R.id.vp_pic);
    }
}
