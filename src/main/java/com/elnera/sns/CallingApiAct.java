package com.elnera.sns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elnera.sns.handler.CredentialStore;
import com.elnera.sns.handler.SampleParser;
import com.elnera.sns.handler.ViewMaker;

/**
 * Base activity for SNS API screens. Subclasses fill snsNameCurr, apiNameCurr and apiPar, then
 * pass a response to gotoResponseAct.
 */
public class CallingApiAct extends FragmentActivity {
	protected String snsNameCurr, apiNameCurr;
	protected String[] apiPar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both are initialised with the application context, which outlives this activity.
		ViewMaker.init(getApplicationContext());
		CredentialStore.init(getApplicationContext());
	}

	/** shows the API's response in ResponseAct */
	protected void gotoResponseAct(String[] resp, String notesExtra, Class<? extends SampleParser> cls) {
		// The subclass must set the name and parameter fields before calling; unset ones go out as
		// null extras. The parser Class travels as a Serializable extra.
		Intent itt = new Intent(this, ResponseAct.class);
		itt.putExtra(ResponseAct.SNS_NAME, snsNameCurr);
		itt.putExtra(ResponseAct.API_NAME, apiNameCurr);
		itt.putExtra(ResponseAct.API_PARAM, apiPar);
		itt.putExtra(ResponseAct.RESPONSE, resp);
		itt.putExtra(ResponseAct.NOTES_DEVEXTRA, notesExtra);
		itt.putExtra(ResponseAct.PARSER_CLS, cls);
		startActivity(itt);
	}
}
