/*
 * Carries one record of promotion, giveaway and member address fields as plain strings, each with
 * a getter and setter and no other logic. Callers fill it through the setters and read it back
 * through the getters. Nothing is validated or converted, so any field never set reads as null.
 */
package com.elnera.dao;

public class ElneRa_POP_PresentListDAO {

	String promotion_seq;
	String promotion_name;
	String giveaway_name;
	String present_list;
	String member_address;
	String member_name;
	/**
	 * The zip code is kept as two separate strings. Nothing here joins or checks them, so callers
	 * must combine the parts themselves.
	 */
	String member_zip_code_1;
	String member_zip_code_2;
	/**
	 * Stored as text like every other field, so a caller doing arithmetic must parse it and handle
	 * null or non-numeric text.
	 */
	String giveaway_cnt;
	String eventName;
	
	public String getEventName() 
	{
		return eventName;
	}
	public void setEventName(String eventName)
	{
		this.eventName = eventName;
	}
	public String getPromotion_seq() 
	{
		return promotion_seq;
	}
	public void setPromotion_seq(String promotion_seq) 
	{
		this.promotion_seq = promotion_seq;
	}
	public String getPromotion_name() 
	{
		return promotion_name;
	}
	public void setPromotion_name(String promotion_name)
	{
		this.promotion_name = promotion_name;
	}
	public String getPresent_list() 
	{
		return present_list;
	}
	public void setPresent_list(String present_list) 
	{
		this.present_list = present_list;
	}
	public String getMember_name() 
	{
		return member_name;
	}
	public void setMember_name(String member_name)
	{
		this.member_name = member_name;
	}
	public String getMember_zip_code_1() 
	{
		return member_zip_code_1;
	}
	public void setMember_zip_code_1(String member_zip_code_1)
	{
		this.member_zip_code_1 = member_zip_code_1;
	}
	public String getMember_zip_code_2()
	{
		return member_zip_code_2;
	}
	public void setMember_zip_code_2(String member_zip_code_2) 
	{
		this.member_zip_code_2 = member_zip_code_2;
	}
	public String getMember_address()
	{
		return member_address;
	}
	public void setMember_address(String member_address) 
	{
		this.member_address = member_address;
	}
	public String getGiveaway_name()
	{
		return giveaway_name;
	}
	public void setGiveaway_name(String giveaway_name)
	{
		this.giveaway_name = giveaway_name;
	}
	public String getGiveaway_cnt()
	{
		return giveaway_cnt;
	}
	public void setGiveaway_cnt(String giveaway_cnt)
	{
		this.giveaway_cnt = giveaway_cnt;
	}

}
