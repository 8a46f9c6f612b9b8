/*
 * Fills a ViewFlipper with one row per notice and flips upward through the rows. Each row is an
 * optional avatar followed by one ellipsized line built from the notice's category name, nickname
 * and title. setImage must be called before startWithList, because the flag is read only while the
 * rows are built. Flipping starts only when there are at least two notices.
 */
package com.lannero.suiwoo.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lannero.suiwoo.bean.Notification;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The notice bar: one line per notice ("【版块】昵称：标题"), rolling upwards every three seconds.
 * With setImage(true) each line starts with the author's avatar.
 */
public class MarqueeView extends ViewFlipper {

    private boolean showImage;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each line stays shown for 3000 ms before the next 500 ms slide.
        setFlipInterval(3000);
        // The new line rises from one of its own heights below into place, while the old line
        // leaves upward by its own height.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    public void setImage(boolean showImage) {
        this.showImage = showImage;
    }

    public void startWithList(List<Notification> notices) {
        // Stopped and emptied first, so a repeated call replaces the lines instead of adding to
        // them.
        stopFlipping();
        removeAllViews();
        // The avatar side is 20 dp in pixels; e.g. density 3 gives 60 px, with a 15 px gap before
        // the text.
        int size = (int) (getResources().getDisplayMetrics().density * 20);
        for (Notification notice : notices) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            if (showImage) {
                ImageView avatar = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = size / 4;
                row.addView(avatar, lp);
                // A row with an empty avatar address keeps an empty image view, so the texts still
                // line up.
                if (!TextUtils.isEmpty(notice.head_pic)) {
                    ImageLoader.getInstance().displayImage(notice.head_pic, avatar);
                }
            }
            TextView text = new TextView(getContext());
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setText("【" + notice.cate_name + "】" + notice.user_nickname + "：" + notice.title);
            row.addView(text);
            addView(row);
        }
        // A single notice stays still, and an empty list leaves the bar blank.
        if (notices.size() > 1) {
            startFlipping();
        }
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }
}
