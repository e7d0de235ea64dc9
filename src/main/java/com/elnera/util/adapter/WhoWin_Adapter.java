/*
 * Lists WhowinMainListDao items as rows that show only each item's thumbnail. whowin_item is
 * inflated only when no row is offered for reuse, and ImageDownloader is given the item's
 * getThumb_img_path and the row's ImageView.
 */
package com.elnera.util.adapter;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elnera.R;
import com.elnera.dao.WhowinMainListDao;
import com.elnera.util.ImageDownloader;

import java.util.ArrayList;

public class WhoWin_Adapter extends BaseAdapter {
	ImageDownloader dowonloader = new ImageDownloader();
	Context con;
	ArrayList<WhowinMainListDao> list;

	public WhoWin_Adapter(Context con, ArrayList<WhowinMainListDao> list) {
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
			LayoutInflater inflater = (LayoutInflater) con.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.whowin_item, null);
		}

		ImageView img = (ImageView) convertView.findViewById(R.id.whowin_main_img);
		// This call runs on every bind, reused rows included, so the ImageView is always handed
		// this position's path.
		dowonloader.download(list.get(position).getThumb_img_path(), img);

		return convertView;
	}

}
