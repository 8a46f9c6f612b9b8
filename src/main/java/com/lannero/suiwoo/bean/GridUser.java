/*
 * Pairs a name string with an int mTouXiang, held in public fields behind plain getters and
 * setters.
 */
package com.lannero.suiwoo.bean;

public class GridUser {

	public String mName;

	public int mTouXiang;

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public int getTouXiang() {
		return mTouXiang;
	}

	public void setTouXiang(int mTouXiang) {
		this.mTouXiang = mTouXiang;
	}
}
