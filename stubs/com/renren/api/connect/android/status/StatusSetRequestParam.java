// Stand-in for the Renren SDK class: the parameters of status.set.
package com.renren.api.connect.android.status;

import android.os.Bundle;

import com.renren.api.connect.android.common.RequestParam;

public class StatusSetRequestParam extends RequestParam {
	private String status;

	public StatusSetRequestParam(String status) {
		this.status = status;
	}

	@Override
	public Bundle getParams() {
		Bundle params = new Bundle();
		params.putString("method", "status.set");
		params.putString("status", status);
		return params;
	}
}
