/*
 * Serializable holder of two strings, sm_id and hx_accounts.
 */
package com.lannero.suiwoo.bean.profile;

import java.io.Serializable;

public class GroupBean implements Serializable{
    public String sm_id;
    public String hx_accounts;
}
