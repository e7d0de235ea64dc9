/*
 * Builds the settings list from a list of title strings, one row per position. Positions 0 to 3
 * and 5 to 7 use a plain row showing the title. Position 4 uses a version row that also shows the
 * app's versionName, read from the PackageManager. A fresh layout is inflated on every call
 * instead of reusing the recycled view, because the row layout depends on position.
 */
package com.elnera.util.adapter;

import android.app.Service;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnera.R;
import com.elnera.util.TextStyle_util;

import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter {
	Context con;
	ArrayList<String> list;
	TextView title;
	TextStyle_util textutil;
	public SettingAdapter(
			Context con,
			ArrayList<String> list) {
		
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

		LayoutInflater inflater = (LayoutInflater)con.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		
		// Cases 0 to 3 have no break and fall through to the block under 5 to 7, so all seven
		// positions share the plain layout.
		switch (position) {
		case 0:
		case 1:
		case 2:
		case 3:
			
		case 5:
		case 6:
		case 7: {
			convertView = inflater.inflate(R.layout.settingitem_type_nomal, null);
			title = (TextView) convertView.findViewById(R.id.setting_item_title);
			title.setText(list.get(position));
			break;
			}
		case 4: {
			
			convertView  = inflater.inflate(R.layout.settingitem_type_version, null);
			title = (TextView) convertView.findViewById(R.id.setting_item_title);
			TextView version = (TextView)convertView.findViewById(R.id.setting_version_text2);
			// If the package lookup throws, the exception is swallowed and the version text keeps
			// its layout default.
			try {
				PackageInfo i = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
				version.setText(i.versionName);
			} catch(Exception e) {
			}
			title.setText(list.get(position));
			textutil.setTextStyleHVCN(version);
			break;
			}
		}
		
		// title is the field assigned in whichever case ran, so both row kinds get their title
		// styled here.
		textutil.setTextStyleHVCN(title);
		return convertView;
	}

}
