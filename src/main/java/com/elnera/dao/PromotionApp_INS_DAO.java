/*
 * Holds a result code, an app name, a reward type and a point value as strings, exposed through
 * getters and setters with no checks.
 */
package com.elnera.dao;

public class PromotionApp_INS_DAO {
	String result_code;
	String app_name;
	String promotion_reward_type;
	/**
	 * Kept as text, so a caller needing a number must parse it and handle null.
	 */
	String point;
	
	public String getResult_code() {
		return result_code;
	}
	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}
	public String getApp_name() {
		return app_name;
	}
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	public String getPromotion_reward_type() {
		return promotion_reward_type;
	}
	public void setPromotion_reward_type(String promotion_reward_type) {
		this.promotion_reward_type = promotion_reward_type;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	
	
}
