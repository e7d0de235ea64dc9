// Stand-in for the Kaixin SDK class: an error Kaixin answers.
package com.kaixin.connect.exception;

public class KaixinError extends Exception {
	public KaixinError(String message) {
		super(message);
	}
}
