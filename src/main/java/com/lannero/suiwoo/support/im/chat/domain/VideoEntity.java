/*
 * Plain holder for one video's title, id, duration, size and path.
 */
package com.lannero.suiwoo.support.im.chat.domain;

/**
 * 视频实体类
 *
 */
public class VideoEntity {

	public String title; 
	public int ID;
	public int duration;  
	public int size;  
	public String filePath;
}
