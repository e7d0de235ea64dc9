/*
 * Holds three string fields together with plain accessors that store and return values unchanged.
 */
package com.elnera.dao;

public class PrJoinCheckDao 
{

	String promotion_seq;
	String promotion_title;
	String list_num;
	
	
	/**
	 * The accessor pair is named with a capital N, so JavaBeans-style introspection sees the
	 * property as list_Num rather than the field name list_num.
	 */
	public String getList_Num() 
	{
		
		return list_num;
	}
	public void setList_Num(String list_num) 
	{
		this.list_num = list_num;
	}
	public String getPromotion_seq()
	{
		return promotion_seq;
	}
	public void setPromotion_seq(String promotion_seq)
	{
		this.promotion_seq = promotion_seq;
	}
	public String getPromotion_title() 
	{
		return promotion_title;
	}
	public void setPromotion_title( String promotion_title) 
	{
		this.promotion_title = promotion_title;
	}
	
	
	
}
