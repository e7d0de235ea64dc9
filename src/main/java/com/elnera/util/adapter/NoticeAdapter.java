/*
 * Shows notices in an ExpandableListView. Each NoticeChildDao is a group row showing its bold
 * title, and the same object serves as that group's single child, which shows its content text
 * and, when a path is set, an image loaded through ImageDownloader. Rows are inflated once and
 * reused through convertView.
 */
package com.elnera.util.adapter;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnera.R;
import com.elnera.dao.NoticeChildDao;
import com.elnera.util.ImageDownloader;
import com.elnera.util.TextStyle_util;

import java.util.ArrayList;

public class NoticeAdapter extends BaseExpandableListAdapter {
	ImageDownloader dowonloader = new ImageDownloader();
	ArrayList<NoticeChildDao> list;
	LayoutInflater inflater;
	TextStyle_util textutil;

	public NoticeAdapter(Context con, ArrayList<NoticeChildDao> list) {
		this.list = list;
		inflater = (LayoutInflater) con.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		textutil = TextStyle_util.getUtil(con);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every notice expands to exactly one child, its own body.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored because the child is the group's own record.
		return list.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they do not follow items when the list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.setting_notice_item_title, null);
		}

		TextView title = (TextView) convertView.findViewById(R.id.setting_notice_tiem_title);
		// The style is set on every bind, since a reused row keeps whatever it had before.
		textutil.setTextStyleHVCN(title);
		title.setText(list.get(groupPosition).getNotice_title());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.setting_notice_item_view, null);
		}

		ImageView img = (ImageView) convertView.findViewById(R.id.notice_item_img);
		TextView txt = (TextView) convertView.findViewById(R.id.notice_item_txt);
		textutil.setTextStyleNomal(txt);

		String path = list.get(groupPosition).getImg_path();
		// A missing path can come as null, an empty string or the text "null". Visibility is set
		// in both branches so a reused row never keeps the previous notice's image state.
		if (path == null || "".equals(path) || "null".equals(path)) {
			img.setVisibility(View.GONE);
		} else {
			img.setVisibility(View.VISIBLE);
			dowonloader.download(path, img);
		}
		txt.setText(list.get(groupPosition).getNotice_content());

		return convertView;
	}

}
