/*
 * Builds the parameter bundle for a pages.getList call: the method name is always set, and uid,
 * page, count and category are each added only when non-null, so the no-argument constructor
 * yields a bundle holding just the method.
 */
package com.elnera.sns.renren;

import android.os.Bundle;

import com.renren.api.connect.android.common.RequestParam;
import com.renren.api.connect.android.exception.RenrenException;

public class PagesGetListRequestParam extends RequestParam {
	private static final String METHOD = "pages.getList";

	private String uid;

	private String page;

	private String count;

	private String category;

	public PagesGetListRequestParam(String uid, String page, String count,
			String category) {
		this.uid = uid;
		this.page = page;
		this.count = count;
		this.category = category;
	}

	public PagesGetListRequestParam() {
		this(null, null, null, null);
	}

	@Override
	public Bundle getParams() throws RenrenException {
		Bundle params = new Bundle();
		params.putString("method", METHOD);

		if (uid != null) {
			params.putString("uid", uid);
		}

		if (page != null) {
			params.putString("page", page);
		}

		if (count != null) {
			params.putString("count", count);
		}

		if (category != null) {
			params.putString("category", category);
		}

		return params;
	}
}
