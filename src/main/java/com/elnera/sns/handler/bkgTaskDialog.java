/*
 * AlertDialog subclass that adds only a protected constructor passing the Context through.
 */
package com.elnera.sns.handler;

import android.app.AlertDialog;
import android.content.Context;

class bkgTaskDialog extends AlertDialog {

	protected bkgTaskDialog(Context context) {
		super(context);
	}
}
