/*
 * Serves fragments straight from a list the caller holds. FragmentPagerAdapter calls getItem only
 * when it first creates a page and then keeps that fragment in the FragmentManager.
 */
package com.lannero.suiwoo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one per fragment of the given list, in list order.
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Protected, so subclasses read the same list. Its size is the page count.
     */
    protected List<Fragment> fragmentList;

    public ViewPageFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
