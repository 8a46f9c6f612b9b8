/*
 * A full-screen PopupWindow showing a title and two text buttons inflated from one layout. The
 * constructor inflates the layout and looks up the views first, then configures the window, so the
 * setters can be used right away. Callers fill in the text and attach click listeners, either
 * through the TextViews returned by the setters or through the listener methods.
 */
package com.lannero.suiwoo;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 全屏提示弹窗，带标题和左右两个按钮
 */
public class popAlertView extends PopupWindow {
    private Context context;
    private TextView pop_back_title;
    private TextView pop_back_left;
    private TextView pop_back_right;
    private View view;

    /**
     * initview must run before init, because init installs the view that initview inflates.
     */
    public popAlertView(Context context) {
        super(context);
        this.context = context;
        initview();
        init();

    }

    /**
     * Builds a new popup on every call and caches nothing.
     */
    public static popAlertView getInstence(Context context) {
        return new popAlertView(context);
    }

    private void initview() {
        view = LayoutInflater.from(context).inflate(R.layout.layout_pop_back, null);
        pop_back_title = (TextView) view.findViewById(R.id.pop_back_title);
        pop_back_left = (TextView) view.findViewById(R.id.pop_back_left);
        pop_back_right = (TextView) view.findViewById(R.id.pop_back_right);

    }

    private void init() {

        this.setContentView(view);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Focusable, so the popup takes key and touch input ahead of the window below it.
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(88000000);

        this.setBackgroundDrawable(dw);
    }

    /**
     * A null text leaves the title unchanged, with the visibility and text it had before.
     */
    public void setTitleText(String text) {
        if (text != null) {
            pop_back_title.setVisibility(View.VISIBLE);
            pop_back_title.setText(text);
        }
    }

    /**
     * 设置左侧文字
     *
     * @param text
     * @return 返回左侧textView，增加监听
     */
    public TextView setLeftText(String text) {
        if (text != null) {
            pop_back_left.setVisibility(View.VISIBLE);
            pop_back_left.setText(text);
        }
        // Returned even when text is null, so a caller can still attach a listener.
        return pop_back_left;
    }

    public TextView getLeftText() {
        return pop_back_left;
    }

    public TextView getRightText() {
        return pop_back_right;
    }

    /**
     * 设置右侧文字
     *
     * @param text
     * @return 返回右侧textView
     */
    public TextView setRightText(String text) {
        if (text != null) {
            pop_back_right.setVisibility(View.VISIBLE);
            pop_back_right.setText(text);
        }

        // As on the left side, null text changes nothing, but the view is still returned.
        return pop_back_right;
    }

    /**
     * 左按钮监听
     *
     * @param listener
     */
    public void setLeftTvClick(View.OnClickListener listener) {
        // Replaces any listener set earlier, including one attached through the view returned by
        // setLeftText.
        pop_back_left.setOnClickListener(listener);
    }

    /**
     * 右按钮监听
     *
     * @param listener
     */
    public void setRightTvClick(View.OnClickListener listener) {
        pop_back_right.setOnClickListener(listener);

    }
}
