/*
 * Renren variant of the API-calling activity: its gotoResponseAct opens ResponseAct with the
 * response pair, optional notes and parser class, the network and API names, and the renren
 * object.
 */
package com.elnera.sns;

import android.content.Intent;
import android.text.TextUtils;

import com.elnera.sns.handler.SampleParser;
import com.renren.api.connect.android.Renren;

public class CallingRenrenApiAct extends CallingApiAct {
	protected Renren renren;

	@Override
	protected void gotoResponseAct(String[] resp, String notesExtra, Class<? extends SampleParser> cls) {
		// A null or empty response array opens nothing.
		if (resp != null && resp.length != 0) {
			Intent itt = new Intent(this, ResponseAct.class);
			itt.putExtra("RESPONSE", resp);
			if (!TextUtils.isEmpty(notesExtra)) {
				itt.putExtra("NOTES_DEVEXTRA", notesExtra);
			}
			if (cls != null) {
				itt.putExtra("PARSER_CLS", cls);
			}
			itt.putExtra("SNS_NAME", snsNameCurr);
			itt.putExtra("API_NAME", apiNameCurr);
			// The renren field is attached even when it was never assigned and is still null.
			itt.putExtra("Renren", renren);
			startActivity(itt);
		}
	}

}
