/*
 * Describes one promotion with thirteen string fields, each reached through its own getter and
 * setter or directly from within the package. No field is validated, defaulted or converted, so
 * every value is exactly what the last setter call stored, and it is null until then.
 */
package com.elnera.dao;

public class PromotionListDAO {

	String promotion_seq;
	String promotion_title;
	String promotion_reward_type;
	String promotion_icon;
	/**
	 * promotion_type, the two sub-type fields, the two _yn fields and promotion_abusing match
	 * fields of the same names in PromotionJoinDAO.
	 */
	String promotion_type;
	/**
	 * promotion_option and promotion_option_status are independent fields; setting one never
	 * updates or checks the other.
	 */
	String promotion_option;
	String promotion_option_status;
	String promotion_sub_type;
	String promotion_sub_type_info;
	String promotion_ad_yn;
	String promotion_yn;
	String promotion_abusing;
	/**
	 * Kept as text like the rest, so a caller treating it as an amount must parse it itself.
	 */
	String win_save_amount;
	
	
	/**
	 * The accessors for win_save_amount come first even though the field is declared last. The
	 * order of declarations has no effect on behaviour.
	 */
	public String getWin_save_amount() {
		return win_save_amount;
	}
	public void setWin_save_amount(String win_save_amount) {
		this.win_save_amount = win_save_amount;
	}
	public String getPromotion_seq() {
		return promotion_seq;
	}
	public void setPromotion_seq(String promotion_seq) {
		this.promotion_seq = promotion_seq;
	}
	public String getPromotion_title() {
		return promotion_title;
	}
	public void setPromotion_title(String promotion_title) {
		this.promotion_title = promotion_title;
	}
	public String getPromotion_reward_type() {
		return promotion_reward_type;
	}
	public void setPromotion_reward_type(String promotion_reward_type) {
		this.promotion_reward_type = promotion_reward_type;
	}
	public String getPromotion_icon() {
		return promotion_icon;
	}
	public void setPromotion_icon(String promotion_icon) {
		this.promotion_icon = promotion_icon;
	}
	public String getPromotion_type() {
		return promotion_type;
	}
	public void setPromotion_type(String promotion_type) {
		this.promotion_type = promotion_type;
	}
	public String getPromotion_option() {
		return promotion_option;
	}
	public void setPromotion_option(String promotion_option) {
		this.promotion_option = promotion_option;
	}
	public String getPromotion_option_status() {
		return promotion_option_status;
	}
	public void setPromotion_option_status(String promotion_option_status) {
		this.promotion_option_status = promotion_option_status;
	}
	public String getPromotion_sub_type() {
		return promotion_sub_type;
	}
	public void setPromotion_sub_type(String promotion_sub_type) {
		this.promotion_sub_type = promotion_sub_type;
	}
	public String getPromotion_sub_type_info() {
		return promotion_sub_type_info;
	}
	public void setPromotion_sub_type_info(String promotion_sub_type_info) {
		this.promotion_sub_type_info = promotion_sub_type_info;
	}
	public String getPromotion_ad_yn() {
		return promotion_ad_yn;
	}
	public void setPromotion_ad_yn(String promotion_ad_yn) {
		this.promotion_ad_yn = promotion_ad_yn;
	}
	public String getPromotion_yn() {
		return promotion_yn;
	}
	public void setPromotion_yn(String promotion_yn) {
		this.promotion_yn = promotion_yn;
	}
	public String getPromotion_abusing() {
		return promotion_abusing;
	}
	public void setPromotion_abusing(String promotion_abusing) {
		this.promotion_abusing = promotion_abusing;
	}
	
}
