/*
 * Switches among three states of a comment area: everything hidden, the bar with the soft
 * keyboard, and the bar with the emoji panel in the keyboard's place. The emoji button toggles
 * between the two open states, and bound views open or close the bar. While the keyboard and panel
 * swap, the bound content view is pinned to its current pixel height. It is released 200
 * milliseconds later, so the area above the bar keeps its size through the relayout.
 */
package com.lannero.suiwoo.widget.emotion;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Drives the comment bar of EmotionMainFragment: the bar (emoji toggle, input box, send button),
 * the emoji panel under it and the soft keyboard, which takes the panel's place.
 */
public class EmotionKeyboard {

    /**
     * Public so that the fragment can insert emoji codes at its cursor. It is either the bar's own
     * box or a box supplied by the screen.
     */
    public EditText etContent;
    public Button btnSend;
    /**
     * True while the soft keyboard was closed on purpose to show the emoji panel in its place, so
     * the screens' keyboard listeners leave the bar open.
     */
    public boolean isChangeKeyBoard;

    private final InputMethodManager imm;
    private final View barLayout;
    private final View emotionLayout;
    private View contentView;
    /**
     * Height and weight taken from the content view's params before locking, and written back on
     * unlock.
     */
    private int contentHeight;
    private float contentWeight;
    /**
     * Prevents locking twice, which would save the pinned height as the one to restore.
     */
    private boolean contentLocked;

    public EmotionKeyboard(Activity activity, View barLayout, View emotionLayout, View emotionButton,
                           EditText etContent, Button btnSend) {
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.barLayout = barLayout;
        this.emotionLayout = emotionLayout;
        this.etContent = etContent;
        this.btnSend = btnSend;
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel's visibility is the toggle's state: if the panel is visible, the tap
                // goes back to the keyboard.
                if (EmotionKeyboard.this.emotionLayout.getVisibility() == View.VISIBLE) {
                    showAllLayout();
                } else {
                    showEmotionLayout();
                }
            }
        });
        // Touching the input box itself opens the keyboard and closes the panel.
        bindShowView(etContent);
    }

    /**
     * Opens the bar with the soft keyboard on the input box; the emoji panel closes.
     */
    public void showAllLayout() {
        // The content view is pinned only when coming from the panel, because then the panel
        // leaves and the keyboard arrives in the same relayout.
        boolean fromPanel = emotionLayout.getVisibility() == View.VISIBLE;
        if (fromPanel) {
            lockContentHeight();
        }
        // Cleared before the keyboard shows, so the screens' listeners treat this as an ordinary
        // opening.
        isChangeKeyBoard = false;
        barLayout.setVisibility(View.VISIBLE);
        emotionLayout.setVisibility(View.GONE);
        etContent.requestFocus();
        // Focus is requested first so that the keyboard opens on this box.
        imm.showSoftInput(etContent, 0);
        if (fromPanel) {
            unlockContentHeightDelayed();
        }
    }

    /**
     * Closes the emoji panel, the bar and the soft keyboard.
     */
    public void hideAllLayout() {
        isChangeKeyBoard = false;
        emotionLayout.setVisibility(View.GONE);
        barLayout.setVisibility(View.GONE);
        hideSoftInput();
    }

    public void hideSoftInput() {
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
    }

    public void setSendOnClickListener(View.OnClickListener listener) {
        btnSend.setOnClickListener(listener);
    }

    /**
     * Swaps the soft keyboard for the emoji panel.
     */
    private void showEmotionLayout() {
        // Pinned before the keyboard goes away, while getHeight still gives the height with the
        // keyboard open.
        lockContentHeight();
        // Set before the keyboard is hidden, so the keyboard-closed callback that follows sees the
        // swap and not a closing of the bar.
        isChangeKeyBoard = true;
        hideSoftInput();
        barLayout.setVisibility(View.VISIBLE);
        emotionLayout.setVisibility(View.VISIBLE);
        unlockContentHeightDelayed();
    }

    /**
     * A touch on this view (released) opens the bar with the keyboard. A touch listener leaves the
     * view's own click listener in place.
     */
    void bindShowView(View view) {
        // Returning false lets the view still handle the touch itself, so the input box still
        // places its cursor.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showAllLayout();
                }
                return false;
            }
        });
    }

    /**
     * A touch on this view closes everything.
     */
    void bindHideView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on the press rather than the release, and returns false so the touched view
                // can still scroll or click.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideAllLayout();
                }
                return false;
            }
        });
    }

    /**
     * The view above the bar. Its height is held while the keyboard and the panel swap, so it does
     * not jump.
     */
    void bindContentView(View view) {
        contentView = view;
    }

    private void lockContentHeight() {
        if (contentView == null || contentLocked) {
            return;
        }
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        contentHeight = lp.height;
        // Pinning replaces the view's height with its current pixel height. A LinearLayout weight
        // is zeroed, because a weight would otherwise share out the changed space.
        lp.height = contentView.getHeight();
        if (lp instanceof LinearLayout.LayoutParams) {
            contentWeight = ((LinearLayout.LayoutParams) lp).weight;
            ((LinearLayout.LayoutParams) lp).weight = 0f;
        }
        contentView.setLayoutParams(lp);
        contentLocked = true;
    }

    private void unlockContentHeightDelayed() {
        if (contentView == null) {
            return;
        }
        // The 200-millisecond delay gives the keyboard time to finish showing or hiding before the
        // view may resize again. The lock flag makes any later pending unlock do nothing.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!contentLocked) {
                    return;
                }
                ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                lp.height = contentHeight;
                if (lp instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) lp).weight = contentWeight;
                }
                contentView.setLayoutParams(lp);
                contentLocked = false;
            }
        }, 200L);
    }
}
