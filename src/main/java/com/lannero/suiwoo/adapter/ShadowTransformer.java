/*
 * Registers itself on the pager when built, and on every scroll event recomputes the elevation and
 * the optional scale of every instantiated card. Only the two cards around the scroll position get
 * a nonzero lift; every other card falls back to the base elevation and a scale of 1.
 */
package com.lannero.suiwoo.adapter;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;

/**
 * 卡片翻页效果：当前卡片抬高阴影（可选放大），随滑动过渡到下一张。
 * Listens to the pager's scrolling and sets each card's elevation between the adapter's base
 * elevation (away from the centre) and MAX_ELEVATION_FACTOR times it (centred).
 */
public class ShadowTransformer extends ViewPager.SimpleOnPageChangeListener {
    private static final float SCALE_EXTRA = 0.1f;
    private ViewPager mViewPager;
    private CardAdapter mAdapter;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Whether the centred card is also enlarged (by 10%).
     */
    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
        // Reapplies the effect right away for the current page at zero offset, so a toggle shows
        // without waiting for a scroll.
        onPageScrolled(mViewPager.getCurrentItem(), 0, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the card on the left of the scroll; the one after it comes in by positionOffset.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            float lift = 0;
            if (i == position) {
                lift = 1 - positionOffset;
            } else if (i == position + 1) {
                lift = positionOffset;
            }
            // Cards that are not instantiated have no view.
            CardView card = mAdapter.getCardViewAt(i);
            if (card != null) {
                // For example, at position 2 with offset 0.25, card 2 has lift 0.75 and scale
                // 1.075, and card 3 has lift 0.25 and scale 1.025.
                float scale = mScalingEnabled ? 1 + SCALE_EXTRA * lift : 1;
                card.setScaleX(scale);
                card.setScaleY(scale);
                float base = mAdapter.getBaseElevation();
                card.setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * lift);
            }
        }
    }
}
