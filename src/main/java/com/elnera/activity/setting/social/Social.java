/*
 * Shows a settings screen with two rows, each toggled by a tap that flips a "y"/"n" flag and swaps
 * the row's right-hand label between the on and off strings. onCreate inflates the layout, then
 * wires the rows in initView and builds the shared menu bar and top bar in initBar. The home
 * button opens PromotionList and closes this screen, and onResume closes it whenever the global
 * ElneRa.finish_activity flag is set.
 */
package com.elnera.activity.setting.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnera.R;
import com.elnera.activity.lotto.PromotionList;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;
import com.elnera.util.TextStyle_util;

public class Social extends Activity {
	ImageView  tabbt;
	/**
	 * No method here assigns this, so it stays false and init_menu always takes the hidden-tabs
	 * branch.
	 */
	boolean menu_visible_flag;
	/**
	 * Toggle state for the first row; it starts at "n", and the first tap turns it to "y" and
	 * shows the off string.
	 */
	String bt1_yn="n";
	String bt2_yn="n";
	/**
	 * The right-hand labels are kept as fields because the click listener rewrites their text; the
	 * left labels are only styled once in initView.
	 */
	TextView tv2,tv4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Zero resource ids turn off the enter and exit animation for this transition.
		overridePendingTransition(0, 0);
		setContentView(R.layout.social);
		initView();
		initBar();
	}
	
	void initView(){
		RelativeLayout button1 = (RelativeLayout)findViewById(R.id.socialbt1);
		RelativeLayout button2 = (RelativeLayout)findViewById(R.id.socialbt2);
		
		TextView tv1 = (TextView)findViewById(R.id.social_bt1_left);
		tv2 = (TextView)findViewById(R.id.social_bt1_right);
		TextView tv3 = (TextView)findViewById(R.id.social_bt2_left);
		tv4 = (TextView)findViewById(R.id.social_bt2_right);
		
		TextStyle_util  textstyle = TextStyle_util.getUtil(this);
		textstyle.setTextStyleHVCN(tv1);
		textstyle.setTextStyleHVCN(tv2);
		textstyle.setTextStyleHVCN(tv3);
		textstyle.setTextStyleHVCN(tv4);
		
		
		button1.setOnClickListener(click);
		button2.setOnClickListener(click);
	}
	
	/**
	 * One listener serves both rows and dispatches on the view id, with each case flipping only
	 * its own flag. Example: bt1_yn is "n", a tap makes it "y" and tv2 shows R.string.off, and a
	 * second tap restores "n" and R.string.on.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.socialbt1:
				if("y".equals(bt1_yn)){
					bt1_yn= "n";
					tv2.setText(getResources().getString(R.string.on));
				}else{
					bt1_yn="y";
					tv2.setText(getResources().getString(R.string.off));
				}
				break;
			case R.id.socialbt2:
					if("y".equals(bt2_yn)){
						bt2_yn= "n";
						tv4.setText(getResources().getString(R.string.on));
					}else{
						bt2_yn="y";
						tv4.setText(getResources().getString(R.string.off));
					}
				break;
			}
		}
	};
	
	void initBar(){
		Menu.setupMenuBar(this, 4);
		
		tabbt = (ImageView)findViewById(R.id.menu_onoff_bt);
		 init_menu();
		 // This button only calls the animated show; there is no hide branch in this handler.
		 tabbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Menu.allTab_AnimationVisible(Social.this);
			}
		});
		 
		Topbar topbar = new Topbar(this);
		topbar.setTitletext(getResources().getString(R.string.social));
		topbar.setLeftButton(R.xml.btn_home);
		topbar.setOnLeftButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing after starting PromotionList keeps this screen from staying under it
				// in the back stack.
				Intent intent = new Intent(Social.this, PromotionList.class);
				startActivity(intent);
				finish();
			}
		});
		topbar.setRightButton(R.drawable.t_logo);
	}
	

	void init_menu(){
		 if(menu_visible_flag){
			 Menu.allTabScreenVisble(this);
		 }else{
			 Menu.allTabScreenGone(this);
		 }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Lets another screen close this one: once the global flag is true, every resume finishes
		// it.
		if(ElneRa.finish_activity==true){
			finish();
		}
	}
	
}
