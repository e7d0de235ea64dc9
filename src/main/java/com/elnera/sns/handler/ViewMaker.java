/*
 * Inflates key/value row views from v_keyvalue. init must set the Context before the first
 * makeView_titlecontent call, because the inflater is made lazily from it and then cached
 * statically.
 */
package com.elnera.sns.handler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elnera.R;

public class ViewMaker {
	
	private static Context _theContext;

	private static LayoutInflater _theInFlater;

	private static LayoutInflater theInFlater() {
		if (_theInFlater == null) {
			_theInFlater = (LayoutInflater) _theContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return _theInFlater;
	}

	 public static void init(Context conx) {
		 _theContext = conx;
	 }

	/**
	 * builds a key/value row view
	 */
	public static View makeView_titlecontent(String title, String content) {
		// Inflated without a parent, so the caller adds it to a container; the title gets a colon,
		// so "name" shows as "name:".
		View v = theInFlater().inflate(R.layout.v_keyvalue, null);
		((TextView) v.findViewById(R.id.txt_key)).setText(title + ":");
		((TextView) v.findViewById(R.id.txt_value)).setText(content);
		return v;
	}
}
