/*
 * Holds a result code and six promotion attributes as mutable strings, with one getter and setter
 * each and no validation or conversion. The six promotion_ fields have the same names as fields in
 * the list holder in this package, so values can be copied field by field through the matching
 * accessors.
 */
package com.elnera.dao;

public class PromotionJoinDAO {
		
	String result_code;
	String promotion_type;
	String promotion_sub_type;
	String promotion_sub_type_info;
	/**
	 * The _yn fields are plain strings. Nothing here restricts them to particular values, so
	 * callers comparing them must handle null and any other text.
	 */
	String promotion_ad_yn;
	String promotion_yn;
	String promotion_abusing;
	
	
	public String getResult_code() {
		
		return result_code;
	}
	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}
	public String getPromotion_type() {
		
		return promotion_type;
	}
	public void setPromotion_type(String promotion_type) {
		this.promotion_type = promotion_type;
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
