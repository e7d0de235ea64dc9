/*
 * Builds list rows for events: a title, a "start ~ end" date line, and a picture fetched through
 * ImageDownloader. Row views are inflated once and then reused. On each bind the views are looked
 * up again and the old picture is cleared before any new download starts.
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
import com.elnera.dao.EventListDao;
import com.elnera.util.ImageDownloader;
import com.elnera.util.TextStyle_util;

import java.util.ArrayList;

public class EventListAdapter extends BaseAdapter {
	ImageDownloader dowonloader = new ImageDownloader();
	Context con;
	ArrayList<EventListDao> list;
	TextStyle_util textutil;
	/**
	 * These fields hold only the views of the row bound last, because getView looks them up again
	 * on every call.
	 */
	ImageView img;
	TextView title, txt;

	public EventListAdapter(Context con, ArrayList<EventListDao> list) {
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

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) con.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.event_main_item, null);
		}

		img = (ImageView) convertView.findViewById(R.id.event_item_img);
		title = (TextView) convertView.findViewById(R.id.event_item_title);
		txt = (TextView) convertView.findViewById(R.id.event_item_txt);

		textutil.setTextStyleHVCN(title);
		textutil.setTextStyleNomal(txt);

		EventListDao dao = list.get(position);
		title.setText(dao.getEvent_title());
		txt.setText(dao.getEvent_start_date() + " ~ " + dao.getEvent_end_date());
		// Clearing the bitmap keeps a reused row from showing its former event's picture. Clearing
		// the tag makes a download still running for the old URL drop its result, because
		// ImageDownloader applies a bitmap only while the tag matches.
		img.setImageBitmap(null);
		img.setTag(null);
		// An empty image string leaves the row without a picture.
		if (!"".equals(dao.getRepresentative_images())) {
			dowonloader.download(dao.getRepresentative_images(), img);
		}

		return convertView;
	}

}
