/*
 * Listens for global layouts of the activity content and measures how much of the root view's
 * bottom lies outside the visible window frame. Only changes between shown and hidden are
 * reported: with the covered height while shown and 0 when hidden.
 */
package com.lannero.suiwoo.widget.emotion;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's content view and reports when the soft keyboard appears or goes away.
 * The keyboard counts as shown while it covers more than a quarter of the root view's height.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View contentView;
    private final Rect visible = new Rect();
    private KeyBoardListener listener;
    /**
     * Last state reported. It starts false, so a keyboard already open at the first layout is
     * reported once.
     */
    private boolean isShow;

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        View root = contentView.getRootView();
        root.getWindowVisibleDisplayFrame(visible);
        // This is the part of the root below the visible frame. With a 2000-pixel root and the
        // frame ending at 1200, the keyboard is 800 pixels.
        int keyboardHeight = root.getHeight() - visible.bottom;
        // The quarter threshold keeps smaller gaps, such as a navigation bar, from counting. In
        // the example, 800 exceeds 500, so the keyboard counts as shown.
        boolean show = keyboardHeight > root.getHeight() / 4;
        if (show != isShow) {
            isShow = show;
            if (listener != null) {
                listener.onKeyboardChange(show, show ? keyboardHeight : 0);
            }
        }
    }
}
