// Stand-in for the Renren SDK class: a request, given as its parameters.
package com.renren.api.connect.android.common;

import android.os.Bundle;

import com.renren.api.connect.android.exception.RenrenException;

public abstract class RequestParam {
	public abstract Bundle getParams() throws RenrenException;
}
