/*
 * Plain holder for a notice's title, content and image path, all Strings stored as given with no
 * checks.
 */
package com.elnera.dao;

public class NoticeChildDao {

	private String notice_title;
	private String notice_content;
	private String img_path;

	public String getNotice_title() {
		return notice_title;
	}
	public void setNotice_title(String notice_title) {
		this.notice_title = notice_title;
	}
	public String getNotice_content() {
		return notice_content;
	}
	public void setNotice_content(String notice_content) {
		this.notice_content = notice_content;
	}
	public String getImg_path() {
		return img_path;
	}
	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}
}
