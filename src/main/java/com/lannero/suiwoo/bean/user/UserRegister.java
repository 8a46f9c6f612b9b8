/*
 * Holds the three values sent when registering, login name, password and vcCode, as Strings that
 * stay null until set. The accessors store and return them unchanged.
 */
package com.lannero.suiwoo.bean.user;

/**
 * 注册时使用的实体类
 */
public class UserRegister {

	private String loginName;
	private String vcPassword;
	private String vcCode;
	
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getVcPassword() {
		return vcPassword;
	}
	public void setVcPassword(String vcPassword) {
		this.vcPassword = vcPassword;
	}
	public String getVcCode() {
		return vcCode;
	}
	public void setVcCode(String vcCode) {
		this.vcCode = vcCode;
	}
	
}
