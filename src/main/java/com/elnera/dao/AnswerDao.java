/*
 * Holds a question key and its answer text as two mutable strings, set and read through plain
 * accessors.
 */
package com.elnera.dao;

public class AnswerDao {
	
	String questionkey;
	String anser;
	
	
	public String getQuestionkey() {
		return questionkey;
	}
	public void setQuestionkey(String questionkey) {
		this.questionkey = questionkey;
	}
	public String getAnser() {
		return anser;
	}
	public void setAnser(String anser) {
		this.anser = anser;
	}
	
	

}
