/*
 * Stand-in for the WeChat open SDK's IWXAPI (com.tencent.mm.opensdk:wechat-sdk-android 6.8.34),
 * whose classes fail the JVM's bytecode verifier in this host. It stands for a device that has
 * WeChat: the app registers and sends its PayReq, and WeChat takes it, but no payment result ever
 * comes back, so a WeChat payment stays unpaid.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
