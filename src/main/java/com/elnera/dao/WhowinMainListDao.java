/*
 * Pairs talk_seq with thumb_img_path as two strings, both set and read through plain accessors
 * with no checks.
 */
package com.elnera.dao;

public class WhowinMainListDao 
{

	String talk_seq;
	String thumb_img_path;
	
	public String getTalk_seq() 
	{
		return talk_seq;
	}
	public void setTalk_seq(String talk_seq)
	{
		this.talk_seq = talk_seq;
	}
	public String getThumb_img_path() 
	{
		return thumb_img_path;
	}
	public void setThumb_img_path(String thumb_img_path)
	{
		this.thumb_img_path = thumb_img_path;
	}
	
	
}
