/*
 * Holds one comment: seq, member name, content and registration date, all as Strings.
 */
package com.elnera.dao;

public class WhowinCommentDao {

	private String comment_seq;
	private String comment_member_name;
	private String comment_content;
	private String comment_reg_date;

	/**
	 * comment_seq has a setter and no getter in this class.
	 */
	public void setComment_seq(String comment_seq) {
		this.comment_seq = comment_seq;
	}
	public String getComment_member_name() {
		return comment_member_name;
	}
	public void setComment_member_name(String comment_member_name) {
		this.comment_member_name = comment_member_name;
	}
	public String getComment_content() {
		return comment_content;
	}
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	public String getComment_reg_date() {
		return comment_reg_date;
	}
	public void setComment_reg_date(String comment_reg_date) {
		this.comment_reg_date = comment_reg_date;
	}
}
