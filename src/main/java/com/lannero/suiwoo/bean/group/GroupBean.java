/*
 * Serializable holder of two strings, hx_accounts and matetrv_id, set and read through plain
 * accessors with no checks; both stay null until set.
 */
package com.lannero.suiwoo.bean.group;

import java.io.Serializable;

/**
 * 
 * 添加群组
 *
 */
public class GroupBean implements Serializable{

	private String hx_accounts;
	private String   matetrv_id;

	public String getMatetrv_id() {
		return matetrv_id;
	}

	public void setMatetrv_id(String matetrv_id) {
		this.matetrv_id = matetrv_id;
	}

	public String getHx_accounts() {
		return hx_accounts;
	}

	public void setHx_accounts(String hx_accounts) {
		this.hx_accounts = hx_accounts;
	}
}
