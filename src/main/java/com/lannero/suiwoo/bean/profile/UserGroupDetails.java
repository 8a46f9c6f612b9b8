/*
 * Serializable holder of one member's head image path, nickname and hx account, all as plain
 * strings.
 */
package com.lannero.suiwoo.bean.profile;

import java.io.Serializable;

public class UserGroupDetails implements Serializable {

    /**
     * vcHead : /data/images/guider.jpg
     * vcNickName : example_user
     * vcHxAccount : hx_user_0002
     */

    public String vcHead;
    public String vcNickName;
    public String vcHxAccount;
}
