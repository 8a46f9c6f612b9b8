/*
 * Turns IMUserManager login and logout results into app actions. loginResult and logoutResult put
 * the status in Message.arg1, and any failure text in obj, then post the message to a Handler that
 * switches on the four codes. On login success with a user, it may first post the JPush
 * registration id to the server, then finishes the open activities, opens InterestActivityNew and
 * saves profile fields into SuiWooSharedPreference. A login failure that carries a message
 * triggers a logout and sets isRelogin, so the next logout success logs in again. A plain logout
 * success clears user info and returns to LoginActivity.
 */
package com.lannero.suiwoo.support.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lannero.suiwoo.SuiWooApplication;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.interest.InterestActivityNew;
import com.lannero.suiwoo.activity.profile.LoginActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.profile.UserProfileDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.ActivityController;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.support.im.chat.IMChatHelper;

import java.util.List;

public class UserManagerListener implements IMUserManager.IUserManagerListener {

    private Context context;
    private UserProfileDetails user;
    private SuiWooSharedPreference sp = null;
    /**
     * Set only when a failed login with a message starts a logout; login success and either logout
     * result clear it, so it marks one logout as a retry step.
     */
    private boolean isRelogin = false;


    /**
     * With this constructor user stays null, so a login success neither posts the registration id
     * nor saves anything.
     */
    public UserManagerListener(Context context) {
        this.context = context;
        this.sp = SuiWooSharedPreference.getSharedPreference();
    }

    public UserManagerListener(Context context, UserProfileDetails user) {
        this.context = context;
        this.user = user;
        this.sp = SuiWooSharedPreference.getSharedPreference();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * toasts and activity starts below run there rather than on the SDK callback thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;
            switch (msg.arg1) {
                case IMUserManager.IUserManagerListener.USER_LOGIN_RESULT_SUCCESS:
                    isRelogin = false;
                    String registerId = JPushInterface.getRegistrationID(context);
                    // saveUserInfo runs from the HTTP success below. With no registration id yet
                    // the login goes on without registering one; with no user nothing is saved.
                    if (!TextUtils.isEmpty(registerId) && user != null) {
                        LogMgr.d("*******registerId===" + registerId);
                        // A fresh object holding only userId and the registration id becomes the
                        // request body, so the profile's other fields are not sent.
                        UserProfileDetails user = new UserProfileDetails();
                        user.userId = UserManagerListener.this.user.userId;
                        user.jpushRegistrationid = registerId;
                        LogMgr.d("reg=====reg=" + FastJsonUtils.toJson(user));

                        new OkHttpUtils().enqueueAsyPost("https://api.example/portal/external/entrance/getJPush",
                                FastJsonUtils.toJson(user), "joush register id",
                                new OkHttpCallBack(context, httpResponse));

                    } else if (user != null) {
                        httpResponse.onResponseSuccess(null);
                    }
                    break;
                case IMUserManager.IUserManagerListener.USER_LOGIN_RESULT_FAILED:
                    // This runs before the message check, so both failure branches store it.
                    sp.setPrefInteger("loginPlatform", 1);
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        // Passing this listener back routes the logout result into this same
                        // handler. isRelogin is set after the call, but that result arrives as a
                        // later message, so the flag is already true when it is handled.
                        IMUserManager.getInstance().logout(UserManagerListener.this);
                        isRelogin = true;
                        ToastUtils.show(SuiWooApplication.getInstance(), "登录失败:" + msg.obj.toString());
                    } else {
                        ToastUtils.show(SuiWooApplication.getInstance(), "登录失败");
                    }
                    break;
                case IMUserManager.IUserManagerListener.USER_LOGOUT_RESULT_SUCCESS:
                    if (isRelogin) {
                        isRelogin = false;
                        // Retries with hxAccount as both username and password, through a new
                        // listener built with the same context and user.
                        IMUserManager.getInstance().login(user.hxAccount,
                                user.hxAccount, new UserManagerListener(context, user));
                    } else {
                        ((SuiWooBaseActivity) context).cleanUserInfo();
                        ActivityController.finishAll();

                        // The start goes through the application context after all activities are
                        // finished, which is why FLAG_ACTIVITY_NEW_TASK is set.
                        SuiWooApplication.getInstance().startActivity(new Intent(context, LoginActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    break;
                case IMUserManager.IUserManagerListener.USER_LOGOUT_RESULT_FAILED:
                    isRelogin = false;
                    break;
            }

        }
    };
    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            List<Activity> activities = ActivityController.mActivityList;
            for (Activity activity : activities) {
                activity.finish();
            }

            context.startActivity(new Intent(SuiWooApplication.getInstance(), InterestActivityNew.class));
            saveUserInfo();
        }

        @Override
        public void onResponseFailed() {

        }
    };

    @Override
    public void loginResult(int status, String message) {
        // An empty or null message leaves obj null, which the handler treats as a plain failure
        // with no logout and no retry.
        Message msg = new Message();
        msg.arg1 = status;
        if (!(TextUtils.isEmpty(message)))
            msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * 登出结果
     *
     * @param status 登出结果
     */
    @Override
    public void logoutResult(int status) {
        Message msg = new Message();
        msg.arg1 = status;
        handler.sendMessage(msg);
    }

    /**
     * 保存登录的信息
     */
    private void saveUserInfo() {
        if (user != null) {
            sp.setPrefBoolean("isLogin", true);
            if (!TextUtils.isEmpty(user.vcToken)) {
                sp.setPrefString("token", user.vcToken);
            }

            if (!TextUtils.isEmpty(user.userId)) {
                // userId must be decimal digits here; non-empty text that is not a number makes
                // Long.parseLong throw NumberFormatException.
                sp.setPrefLong("userId", Long.parseLong(user.userId));
            }

            if (!TextUtils.isEmpty(user.hxAccount)) {
                sp.setPrefString("hxAccount", user.hxAccount);
            }

            if (!TextUtils.isEmpty(user.username)) {
                sp.setPrefString("username", user.username);
            }

            if (!TextUtils.isEmpty(user.phone)) {
                sp.setPrefString("userPhone", user.phone);
            }

            if (!TextUtils.isEmpty(user.gender)) {
                sp.setPrefString("userSex", user.gender);
            }

            if (!TextUtils.isEmpty(user.resideZone)) {
                sp.setPrefString("location", user.resideZone);
            }

            if (!TextUtils.isEmpty(user.note)) {
                sp.setPrefString("signture", user.note);
            }

            // Empty fields above are skipped and keep any earlier stored value, but vipGrade and
            // specialRight are always rewritten. For example, a vipGrade of "3" or null is stored
            // as an empty string, and specialRight becomes true only for "1".
            if ("1".equals(user.vipGrade)) {
                sp.setPrefString("vipGrade", "1");
            } else if ("2".equals(user.vipGrade)) {
                sp.setPrefString("vipGrade", "2");
            } else {
                sp.setPrefString("vipGrade", "");
            }

            if ("1".equals(user.isSpecialRight)) {
                sp.setPrefBoolean("specialRight", true);
            } else {
                sp.setPrefBoolean("specialRight", false);
            }

            if (!TextUtils.isEmpty(user.avatar)) {
                sp.setPrefString("userAvatar", user.avatar);
            }

            if (!TextUtils.isEmpty(user.nickname)) {
                sp.setPrefString("nickname", user.nickname);
                //异步更新环信的昵称
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        IMChatHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(user.nickname);
                    }
                }.start();
            }
        }
    }
}
