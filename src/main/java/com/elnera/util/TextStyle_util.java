/*
 * Sets a TextView to the default typeface, plain or bold, through one lazily created shared
 * instance that every getUtil call returns.
 */
package com.elnera.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TextStyle_util {

	static TextStyle_util util;

	public static TextStyle_util getUtil(Context con) {
		if (util == null) {
			util = new TextStyle_util();
		}
		return util;
	}

	public void setTextStyleNomal(TextView view) {
		view.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	}

	public void setTextStyleHVCN(TextView view) {
		view.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	}
}
