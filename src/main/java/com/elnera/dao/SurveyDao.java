/*
 * Holds one survey question, its four example answers, the chosen answer and the survey's seq.
 */
package com.elnera.dao;

public class SurveyDao {

	private String question;
	private String example1;
	private String example2;
	private String example3;
	private String example4;
	private int answer;
	private String survey_seq;

	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getExample1() {
		return example1;
	}
	public void setExample1(String example1) {
		this.example1 = example1;
	}
	public String getExample2() {
		return example2;
	}
	public void setExample2(String example2) {
		this.example2 = example2;
	}
	public String getExample3() {
		return example3;
	}
	public void setExample3(String example3) {
		this.example3 = example3;
	}
	public String getExample4() {
		return example4;
	}
	public void setExample4(String example4) {
		this.example4 = example4;
	}
	public int getAnswer() {
		return answer;
	}
	/**
	 * The answer arrives as text and is parsed on the way in: "3" stores 3. A null, blank or
	 * padded value such as " 3" throws NumberFormatException.
	 */
	public void setAnswer(String answer) {
		this.answer = Integer.parseInt(answer);
	}
	public String getSurvey_seq() {
		return survey_seq;
	}
	public void setSurvey_seq(String survey_seq) {
		this.survey_seq = survey_seq;
	}
}
