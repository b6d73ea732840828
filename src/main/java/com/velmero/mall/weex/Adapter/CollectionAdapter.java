/*
 * Backs a pager with a list of support fragments; getCount and getItem both read that list.
 */
package com.velmero.mall.weex.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Serves the given fragments as pager pages, in list order.
 */
public class CollectionAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public CollectionAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Stores the caller's list itself, not a copy.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie in 0 to size minus 1, or get throws.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
