/*
 * Turns OkHttp callback events into Handler messages and handles them on the thread whose Looper
 * the handler was created on. onFailure, onResponse and onNoWifi each post a Message whose arg1 is
 * an HTTP_* code and whose obj is the error text or the body. handleMessage hides the activity's
 * progress bar, shows toasts, calls the IOkHttpResponse listener and, when a parent view was
 * given, swaps an error layout in or out of it. The parent view's tag holds the error layout
 * currently shown, so the next result can remove it.
 */
package com.lannero.suiwoo.common.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooApplication;
import com.lannero.suiwoo.activity.profile.LoginActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.common.util.ActivityController;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.CommonConfirmDialog;

import java.io.IOException;

public class OkHttpCallBack extends Handler implements IOkHttpCallBack {

    /**
     * These codes travel in arg1; HTTP_NO_WIFI is 0, the same as an unset Message.arg1, so a
     * message posted without arg1 is handled as no network.
     */
    public static final int HTTP_NO_WIFI = 0; // 无网络
    public static final int HTTP_RESPONSE_SUCCESS = 1; // 请求成功
    public static final int HTTP_RESPONSE_FAILED = 2; // 请求失败
    public static final int HTTP_FAILED = -1; // 请求失败

    private IOkHttpResponse httpResponse;
    private Context context;
    /**
     * Error layout from initNetLayout, built only by the four-argument constructor; with the
     * two-argument constructor it and parentView stay null and all view swapping is skipped.
     */
    private View loadView;
    private ViewGroup parentView;
    private View.OnClickListener onClickListener;
    /**
     * Kept so that reLoginClickListener can dismiss the dialog opened by showReLoginDialog.
     */
    private CommonConfirmDialog customDialog;

    /**
     * The context must be a SuiWooBaseActivity, because handleMessage casts it to hide the
     * progress bar; any other context makes that cast throw ClassCastException.
     */
    public OkHttpCallBack(Context context, IOkHttpResponse httpResponse) {
        this.context = context;
        this.httpResponse = httpResponse;
    }

    public OkHttpCallBack(ViewGroup parentView, View.OnClickListener onClickListener, Context context, IOkHttpResponse httpResponse) {
        this.context = context;
        this.httpResponse = httpResponse;
        this.parentView = parentView;
        this.onClickListener = onClickListener;
        loadView = ((SuiWooBaseActivity) context).initNetLayout();
    }


    @Override
    public void onFailure(HttpRequest httpRequest, IOException e) {
        // Only the exception text travels in obj; if e.getMessage() is null, handleMessage falls
        // back to the net_failed string.
        Message message = new Message();
        message.arg1 = HTTP_FAILED;
        message.obj = e.getMessage();
        sendMessage(message);
    }

    @Override
    public void onResponse(HttpResponseBody responseBody) throws IOException {
        // A null body posts nothing, so no listener method is called and this class does not hide
        // the progress bar.
        if (null != responseBody) {
            boolean responseIsSuccess = responseBody.getSuccess();
            Message message = new Message();
            if (responseIsSuccess) {
                LogMgr.d("get code http response==success");
                message.arg1 = HTTP_RESPONSE_SUCCESS;
                message.obj = responseBody;
                sendMessage(message);// 成功
            } else {
                message.arg1 = HTTP_RESPONSE_FAILED;
                message.obj = responseBody.getMsg();
                sendMessage(message); // 失败
            }
        }
    }

    @Override
    public void onNoWifi() {
        Message message = new Message();
        message.arg1 = HTTP_NO_WIFI;
        sendMessage(message); // 无网络
    }

    @Override
    public void handleMessage(Message msg) {
        // The progress bar is hidden first for every message, even for a null message or one that
        // arrives without a listener.
        super.handleMessage(msg);
        ((SuiWooBaseActivity) context).hideProgressbar();
        if (null == msg || httpResponse == null) {
            return;
        }
        // A failure is reported first by a toast, then to the listener, then by showing the error
        // layout wired to the retry click listener.
        if (HTTP_FAILED == msg.arg1) { // 请求失败
            //返回错误信息
            if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString())) {
                ToastUtils.show(SuiWooApplication.getInstance(), msg.obj.toString());
            } else {
                ToastUtils.show(SuiWooApplication.getInstance(), SuiWooApplication.getInstance().getResources().getString(R.string.net_failed));
            }
            httpResponse.onResponseFailed();
            if (null != parentView) {
                if (null != loadView) {
                    // The tag holds the error layout added last time, and here that is loadView
                    // itself; removing it before addView matters because ViewGroup.addView throws
                    // IllegalStateException for a child that already has a parent.
                    View oldview = (View) parentView.getTag();
                    if (null != oldview) {
                        ViewGroup parent = (ViewGroup) oldview.getParent();
                        if (null != parent) {
                            parent.removeView(oldview);
                        }
                    }
                    parentView.setTag(loadView);
                    ((SuiWooBaseActivity) context).setLoadViewParam(loadView,
                            R.mipmap.image_net_error, context
                                    .getResources().getString(
                                            R.string.text_data_no), context
                                    .getResources().getString(
                                            R.string.text_net_load),
                            onClickListener);
                    parentView.addView(loadView);
                }
            }
        }
        if (HTTP_RESPONSE_SUCCESS == msg.arg1) { // 请求成功
            Object response = msg.obj;
            // On success the old error layout is removed even when loadView is null, since the tag
            // alone identifies what to remove.
            if (null != parentView) {
                View oldview = (View) parentView.getTag();
                if (null != oldview) {
                    ViewGroup parent = (ViewGroup) oldview.getParent();
                    if (null != parent) {
                        parent.removeView(oldview);
                    }
                }
            }
            LogMgr.d("response===" + response.toString());
            // Any obj that is not an HttpResponseBody is delivered as null, so listeners must
            // accept a null argument.
            if (null != response && response instanceof HttpResponseBody) {
                httpResponse.onResponseSuccess((HttpResponseBody) response);
            } else {
                httpResponse.onResponseSuccess(null);
            }
        } else if (HTTP_RESPONSE_FAILED == msg.arg1) {//返回错误的结果
            // The "secfail" text skips the toast, the listener's failure call and the error
            // layout; only the re-login dialog appears.
            if (null != msg.obj && "secfail".equals(msg.obj.toString())) {
                showReLoginDialog();
            } else {
                if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString())) {
                    ToastUtils.show(SuiWooApplication.getInstance(), msg.obj.toString());
                }
                httpResponse.onResponseFailed();
                if (null != parentView) {
                    if (null != loadView) {
                        View oldview = (View) parentView.getTag();
                        if (null != oldview) {
                            ViewGroup parent = (ViewGroup) oldview.getParent();
                            if (null != parent) {
                                parent.removeView(oldview);
                            }
                        }
                        parentView.setTag(loadView);
                        ((SuiWooBaseActivity) context).setLoadViewParam(loadView,
                                R.mipmap.image_net_error, context
                                        .getResources().getString(
                                                R.string.text_data_no), context
                                        .getResources().getString(
                                                R.string.text_net_load),
                                onClickListener);
                        parentView.addView(loadView);
                    }
                }
            }
        }
        // No network shows the same layout with the wifi image and text, but unlike the other
        // outcomes the listener is not called.
        if (msg.arg1 == HTTP_NO_WIFI) {
            if (null != parentView) {
                if (null != loadView) {
                    View oldview = (View) parentView.getTag();
                    if (null != oldview) {
                        ViewGroup parent = (ViewGroup) oldview.getParent();
                        if (null != parent) {
                            parent.removeView(oldview);
                        }
                    }
                    parentView.setTag(loadView);
                    ((SuiWooBaseActivity) context).setLoadViewParam(loadView,
                            R.mipmap.image_net_wifi, context
                                    .getResources().getString(
                                            R.string.text_data_no), context
                                    .getResources().getString(
                                            R.string.text_wifi_load),
                            onClickListener);
                    parentView.addView(loadView);
                }
            }
        }
    }

    /**
     * 显示重新登录对话框
     */
    private void showReLoginDialog() {
        // The current foreground activity, not the stored context, owns the dialog; if none is
        // tracked, nothing is shown and the failure ends silently.
        Activity currentActivity = ActivityController.getCurrentActivity();
        if (null != currentActivity) {
            customDialog = new CommonConfirmDialog(currentActivity);
            customDialog.show(currentActivity.getResources().getString(
                    R.string.toast_user_offline), currentActivity.getResources()
                    .getString(R.string.text_relogin), null,
                    reLoginClickListener);
        }
    }

    /**
     * Only the positive button acts: it clears user data, finishes all tracked activities and
     * starts LoginActivity from the application context, which needs FLAG_ACTIVITY_NEW_TASK
     * because that context is not an activity.
     */
    View.OnClickListener reLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.positiveButton:
                    if (null != customDialog) {
                        // Because of the isShowing check, a click after the dialog has been
                        // dismissed does nothing.
                        if (customDialog.isShowing()) {
                            customDialog.dismiss();
                            // 删除登录用户信息
                            ((SuiWooBaseActivity) context).cleanUserInfo();

                            ActivityController.finishAll();
                            // 重新登录
                            SuiWooApplication.getInstance().startActivity(
                                    new Intent(SuiWooApplication.getInstance(),
                                            LoginActivity.class).addFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
