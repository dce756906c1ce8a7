package com.telmetra.centerself.activitys.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvenex.happylife.adapter.NewsAdapter;

import java.util.List;

/**
 * The five order tabs: all, to pay, to ship, to receive, to review. The titles are what the
 * TabLayout shows.
 */
public class UserOrderViewPagerAdapter extends NewsAdapter {
    private String[] titles = {"全部", "待付款", "待发货", "待收货", "待评价"};

    public UserOrderViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
