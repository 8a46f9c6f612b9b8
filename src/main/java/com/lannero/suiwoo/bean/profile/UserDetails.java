package com.lannero.suiwoo.bean.profile;

import java.io.Serializable;

/**
 * avatar may be empty, as in the sample. hx_account is text, not a number.
 */
public class UserDetails implements Serializable {

    /**
     * us_id : 1
     * user_id : 87
     * nickname : example_user
     * gender : 男
     * avatar :
     * hx_account : hx_user_0001
     */

    public String us_id;
    public String user_id;
    public String nickname;
    public String gender;
    public String avatar;
    public String hx_account;
}
