/*
 * Shows a full-screen popup menu with a close icon and three option rows, kept as one lazily
 * created shared instance. show stores the caller's click listener, builds a fresh layout and
 * PopupWindow, and shows it at the parent window's origin. The three rows report clicks to that
 * listener. The close icon runs a 300 ms closing animation and then dismisses the menu. close
 * clears the window, so isShow and isShowing report false until the next show.
 */
package com.lannero.suiwoo.common.util;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;

public class PopupMenuUtil {

    private static final String TAG = "PopupMenuUtil";

    private PopupWindow popupWindow;
    private SuiWooSharedPreference sp;
    private ImageView ivClosePupup;
    private LinearLayout layoutScheme;
    private LinearLayout layoutCircle;
    private LinearLayout layoutPartner;
    private Context context;
    private View rootVew;
    private View.OnClickListener listener;
    private Dialog guideDialog;

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and only
     * once, without locks.
     */
    public static PopupMenuUtil getInstance() {
        return MenuUtilHolder.INSTANCE;
    }

    private static class MenuUtilHolder {
        public static PopupMenuUtil INSTANCE = new PopupMenuUtil();
    }

    /**
     * End points for the downward translationY in closeAnimation: top for the scheme and circle
     * rows, bottom for the partner row. Both start at 0.
     */
    int top = 0;
    int bottom = 0;

    private void createView(Context context) {
        this.context = context;
        // A new view tree is inflated on each show, which replaces the previous view references.
        rootVew = LayoutInflater.from(context).inflate(R.layout.layout_popup_menu, null);


        popupWindow = new PopupWindow(rootVew, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-focusable popup leaves key events such as back going to the activity.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        initLayout(context);
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel. For example, 10 dp at
     * density 2.75 gives 27.5 + 0.5, which truncates to 28.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private void initLayout(Context context) {
        sp = SuiWooSharedPreference.getSharedPreference();

        ivClosePupup = (ImageView) rootVew.findViewById(R.id.pop_iv_img);
        layoutScheme = (LinearLayout) rootVew.findViewById(R.id.layout_scheme);
        layoutCircle = (LinearLayout) rootVew.findViewById(R.id.layout_circle);
        layoutPartner = (LinearLayout) rootVew.findViewById(R.id.layout_partner);

        // The close icon uses this class's own listener, while the three rows use the caller's
        // listener, which must already be set.
        ivClosePupup.setOnClickListener(onClickListener);
        layoutScheme.setOnClickListener(listener);
        layoutCircle.setOnClickListener(listener);
        layoutPartner.setOnClickListener(listener);
    }

    /**
     * 是否弹出菜单
     */
    public boolean isShow() {
        return null != popupWindow && popupWindow.isShowing() ? true : false;
    }

    private void openPopupWindowAction() {
    }


    public void rlClickAction() {
        if (null != ivClosePupup) {
            // Rotates the close icon from 135 degrees back to 0 while the rows animate.
            ObjectAnimator image = ObjectAnimator.ofFloat(ivClosePupup, "rotation", 135, 0);
            image.setDuration(300);
            image.start();

            /*top是layoutCircle和layoutScheme移动的距离，bottom是layoutPartner移动的距离*/
            closeAnimation(layoutScheme, 300, top);
            closeAnimation(layoutCircle, 200, top);
            closeAnimation(layoutPartner, 200, bottom);

            // Dismissal waits 300 ms, the longest animation duration here, so the animations
            // finish before the window disappears.
            ivClosePupup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, 300);
        }
    }

    /**
     * 弹出菜单
     */
    public void show(Context context, View parent, View.OnClickListener listener) {

        this.context = context;
        // Stored before createView because initLayout attaches this listener to the rows. A null
        // listener leaves the rows without click handling.
        this.listener = listener;

        createView(context);
        if (null != popupWindow && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            openPopupWindowAction();

        }
    }


    /**
     * 关闭菜单
     */
    public void close() {
        if (null != popupWindow && popupWindow.isShowing()) {

            popupWindow.dismiss();
            // Nulling the window makes isShow, isShowing and later close calls treat the menu as
            // gone.
            popupWindow = null;
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the close icon is routed here; other ids are ignored.
            switch (v.getId()) {
                case R.id.pop_iv_img:
                    rlClickAction();
                    break;

                default:
                    break;
            }
        }
    };

    public boolean isShowing() {

        return null == popupWindow ? false : popupWindow.isShowing();
    }

    /**
     * Animates translationY from 0 to the given offset over the given duration in milliseconds.
     */
    private void closeAnimation(View view, int duration, int top) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, top);
        animator.setDuration(duration);
        animator.start();
    }

    private void startAnimation(View view, int duration, float[] top) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", top);
        animator.setDuration(duration);
        animator.start();
    }
}
