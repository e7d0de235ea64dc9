/*
 * Holds a result code, an SNS id, a reward type and a point value as strings with plain accessors,
 * the same shape as the app holder but with sns_id in place of app_name.
 */
package com.elnera.dao;

public class PromotionSNSDAO {
	String result_code;
	String sns_id;
	String promotion_reward_type;
	String point;
	
	public String getResult_code() {
		return result_code;
	}
	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}
	public String getSns_id() {
		return sns_id;
	}
	public void setSns_id(String sns_id) {
		this.sns_id = sns_id;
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
