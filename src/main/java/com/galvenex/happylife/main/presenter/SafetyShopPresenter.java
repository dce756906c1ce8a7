/*
 * Fills two vertical lists of the safety shop screen, the shops and the recommended goods, from
 * server data. Both methods clear their container and add one inflated row per item through
 * addRow. A row's tap opens the goods detail when it has a goods id, otherwise a web page when it
 * has a URL.
 */
package com.galvenex.happylife.main.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.network.SafetyShopActivityBean;
import com.galvenex.happylife.databinding.SafetyShopActivityBinding;
import com.galvenex.happylife.main.activity.SafetyShopActivity;
import com.galvenex.happylife.main.activity.ShopDetailActivity;
import com.galvenex.happylife.main.activity.WebloadActivity;
import com.galvenex.happylife.utils.DisplayUtils;

import java.util.List;

/**
 * 安全商城的店铺层和商居推荐
 */
public class SafetyShopPresenter {
    private SafetyShopActivity activity;
    private SafetyShopActivityBinding binding;

    public SafetyShopPresenter(SafetyShopActivity activity, SafetyShopActivityBinding binding) {
        this.activity = activity;
        this.binding = binding;
    }

    public void showShops(List<SafetyShopActivityBean.Data0> shops) {
        // Clearing first makes a repeat call replace the rows instead of appending to them.
        binding.llShops.removeAllViews();
        for (SafetyShopActivityBean.Data0 shop : shops) {
            // The picture is always null for shops, so every shop row hides its image.
            addRow(binding.llShops, null, shop.content, shop.goodsid, shop.url);
        }
    }

    public void showRecommend(List<SafetyShopActivityBean.Data2> goods) {
        binding.llRecommend.removeAllViews();
        for (SafetyShopActivityBean.Data2 data : goods) {
            addRow(binding.llRecommend, data.litpic, data.title, data.gid, data.outurl);
        }
    }

    /**
     * A row with its picture (if any) and text; a tap opens the goods, or else the web page.
     */
    private void addRow(LinearLayout parent, String picture, String text, final String goodsId, final String url) {
        // Inflated with attachToRoot false so the row is attached once, by addView at the end.
        View row = LayoutInflater.from(activity).inflate(R.layout.item_goods, parent, false);
        // Only null hides the image; an empty string is still passed to loadImage.
        if (picture == null) {
            row.findViewById(R.id.iv_img).setVisibility(View.GONE);
        } else {
            DisplayUtils.loadImage(activity, row.findViewById(R.id.iv_img), picture);
        }
        ((TextView) row.findViewById(R.id.tv_title)).setText(text);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods id wins: with goodsId "12" and a URL, the detail opens; with an empty
                // id and a URL, the web page opens; with neither, the tap does nothing.
                if (!TextUtils.isEmpty(goodsId)) {
                    activity.startActivity(new Intent(activity, ShopDetailActivity.class)
                            .putExtra("goods_id", goodsId)
                            .putExtra("flag", "f"));
                } else if (!TextUtils.isEmpty(url)) {
                    activity.startActivity(new Intent(activity, WebloadActivity.class).putExtra("url", url));
                }
            }
        });
        parent.addView(row);
    }
}
