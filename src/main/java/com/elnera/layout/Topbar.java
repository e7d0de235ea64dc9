/*
 * Wraps the title bar's left button, title text and right button. It looks them up in the given
 * activity, and callers set the title, button images and click listeners.
 */
package com.elnera.layout;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnera.R;
import com.elnera.util.TextStyle_util;

// the title bar (layout top_bar) included in a screen's layout; buttons show once given an image
public class Topbar {

	ImageView leftbt, rightbt;
	TextView title;

	/**
	 * Must run after the activity's setContentView with a layout holding the topbar ids; otherwise
	 * findViewById returns null and the next line throws.
	 */
	public Topbar(Activity activity) {
		leftbt = (ImageView) activity.findViewById(R.id.topbar_leftbt);
		title = (TextView) activity.findViewById(R.id.topbar_title);
		rightbt = (ImageView) activity.findViewById(R.id.topbar_rightbt);
		// INVISIBLE keeps each button's space in the bar, so the title does not shift when only
		// one button is shown.
		leftbt.setVisibility(View.INVISIBLE);
		rightbt.setVisibility(View.INVISIBLE);
		TextStyle_util.getUtil(activity).setTextStyleHVCN(title);
	}

	public void setTitletext(String text) {
		title.setText(text);
	}

	public void setLeftButton(int resid) {
		leftbt.setImageResource(resid);
		leftbt.setVisibility(View.VISIBLE);
	}

	public void setRightButton(int resid) {
		rightbt.setImageResource(resid);
		rightbt.setVisibility(View.VISIBLE);
	}

	/**
	 * A listener can be set before or after the image; the two calls are independent.
	 */
	public void setOnLeftButtonClick(View.OnClickListener listener) {
		leftbt.setOnClickListener(listener);
	}

	public void setOnRightButtonClick(View.OnClickListener listener) {
		rightbt.setOnClickListener(listener);
	}
}
