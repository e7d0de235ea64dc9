/*
 * Base activity for QQ API screens. onCreate creates one BaseApiListener bound to this activity
 * and sets the network label to "QQ". Subclasses pass that listener to asynchronous Tencent
 * requests and call showProgress once a request is issued. Every listener callback first dismisses
 * the progress dialog and then passes a two-element array of a status tag and a payload to
 * gotoResponseAct. Success sends the indented JSON text, and each of the eight failure callbacks
 * sends the exception message tagged "REPONSE_ERROR_SYSTEM".
 */
package com.elnera.sns;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Don't use this directly.
 * 
 */
public class CallingQQApiAct extends CallingApiAct {

	/**
	 * Holds the last successful response, pretty-printed with a two-space indent. If that
	 * formatting throws, the field keeps its earlier value, which may be null, and that value is
	 * forwarded instead.
	 */
	public String jsonResult;
	protected BaseApiListener mBaseApiListener;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate so that it exists before any subclass onCreate code issues
		// a request with it.
		mBaseApiListener = new BaseApiListener(this);
		snsNameCurr = "QQ";
	}

	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		// The title names apiNameCurr, so callers set it before calling this. Only the newest
		// dialog is kept in the field, and that is the one dismissProgress closes.
		progressDialog = ProgressDialog.show(this, "Calling API", "Wait while calling " + apiNameCurr + "...");
	}

	public void dismissProgress() {
		if (progressDialog != null) {
			// Any exception from dismiss is ignored so the calling callback still goes on to
			// forward its result.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	public class BaseApiListener implements IRequestListener {
		/**
		 * Used only to close the progress dialog; gotoResponseAct and jsonResult resolve through
		 * the enclosing activity instance.
		 */
		private CallingQQApiAct act;

		public BaseApiListener(CallingQQApiAct act) {
			this.act = act;
		}

		public void onComplete(JSONObject response, Object state) {
			act.dismissProgress();
			try {
				jsonResult = response.toString(2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The response screen is requested before the doComplete hook runs.
			gotoResponseAct(new String[] { "REPONSE_OK", jsonResult }, null, null);
			doComplete(response, state);
		}

		/**
		 * Empty hook that subclasses may override; it gets the raw response after forwarding has
		 * already been started.
		 */
		protected void doComplete(JSONObject response, Object state) {
		}

		@Override
		public void onIOException(IOException e, Object state) {
			act.dismissProgress();
			gotoResponseAct(new String[] { "REPONSE_ERROR_SYSTEM", e.getMessage() }, null, null);
		}

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {
			act.dismissProgress();
			gotoResponseAct(new String[] { "REPONSE_ERROR_SYSTEM", e.getMessage() }, null, null);
		}

		@Override
		public void onJSONException(JSONException e, Object state) {
			act.dismissProgress();
			gotoResponseAct(new String[] { "REPONSE_ERROR_SYSTEM", e.getMessage() }, null, null);
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e, Object state) {
			act.dismissProgress();
			gotoResponseAct(new String[] { "REPONSE_ERROR_SYSTEM", e.getMessage() }, null, null);
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e, Object state) {
			act.dismissProgress();
			gotoResponseAct(new String[] { "REPONSE_ERROR_SYSTEM", e.getMessage() }, null, null);
		}

		@Override
		public void onUnknowException(Exception e, Object state) {
			act.dismissProgress();
			gotoResponseAct(new String[] { "REPONSE_ERROR_SYSTEM", e.getMessage() }, null, null);
		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {
			act.dismissProgress();
			gotoResponseAct(new String[] { "REPONSE_ERROR_SYSTEM", e.getMessage() }, null, null);
		}

		@Override
		public void onNetworkUnavailableException(NetworkUnavailableException e, Object state) {
			act.dismissProgress();
			gotoResponseAct(new String[] { "REPONSE_ERROR_SYSTEM", e.getMessage() }, null, null);
		}
	}
}
