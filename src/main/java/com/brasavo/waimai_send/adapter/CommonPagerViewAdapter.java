package com.brasavo.waimai_send.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter of CommViewPager. The fragment list is the pager's own list, kept by reference:
 * CommViewPager appends to it and then calls notifyDataSetChanged().
 */
public class CommonPagerViewAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public CommonPagerViewAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
        // After that it reuses the one it keeps.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
