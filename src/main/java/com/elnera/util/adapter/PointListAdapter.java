/*
 * Shows a points history list in which each PointListDao supplies four text columns: date, type,
 * processing and result. The constructor fetches the LayoutInflater once. getView inflates
 * point_list_item only when no recycled row is given, then looks up the four text views, styles
 * them and sets their text.
 */
package com.elnera.util.adapter;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnera.R;
import com.elnera.dao.PointListDao;
import com.elnera.util.TextStyle_util;

import java.util.ArrayList;

public class PointListAdapter extends BaseAdapter {
	/**
	 * linear and the four txtitem fields hold only the row being built by the latest getView call,
	 * and each call overwrites them.
	 */
	LinearLayout linear;
	ArrayList<PointListDao> list;
	Context con;
	TextView txtitem1;
	TextView txtitem2;
	TextView txtitem3;
	TextView txtitem4;
	LayoutInflater inflater;
	TextStyle_util textutil;

	public PointListAdapter(Context con, ArrayList<PointListDao> list) {
		super();
		
		this.con = con;
		this.list = list;
		textutil = TextStyle_util.getUtil(con);
		inflater = (LayoutInflater) con.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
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

		if (convertView == null) {

			linear = (LinearLayout) inflater.inflate(R.layout.point_list_item,	null);

		} else {

			// The recycled view is cast straight to LinearLayout. This holds because every view
			// returned here was inflated from point_list_item and cast the same way.
			linear = (LinearLayout) convertView;

		}
		txtitem1 = (TextView) linear.findViewById(R.id.pointlist_title1);
		txtitem2 = (TextView) linear.findViewById(R.id.pointlist_title2);
		txtitem3 = (TextView) linear.findViewById(R.id.pointlist_title3);
		txtitem4 = (TextView) linear.findViewById(R.id.pointlist_title4);

		textutil.setTextStyleHVCN(txtitem1);
		textutil.setTextStyleHVCN(txtitem2);
		textutil.setTextStyleHVCN(txtitem3);
		textutil.setTextStyleHVCN(txtitem4);
		
		txtitem1.setText(list.get(position).getDate());
		txtitem2.setText(list.get(position).getType());
		txtitem3.setText(list.get(position).getProcessing());
		txtitem4.setText(list.get(position).getResult());

		return linear;
	}

}
