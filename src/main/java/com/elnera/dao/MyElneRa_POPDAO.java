/*
 * Groups member address fields, two further text fields and four integer fields into one mutable
 * holder with getters and setters only. The String fields start as null and the int fields start
 * as 0 until set.
 */
package com.elnera.dao;

public class MyElneRa_POPDAO {

	 String member_name;
	 String member_zip_code_1;
	 String member_zip_code_2;
	 String member_address;
	 /**
	  * Kept as a String, so no numeric parsing or range check happens here; callers must convert
	  * it themselves.
	  */
	 String win_amount;
	 String lotto_order;
	 
	  
	 /**
	  * Unlike the other fields, these are primitive ints. An unset one reads as 0 and can't be
	  * told apart from a stored 0.
	  */
	 int lucky_num1;
	 int lucky_num2;
	 int lucky_num3;
	 int lucky_num4;
	 
	 
	public String getMember_name() {
		return member_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	public String getMember_zip_code_1() {
		return member_zip_code_1;
	}
	public void setMember_zip_code_1(String member_zip_code_1) {
		this.member_zip_code_1 = member_zip_code_1;
	}
	public String getMember_zip_code_2() {
		return member_zip_code_2;
	}
	public void setMember_zip_code_2(String member_zip_code_2) {
		this.member_zip_code_2 = member_zip_code_2;
	}
	public String getMember_address() {
		return member_address;
	}
	public void setMember_address(String member_address) {
		this.member_address = member_address;
	}
	public String getWin_amount() {
		return win_amount;
	}
	public String getLotto_order() {
		return lotto_order;
	}
	public void setLotto_order(String lotto_order) {
		this.lotto_order = lotto_order;
	}
	public void setWin_amount(String win_amount) {
		this.win_amount = win_amount;
	}
	public int getLucky_num1() {
		return lucky_num1;
	}
	public void setLucky_num1(int lucky_num1) {
		this.lucky_num1 = lucky_num1;
	}
	public int getLucky_num2() {
		return lucky_num2;
	}
	public void setLucky_num2(int lucky_num2) {
		this.lucky_num2 = lucky_num2;
	}
	public int getLucky_num3() {
		return lucky_num3;
	}
	public void setLucky_num3(int lucky_num3) {
		this.lucky_num3 = lucky_num3;
	}
	public int getLucky_num4() {
		return lucky_num4;
	}
	public void setLucky_num4(int lucky_num4) {
		this.lucky_num4 = lucky_num4;
	}
	
}
