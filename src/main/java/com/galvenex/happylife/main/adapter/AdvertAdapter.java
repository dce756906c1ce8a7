/*
 * Feeds a ViewPager with one ImageView per advert, built fresh in instantiateItem and removed in
 * destroyItem. The view itself is the page key, which isViewFromObject compares by identity. Each
 * view's click listener captures its own advert, so the tap target is fixed when the page is
 * built.
 */
package com.galvenex.happylife.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvenex.happylife.bean.network.GetAdvertisementJson;
import com.galvenex.happylife.main.activity.ShopDetailActivity;
import com.galvenex.happylife.main.activity.WebloadActivity;
import com.galvenex.happylife.utils.DisplayUtils;

import java.util.List;

/**
 * 广告: one picture per page; a tap opens the goods (flag 1) or else the advert's web page.
 */
public class AdvertAdapter extends PagerAdapter {
    private Context context;
    private List<GetAdvertisementJson.Data> adverts;

    public AdvertAdapter(Context context, List<GetAdvertisementJson.Data> adverts) {
        this.context = context;
        this.adverts = adverts;
    }

    @Override
    public int getCount() {
        // The list is read live, so whoever changes it must call notifyDataSetChanged.
        return adverts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final GetAdvertisementJson.Data advert = adverts.get(position);
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the page and trims the overflow while keeping the picture's aspect
        // ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        DisplayUtils.loadImage(context, imageView, advert.img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag is compared as the string "1". A null flag falls through to the URL case
                // without throwing.
                if ("1".equals(advert.flag)) {
                    context.startActivity(new Intent(context, ShopDetailActivity.class)
                            .putExtra("goods_id", advert.goodsid));
                } else if (!TextUtils.isEmpty(advert.url)) {
                    context.startActivity(new Intent(context, WebloadActivity.class).putExtra("url", advert.url));
                }
            }
        });
        // The view must be added to the container here. Returning it makes it the key that
        // destroyItem later removes.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
