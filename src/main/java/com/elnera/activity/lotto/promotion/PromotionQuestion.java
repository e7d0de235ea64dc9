/*
 * Runs a promotion quiz: it downloads the questions, shows them one at a time with four choices,
 * and then submits the chosen answers to claim a reward. AccumulateTask loads question_list
 * through setData in the background, then sizes the progress bar and shows the first question.
 * Each tap goes through answer, which records an AnswerDao and advances surveyPostion, or shows an
 * error dialog for a wrong choice. After the last question, a dialog calls questionLast, which
 * posts answer_list and opens MyFortune on success.
 */
package com.elnera.activity.lotto.promotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.activity.lotto.ad.AdImage;
import com.elnera.activity.lotto.ad.AdImage_Pager;
import com.elnera.activity.lotto.ad.AdVideo;
import com.elnera.activity.lotto.my.MyFortune;
import com.elnera.dao.AnswerDao;
import com.elnera.dao.SurveyDao;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.JSONHTTPPost;
import com.elnera.http.json.GetLogin;
import com.elnera.util.ElneRa;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionQuestion  extends Activity{
	//////////////////////////////////////////////////////////정의////
	ArrayList<SurveyDao>question_list=new ArrayList<SurveyDao>();
	/**
	 * Holds one entry for each accepted answer, in question order, so that questionLast can read
	 * it by the same index as question_list.
	 */
	ArrayList<AnswerDao>answer_list=new ArrayList<AnswerDao>();
	/**
	 * Index into question_list of the question on screen; answer moves it forward only on an
	 * accepted answer that is not the last.
	 */
	int surveyPostion=0;
	
	FrameLayout frame_layout;
	String promotion_code,mode;
	String promotion_type;
	String promotion_title;
	/**
	 * A reward-type code: "0552" and "0553" each select their own confirmation message and
	 * MyFortune extra, and any other value gets no final dialog.
	 */
	String promotion_reward_type="";
	////////////////////////////////////////////////////////////
    TextView survey_text_q;
    TextView survey_text1;
    TextView survey_text2;
    TextView survey_text3;
    TextView survey_text4;
    TextView progresstext;
    
    ImageView progress;
    ImageView progress_dialog;
	private AnimationDrawable loadAnimation;
	
	ViewGroup.LayoutParams progress_layout;
	int maxwidth=0;
	int progress_status=0;
	/**
	 * Width in pixels of one question's share of the bar, set in onPostExecute. For example, a 600
	 * px bar with 4 questions gives 150.
	 */
	int progress_won_val;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_question);
		
		initView();
		initdata();
	}
	void initView() {
		Intent intent=getIntent();
		promotion_code=intent.getStringExtra("promotion_seq");
		mode=intent.getStringExtra("mode");
		promotion_type=intent.getStringExtra("promotion_type");
		promotion_title=intent.getStringExtra("promotion_title");
		promotion_reward_type=intent.getStringExtra("promotion_reward_type");
		frame_layout=(FrameLayout) findViewById(R.id.frame_layout);
		// A looping animation is added on top of the frame layout and kept hidden until
		// AccumulateTask starts loading.
		progress_dialog = new ImageView(this);
		progress_dialog.setImageResource(R.xml.loading);
		loadAnimation = (AnimationDrawable) progress_dialog.getDrawable();	
		frame_layout.addView(progress_dialog);
		progress_dialog.setVisibility(View.INVISIBLE);
		
		progresstext=(TextView) findViewById(R.id.survey_textprogress);
		progress=(ImageView) findViewById(R.id.progress_bar);
		survey_text_q=(TextView) findViewById(R.id.survey_text_q);
		survey_text1=(TextView) findViewById(R.id.survey_text_1);
		survey_text2=(TextView) findViewById(R.id.survey_text_2);
		survey_text3=(TextView) findViewById(R.id.survey_text_3);
		survey_text4=(TextView) findViewById(R.id.survey_text_4);
	
		survey_text1.setOnClickListener(click);
		survey_text2.setOnClickListener(click);
		survey_text3.setOnClickListener(click);
		survey_text4.setOnClickListener(click);
	}
	
	void initdata() {
		new AccumulateTask().execute(0);	
	}
	
	void setProgressbarUpdate(){
		progress_layout=progress.getLayoutParams();
		// The bar covers the questions up to and including the current one. With 150 px per step,
		// moving to index 1 gives 150 × 2 = 300 px, and the label shows "(2/4)".
		progress_layout.width=progress_won_val*(surveyPostion+1);
		progress.setLayoutParams(progress_layout);
		String _progress=getResources().getString(R.string.text_survey_progress);
		// This label replaces the one setSurvey wrote, because answer calls this method after
		// setSurvey.
		progresstext.setText(_progress+"("+(surveyPostion+1)+"/"+question_list.size()+")");
	}
	
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			
			case R.id.survey_text_1:
				answer(1);
				break;
				
			case R.id.survey_text_2:
				answer(2);
				break;
			case R.id.survey_text_3:
				answer(3);
				break;
			case R.id.survey_text_4:
				answer(4);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * id is the tapped choice, from 1 to 4. A stored answer of 0 means any choice is accepted;
	 * otherwise only the matching choice is. An accepted choice is recorded with its survey_seq.
	 * The last question then opens the reward dialog, and any earlier question moves to the next
	 * one.
	 */
	void answer(int id){
		if(surveyPostion == question_list.size()-1){//----------------------------마지막 문제일 경우---------------------------//
			// On the last question surveyPostion is not increased, so the progress bar stays at
			// full width after the final answer.
			if(question_list.get(surveyPostion).getAnswer() == 0){ //--------------만약 답이 0일경우----------------//
				AnswerDao dao=new AnswerDao();
				dao.setAnser(id+"");
				dao.setQuestionkey(question_list.get(surveyPostion).getSurvey_seq());
				answer_list.add(dao);
				if("0552".equals(promotion_reward_type)){
					alertDialog("\""+promotion_title+"\"\n"+ getResources().getString(R.string.toast_take_ticket));
				}else if("0553".equals(promotion_reward_type)){
					alertDialog("\""+promotion_title+"\"\n"+ getResources().getString(R.string.toast_take_present));
				}	
			}else{ // ----------------- 답이 0이 아닌경우 ----------------//
				if(question_list.get(surveyPostion).getAnswer() == id){
					AnswerDao dao=new AnswerDao();
					dao.setAnser(id+"");
					dao.setQuestionkey(question_list.get(surveyPostion).getSurvey_seq());
					answer_list.add(dao);
					if("0552".equals(promotion_reward_type)){
						alertDialog("\""+promotion_title+"\"\n"+ getResources().getString(R.string.toast_take_ticket));
					}else if("0553".equals(promotion_reward_type)){
						alertDialog("\""+promotion_title+"\"\n"+ getResources().getString(R.string.toast_take_present));
					}	
				}else{
					// A wrong choice records nothing and keeps the same question, so the user can
					// pick again.
					survayHartCheck();
					}
			}
		}else{ //-- 배열의 마지막이 아닐경우-----------------------------//----------------
			if(question_list.get(surveyPostion).getAnswer() == 0){
				AnswerDao dao=new AnswerDao();
				dao.setAnser(id+"");
				dao.setQuestionkey(question_list.get(surveyPostion).getSurvey_seq());
				answer_list.add(dao);
				surveyPostion++;
				setSurvey();
			}else{
				if(question_list.get(surveyPostion).getAnswer() == id){
					AnswerDao dao=new AnswerDao();
					dao.setAnser(id+"");
					dao.setQuestionkey(question_list.get(surveyPostion).getSurvey_seq());
					answer_list.add(dao);
					surveyPostion++;
					setSurvey();
				}else{
					survayHartCheck();
				}
			}
		}
		
		setProgressbarUpdate();
	}
	void survayHartCheck(){
		errorAlertDialog(getResources().getString(R.string.toast_15));	
	}
	
	void setSurvey(){
		survey_text_q.setText(question_list.get(surveyPostion).getQuestion());
		survey_text1.setText(question_list.get(surveyPostion).getExample1());
		survey_text2.setText(question_list.get(surveyPostion).getExample2());
		survey_text3.setText(question_list.get(surveyPostion).getExample3());
		survey_text4.setText(question_list.get(surveyPostion).getExample4());
	
		String _progress=getResources().getString(R.string.text_survey_progress);
		// Always shows "1" as the step; answer overwrites this text through setProgressbarUpdate
		// once a question has been answered.
		progresstext.setText(_progress+"1"+"/"+question_list.size());
	}
	
	/**
	 * Runs on the worker thread and appends each downloaded question to question_list. If the
	 * server reports an expired session, it logs in again, clears both lists and recurses, so
	 * retried data is not added twice.
	 */
	void setData(){
		int login=0;
		try {
			String url_link="?sessionID="+ElneRa.session_id+"&promotion_seq="+promotion_code;
			JSONHTTPConnection httpconn=new JSONHTTPConnection();
			JSONObject result_html=null;
			
			result_html=httpconn.httpconnection("/promotion/prSurveyProcess",url_link);
			String result_code=result_html.getString("resultCode");
			
			if(result_code.equals(ElneRa.errorCode)){
				login=GetLogin.login(ElneRa.user_id,ElneRa.user_pw);
				if(login==1){
					//--초기화-----------------------////
					question_list=new ArrayList<SurveyDao>();
					answer_list=new ArrayList<AnswerDao>();	
					//-------------------------------////
					setData();
				}
			}else{
				if(result_html.get("result_code").equals("1")){
					JSONArray list=result_html.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						SurveyDao dao=new SurveyDao();
						JSONObject jsonitem=list.getJSONObject(i);
						dao.setQuestion(jsonitem.getString("survey_question"));
						dao.setExample1(jsonitem.getString("example_1"));
						dao.setExample2(jsonitem.getString("example_2"));
						dao.setExample3(jsonitem.getString("example_3"));
						dao.setExample4(jsonitem.getString("example_4"));
						// The answer comes in as a string; the comparisons in answer treat it as a
						// number, where 0 means no required answer.
						dao.setAnswer(jsonitem.getString("survey_answer"));
						dao.setSurvey_seq(jsonitem.getString("survey_seq"));
						question_list.add(dao);
					}
				}else{
					Toast.makeText(this, getString(R.string.toast_06), Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	/**
	 * Builds one JSON object per question from answer_list, holding the chosen choice under
	 * "question" and the survey_seq. It posts them with promotion_code under the "answer" key. A
	 * result_code of "1" opens MyFortune with show_elnera "y" for reward type "0552" or "n" for
	 * "0553", and then closes this screen.
	 */
	void questionLast(){
		JSONHTTPPost httppost=new JSONHTTPPost();
		
		JSONArray array=new JSONArray();
		for (int i = 0; i < question_list.size(); i++) {
			JSONObject obj=new JSONObject();
			try {
				obj.put("question", answer_list.get(i).getAnser());
				obj.put("survey_seq", answer_list.get(i).getQuestionkey());	
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			array.put(obj);
		}
		try {
			JSONObject result= httppost.httpconnection("/promotion/prSurveyResponseTransfer", promotion_code, "answer", array);
			if(result.getString("result_code").equals("1")){
				if("0552".equals(promotion_reward_type)){
					Intent intent=new Intent(PromotionQuestion.this,MyFortune.class);
					intent.putExtra("show_elnera", "y");
					startActivity(intent);
					finish();
				}else if("0553".equals(promotion_reward_type)){
					Intent intent=new Intent(PromotionQuestion.this,MyFortune.class);
					intent.putExtra("show_elnera", "n");
					startActivity(intent);
					finish();
				}
			}else{
				Toast.makeText(PromotionQuestion.this, R.string.toast_06, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(PromotionQuestion.this, R.string.toast_06, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * The confirm button is what triggers submission, so answers are sent only after the user
	 * acknowledges the reward message.
	 */
	public void alertDialog(String text) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(text);

		alertDialogBuilder.setPositiveButton(
				getResources().getString(R.string.pop_btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						questionLast();
					}
				});

		AlertDialog ad=alertDialogBuilder.create();
		ad.show();

	}
	/**
	 * Only informs the user; its button has no action, so the current question stays on screen.
	 */
	public void errorAlertDialog(String text) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(text);
		alertDialogBuilder.setPositiveButton(
				getResources().getString(R.string.pop_btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					
					}
				});

		AlertDialog ad=alertDialogBuilder.create();
		ad.show();

	}
	/**
	 * Its button sends the user back to the ad screen matching promotion_type ("i", "s" or "v")
	 * and passes along the same promotion extras. Any other type only dismisses the dialog.
	 */
	public void failalertDialog(String text) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(text);
		alertDialogBuilder.setPositiveButton(
				getResources().getString(R.string.pop_btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if(promotion_type.equals("i")){
							Intent intent=new Intent(PromotionQuestion.this, AdImage.class);
							intent.putExtra("promotion_seq", promotion_code);
							intent.putExtra("mode", mode);
							intent.putExtra("promotion_type", promotion_type);
							intent.putExtra("promotion_title", promotion_title);
							intent.putExtra("promotion_reward_type", promotion_reward_type);
							startActivity(intent);
							finish();
						}else if(promotion_type.equals("s")){
							Intent intent=new Intent(PromotionQuestion.this, AdImage_Pager.class);
							intent.putExtra("promotion_seq", promotion_code);
							intent.putExtra("mode", mode);
							intent.putExtra("promotion_type", promotion_type);
							intent.putExtra("promotion_title", promotion_title);
							intent.putExtra("promotion_reward_type", promotion_reward_type);
							startActivity(intent);
							finish();
						}else if(promotion_type.equals("v")){
							Intent intent=new Intent(PromotionQuestion.this, AdVideo.class);
							intent.putExtra("promotion_seq", promotion_code);
							intent.putExtra("mode", mode);
							intent.putExtra("promotion_type", promotion_type);
							intent.putExtra("promotion_title", promotion_title);
							intent.putExtra("promotion_reward_type", promotion_reward_type);
							startActivity(intent);
							finish();
						}
					}
				});
		AlertDialog ad=alertDialogBuilder.create();
		ad.show();

	}
	
	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			// The loading animation is shown before the download starts and hidden again in both
			// onPostExecute and onCancelled.
			progress_dialog.setVisibility(View.VISIBLE);
			loadAnimation.start();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			setData();
			return null;

		}

		@Override
		protected void onProgressUpdate(final Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			 loadAnimation.stop();
			 progress_dialog.setVisibility(View.INVISIBLE);
			if(question_list.size()>0){
				progress_layout=progress.getLayoutParams();
				// progress.getWidth() is read here, after layout, so it holds the bar's real
				// width. The bar is then shrunk to one step to mark question 1.
				maxwidth=progress.getWidth();
				// Integer division: a 601 px bar with 4 questions gives 150, so a full bar comes
				// to 600 px.
				progress_status=maxwidth/question_list.size();
				progress_won_val=progress_status;
				progress_layout.width=progress_won_val;
				
				progress.setLayoutParams(progress_layout);
				setSurvey();
			}else{
				// An empty list, whether from a failed load, a failed re-login or an error code,
				// closes the screen, because answer and setSurvey need at least one question.
				Toast.makeText(PromotionQuestion.this, "Nodata", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		protected void onCancelled() {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
		}
	}
}
