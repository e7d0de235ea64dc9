/*
 * Loads the URL passed in the "url" extra into a WebView with JavaScript, DOM storage, zoom and
 * wide-viewport layout enabled and caching turned off. The WebViewClient shows the progress bar
 * when a page starts and hides it when it finishes, while MyWebClient updates its value and hides
 * it at 100. Links whose URL ends in mp4 are handed to an external video player instead of loading
 * in the page.
 */
package com.elnera.activity.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.elnera.R;

public class WebPage extends Activity {

	WebView webView;
	VideoView video;
	ProgressBar pb;
	LinearLayout web_bottom;
	LinearLayout view;
	String url;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 옵션 메뉴바를 제거
		// Window features have to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.webpage);
		pb = (ProgressBar)findViewById(R.id.progress);
		webView = (WebView)findViewById(R.id.webview);   
		webView.getSettings().setJavaScriptEnabled(true);      
		webView.getSettings().setBuiltInZoomControls(true);		
	
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDatabaseEnabled( true );
        webView.getSettings().setDomStorageEnabled( true );
        // LOAD_NO_CACHE fetches every resource from the network and ignores the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportMultipleWindows(false);      
        webView.getSettings().setPluginsEnabled(true);
        
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);	
		webView.setWebViewClient(new WebViewClient() {
			
			@Override 
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pb.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb.setVisibility(View.GONE);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = true;
				String temp_url=  url.substring(url.length() - 3,url.length());
				if(temp_url.equals("mp4")){
					Intent myIntent = new Intent(Intent.ACTION_VIEW);
				   	Uri data = Uri.parse(url);
				   	myIntent.setDataAndType(data, "video/"+temp_url);
				   	startActivity(myIntent);
				} else {
					// Other URLs fall back to the default handling, which lets the WebView load
					// them itself.
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}
		});
		 webView.setWebChromeClient(new MyWebClient());
		 url =  getIntent().getStringExtra("url");
		 webView.loadUrl(url);
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	public WebView getWebBiew(){
		return webView;
	}
	class MyWebClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			pb.setVisibility(View.VISIBLE);
			pb.setProgress(newProgress); 
			// At 100 the bar is hidden, matching what onPageFinished does.
			if(newProgress == 100){
				pb.setVisibility(View.GONE);
			}
		}
	}
}
