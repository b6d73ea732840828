package com.velmero.mall.weex.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pager adapter over a list of fragments (the home page's supplier pages).
 */
public class ViewPagerFragmentAdapter extends CollectionAdapter {
    public ViewPagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
