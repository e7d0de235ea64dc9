/*
 * Displays the outcome of one API call passed in through the launching intent: service and API
 * names, parameters, optional notes and the response text. onCreate reads the extras, picks a
 * parser matching the given parser class, sets up the empty list layout and runs a BkgrdTask with
 * this activity as its callback. doAsBgTask reformats and parses the response, filling
 * respStrClean, parsedResult, parsedDisplayView and callMoreApiFrgmt. doAfterBgTask then adds rows
 * that read those fields, so parsing has to come first.
 */
package com.elnera.sns;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnera.R;
import com.elnera.sns.handler.BkgrdTask;
import com.elnera.sns.handler.IExecInBkgrd;
import com.elnera.sns.handler.SampleParser;
import com.elnera.sns.handler.Util;
import com.elnera.sns.handler.ViewMaker;
import com.renren.api.connect.android.Renren;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseAct extends CallingApiAct implements IExecInBkgrd{

	public static final String SNS_NAME = "SNS_NAME";
	public static final String IDX_API = "IDX_API";	
	public static final String API_NAME = "API_NAME";
	public static final String API_PARAM = "PARAM";
	public static final String RESPONSE = "RESPONSE";
	public static final String NOTES_DEVEXTRA = "NOTES_DEVEXTRA";
	public static final String PARSER_CLS = "PARSER_CLS";
	/**
	 * View id given to the container that the parser's fragment is added into; the transaction
	 * finds the container by this id.
	 */
	private static final int VID_EMBED = 153;
	
	/**
	 * Expects two entries, a status tag such as "REPONSE_OK" first and the response body second;
	 * both are read without length checks.
	 */
	protected String[] respStr;
	protected String respStrClean;	
	private LinearLayout lyt_list; 
	private SampleParser theParser = null;
	private Fragment callMoreApiFrgmt;
	private String[] parsedResult;
	private View[] parsedDisplayView;
	private Bundle extra;
	private String notesDevExtra;
	@SuppressWarnings("rawtypes")
	private Class<? extends SampleParser> parserCls;
	
	@SuppressWarnings("unchecked")
	private void receiveExtras(){
		extra = getIntent().getExtras();
		snsNameCurr = extra.getString(SNS_NAME);
		apiNameCurr = extra.getString(API_NAME);
		apiPar = extra.getStringArray(API_PARAM);
		respStr = extra.getStringArray(RESPONSE);
		notesDevExtra = extra.getString(NOTES_DEVEXTRA);
		parserCls = (Class<? extends SampleParser>) extra.getSerializable(PARSER_CLS);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiveExtras();
		getPrepared();
		initUI();
		BkgrdTask bkTk = new BkgrdTask(this, this, "loading...", true);		
		bkTk.execute((Object[]) null);
	}
	@SuppressWarnings("unchecked")
	private void getPrepared() {
		// Matched by class identity, so only these exact classes get a parser; any other class, or
		// null, leaves theParser null and the screen shows just the response text.
		if(parserCls ==  SampleParser.Hdl_SinaWeibo_Friendlist.class){
			theParser = new SampleParser.Hdl_SinaWeibo_Friendlist();
		}
		else if(parserCls ==  SampleParser.Hdl_SinaWeibo_Userinfo.class){
			theParser = new SampleParser.Hdl_SinaWeibo_Userinfo();
		}
		else if(parserCls ==  SampleParser.Hdl_Renren_PagesGetList.class){
			// Only the Renren parser needs the Renren object, taken from the same extras.
			Renren rr = extra.getParcelable("Renren");
			theParser = new SampleParser.Hdl_Renren_PagesGetList(rr);//pass parcelable
		}
		else if(parserCls ==  SampleParser.Hdl_Kainxin_PagesGetList.class){
			theParser = new SampleParser.Hdl_Kainxin_PagesGetList();
		}
		else{
			theParser = null;
		}		
	}
	private void populateUI() {
		lyt_list.addView(ViewMaker.makeView_titlecontent("SNS",snsNameCurr));
		lyt_list.addView(ViewMaker.makeView_titlecontent("API",apiNameCurr));
		if(apiPar!=null && apiPar.length>0){
			lyt_list.addView(ViewMaker.makeView_titlecontent("API param",Util.ArrayToString(apiPar)));
		}
		if(!TextUtils.isEmpty(notesDevExtra)){
			lyt_list.addView(ViewMaker.makeView_titlecontent("Notes",notesDevExtra));
		}
		// Non-null only when a parser built one during parsing.
		if(callMoreApiFrgmt != null){
			FrameLayout lyt_fm = new FrameLayout(this);
			lyt_fm.setId(VID_EMBED);
			lyt_list.addView(lyt_fm);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(VID_EMBED, callMoreApiFrgmt);
			ft.commit();	
		}
		if(parsedDisplayView !=null){
			for (int i = 0; i < parsedDisplayView.length; i++) {
				lyt_list.addView(parsedDisplayView[i]);		
			}
		}
		String s;
		// The title follows the status tag: "REPONSE_ERROR_SNS" gives "Whole Repsonse (Error in
		// the SNS)", and an unknown tag falls back to "Repsonse".
		if(respStr[0].equals("REPONSE_OK")){
			s = "Whole Repsonse (Success)";
		}
		else if(respStr[0].equals("REPONSE_ERROR_SNS")){
			s = "Whole Repsonse (Error in the SNS)";
		}
		else if(respStr[0].equals("REPONSE_ERROR_SYSTEM")){
			s = "Whole Repsonse (Error in System)";
		}
		else{
			s = "Repsonse";
		}
		lyt_list.addView(ViewMaker.makeView_titlecontent(s, respStrClean));
	}
	private void initUI() {
		setContentView(R.layout.act_response);	
		lyt_list = (LinearLayout) findViewById(R.id.lyt_list);	
	}
	
	@Override
	public Object doAsBgTask(Object... param) {
		doSampleParsing();
		return null;
	}
	@Override
	public void doAfterBgTask(Object result) {
		populateUI();
	}
	@Override
	public void doBeforeBgTask() {
				
	}
	
	protected void doSampleParsing(){
		// Starts as the raw body so it is always set, even when reformatting is skipped or fails.
		respStrClean = respStr[1];
		// Only successful responses from the two services matched by name are re-indented, two
		// spaces per level, through org.json.
		if(respStr[0].equals("REPONSE_OK") 
				&& (snsNameCurr.equals("Sina Weibo/\u65b0\u6d6a\u5fae\u535a") || snsNameCurr.equals("Kaixin/\u5f00\u5fc3\u7f51"))){
			try {				
				JSONObject jObj = new JSONObject(respStr[1]);
				respStrClean = jObj.toString(2);
			} 
			catch (JSONException e) {
				e.printStackTrace();
				// If the body is not a JSON object, respStrClean keeps the raw text and the parser
				// is skipped, so no parsed rows or fragment appear.
				return;
			}
		}
		if(theParser != null){
			parsedResult = theParser.doParsing(respStrClean);
			parsedDisplayView = theParser.getDisplayViews(parsedResult);
			callMoreApiFrgmt = theParser.buildCallingMoreApiFrgmt(parsedResult);
		}
	}
}
