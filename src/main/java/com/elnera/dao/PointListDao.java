/*
 * Plain holder for one point-history row: date, type, processing and result, each a String stored
 * unchanged.
 */
package com.elnera.dao;

public class PointListDao {

	private String date;
	private String type;
	private String processing;
	private String result;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getProcessing() {
		return processing;
	}
	public void setProcessing(String processing) {
		this.processing = processing;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
}
