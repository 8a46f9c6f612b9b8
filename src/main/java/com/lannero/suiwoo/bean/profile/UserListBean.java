package com.lannero.suiwoo.bean.profile;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps a list of UserDetails under the key lst; the field stays null until it is set.
 */
public class UserListBean implements Serializable {

    /**
     * us_id : 25
     * user_id : 33
     * nickname : example_user
     * gender : 男
     * avatar : /data/images/guider.jpg
     * hx_account : hx_user_0003
     */

    public List<UserDetails> lst;

}
