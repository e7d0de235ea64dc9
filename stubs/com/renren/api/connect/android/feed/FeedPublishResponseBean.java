// Stand-in for the Renren SDK class: the answer to feed.publishFeed.
package com.renren.api.connect.android.feed;

public class FeedPublishResponseBean {
	private String response;

	public FeedPublishResponseBean(String response) {
		this.response = response;
	}

	@Override
	public String toString() {
		return response;
	}
}
