/*
 * Empty subclass of the Umeng WBShareCallBackActivity that keeps all of its behaviour unchanged.
 */
package com.lannero.suiwoo;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
