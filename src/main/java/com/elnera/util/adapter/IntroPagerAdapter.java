/*
 * Feeds a ViewPager the intro pages, one per drawable resource id in the list. Each page is an
 * ImageView inflated from intro1, added when the pager asks for it and removed when it drops it.
 */
package com.elnera.util.adapter;

import android.app.Service;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elnera.R;

import java.util.ArrayList;

public class IntroPagerAdapter extends PagerAdapter {
	ArrayList<Integer> list;
	LayoutInflater inflater;

	public IntroPagerAdapter(Context con, ArrayList<Integer> list) {
		this.list = list;
		inflater = (LayoutInflater) con.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(View pager, int position) {
		ImageView img = (ImageView) inflater.inflate(R.layout.intro1, null);
		// The list holds resource ids, so list order is page order; since getCount reads the same
		// list, a change to it needs notifyDataSetChanged.
		img.setImageResource(list.get(position));
		((ViewPager) pager).addView(img, 0);
		return img;
	}

	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
}
