/*
 * Builds a list of two row kinds from ElneRa_POP_PresentListDAO entries. An entry with a null
 * event name becomes a winner row showing region names, member name and giveaway name. Any other
 * entry becomes a subtitle row showing its promotion name. getView inflates a fresh layout on
 * every call instead of reusing the recycled view, because a recycled view may belong to the other
 * row kind. Region names come from the DBHelper opened on "city.db" in the constructor, and text
 * styling comes from the shared TextStyle_util.
 */
package com.elnera.util.adapter;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnera.R;
import com.elnera.dao.ElneRa_POP_PresentListDAO;
import com.elnera.util.DBHelper;
import com.elnera.util.TextStyle_util;

import java.util.ArrayList;

public class Intro_POP_PresentAdapter extends BaseAdapter {
	DBHelper db;
	Context con;
	ArrayList<ElneRa_POP_PresentListDAO> list;
	TextStyle_util textutil;
	final String titlenum= "9999";
	public Intro_POP_PresentAdapter( Context con,
			ArrayList<ElneRa_POP_PresentListDAO> list ) {
		db = new DBHelper(con, "city.db", 1);
		this.con = con;
		this.list = list;
		textutil = TextStyle_util.getUtil(con);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The event name alone decides the row kind: null means an individual winner, and anything
		// else means a section header.
		if(list.get(position).getEventName()==null){
			LayoutInflater inflater = (LayoutInflater)con.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.elnera_intropop_after_announce_item2, null);

			TextView text1 = (TextView)convertView.findViewById(R.id.intropop_text_address);	// address
			TextView text2 = (TextView)convertView.findViewById(R.id.intropop_text_name);		// name
			TextView text3 = (TextView)convertView.findViewById(R.id.intropop_text_present);// GiveAWayName
			

			String Castle	= list.get(position).getMember_zip_code_1();
			if(Castle == null){
				Castle = con.getString(R.string.value_null);
			}

			String Area;
			Area = list.get(position).getMember_zip_code_2();
			Area = db.getSelectAreaName(Area);
			if(Area == null){
				Area = con.getString(R.string.value_null);
			}
			String CastleName = list.get(position).getMember_zip_code_1();
			CastleName = db.getSelectCastleName(CastleName);

			// Both region names are looked up in the database again here, by the entry's two zip
			// codes.
			text1.setText(CastleName+"  "+ db.getSelectAreaName(list.get(position).getMember_zip_code_2()));
			text2.setText(list.get(position).getMember_name());
			text3.setText(list.get(position).getGiveaway_name());

			textutil.setTextStyleHVCN(text1);
			textutil.setTextStyleHVCN(text2);
			textutil.setTextStyleHVCN(text3);

		}else if(list.get(position).getEventName()!=null){
			LayoutInflater inflater = (LayoutInflater)con.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			// The subtitle layout holds a single text view, so a header row carries only the
			// promotion name and its styling.
			convertView = inflater.inflate(R.layout.elnera_intropop_after_announce_subtitle, null);
			TextView title = (TextView)convertView.findViewById(R.id.subtitle);
			title.setText(list.get(position).getPromotion_name());
			textutil.setTextStyleHVCN(title);
			
		}
		return convertView;
	}

}
