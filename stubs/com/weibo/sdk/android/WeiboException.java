// Stand-in for the Sina Weibo SDK class: an error Weibo answers, its message the JSON of the error.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
