/*
 * Loads a remote image into an ImageView away from the main thread. download tags the view with
 * its URL and starts a task. The task decodes the bitmap in the background. Back on the UI thread,
 * it sets the image only if the view still carries that URL, so a view that was rebound to another
 * URL ignores the late result.
 */
package com.elnera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageDownloader {

	public void download(String url, ImageView imageView) {
		imageView.setTag(url);
		new DownloadTask(imageView, url).execute(url);
	}

	static Bitmap downloadBitmap(String url) {
		try {
			InputStream is = new URL(url.replace(" ", "%20")).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			// Any failure while opening or decoding gives null, and then onPostExecute leaves the
			// view untouched.
			return null;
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
			return downloadBitmap(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && url.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
