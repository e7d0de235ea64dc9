/*
 * Supplies grid cells for a list of ChooseMyElneRaDAO entries, one ball image per position. Each
 * cell shows the image at the same index in GetElneRaImg's on or off array, chosen by the entry's
 * status. For that reason the list can be no longer than those arrays.
 */
package com.elnera.util.adapter;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnera.R;
import com.elnera.dao.ChooseMyElneRaDAO;
import com.elnera.util.GetElneRaImg;

import java.util.ArrayList;

public class ChooseMyElnera_Adapter extends BaseAdapter {

	Context con;
	ArrayList<ChooseMyElneRaDAO> list;
	GetElneRaImg fbimg = new GetElneRaImg();

	public ChooseMyElnera_Adapter(Context con, ArrayList<ChooseMyElneRaDAO> list, int count) {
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

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)con.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.fortune_ball_item, null);
		}
		// The id is reset on every bind, so a reused cell carries the position of the row it now
		// shows.
		convertView.setId(position);

		// Assumes the inflated layout's root is a LinearLayout whose first child is the ball
		// image.
		ImageView ball = (ImageView)((LinearLayout)convertView).getChildAt(0);
		if (list.get(position).getStatus()) {
			// Position n shows ball n + 1, for example position 0 takes the first image of the
			// array.
			ball.setImageResource(fbimg.getOnImg()[position]);
		} else {
			ball.setImageResource(fbimg.getOffImg()[position]);
		}

		return convertView;
	}

}
