/*
 * Supplies OSS federation credentials from a FileBeans object: when the SDK calls
 * getFederationToken, it gets a token built from the bean's key id, secret, security token and
 * expiration.
 */
package com.lannero.suiwoo.common.util.ALiYunPictures;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.lannero.suiwoo.bean.line.FileBeans;
import com.lannero.suiwoo.common.util.LogMgr;

public class STSGetter extends OSSFederationCredentialProvider {

    private FileBeans mFileBeans;

    public STSGetter(FileBeans fileBeans) {
        this.mFileBeans = fileBeans;
    }

    /**
     * The fields are read on each call, so later changes to the same FileBeans object appear in
     * the next token.
     */
    @Override
    public OSSFederationToken getFederationToken() {
        String accessKeyId = mFileBeans.AccessKeyId;
        String accessKeySecret = mFileBeans.AccessKeySecret;
        String security = mFileBeans.SecurityToken;
        String expiration = mFileBeans.Expiration;
        LogMgr.d("==========ak========"+accessKeyId);
        LogMgr.d("==========expiration========"+expiration);
        return new OSSFederationToken(accessKeyId, accessKeySecret,
                security, expiration);
    }
}
