// Stand-in for the Renren SDK class: the answer to status.set.
package com.renren.api.connect.android.status;

public class StatusSetResponseBean {
	private String response;

	public StatusSetResponseBean(String response) {
		this.response = response;
	}

	@Override
	public String toString() {
		return response;
	}
}
