/*
 * Holds four strings, three of them annotated with their meaning, behind getters and setters that
 * store and return values unchanged.
 */
package com.elnera.dao;

public class WhowinPostscriptDao 
{
	
	String talk_seq;   // 당첨사연 글번호 
	String talk_content;  // 당첨사연 내용
	String win_times;   // 당첨회차
	/**
	 * talk_status has no annotation and no check, so any string, or null, can be stored.
	 */
	String talk_status;
		public String getTalk_seq()
		{
			return talk_seq;
		}
		public void setTalk_seq(String talk_seq)
		{
			this.talk_seq = talk_seq;
		}
		public String getTalk_content()
		{
			return talk_content;
		}
		public void setTalk_content(String talk_content) 
		{
			this.talk_content = talk_content;
		}
		public String getWin_times() 
		{
			return win_times;
		}
		public void setWin_times(String win_times)
		{
			this.win_times = win_times;
		}
		public String getTalk_status() {
			return talk_status;
		}
		public void setTalk_status(String talk_status) {
			this.talk_status = talk_status;
		}
		
	   
	   
}
