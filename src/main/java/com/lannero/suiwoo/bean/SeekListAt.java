/*
 * Holds three strings, SeekNumber, SeekAddress and SeekTimes, in public fields; each setter
 * assigns its field directly, without checks.
 */
package com.lannero.suiwoo.bean;

public class SeekListAt {
	public String SeekNumber;
	public String SeekAddress;
	public String SeekTimes;
	public String getSeekTimes() {
		return SeekTimes;
	}
	public void setSeekTimes(String seekTimes) {
		SeekTimes = seekTimes;
	}
	public String getSeekAddress() {
		return SeekAddress;
	}
	public void setSeekAddress(String seekAddress) {
		SeekAddress = seekAddress;
	}
	public String getSeekNumber() {
		return SeekNumber;
	}
	public void setSeekNumber(String seekNumber) {
		SeekNumber = seekNumber;
	}
	
}
