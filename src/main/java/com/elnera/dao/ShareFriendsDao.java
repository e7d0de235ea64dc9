package com.elnera.dao;

/**
 * Holds a friend's name and a check-status String; only the status has a setter here.
 */
public class ShareFriendsDao {

	private String name;
	private String checkstatus;

	public String getName() {
		return name;
	}
	public String getCheckstatus() {
		return checkstatus;
	}
	public void setCheckstatus(String checkstatus) {
		this.checkstatus = checkstatus;
	}
}
