/*
 * Runs an IExecInBkgrd's work through AsyncTask. Before the work it optionally shows a progress
 * dialog and calls doBeforeBgTask. doInBackground passes the execute arguments to doAsBgTask.
 * Afterwards it dismisses the dialog, toasts errMsg if it is set, and hands the result to
 * doAfterBgTask. The shorter constructors turn the dialog on and use a fixed waiting message.
 */
package com.elnera.sns.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public class BkgrdTask extends AsyncTask<Object, String, Object> {

	private Context context;
	private String msg;
	private IExecInBkgrd main;

	private String errMsg = null;

	private ProgressDialog processDialog;

	private boolean showDialog;

	public BkgrdTask(IExecInBkgrd main, Context context, String msg,boolean showProgressDialog) {
		this.main = main;
		this.context = context;
		this.msg = msg;
		this.showDialog = showProgressDialog;
	}
	
	public BkgrdTask(IExecInBkgrd main, Context context, String msg) {
		this(main, context, msg,true);
	}

	public BkgrdTask(IExecInBkgrd main, Context context) {
		this(main, context, "处理中，请稍候…");
	}

	/**
	 * The cast needs main to be a Context, such as an Activity, or it throws ClassCastException.
	 */
	public BkgrdTask(IExecInBkgrd main) {
		this(main, (Context) main, "处理中，请稍候…");
	}

	public BkgrdTask(IExecInBkgrd main, String msg) {
		this(main, (Context) main, msg);
	}

	@Override
	protected void onPreExecute() {
		if(this.showDialog){
			// show dialog
			processDialog = new ProgressDialog(context);
			processDialog.setMessage(msg);
			processDialog.show();
		}

		// other stuff
		main.doBeforeBgTask();
	}

	@Override
	protected Object doInBackground(Object... param) {
		// Runs on a worker thread, so doAsBgTask must not touch views.
		return main.doAsBgTask(param);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The dialog is closed before doAfterBgTask runs, so the callback sees it gone.
		if(this.showDialog){
			// dismiss dialog
			if (processDialog != null) {
				processDialog.dismiss();
			}
		}

		// display error message if there is one.
		if (errMsg != null) {
			Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
		}

		// other stuff
		main.doAfterBgTask(result);
	}

}
