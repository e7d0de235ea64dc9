/*
 * Shows a fixed about screen. onCreate inflates the layout, applies one shared text style to seven
 * text views, then initBar builds the slide-out menu and the top bar. The menu button drives
 * Menu's tab animation, and the top bar's left button closes only this screen.
 */
package com.elnera.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnera.R;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.TextStyle_util;

public class About extends Activity {

	TextView about_text1, about_text2, about_text3, about_text4, about_text5, about_text6, about_text7;

	EditText alert_edit;
	ImageView tabbt;
	boolean menu_visible_flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Passing 0 for both animations makes the screen switch happen with no transition.
		overridePendingTransition(0, 0);

		setContentView(R.layout.setting_about);

		about_text1 = (TextView) findViewById(R.id.about_text1);
		about_text2 = (TextView) findViewById(R.id.about_text2);
		about_text3 = (TextView) findViewById(R.id.about_text3);
		about_text4 = (TextView) findViewById(R.id.about_text4);
		about_text5 = (TextView) findViewById(R.id.about_text5);
		about_text6 = (TextView) findViewById(R.id.about_text6);
		about_text7 = (TextView) findViewById(R.id.about_text7);

		// A single util instance, created with this activity as context, styles all seven views
		// the same way.
		TextStyle_util textstyle = TextStyle_util.getUtil(this);
		textstyle.setTextStyleNomal(about_text1);
		textstyle.setTextStyleNomal(about_text2);
		textstyle.setTextStyleNomal(about_text3);
		textstyle.setTextStyleNomal(about_text4);
		textstyle.setTextStyleNomal(about_text5);
		textstyle.setTextStyleNomal(about_text6);
		textstyle.setTextStyleNomal(about_text7);

		initBar();
	}

	void initBar() {
		Menu.setupMenuBar(this, 4);

		tabbt = (ImageView) findViewById(R.id.menu_onoff_bt);
		init_menu();
		tabbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Menu.allTab_AnimationVisible(About.this);

			}
		});

		Topbar topbar = new Topbar(this);
		topbar.setTitletext(getResources().getString(R.string.setting_about_title));
		topbar.setLeftButton(R.xml.btn_back);
		topbar.setOnLeftButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Finishing returns to whichever screen started this one, such as Setting.
				finish();

			}
		});
		topbar.setRightButton(R.drawable.t_logo);
	}

	/**
	 * No code in this class assigns menu_visible_flag, so each time the activity is created this
	 * hides the tab screen.
	 */
	void init_menu() {
		// 기본 값 False
		if (menu_visible_flag) {
			Menu.allTabScreenVisble(this);
		} else {
			Menu.allTabScreenGone(this);
		}

	}

}
