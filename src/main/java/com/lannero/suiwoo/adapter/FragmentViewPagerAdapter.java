/*
 * Adds per-page titles to ViewPageFragmentAdapter, so tab labels come from the titles array.
 */
package com.lannero.suiwoo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Fragment pages with titles: titles[i] names page i (shown by a TabLayout set up with the pager).
 */
public class FragmentViewPagerAdapter extends ViewPageFragmentAdapter {
    private String[] titles;

    public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
        super(fm, fragmentList);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as there are pages.
        return titles[position];
    }
}
