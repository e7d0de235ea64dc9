/*
 * Loads images for ImageViews by url. A cache hit is set at once, and a miss starts a DownloadTask
 * whose result is cached and shown only if the view still wants that url.
 */
package com.elnera.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.HashMap;

// for list rows: keeps what it fetched and skips a row reused for another url meanwhile
public class MainImageDownloader {

	HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public void download(String url, ImageView imageView) {
		// The tag is set before anything else, so a later request for another url on the same view
		// replaces it and an older download can tell it is stale.
		imageView.setTag(url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			new DownloadTask(imageView, url).execute(url);
		}
	}

	private class DownloadTask extends AsyncTask<String, Integer, Bitmap> {
		ImageView imageView;
		String url;

		DownloadTask(ImageView imageView, String url) {
			this.imageView = imageView;
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return ImageDownloader.downloadBitmap(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A null result is not cached, so a failed url is fetched again on its next request.
			if (bitmap != null) {
				cache.put(url, bitmap);
				// A list row may have been reused for another url while this one loaded; the tag
				// check keeps the old image off it.
				if (url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}
}
