/*
 * Turns each MyElneRa_POPDAO into a winner row that shows region names from a local city database,
 * the member name, a comma-grouped prize in RMB and four number-ball images. getView inflates the
 * layout only when the list passes no recycled row. It then refills every child view, so nothing
 * from an earlier row survives. Region names come from the DBHelper opened on "city.db" in the
 * constructor, and ball images come from the array that GetElneRaImg.getOffImg() returns.
 */
package com.elnera.util.adapter;

import android.app.Service;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnera.R;
import com.elnera.dao.MyElneRa_POPDAO;
import com.elnera.util.DBHelper;
import com.elnera.util.GetElneRaImg;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Intro_POP_Adapter extends BaseAdapter{
	DBHelper db;
	Context con;
	ArrayList<MyElneRa_POPDAO> list;
	GetElneRaImg fbimg = new GetElneRaImg();
	
	public Intro_POP_Adapter(
			Context con,
			ArrayList<MyElneRa_POPDAO> list) {
		// The helper is opened once per adapter and then queried twice on every getView call, once
		// for each zip code.
		db = new DBHelper(con, "city.db", 1);
		this.con = con;
		this.list = list;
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

		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater)con.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.elnera_intropop_after_announce_item, null);
		}

		TextView text1 = (TextView)convertView.findViewById(R.id.intropop_text_address);	// address
		TextView text2 = (TextView)convertView.findViewById(R.id.intropop_text_name);		// name
		TextView text3 = (TextView)convertView.findViewById(R.id.intropop_text_rmb);		// prize
		ImageView num1 = (ImageView)convertView.findViewById(R.id.join_fortune_ball_item1);
		ImageView num2 = (ImageView)convertView.findViewById(R.id.join_fortune_ball_item2);
		ImageView num3 = (ImageView)convertView.findViewById(R.id.join_fortune_ball_item3);
		ImageView num4 = (ImageView)convertView.findViewById(R.id.join_fortune_ball_item4);
		
		String degubbing = list.get(position).getMember_zip_code_2();
		Log.d("tag", "list.get(position).getMember_zip_code_2() > " +degubbing);
		
		// When the database has no name for a zip code, the null result is replaced with the
		// value_null string, so the address line never reads "null".
		String Castle	= db.getSelectCastleName(list.get(position).getMember_zip_code_1());
		if(Castle == null){
			Castle = con.getString(R.string.value_null);
		}
		String Area		= db.getSelectAreaName(list.get(position).getMember_zip_code_2());
		if(Area == null){
			Area = con.getString(R.string.value_null);
		}
		text1.setText(Castle +"  "+ Area);
		text2.setText(list.get(position).getMember_name());
		String prize = list.get(position).getWin_amount(); 
		// The pattern groups digits by threes, so an amount of "1234567" displays as "1,234,567
		// RMB". parseInt throws NumberFormatException on a null or non-numeric amount, or on one
		// beyond int range.
		DecimalFormat df = new DecimalFormat("##,###");
		prize = df.format(Integer.parseInt(prize));
		text3.setText(prize+" RMB");
		
		// Lucky numbers are 1-based and the image array is 0-based, so number 1 maps to index 0. A
		// number of 0, or one above the array length, throws ArrayIndexOutOfBoundsException.
		num1.setImageResource(elnera_image[list.get(position).getLucky_num1() - 1]);
		num2.setImageResource(elnera_image[list.get(position).getLucky_num2() - 1]);
		num3.setImageResource(elnera_image[list.get(position).getLucky_num3() - 1]);
		num4.setImageResource(elnera_image[list.get(position).getLucky_num4() - 1]);

		return convertView;
	}

}
