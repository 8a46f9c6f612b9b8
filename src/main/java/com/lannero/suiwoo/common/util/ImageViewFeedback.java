/*
 * Makes a feedback view draggable inside its container. A touch listener moves the view with the
 * finger and keeps it within the screen area below the status bar. On release it slides the view
 * to the nearer left or right edge over 300 ms. Both addView overloads build an instance only to
 * store the activity and measure the screen, then attach the listener to a view found by id or
 * passed in. The container, activity, screen size and drag coordinates are static, so all feedback
 * views share them and the last addView call wins.
 */
package com.lannero.suiwoo.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**设置反馈的imageview 具有可拖动，可设置是否显示和不显示的功能
 */
public class ImageViewFeedback {

    /**
     * 反馈ImageView所在的父view
     */
    private static View rlParentView ;

    private static final String TAG = "ImageViewFeedback";

    /**
     * 反馈，跳转地址
     */
    private String turnUrl;

    /**
     * Cached per instance by getFeedBackView. Because each addView call with an id builds a new
     * instance, the cache only avoids a second lookup on that same instance.
     */
    private View imgview;

    /**
     * 没有拦截点击事件
     */
    private static boolean isIntercept = false;


    /**
     * lastMove* hold the previous raw pointer position for per-move deltas. startDown* keep the
     * press position so the release can measure total travel.
     */
    private static int  lastMoveX,lastMoveY,startDownX,startDownY;

    private static Activity context;

    /**
     * -1 marks the screen size as not yet measured. setScreenHW fills width and height once, and
     * later instances reuse them.
     */
    private static   int
            /**
             * 屏幕高度
             */
            mScreenHeight = -1,
            /**
             * 屏幕宽度
             */
            mScreenWidth = -1,
            /**
             * 手机状态栏高度
             */
            statusBarHeight = -1;

    private ImageViewFeedback(Activity context, String turnUrl){
        // Assigns the static activity field through the instance, so edge snapping for every
        // feedback view uses the newest activity.
        this.context = context;
        this.turnUrl = turnUrl;

        setScreenHW();

    }
    /**
     * Only the height is checked, so both sizes are computed on the first call only. Height
     * excludes the status bar, so dragging stops at the bottom of the usable area; for example,
     * 1920 minus 72 gives 1848.
     */
    private void setScreenHW() {
        if (mScreenHeight < 0) {
            Point p = WidgetUtils.getScreenSize(context);
            mScreenWidth = p.x;
            mScreenHeight = p.y - WidgetUtils.getStatusBarHeight(context);
        }
    }

    /**
     * 控制feedBackImageView 是否显示
     * @param img
     * @param isvisible
     */
    public static void setViewVisible(ImageView img,boolean isvisible){
        if (!isvisible) {
            img.setVisibility(View.GONE);
        }else{
            img.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 在容器中查找反馈view并设置点击事件和滑动事件
     * @param context
     * @param turnUrl
     * @param mViewContainer 反馈view所在的容器
     * @param res 反馈view的id
     * @return 反馈view
     */
    public static View addView(Activity context,String turnUrl,View mViewContainer,int res) {
        ImageViewFeedback feed = new ImageViewFeedback(context,turnUrl);
        // The container becomes the shared parent that getFeedBackView searches, so it must be set
        // before the lookup.
        rlParentView = mViewContainer;
        View ivFeedBack = feed.getFeedBackView(res);




        return ivFeedBack;
    }



    /**
     * 添加反馈View并绑定可拖动事件
     * @param context
     * @param turnUrl 跳转的url 目前没有用
     * @param mViewContainer 在此容器中添加feedBackview
     * @param childView 反馈的view
     * @return 反馈的view
     */
    public static View addView(Activity context,String turnUrl,View mViewContainer,View childView) {
        // The instance is discarded; it is built only so its constructor stores the activity and
        // measures the screen.
        new ImageViewFeedback(context,turnUrl);
        rlParentView = mViewContainer;
        setFeedBackViewDragTouch(childView);

        return childView;
    }


    /**
     * 从父view中按id获取feedBackview
     * @param res　feedBackview的id
     * @return
     */
    private View getFeedBackView(int res){
        if (imgview != null) {
            return imgview;
        }

        // The view must be a descendant of the container. Otherwise findViewById returns null, and
        // setOnTouchListener on that null throws.
        imgview = rlParentView.findViewById(res);
        setFeedBackViewDragTouch(imgview);

        return imgview;
    }

    private void setFeeBackParams(View ivFeedback){
        RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpFeedback.setMargins(0, 0, 20, 218);
        lpFeedback.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpFeedback.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivFeedback.setLayoutParams(lpFeedback);
    }

    private static void setFeedBackViewDragTouch( View ivFeedBack){

        ivFeedBack.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        isIntercept = false;

                        // The last-move and start positions both begin at the press point. Raw
                        // coordinates are screen-based, so they stay stable while the view moves
                        // under the finger.
                        lastMoveX =startDownX  = (int) event.getRawX();
                        lastMoveY =startDownY  = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Deltas are measured from the previous event, not the press, so each move
                        // shifts the view only by the finger's latest step.
                        int dx = (int) event.getRawX() - lastMoveX;
                        int dy = (int) event.getRawY() - lastMoveY;

                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;

                        // Clamping keeps the whole view on screen while keeping its size. For
                        // example, with a 1080-pixel width and a 150-pixel view pushed to left
                        // 1000, right becomes 1080 and left becomes 930.
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }

                        if (right > mScreenWidth) {

                            right = mScreenWidth;
                            left = right - v.getWidth();
                        }

                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > mScreenHeight) {
                            bottom = mScreenHeight;
                            top = bottom - v.getHeight();
                        }
                        // 更新临界状态
                        v.layout(left, top, right, bottom);

                        // Updated after layout so the next move measures from here.
                        lastMoveX = (int) event.getRawX();
                        lastMoveY = (int) event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        /**
                         * 拖动过的话，拦截反馈图标的click事件
                         */
                        int endx = (int) event.getRawX();
                        int endy = (int) event.getRawY();

                        // Total travel from press to release decides whether the gesture was a
                        // drag or a tap.
                        int lastMoveDx = Math.abs(endx - startDownX);
                        int lastMoveDy = Math.abs(endy - startDownY);

                        Log.d(TAG,"lastMoveDx = " + lastMoveDx + " lastMoveDy = " + lastMoveDy);
                        // For example, a press at (100, 200) and release at (103, 204) give 3 and
                        // 4, so it stays a tap and the click fires. A release at (110, 200) gives
                        // 10 and counts as a drag.
                        if (5 >= lastMoveDx && 5 >= lastMoveDy) {// 如果大于5个像素 我们就拦截他的点击事件
                            isIntercept = false;

                        } else {
                            isIntercept = true;
                        }

                        // Turns the position reached by layout() into margins so it survives the
                        // parent's next layout pass. RelativeLayout params only place the view
                        // when the parent is a RelativeLayout.
                        RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lpFeedback.setMargins(v.getLeft(),v.getTop() , 0, 0);

                        System.out.println("===v.getWidth()" + v.getWidth() +"====v.getleft:" + v.getLeft() +"====v.getTop:" + v.getTop() + "===Tools.getScreenSize(context).x:" + WidgetUtils.getScreenSize(context).x);
                        v.setLayoutParams(lpFeedback);

                        // 贴靠最近的一侧
                        setImageViewNearEdge(v);

                        break;

                    default:
                        break;
                }
                // Down and move events return false, because the press reset the flag. Only the
                // release of a drag is consumed.
                return isIntercept;
            }

        });
    }

    /**
     * Picks the nearer side by comparing the view's left edge with half the screen width. It
     * slides there with a TranslateAnimation and, when that ends, replaces the translation with
     * real margins. For example, on a 1080-wide screen a 150-wide view at left 400 slides 400
     * pixels left and ends at margin 0. At left 700 it slides 230 pixels right and ends at margin
     * 930.
     */
    protected static void setImageViewNearEdge(final View v) {

        if (v.getLeft() < WidgetUtils.getScreenSize(context).x / 2) {// 在左侧 左移

            Log.d(TAG,  "left");

            TranslateAnimation mHiddenAction = new TranslateAnimation(0.0f, -v.getLeft(),
                    0.0f, 0.0f);
            mHiddenAction.setDuration(300);
            mHiddenAction.setRepeatCount(0);
            // Keeps the view drawn at its end position until onAnimationEnd sets the margins, so
            // it does not jump back first.
            mHiddenAction.setFillAfter(true);

            mHiddenAction.setRepeatMode(0);
            mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Log.d(TAG, "==left:onAnimationStart");
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @SuppressLint("NewApi")
                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.d(TAG, "==onAnimationEnd");
                    // Clearing the animation removes the translation, so the view is not shifted
                    // twice by the translation plus the new margin.
                    v.clearAnimation();

                    RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The top margin keeps the vertical position from the drag; only the
                    // horizontal position changes.
                    lpFeedback.setMargins(0, v.getTop(),0, 0);
                    v.setLayoutParams(lpFeedback);

                    v.postInvalidateOnAnimation();
                }
            });
            v.startAnimation(mHiddenAction);
            Log.d(TAG, "==startNow");
        } else {// 在右侧 右移
            // The distance is screen width minus the view's left and its width, so the view's
            // right side ends flush with the screen edge.
            TranslateAnimation mHiddenAction = new TranslateAnimation(0.0f,
                    WidgetUtils.getScreenSize(context).x - v.getLeft() - v.getWidth(),
                    0.0f, 0.0f);

            mHiddenAction.setDuration(300);
            mHiddenAction.setRepeatCount(0);
            mHiddenAction.setRepeatMode(0);
            mHiddenAction.setFillAfter(true);

            mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    System.out.println("==right:onAnimationStart");
                    Log.d(TAG, "==right:onAnimationStart");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @SuppressLint("NewApi")
                @Override
                public void onAnimationEnd(Animation animation) {

                    System.out.println("==right:onAnimationEnd");
                    Log.d(TAG, "==right:onAnimationEnd");
                    v.clearAnimation();

                    RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // A left margin of screen width minus view width matches where the slide
                    // ended.
                    lpFeedback.setMargins(
                            WidgetUtils.getScreenSize(context).x-v.getWidth(),
                            v.getTop(),0, 0);
                    v.setLayoutParams(lpFeedback);
                    v.postInvalidateOnAnimation();
                }
            });
            v.startAnimation(mHiddenAction);
            System.out.println("===right startNow");
            Log.d(TAG, "===right startNow");


        }

    }
}
