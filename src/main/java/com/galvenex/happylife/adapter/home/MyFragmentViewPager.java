package com.galvenex.happylife.adapter.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvenex.happylife.adapter.NewsAdapter;

import java.util.List;

/**
 * The fragment pager adapter under the name the home content pager uses.
 */
public class MyFragmentViewPager extends NewsAdapter {

    public MyFragmentViewPager(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, fragments);
    }
}
