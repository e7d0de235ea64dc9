/*
 * Screen that posts the text of one edit box as a Renren status. onCreate reads the Renren object
 * from the extras, sets the inherited labels and wires the send button to doSend. doSend shows a
 * progress dialog, wraps the trimmed text in a StatusSetRequestParam and starts
 * AsyncRenren.publishStatus with a StatusSetListener. The listener posts its dialog and toast work
 * to a main-looper Handler, then calls gotoResponseAct on the callback's own thread with a status
 * tag and the response or error text.
 */
package com.elnera.sns;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnera.R;
import com.renren.api.connect.android.AsyncRenren;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.status.StatusSetRequestParam;
import com.renren.api.connect.android.status.StatusSetResponseBean;

/**
 * 功能：Demo应用程序在获得与人人SNS的授权后，向人人SNS的“状态”中发送一条自定义内容的消息。
 */
public class SendAct_RenrenStatus extends CallingApiAct 
{
	private Renren renren;

	private Bundle extra;

	private LinearLayout lyt_list;
	private double lon;
	private double lat;
	private String content;
	
    private void receiveExtras() {
		extra=getIntent().getExtras();
		renren=extra.getParcelable("Renren");
		if (renren!=null) {
			renren.init(this);
		}
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiveExtras();
		prepare();
		initUI();
	}
    

    private void prepare() {
    	snsNameCurr = "Sina Weibo/新浪微博";
        apiNameCurr = "Send Status";

	}

	private void initUI() {
		setContentView(R.layout.act_sendstatus_renren);

        edt = (EditText) findViewById(R.id.edt);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSend();
				
			}

		});
	}
	protected int sendingWithPic = 0;
	

	private Button btn_send;
	private EditText edt;
	protected void doSend() {
		// The dialog is created before the request so the listener callbacks find prgsDlg set.
		prgsDlg = ProgressDialog.show(this, "提示", "正在发布，请稍候");
		// The text is trimmed; an empty box still produces a request.
		StatusSetRequestParam param = new StatusSetRequestParam(edt.getText().toString().trim());
		
		StatusSetListener listener = new StatusSetListener(this);
		// Any Throwable from building AsyncRenren or starting the request is caught here; only its
		// message is read.
		try 
		{
			AsyncRenren asyncRenren = new AsyncRenren(renren);
			asyncRenren.publishStatus(param, listener, true);
		}
		catch(Throwable t)
		{
			t.getMessage();
		}
	}
	private class StatusSetListener extends AbstractRequestListener<StatusSetResponseBean>
	{

		private Context context;
		private Handler handler;

		public StatusSetListener(Context context){
			this.context = context;
			// The Handler is bound to the main looper of the passed Context, so posted Runnables
			// run on the UI thread whatever thread the callback arrives on.
			handler = new Handler(context.getMainLooper());
		}
		
		@Override
		public void onRenrenError(RenrenError renrenError) 
		{
			// Values are read into finals before posting so the Runnable can use them.
			final int errorCode = renrenError.getErrorCode();
			final String errorMsg= renrenError.getMessage();
			
			handler.post(new Runnable() 
			{
				@Override
				public void run() {
					if (SendAct_RenrenStatus.this!=null && prgsDlg!=null)
						prgsDlg.dismiss();
					
					// Code -6 selects a separate toast text from all other codes.
					if (errorCode==-6)
						Toast.makeText(context, "发送被取消", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
				}
			});
			// Called directly rather than inside the posted Runnable, so it runs on the callback's
			// thread and can happen before the dialog is dismissed.
			gotoResponseAct(new String[]{"REPONSE_ERROR_SNS", errorMsg}, null, null);
		}

		@Override
		public void onFault(Throwable fault) 
		{
			final String errorMsg = fault.toString();
			
			handler.post(new Runnable() 
			{

				@Override
				public void run() 
				{
					if (SendAct_RenrenStatus.this!=null && prgsDlg!=null)
						prgsDlg.dismiss();
					
					Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
					
				}
			});
			gotoResponseAct(new String[]{"REPONSE_ERROR_SYSTEM", errorMsg}, null, null);
		}

		@Override
		public void onComplete(StatusSetResponseBean bean) 
		{
			final String responseStr = bean.toString();
			handler.post(new Runnable() 
			{

				@Override
				public void run() {
					if (SendAct_RenrenStatus.this!=null && prgsDlg!=null)
						prgsDlg.dismiss();
					
					Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
				}
			});
			// On success the response text goes out with a hint string as the second argument.
			gotoResponseAct(new String[]{"REPONSE_OK", responseStr}, "Go to the coressponding SNS and see the content you just sent.", null);
		}
		
	};
	private ProgressDialog prgsDlg;
	

}
