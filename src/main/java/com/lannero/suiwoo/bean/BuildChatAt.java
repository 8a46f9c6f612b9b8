/*
 * Plain holder for three strings, chat name, age and address, kept in public fields that the
 * getters and setters read and write directly.
 */
package com.lannero.suiwoo.bean;

public class BuildChatAt {
	public String mChatName;
	public String mChatAge;
	public String mChatAddress;
	public String getChatName() {
		return mChatName;
	}
	public void setChatName(String mChatName) {
		this.mChatName = mChatName;
	}
	public String getChatAge() {
		return mChatAge;
	}
	public void setChatAge(String mChatAge) {
		this.mChatAge = mChatAge;
	}
	public String getChatAddress() {
		return mChatAddress;
	}
	public void setChatAddress(String mChatAddress) {
		this.mChatAddress = mChatAddress;
	}
	
	
}
