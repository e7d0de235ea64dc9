/*
 * Abstract callback with three outcomes: a string response, a thrown error, or a Renren API error.
 */
package com.elnera.sns.renren;

import com.renren.api.connect.android.exception.RenrenError;

public abstract class SimpleRequestListener {
	public abstract void onComplete(String response);

	public abstract void onFault(Throwable e);

	public abstract void onRenrenError(RenrenError e);
}
