// Stand-in for the Renren SDK class: the parameters of feed.publishFeed.
package com.renren.api.connect.android.feed;

import android.os.Bundle;

import com.renren.api.connect.android.common.RequestParam;

public class FeedPublishRequestParam extends RequestParam {
	private Bundle params = new Bundle();

	public FeedPublishRequestParam(String name, String description, String url, String imageUrl, String caption, String actionName, String actionLink, String message) {
		params.putString("method", "feed.publishFeed");
		params.putString("name", name);
		params.putString("description", description);
		params.putString("url", url);
		params.putString("image", imageUrl);
		params.putString("caption", caption);
		params.putString("action_name", actionName);
		params.putString("action_link", actionLink);
		params.putString("message", message);
	}

	@Override
	public Bundle getParams() {
		return params;
	}
}
