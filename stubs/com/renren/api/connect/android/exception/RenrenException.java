// Stand-in for the Renren SDK class: a request that cannot be made.
package com.renren.api.connect.android.exception;

public class RenrenException extends Exception {
	public RenrenException(String message) {
		super(message);
	}
}
