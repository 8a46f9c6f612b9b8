/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which is not served.
 * A small working version: attached to an activity, it lays a menu view over the content, on the
 * left or right, four fifths of the screen wide. Toggling shows or hides it without animation; a
 * tap on the uncovered strip shows the content again.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int SLIDING_CONTENT = 1;

    private View menu;
    private int mode = LEFT;

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(GONE);
        setBackgroundColor(0x66000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (menu != null) {
            setMenu(menu);
        }
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        menu.setClickable(true);
        int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        addView(menu, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT,
                mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
    }

    /** Lays the menu over the activity's content view. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored and the menu always goes over the content view, whereas the
        // library's SLIDING_WINDOW mode takes in the title bar too, and both of its modes slide
        // the content aside rather than cover it.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }

    public void showMenu() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public void toggle() {
        toggle(true);
    }

    /** There is no slide animation here, so both forms switch at once. */
    public void toggle(boolean animate) {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}
