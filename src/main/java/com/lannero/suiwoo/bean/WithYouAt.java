/*
 * Holds three strings, WithName, WithAge and WithAddress, in public fields whose getters and
 * setters store and return values unchanged.
 */
package com.lannero.suiwoo.bean;

public class WithYouAt {
	public String WithName;
	public String WithAge;
	public String WithAddress;
	public String getWithName() {
		return WithName;
	}
	public void setWithName(String withName) {
		this.WithName = withName;
	}
	public String getWithAge() {
		return WithAge;
	}
	public void setWithAge(String withAge) {
		this.WithAge = withAge;
	}
	public String getWithAddress() {
		return WithAddress;
	}
	public void setWithAddress(String withAddress) {
		this.WithAddress = withAddress;
	}
	
	
}
