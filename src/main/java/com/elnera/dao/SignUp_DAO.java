/*
 * Plain holder for sign-up input: national number, id, password and phone, all Strings stored
 * unchanged.
 */
package com.elnera.dao;

public class SignUp_DAO {

	private String nationalNumber;
	private String id;
	private String password;
	private String phone;

	public String getNationalNumber() {
		return nationalNumber;
	}
	public void setNationalNumber(String nationalNumber) {
		this.nationalNumber = nationalNumber;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
