/*
 * Holds a message's name, times and info as three public strings; the accessors read and write
 * those same fields with no conversion or checks.
 */
package com.lannero.suiwoo.bean;

public class YouMessageAt {
	public String MessageName;
	public String MessageTimes;
	public String MessageInfo;
	public String getMessageName() {
		return MessageName;
	}
	public void setMessageName(String messageName) {
		this.MessageName = messageName;
	}
	public String getMessageTimes() {
		return MessageTimes;
	}
	public void setMessageTimes(String messageTimes) {
		this.MessageTimes = messageTimes;
	}
	public String getMessageInfo() {
		return MessageInfo;
	}
	public void setMessageInfo(String messageInfo) {
		this.MessageInfo = messageInfo;
	}
	
	
}
