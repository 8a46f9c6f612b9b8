/*
 * Runs third-party login in three stages: Umeng fetches the platform profile, the profile map is
 * converted to LoginUser and posted to the platform-login url, and a successful reply with a user
 * logs that user into IM, leaving the saving to UserManagerListener. Each stage hands off through
 * a callback field. Failures in the first stage show a toast.
 */
package com.lannero.suiwoo.support.umeng;

import android.app.Activity;
import android.text.TextUtils;

import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.UrlConfig;
import com.lannero.suiwoo.bean.profile.UserProfileDetails;
import com.lannero.suiwoo.bean.profile.UserResponseBean;
import com.lannero.suiwoo.bean.user.LoginUser;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.ConversionUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.support.im.IMUserManager;
import com.lannero.suiwoo.support.im.UserManagerListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 第三方登录（QQ、微信）：取得平台用户信息，提交服务器换取本应用用户，再登录环信并保存用户信息
 */
public class UmengLoginManager {
    /**
     * The screen used for the Umeng calls, the HTTP callback and the toasts.
     */
    private final Activity activity;

    private UmengLoginManager(Activity activity) {
        this.activity = activity;
    }

    /** One manager per screen; it keeps the activity that shows the result. */
    public static UmengLoginManager getInstance(Activity activity) {
        // Each call returns a new manager; nothing is cached.
        return new UmengLoginManager(activity);
    }

    public void auth(SHARE_MEDIA platform) {
        // The outcome arrives later in authListener.
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, authListener);
    }

    /**
     * loginResponse is declared below but is read only when onComplete runs, after construction,
     * so it is set by then.
     */
    private final UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The platform map goes to JSON and back so FastJson matches its keys to LoginUser
            // fields before the conversion to the server's user form.
            LoginUser user = FastJsonUtils.fromJson(FastJsonUtils.toJson(data), LoginUser.class);
            new OkHttpUtils().enqueueAsyPost(UrlConfig.URL_PLATFORM_LOGIN,
                    FastJsonUtils.toJson(ConversionUtils.convertUserToServerUser(user)), "platform login",
                    new OkHttpCallBack(activity, loginResponse));
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogMgr.e("platform login error==" + platform + ":" + t.getMessage());
            ToastUtils.show(activity, "授权登录失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.show(activity, "已取消授权登录");
        }
    };

    /**
     * Same as the login screen's: the returned user logs in to IM, whose listener saves it.
     * loginPlatform 2 marks a third-party login (the profile then hides phone and password).
     */
    private final IOkHttpResponse loginResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // getObj is used directly, so it must not be null; an empty object, or a reply without
            // a user, ends the flow silently.
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                UserResponseBean user = FastJsonUtils.fromJson(body.getObj().toString(), UserResponseBean.class);
                UserProfileDetails userDetails = user.user;
                if (userDetails != null) {
                    // Set before IM login starts, so the flag is in place whatever the IM outcome.
                    SuiWooSharedPreference.getSharedPreference().setPrefInteger("loginPlatform", 2);
                    // The hxAccount serves as both IM account name and password.
                    IMUserManager.getInstance().login(userDetails.hxAccount, userDetails.hxAccount,
                            new UserManagerListener(activity, userDetails));
                }
            }
        }

        // A failed request ends the flow with no further step here.
        @Override
        public void onResponseFailed() {

        }
    };
}
