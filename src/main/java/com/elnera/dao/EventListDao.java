/*
 * Plain holder for one event or promotion entry as received. Setters store values as given, and
 * unset fields stay null.
 */
package com.elnera.dao;

public class EventListDao {

	/**
	 * Every field is a String, including the seq and both dates, so any number or date parsing is
	 * left to the caller.
	 */
	private String event_seq;
	private String event_title;
	private String event_start_date;
	private String event_end_date;
	private String event_content;
	private String representative_images;
	private String event_type;
	private String event_link;
	private String promotion_type;

	public String getEvent_seq() {
		return event_seq;
	}
	public void setEvent_seq(String event_seq) {
		this.event_seq = event_seq;
	}
	public String getEvent_title() {
		return event_title;
	}
	public void setEvent_title(String event_title) {
		this.event_title = event_title;
	}
	public String getEvent_start_date() {
		return event_start_date;
	}
	public void setEvent_start_date(String event_start_date) {
		this.event_start_date = event_start_date;
	}
	public String getEvent_end_date() {
		return event_end_date;
	}
	public void setEvent_end_date(String event_end_date) {
		this.event_end_date = event_end_date;
	}
	public String getEvent_content() {
		return event_content;
	}
	public void setEvent_content(String event_content) {
		this.event_content = event_content;
	}
	public String getRepresentative_images() {
		return representative_images;
	}
	public void setRepresentative_images(String representative_images) {
		this.representative_images = representative_images;
	}
	public String getEvent_type() {
		return event_type;
	}
	public void setEvent_type(String event_type) {
		this.event_type = event_type;
	}
	public String getEvent_link() {
		return event_link;
	}
	public void setEvent_link(String event_link) {
		this.event_link = event_link;
	}
	public String getPromotion_type() {
		return promotion_type;
	}
	public void setPromotion_type(String promotion_type) {
		this.promotion_type = promotion_type;
	}
}
