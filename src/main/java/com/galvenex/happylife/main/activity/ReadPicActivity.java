/*
 * Full-screen pager for browsing the image URLs or paths passed in the photos extra, opening at
 * the position extra. Each page is a PinchImageView filled by Glide, and a tap on any page closes
 * the viewer without an animation. A counter shows the current page as a one-based index over the
 * total and is updated on each page change.
 */
package com.galvenex.happylife.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvenex.happylife.R;
import com.galvenex.happylife.main.view.PinchImageView;

import java.util.ArrayList;

/**
 * 点击图片的放大的界面
 */
public class ReadPicActivity extends Activity {

    private ViewPager viewPager;
    private TextView numberText;

    private ArrayList<String> photos;
    /**
     * Zero-based start index; defaults to 0 when the extra is absent.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_pic);
        Intent intent = getIntent();
        // The caller must supply photos, because its size is read below with no null check.
        photos = intent.getStringArrayListExtra("photos");
        position = intent.getIntExtra("position", 0);
        viewPager = findViewById(R.id.view_pager);
        numberText = findViewById(R.id.tv_number);
        PhotoPagerAdapter adapter = new PhotoPagerAdapter();
        //设置适配器
        viewPager.setAdapter(adapter);
        //设置个数
        numberText.setText(position + 1 + "/" + photos.size());
        //设置当前选中的图片
        viewPager.setCurrentItem(position);
        //设置滑动更新个数
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                numberText.setText(position + 1 + "/" + photos.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Passing 0 for both animations removes the exit transition, so the viewer disappears at
        // once.
        overridePendingTransition(0, 0);
    }

    class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is its own view, since instantiateItem returns the view it adds.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view the pager no longer keeps, so pages far from the current one
            // are dropped from the container.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PinchImageView pinchImageView = new PinchImageView(ReadPicActivity.this);
            Glide.with(ReadPicActivity.this).load((Object) photos.get(position)).into(pinchImageView);
            pinchImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            container.addView(pinchImageView);
            return pinchImageView;
        }
    }
}
