/*
 * Stand-in for the WeChat open SDK's IWXAPI (com.tencent.mm.opensdk:wechat-sdk-android 6.8.34),
 * whose classes fail the JVM's bytecode verifier in this host. There is no WeChat app on the host
 * device, so the stand-in says so and nothing is ever sent: a WeChat payment ends unpaid.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
