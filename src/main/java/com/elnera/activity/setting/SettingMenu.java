/*
 * Shows an overlay menu that slides in on creation and leads to the ProfileList, WhowinMain,
 * NoticeMain and Setting screens. Each item starts its target with REORDER_TO_FRONT and then
 * finishes the overlay. Tapping outside, pressing back or pressing the menu key plays the closing
 * animation, and delayFunction finishes the overlay after a short delay. When the overlay was
 * started with the "resume" extra, closing also sets the shared menu_back flag.
 */
package com.elnera.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnera.R;
import com.elnera.activity.setting.profile.ProfileList;
import com.elnera.activity.setting.whowin.WhowinMain;
import com.elnera.util.ElneRa;

public class SettingMenu extends Activity {

	private Animation aniShow, aniend;
	private Handler handler;

	private TextView text_01, text_02, text_03, text_04, text_05;

	private RelativeLayout parent_layout;

	private LinearLayout layout_menu;

	private boolean menu_back = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_menu);

		handler = new Handler();

		// Defaults to false when the extra is absent, and in that case closing leaves
		// ElneRa.menu_back untouched.
		menu_back = getIntent().getBooleanExtra("resume", false);

		aniShow = AnimationUtils.loadAnimation(this, R.anim.test_anim);
		aniend = AnimationUtils.loadAnimation(this, R.anim.test_ani_end);

		parent_layout = (RelativeLayout) findViewById(R.id.parent_layout);

		layout_menu = (LinearLayout) findViewById(R.id.layout_menu);
		text_01 = (TextView) findViewById(R.id.text_01);
		text_03 = (TextView) findViewById(R.id.text_03);
		text_04 = (TextView) findViewById(R.id.text_04);
		text_05 = (TextView) findViewById(R.id.text_05);

		layout_menu.setVisibility(View.VISIBLE);
		layout_menu.startAnimation(aniShow);

		parent_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_menu.startAnimation(aniend);
				// The menu is hidden as soon as the exit animation starts, and the finish is
				// posted through the handler to run 100 ms later.
				layout_menu.setVisibility(View.INVISIBLE);
				handler.postDelayed(delayFunction, 100);
			}
		});

		text_01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(SettingMenu.this, ProfileList.class);
				// REORDER_TO_FRONT brings an existing ProfileList instance forward instead of
				// creating a new one, and finish then removes this overlay.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});

		text_03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(SettingMenu.this, WhowinMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});

		text_04.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingMenu.this, NoticeMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();

			}
		});

		text_05.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingMenu.this, Setting.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();

			}
		});
	}

	@Override
	public void onBackPressed() {
		layout_menu.startAnimation(aniend);
		layout_menu.setVisibility(View.INVISIBLE);
		// Back waits 200 ms before finishing, which is twice the delay used for an outside tap or
		// the menu key.
		handler.postDelayed(delayFunction, 200);
	}

	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_MENU == iKeyCode) {
			layout_menu.startAnimation(aniend);
			layout_menu.setVisibility(View.INVISIBLE);
			handler.postDelayed(delayFunction, 100);
		}
		// After the menu key starts closing the overlay, the key event still goes to the default
		// handling.
		return super.onKeyDown(iKeyCode, event);
	}

	private Runnable delayFunction = new Runnable() {
		@Override
		public void run() {
			// Removes any other pending copy of this runnable, so a second close request queued
			// before the first one ran does not call finish again.
			handler.removeCallbacks(delayFunction);

			if (menu_back) {
				ElneRa.menu_back = true;
			}
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		if (ElneRa.finish_activity) {
			finish();
		}
	}

}
