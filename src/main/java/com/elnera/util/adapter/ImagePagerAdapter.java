/*
 * Feeds a ViewPager one page per Bitmap in the list. Each page is an ImageView inflated from
 * ad_image_pager, added when the pager asks for that position and removed when it drops it, and
 * the page view itself serves as the key object.
 */
package com.elnera.util.adapter;

import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elnera.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
	ArrayList<Bitmap> list;
	LayoutInflater inflater;

	public ImagePagerAdapter(Context con, ArrayList<Bitmap> list) {
		this.list = list;
		inflater = (LayoutInflater) con.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(View pager, int position) {
		ImageView img = (ImageView) inflater.inflate(R.layout.ad_image_pager, null);
		img.setImageBitmap(list.get(position));
		((ViewPager) pager).addView(img, 0);
		return img;
	}

	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the view as its key, so identity matches a page to its view.
		return view == obj;
	}
}
