/*
 * Plain holder for a selectable number entry: an int image value, a boolean status and the int
 * number, with no checks.
 */
package com.elnera.dao;

public class ChooseMyElneRaDAO {

	private int img;
	private boolean status;
	private int number;

	public int getImg() {
		return img;
	}
	public void setImg(int img) {
		this.img = img;
	}
	public boolean getStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
}
