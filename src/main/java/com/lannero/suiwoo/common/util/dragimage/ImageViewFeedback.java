/*
 * Turns a view that already exists inside a RelativeLayout into a draggable floating button that
 * remembers where it was left. addView creates an instance, stores the container in a static
 * field, finds the view by id, places it from the saved preference position and attaches the touch
 * listener. While a finger moves, the view is laid out directly and kept inside the cached screen
 * bounds. On release the position is written into margins, and setImageViewNearEdge slides the
 * view to the nearer side edge and saves that spot under "feedbackviewX"/"feedbackviewY" for the
 * next addView.
 */
package com.lannero.suiwoo.common.util.dragimage;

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

import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.common.util.WidgetUtils;

public class ImageViewFeedback {

    private static final String TAG = "ImageViewFeedback";

    /**
     * Static cache shared by every instance; -1 means not measured yet, and setScreenHW fills it
     * on the first construction only.
     */
    private static int mScreenHeight = -1;
    private static int mScreenWidth = -1;
    private static int statusBarHeight = -1;

    /**
     * Raw screen coordinates of ACTION_DOWN, compared with the ACTION_UP position to tell a tap
     * from a drag.
     */
    private int startDownX;
    private int startDownY;
    /**
     * Returned from onTouch; true on release means the gesture was a drag and the event is
     * consumed.
     */
    private boolean isIntercept = false;

    private View imgview;

    /**
     * Static, so each addView call replaces the container for all instances; getFeedBackView
     * searches only this layout.
     */
    private static RelativeLayout rlParentView;

    /**
     * Raw pointer position of the previous event; each ACTION_MOVE shifts the view by the distance
     * moved since then.
     */
    private int lastMoveX;
    private int lastMoveY;

    private Activity context;

    private  String turnUrl;

    protected SuiWooSharedPreference preferenceUtil;

    /**
     * Private; instances come only from addView, which then calls getFeedBackView on them.
     */
    private ImageViewFeedback(Activity context, String url){

        this.context = context;
        this.turnUrl = url;
            setScreenHW();

        preferenceUtil = SuiWooSharedPreference.getSharedPreference();
    }

    /**
     * Returns the view with id res from mViewContainer, already positioned and draggable; the
     * container must be stored before getFeedBackView runs, because the lookup uses it.
     */
    public static View addView(Activity context, String turnUrl,RelativeLayout mViewContainer, final int res) {

        ImageViewFeedback feedbackInstance = new ImageViewFeedback(context, turnUrl);
        rlParentView = mViewContainer;
        View ivFeedBack = feedbackInstance.getFeedBackView(res);

        return ivFeedBack;
    }

    /**
     * Height excludes the status bar, e.g. a 1080x1920 screen with a 63px status bar gives drag
     * bounds of 1080 by 1857.
     */
    private void setScreenHW() {
        if (mScreenHeight < 0) {

            Point screen = WidgetUtils.getScreenSize(context);
            mScreenWidth = screen.x;
            mScreenHeight = screen.y - WidgetUtils.getStatusBarHeight(context);

        }
    }
    /**
     * false gives GONE rather than INVISIBLE, so the view also gives up its layout space.
     */
    public static void setViewVisible(ImageView img, boolean isvisible){
        if(!isvisible)
            img.setVisibility(View.GONE);
        else
            img.setVisibility(View.VISIBLE);
    }

    /**
     * Caches the view per instance; since addView builds a new instance each call, the lookup and
     * listener setup run on every addView.
     */
    private View getFeedBackView(int res) {
        if (imgview != null) {
            return imgview;
        } else {

            imgview = (View) rlParentView.findViewById(res);

            setFeeBackParams(imgview);
            setFeedBackViewDragTouch(imgview);

            return imgview;

        }
    }

    /**
     * A saved position replaces the layout params entirely, so any alignment rules the view had in
     * XML are dropped.
     */
    private void setFeeBackParams(View ivFeedback) {

        int moveX = preferenceUtil.getPrefInteger("feedbackviewX", 0);
        int moveY = preferenceUtil.getPrefInteger("feedbackviewY", 0);

        // Both values must be 0 to fall back to the default; a left-edge snap saves X as 0 but a
        // nonzero Y, so it still takes the saved path.
        if(moveX==0 && moveY ==0) {
            RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Default spot: bottom-right corner, 20px from the right and 218px from the bottom.
            lpFeedback.setMargins(0, 0, 20, 218);
            lpFeedback.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lpFeedback.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ivFeedback.setLayoutParams(lpFeedback);
        }else{
            RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Without alignment rules, these margins place the view from the container's top-left
            // corner.
            lpFeedback.setMargins(moveX, moveY,
                    0, 0);
            ivFeedback.setLayoutParams(lpFeedback);
        }
    }

    private void setFeedBackViewDragTouch(View ivFeedBack) {
        ivFeedBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isIntercept = false;
                        // Both the start and the last-move position begin at the touch-down point.
                        lastMoveX = startDownX = (int)event.getRawX();
                        lastMoveY = startDownY = (int)event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Delta since the previous event, e.g. last X 500 and raw X 530 give dx
                        // 30, so a view at left 100 moves to 130.
                        int dx = (int)event.getRawX() - lastMoveX;
                        int dy = (int)event.getRawY() - lastMoveY;

                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;


                        // Each clamp moves both edges so the size stays fixed, e.g. left -12 with
                        // width 150 becomes left 0, right 150.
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

                        // layout() moves the view without touching its LayoutParams, so a later
                        // layout pass would put it back; ACTION_UP writes margins to make the move
                        // stick.
                        v.layout(left, top, right, bottom);
                        lastMoveX = (int)event.getRawX();
                        lastMoveY = (int)event.getRawY();

                        break;
                    case MotionEvent.ACTION_UP:


                        // Measured from the touch-down point, not the last move, so a drag that
                        // returns to its start still counts as a tap.
                        int lastMoveDx = Math.abs((int)event.getRawX() - startDownX);
                        int lastMoveDy = Math.abs((int)event.getRawY() - startDownY);
                        Log.d(TAG, "lastMoveDx = " + lastMoveDx + " lastMoveDy = " + lastMoveDy );
                        // a move of more than 5px counts as a drag and consumes the event
                        if(5 < lastMoveDx || 5 < lastMoveDy) {
                            isIntercept = true;
                        }else {
                            isIntercept = false;
                        }

                        // Turns the position set by layout() into left/top margins so it survives
                        // the next layout pass before the snap.
                        RelativeLayout.LayoutParams lv2 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        int left1 = v.getLeft();
                        int top1 = v.getTop();
                        lv2.setMargins(left1, top1,
                                0, 0);
                        System.out.println("===v.getWidth()"+v.getWidth()+"====v.getleft:"+v.getLeft()+"====v.getTop:"+v.getTop() +"===WidgetUtils.getScreenSize(context).x:"+WidgetUtils.getScreenSize(context).x);
                        v.setLayoutParams(lv2);

                        setImageViewNearEdge(v);

                        break;

                    default:
                        break;
                }
                // Returning true on release stops the event from reaching the view's own
                // onTouchEvent, so a drag does not also register as a click.
                return isIntercept;
            }
        });
    }

    /**
     * Views whose left edge lies left of half the screen width slide to x 0, the others to the
     * right edge; e.g. on a 1080px screen, left 300 moves by -300.
     */
    protected void setImageViewNearEdge(View v) {
        if(v.getLeft() < WidgetUtils.getScreenSize(context).x/2){
            Log.d(TAG, "left");
            TranslateAnimation animation = new TranslateAnimation(0.0f, - v.getLeft(), 0, 0f);
            animation.setDuration(300);
            animation.setRepeatCount(0);
            // Keeps the view drawn at the end of the slide until onAnimationEnd sets real margins.
            animation.setFillAfter(true);
            animation.setRepeatMode(0);
            animation.setAnimationListener(new Animation.AnimationListener(){
                @Override
                public void onAnimationStart(Animation arg0) {
                    Log.d(TAG, "==left:onAnimationStart");
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @SuppressLint("NewApi")
                @Override
                public void onAnimationEnd(Animation arg0) {
                    Log.d(TAG, "==onAnimationEnd");
                    // Clears the translation first so it is not applied again on top of the new
                    // margins.
                    v.clearAnimation();
                    RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lpFeedback.setMargins(0, v.getTop(), 0, 0);
                    v.setLayoutParams(lpFeedback);

                    v.postInvalidateOnAnimation();
                    // Read back by setFeeBackParams the next time addView places the view.
                    preferenceUtil.setPrefInteger("feedbackviewX",0);
                    preferenceUtil.setPrefInteger("feedbackviewY", v.getTop());

                }
            });
            v.startAnimation(animation);
            Log.d(TAG, "==startNow");
        }else{
            // Distance to the right edge, e.g. screen 1080, left 700, width 150 gives a slide of
            // 230, ending at left 930.
            TranslateAnimation animation = new TranslateAnimation(0.0f,  WidgetUtils.getScreenSize(context).x - v.getLeft() - v.getWidth(), 0, 0f);
            animation.setDuration(300);
            animation.setRepeatCount(0);
            animation.setRepeatMode(0);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener(){
                @Override
                public void onAnimationStart(Animation arg0) {
                    System.out.println("==right:onAnimationStart");
                    Log.d(TAG, "==right:onAnimationStart");
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @SuppressLint("NewApi")
                @Override
                public void onAnimationEnd(Animation arg0) {
                    System.out.println("==right:onAnimationEnd");
                    Log.d(TAG, "==right:onAnimationEnd");
                    v.clearAnimation();
                    RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Left margin puts the view flush with the right screen edge, matching the
                    // animation's end point.
                    lpFeedback.setMargins(WidgetUtils.getScreenSize(context).x-v.getWidth(), v.getTop(), 0, 0);
                    v.setLayoutParams(lpFeedback);

                    v.postInvalidateOnAnimation();
                    preferenceUtil.setPrefInteger("feedbackviewX",WidgetUtils.getScreenSize(context).x-v.getWidth());
                    preferenceUtil.setPrefInteger("feedbackviewY", v.getTop());

                }
            });
            v.startAnimation(animation);
            System.out.println("===right startNow");
            Log.d(TAG, "===right startNow");
        }

    }

}
