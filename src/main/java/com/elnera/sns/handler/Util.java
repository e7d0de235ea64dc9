/*
 * Static helpers that join string arrays, read a stream or an asset fully into a String, and post
 * toasts, text changes or custom UI work onto the UI thread through runOnUiThread.
 */
package com.elnera.sns.handler;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Util {

	/**
	 * {"a","b","c"} gives "a, b, c", and one element comes back unchanged; a null or empty array
	 * gives null.
	 */
	public static String ArrayToString(String[] ss) {
		String rval = null;
		if (ss != null && ss.length != 0) {
			rval = ss[0];
			for (int i = 1; i < ss.length; i++) {
				rval += ", " + ss[i];
			}
		}
		return rval;
	}

	/**
	 * Each line gets "\n" appended, so non-empty output ends with a newline and CRLF becomes LF.
	 * Any exception, such as a bad encoding name or a read error, is swallowed and null returned;
	 * the stream is closed only on success.
	 */
	public static String stringFromStream(InputStream is, String encoding) {
		String rval = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					encoding));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			rval = sb.toString();
		} catch (Exception e) {
		}
		return rval;
	}

	public static String stringFromStream(InputStream is) {
		return stringFromStream(is, "UTF-8");
	}

	public static String readStringFromAsset(Context conx, String assetFileName)
			throws IOException {
		// The stream is closed inside stringFromStream when the read succeeds.
		InputStream is = conx.getAssets().open(assetFileName);
		return Util.stringFromStream(is);
	}

	/** posts the toast to the UI thread */
	public static void showToast(final Activity activity, final String content) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(activity, content,
						Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	/** posts the text change to the UI thread */
	public static void setTextViewContent(final Activity activity,
			final TextView textView, final String content) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (textView != null) {
					textView.setText(content);
				}
			}
		});
	}

	/**
	 * doChangeUI gets the activity as its Context and runs on the UI thread.
	 */
	public interface UIMethodAgent {
		public void doChangeUI(Context conx);
	}

	public static void runUIMethod(final Activity activity,
			final UIMethodAgent uiAgt) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				uiAgt.doChangeUI(activity);
			}
		});
	}
}
