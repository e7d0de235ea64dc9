/*
 * Binds a list of WhowinPostscriptDao records to list rows. Each row's layout is inflated once and
 * reused through convertView afterwards. Its three text views are styled through a TextStyle_util
 * taken from the constructor's context, then filled with the record's talk content, its win times
 * and a status string picked from three string resources. The adapter reads the caller's list
 * directly, so count and items follow that list.
 */
package com.elnera.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnera.R;
import com.elnera.dao.WhowinPostscriptDao;
import com.elnera.util.TextStyle_util;

import java.util.ArrayList;

public class WhowinPostscriptAdapter extends BaseAdapter {
	ArrayList<WhowinPostscriptDao> list;
	Context con;
	LayoutInflater inflater;
	/**
	 * These hold the views of the row currently being bound and are overwritten on every getView
	 * call.
	 */
	TextView text_title1,text_title2,text_title3;
	LinearLayout linear;
	TextStyle_util textutil;
	public WhowinPostscriptAdapter(Context con,
			ArrayList<WhowinPostscriptDao> list) {
		this.list = list;
		this.con = con;
		this.inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The id is just the position, so an id does not stay with its record if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// Passing a null parent means layout parameters declared on the layout's root are not
			// applied to the row.
			convertView = inflater.inflate(
					R.layout.whowin_my_item, null);
		}
		

		text_title1 = (TextView)convertView.findViewById(R.id.text_title1); 
		text_title2 = (TextView)convertView.findViewById(R.id.text_title2); 
		text_title3 = (TextView)convertView.findViewById(R.id.text_title3); 		
		
		textutil.setTextStyleHVCN(text_title1);
		textutil.setTextStyleHVCN(text_title2);
		textutil.setTextStyleHVCN(text_title3);
		
		text_title1.setText(list.get(position).getTalk_content());
		text_title2.setText(list.get(position).getWin_times());

		// Calling equals on the constant means a null status matches none of the three cases
		// instead of throwing.
		if("0542".equals(list.get(position).getTalk_status())){
			text_title3.setText(con.getResources().getString(R.string.whowin_my_text1));
		}else if("0543".equals(list.get(position).getTalk_status())){
			text_title3.setText(con.getResources().getString(R.string.whowin_my_text2));
		}else if("0544".equals(list.get(position).getTalk_status())){
			text_title3.setText(con.getResources().getString(R.string.whowin_my_text3));
		}

		return convertView;
	}
}
