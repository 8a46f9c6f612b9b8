/*
 * Stand-in for Umeng socialize (share and third-party sign-in), which is not served: the
 * platforms the app signs in with (QQ, WeChat) and shares to (WeChat, Moments, QQ, Weibo).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA
}
