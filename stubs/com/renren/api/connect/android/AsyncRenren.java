// Stand-in for the Renren SDK class: each publish answers its listener on a worker thread with the request's own parameters as JSON.
package com.renren.api.connect.android;

import android.os.Bundle;

import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.common.RequestParam;
import com.renren.api.connect.android.feed.FeedPublishRequestParam;
import com.renren.api.connect.android.feed.FeedPublishResponseBean;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadResponseBean;
import com.renren.api.connect.android.status.StatusSetRequestParam;
import com.renren.api.connect.android.status.StatusSetResponseBean;

import java.util.function.Function;

import org.json.JSONObject;

public class AsyncRenren {
	/**
	 * The Renren passed in is dropped, so no session reaches any answer. The Renren SDK's
	 * AsyncRenren keeps it and sends each request to Renren's API with that session.
	 */
	public AsyncRenren(Renren renren) {
	}

	public void publishStatus(StatusSetRequestParam param, AbstractRequestListener<StatusSetResponseBean> listener, boolean showDialog) {
		answer(param, listener, StatusSetResponseBean::new);
	}

	public void publishFeed(FeedPublishRequestParam param, AbstractRequestListener<FeedPublishResponseBean> listener, boolean showDialog) {
		answer(param, listener, FeedPublishResponseBean::new);
	}

	public void publishPhoto(PhotoUploadRequestParam param, AbstractRequestListener<PhotoUploadResponseBean> listener) {
		answer(param, listener, PhotoUploadResponseBean::new);
	}

	private static <T> void answer(RequestParam param, AbstractRequestListener<T> listener, Function<String, T> bean) {
		new Thread(() -> {
			try {
				Bundle params = param.getParams();
				JSONObject resp = new JSONObject();
				for (String key : params.keySet()) {
					resp.put(key, String.valueOf(params.get(key)));
				}
				listener.onComplete(bean.apply(resp.toString()));
			} catch (Exception e) {
				listener.onFault(e);
			}
		}).start();
	}
}
