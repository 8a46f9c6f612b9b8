/*
 * Pages through a fixed list of prebuilt views. Each page adds its view to the pager when
 * instantiated and removes it when destroyed, and the view object itself serves as the page key.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 推荐语翻页：每页是给定列表中的一个 View。
 */
public class RecommendAdapter extends PagerAdapter {
    private List<View> mViews;

    /**
     * The context is not kept. The list is held as given, so its size decides the page count.
     */
    public RecommendAdapter(Context context, List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
