/*
 * The bottom bar of a product page: three equal text cells in order (collect, add to cart, buy
 * now), all sharing one click handler. The handler compares the clicked view with the stored cells
 * and calls the matching OnBottomClickListener method. setIsCollect only changes the first cell's
 * text.
 */
package com.galvenex.happylife.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 商品详情底部: collect, add to cart (left) and buy now (right).
 */
public class ShopDetailBottomView extends LinearLayout implements View.OnClickListener {
    private TextView collectView, leftView, rightView;
    private OnBottomClickListener listener;

    public ShopDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        collectView = addItem("收藏");
        leftView = addItem("加入购物车");
        rightView = addItem("立即购买");
    }

    /**
     * Each cell gets width 0 and weight 1, so the three share the width equally, with 24 px of
     * padding above and below.
     */
    private TextView addItem(String text) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, 24, 0, 24);
        item.setOnClickListener(this);
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return item;
    }

    /**
     * 0 not collected, any other value collected.
     */
    public void setIsCollect(int isCollect) {
        // Only 0 shows the uncollected label, so 1, -1 or any other value shows the collected one.
        collectView.setText(isCollect == 0 ? "收藏" : "已收藏");
    }

    public void setOnShopDetailBottomViewClickListener(OnBottomClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are ignored.
        if (listener == null) {
            return;
        }
        if (v == collectView) {
            listener.onCollectClick();
        } else if (v == leftView) {
            listener.onLeftClick();
        } else {
            listener.onRightClick();
        }
    }

    public interface OnBottomClickListener {
        void onLeftClick();

        void onRightClick();

        void onCollectClick();
    }
}
