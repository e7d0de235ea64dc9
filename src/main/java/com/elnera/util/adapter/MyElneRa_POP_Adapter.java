/*
 * Renders each MyElneRa_POPDAO as a row of four number-ball images plus a styled text view, taking
 * the images from the array GetElneRaImg.getOffImg() returns. getView inflates
 * myfortuneball_pop_item only when no recycled row is given. It then resets all four images, so a
 * reused row shows only the current entry's numbers.
 */
package com.elnera.util.adapter;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnera.R;
import com.elnera.dao.MyElneRa_POPDAO;
import com.elnera.util.GetElneRaImg;
import com.elnera.util.TextStyle_util;

import java.util.ArrayList;

public class MyElneRa_POP_Adapter extends BaseAdapter {

	Context con;
	ArrayList<MyElneRa_POPDAO> list;
	/**
	 * getOffImg() is called on this instance at the start of each getView.
	 */
	GetElneRaImg fbimg = new GetElneRaImg();
	TextStyle_util textutil;
	
	public MyElneRa_POP_Adapter(Context con,
			ArrayList<MyElneRa_POPDAO> list) {
		this.con = con;
		this.list = list;
		textutil = TextStyle_util.getUtil(con);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int[] elnera_image = fbimg.getOffImg();
		LayoutInflater inflater = (LayoutInflater)con.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myfortuneball_pop_item, null);
		}
		
		ImageView num1 = (ImageView)convertView.findViewById(R.id.myfortuneball_pop_item1);
		ImageView num2 = (ImageView)convertView.findViewById(R.id.myfortuneball_pop_item2);
		ImageView num3 = (ImageView)convertView.findViewById(R.id.myfortuneball_pop_item3);
		ImageView num4 = (ImageView)convertView.findViewById(R.id.myfortuneball_pop_item4);
		TextView text = (TextView)convertView.findViewById(R.id.myfortuneball_pop_item_text);
		// The text view is styled, but its text is never set here, so it keeps whatever the layout
		// defines.
		textutil.setTextStyleHVCN(text);
		
		// Lucky numbers are 1-based, so number n picks elnera_image[n - 1], and 4 shows the fourth
		// image. Numbers below 1, or beyond the array length, throw
		// ArrayIndexOutOfBoundsException.
		num1.setImageResource(elnera_image[list.get(position).getLucky_num1() - 1]);
		num2.setImageResource(elnera_image[list.get(position).getLucky_num2() - 1]);
		num3.setImageResource(elnera_image[list.get(position).getLucky_num3() - 1]);
		num4.setImageResource(elnera_image[list.get(position).getLucky_num4() - 1]);
		
		return convertView;
	}

}
