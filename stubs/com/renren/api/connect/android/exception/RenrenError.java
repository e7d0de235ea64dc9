// Stand-in for the Renren SDK class: an error Renren answers, with its code.
package com.renren.api.connect.android.exception;

public class RenrenError extends Exception {
	private int errorCode;

	public RenrenError(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
