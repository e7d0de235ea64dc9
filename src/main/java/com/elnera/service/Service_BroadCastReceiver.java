/*
 * Sets DownloadService.service_on on each broadcast, true when Wi-Fi is connected and false
 * otherwise. It neither starts nor stops the service; the worker loop sees the flag at its next
 * check.
 */
package com.elnera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class Service_BroadCastReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
	      if(connection(context)==1){
	    	  DownloadService.service_on = true;
				Log.d("tag","돌아라");
			}else{
				DownloadService.service_on = false;
				Log.d("tag","멈춰라");
			}
	}
	
	/**
	 * Returns 1 for Wi-Fi (even when mobile data is also up), 2 for mobile only, and 0 for
	 * neither.
	 */
	public int connection(Context mContext){
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileConn = ni != null && ni.isConnected();		
		ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiConn = ni.isConnected();

		// 모바일 네트웍이나 무선랜 둘중에 하나라도 접속되어있다면
		if(isWifiConn) return 1;			
		
		if(isMobileConn) return 2;
		return 0;
	}

}
