/*
 * Two-page intro that shows the intro images in a ViewPager, advancing by swipe or by the arrow.
 * positionnum tracks the current page so both paths stay in step. The start button, which opens
 * the login screen and closes this one, appears only on the last page, and the arrow is hidden
 * there.
 */
package com.elnera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.elnera.util.adapter.IntroPagerAdapter;

import java.util.ArrayList;

public class Intro extends Activity{
	ViewPager pager;
	ImageView bt;
	ArrayList<Integer> list;
	ImageView arrow;
	/**
	 * Index of the page shown; set by onPageSelected and incremented by the arrow.
	 */
	int positionnum=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.intro );
		
		list=new ArrayList<Integer>();
		list.add( R.drawable.intro1 );
		list.add( R.drawable.intro2 );
		
		pager=(ViewPager)findViewById( R.id.intropager );
		bt=(ImageView)findViewById( R.id.btn_start );
		// Hidden at start; onPageSelected is the only place that shows it.
		bt.setVisibility( View.GONE );
		
		arrow=(ImageView)findViewById( R.id.arrow );
		
		bt.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Intro.this, IDLogin.class);
				startActivity( intent );
				finish();
			}
		} );
		
		arrow.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example with two pages: on page 0 a tap makes positionnum 1, the pager moves
				// there, and onPageSelected(1) shows the start button and hides the arrow; the
				// bound check keeps the index inside the list.
				positionnum++;
				if(positionnum<list.size())
				pager.setCurrentItem( positionnum );
			}
		} );
		
		IntroPagerAdapter adapter = new IntroPagerAdapter(this, list);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				positionnum=position;
				 if(position==list.size()-1){
					 bt.setVisibility( View.VISIBLE );
					 arrow.setVisibility( View.GONE );
				 }
				
				 else{
				bt.setVisibility( View.GONE );
				arrow.setVisibility( View.VISIBLE );
				 }
			}
			

			@Override
			public void onPageScrolled(int position, float positionOffest, int positionOffsetPixels) {
				
			}
			
		
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		} );
	}


	@Override
	public void onBackPressed() {
		alert_dialog_back();
	}
	
	/**
	 * Both buttons only dismiss the dialog, so back never leaves this screen.
	 */
	private void alert_dialog_back() {
		AlertDialog dialog = new AlertDialog.Builder( Intro.this ).create();
		dialog.setMessage( getString( R.string.pop_text_exit ) );
		dialog.setButton( getString( R.string.pop_btn_ok ), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		} );
		dialog.setButton2( getString( R.string.pop_btn_cancel ), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		} );
		dialog.show();
	}
}
