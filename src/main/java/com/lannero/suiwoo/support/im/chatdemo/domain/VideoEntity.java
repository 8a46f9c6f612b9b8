/*
 * Plain holder for a video's file path, ID, title, duration and size.
 */
package com.lannero.suiwoo.support.im.chatdemo.domain;

public class VideoEntity {
	public String filePath;
	public int ID;
	public String title;
	public int duration;
	public int size;

}
