/*
 * Screen that publishes a Renren feed entry. onCreate reads the Renren object from the launching
 * extras, sets the two inherited labels, then inflates the layout and binds eight text fields and
 * the run button. Pressing the button copies every field into a FeedPublishRequestParam, shows a
 * progress dialog and calls AsyncRenren.publishFeed with an inline listener. Each listener
 * callback moves to the UI thread, closes the dialog and passes a status tag with the response or
 * error text to gotoResponseAct. The ViewCtrls holder is filled by initUI and read by the click
 * handler and the two dialog helpers.
 */
package com.elnera.sns;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elnera.R;
import com.renren.api.connect.android.AsyncRenren;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.feed.FeedPublishRequestParam;
import com.renren.api.connect.android.feed.FeedPublishResponseBean;

public class SendAct_RenrenFeed extends CallingApiAct {
	/**
	 * Holder for the widgets and the progress dialog; its fields stay null until initUI runs, so
	 * the click handler depends on onCreate having finished.
	 */
	class ViewCtrls {
        public EditText editTextName, editTextDescription, editTextUrl, editTextImageUrl,
        	editTextCaption,editTextActionName,editTextActionLink;
        private EditText editTextMessage;
        public Button runButton;
        /**
         * Set by showProgress and read by dismissProgress; a new dialog is assigned on each button
         * press.
         */
        private ProgressDialog prgsDlg;

    }

    ViewCtrls ctrls = new ViewCtrls();

    /**
     * Null when the launching extras carry no Renren object, in which case the click handler does
     * nothing.
     */
    private Renren renren;

    private Bundle extra;

    /*--------------------------Control Listeners Definition---------------------*/
    private View.OnClickListener hdl_btn_run = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	// Without a Renren object the press is ignored: no dialog is shown and no request is
        	// made.
        	if (renren!=null){
        		AsyncRenren asyncRenren = new AsyncRenren(renren);
        		// The dialog goes up before the request so that each callback path below has a
        		// dialog to dismiss.
        		showProgress("Please wait","Wait whil calling API...");
        		
        		String name=ctrls.editTextName.getText().toString();
				String description=ctrls.editTextDescription.getText().toString();
				String url=ctrls.editTextUrl.getText().toString();
				String image=ctrls.editTextImageUrl.getText().toString();
				String caption=ctrls.editTextCaption.getText().toString();
				String action_name=ctrls.editTextActionName.getText().toString();
				String action_link=ctrls.editTextActionLink.getText().toString();
				String message=ctrls.editTextMessage.getText().toString();
				// Field texts are passed exactly as typed, empty strings included; nothing is
				// validated here.
				FeedPublishRequestParam param = new FeedPublishRequestParam(name, description, url, image, caption, action_name, action_link, message);
				AbstractRequestListener<FeedPublishResponseBean> listener=new AbstractRequestListener<FeedPublishResponseBean>() {
					@Override
					public void onComplete(final FeedPublishResponseBean bean) {
						// Callbacks are wrapped in runOnUiThread so the dialog, toast and
						// navigation calls run on the main thread, whichever thread AsyncRenren
						// reports on.
						SendAct_RenrenFeed.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Only a non-null bean leads to the success toast and the response
								// screen; the bean's toString() becomes the payload.
								if (bean!=null)
								{
									String responseStr = bean.toString();
									dismissProgress();
									Toast.makeText(SendAct_RenrenFeed.this, "发送成功", Toast.LENGTH_SHORT).show();
									gotoResponseAct(new String[]{"REPONSE_OK", responseStr}, null, null);
								}
							}
						});
					}
					
					@Override
					public void onRenrenError(RenrenError renrenError) {
						SendAct_RenrenFeed.this.runOnUiThread(new Runnable() 
						{
							// Code and message are copied into fields of the Runnable when it is
							// built, before it is queued to the UI thread.
							final int errorCode = renrenError.getErrorCode();
							final String errorMsg= renrenError.getMessage();
							
							@Override
							public void run() 
							{
								if (SendAct_RenrenFeed.this!=null)
									dismissProgress();
								
								// Code -6 picks a different toast text from every other code; both
								// branches still go on to gotoResponseAct with the
								// REPONSE_ERROR_SNS tag.
								if (errorCode==-6)
									Toast.makeText(SendAct_RenrenFeed.this, "发送被取消", Toast.LENGTH_SHORT).show();
								else
									Toast.makeText(SendAct_RenrenFeed.this, "发送失败", Toast.LENGTH_SHORT).show();
								gotoResponseAct(new String[]{"REPONSE_ERROR_SNS", errorMsg}, null, null);
							}
						});
					}

					@Override
					public void onFault(Throwable fault) 
					{
						SendAct_RenrenFeed.this.runOnUiThread(new Runnable()
						{
							// Throwable.toString() gives the exception class name followed by its
							// message, so the payload names the kind of failure.
							private String errorMsg = fault.toString();
							
							@Override
							public void run() 
							{
								dismissProgress();
								
								gotoResponseAct(new String[]{"REPONSE_ERROR_SYSTEM", errorMsg}, null, null);	
							}
						});
					}
				};
				asyncRenren.publishFeed(param, listener, true);
        	}
        }
    };

	/**
	 * Any exception from dismiss is swallowed, so a failure here, for example after the activity's
	 * window is gone, does not reach the callback.
	 */
	protected void dismissProgress() {
		if (ctrls.prgsDlg != null) {
			try {
				ctrls.prgsDlg.dismiss();
			} catch (Exception e) {

			}
		}
			
	}
	/**
	 * ProgressDialog.show creates and displays the dialog in one call; the reference is kept so
	 * dismissProgress can close it later.
	 */
	protected void showProgress(String title, String message) {
		ctrls.prgsDlg = ProgressDialog.show(this,title, message);
	}
	/*--------------------------------------------------------------------------*/

	private void receiveExtras() {
		// getExtras() is used without a null check, so this activity must be started with extras;
		// the "Renren" key matches the one SendListAct_Renren puts.
		extra=getIntent().getExtras();
		renren=extra.getParcelable("Renren");
		if (renren!=null) {
			renren.init(this);
		}
	}
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Extras are read first so renren is set before initUI wires the button that uses it.
        receiveExtras();
        prepare();
        initUI();
    }

    private void prepare() {
    	// snsNameCurr and apiNameCurr are not declared here, so they are fields inherited from
    	// CallingApiAct.
    	snsNameCurr = "RenRen/人人网";
        apiNameCurr = "Send Feed";
	}

	/**
	 * Fills ctrls from act_sendfeed_renren; every id looked up here must exist in that layout for
	 * the click handler to read its field.
	 */
	private void initUI() {
        setContentView(R.layout.act_sendfeed_renren);

        ctrls.runButton=(Button) findViewById(R.id.run);
        ctrls.editTextName= (EditText) findViewById(R.id.name);
        ctrls.editTextDescription= (EditText) findViewById(R.id.description);
        ctrls.editTextUrl= (EditText) findViewById(R.id.url);
        ctrls.editTextImageUrl= (EditText) findViewById(R.id.image);
        ctrls.editTextCaption= (EditText) findViewById(R.id.caption);
        ctrls.editTextActionName= (EditText) findViewById(R.id.action_name);
        ctrls.editTextActionLink= (EditText) findViewById(R.id.action_link);
        ctrls.editTextMessage = (EditText) findViewById(R.id.message);
          
        ctrls.runButton.setOnClickListener(hdl_btn_run);
    }
 

}
