/*
 * Runs a worker thread that waits 30 seconds once and then, once a day, refreshes the server
 * domain, fetches a list of video paths to download and a list of closed ones to delete, and
 * downloads each listed file into a tmp folder on external storage. Partial files are resumed with
 * an HTTP Range request. The static service_on flag is shared by the worker loop, onDestroy and
 * Service_BroadCastReceiver. The static down_path and delete_path lists are filled by downLoadList
 * and deleteList and set back to null at the end of each pass.
 */
package com.elnera.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.util.Log;

import com.elnera.http.JSONHTTPConnection;
import com.elnera.util.ElneRa;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends Service {	
    /**
     * Returned by getAvailableExternalMemorySize when storage isn't mounted; being negative, it
     * fails the free-space check in download.
     */
    static final int ERROR = -1;
	/**
	 * The worker loop keeps running only while this is true.
	 */
	static boolean service_on = false;
	private static ArrayList<String> down_path;
    private static ArrayList<String> delete_path;
    
    /**
     * Milliseconds before the first pass; used once, while create_service is still true.
     */
    int first_sleep_time = 30000;
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000, well within int range.
     */
    int sleep_time_days=24*60*60*1000;
    
    private boolean create_service = true;
    private String user_id = "";
    NewThread new_thread;
	
    boolean bool = false;  
    
	public static boolean externalMemoryAvailable() {
	    return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
 
	
    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {    
        // Clearing service_on and interrupting any earlier worker first means repeated start
        // commands don't leave two loops running; the flag is set back to true right after.
        onDestroy();
        service_on = true;
        // mkdir creates only the last directory level, which is enough here because the storage
        // root already exists.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/tmp");
    	if(!file.exists()) {
    		file.mkdir();
    	}
    	
        // The base implementation calls onStart, which starts the worker, so the tmp directory
        // already exists before the first pass.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        service_on = true;
        new_thread  = new NewThread();
        new_thread.start();
    }
    
    

    class NewThread extends Thread {
        /**
         * Any exception, including the InterruptedException thrown when onDestroy interrupts a
         * sleep, leaves the loop and ends the thread.
         */
        public void run() {
            try
            {
                while (service_on) {
            		   int wifi = ElneRa.connection(DownloadService.this);          			             			 
                 
                	 if(create_service) {
                		 Thread.sleep(first_sleep_time);
    					 create_service = false;
    				 }                 	
                               	
                	
                 // Only a connection result of 1 starts a pass. Any other result clears
                 // service_on, so the loop ends after the day-long sleep unless the receiver sets
                 // the flag again in the meantime.
                 if(wifi == 1){
                	 download();  
                	} else {
    					Log.i("user_id", ElneRa.user_id);
    					Log.i("download", "wifi아니라 다운로드 안해염");
    					service_on = false;
                	}
                 	Thread.sleep(sleep_time_days);
                }
            }
            catch (Exception e){}
        }
    }	
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        service_on = false;
        if(new_thread != null) new_thread.interrupt();
    }

    @Override
    public IBinder onBind(Intent arg0) { 
        return null;
    } 
    
    /**
     * Refreshes the domain and fills both lists before downloading; deleteList also removes local
     * copies of closed videos. Files are handled in list order, and the first one that can't start
     * for lack of space or Wi-Fi ends the whole pass through the break.
     */
    private synchronized void download (){ 
    	getDomain();
    	downLoadList();	
    	deleteList();
        if(down_path != null && down_path.size()>0){
			for(int i=0; i<down_path.size(); i++){
				long url_file_Size = ElneRa.getMovieSize(down_path.get(i));
				// At least 102,400,000 bytes (about 97.7 MiB) must be free before a download
				// starts.
				long max_file_Size = 102400000;
				long storage_empty = getAvailableExternalMemorySize();			
									
				long myfilesize = ElneRa.getMyPhoneMoveSize(Environment.getExternalStorageDirectory().getAbsolutePath()+"/tmp"+down_path.get(i).substring(down_path.get(i).lastIndexOf("/"), down_path.get(i).length()));
				Log.d("tag", "url_file_Size >"+url_file_Size);
				Log.d("tag", "myfilesize > "+myfilesize);
				// Equal sizes mean the local copy is complete, so it is skipped.
				if(url_file_Size==myfilesize){
					Log.d("tag", "i  1 >"+i);
				}else{				 
					Log.d("tag", "i   2 > "+i);
					// The connection is checked again for each file because a pass can run long.
					int wifi = ElneRa.connection(DownloadService.this);   
					if(storage_empty > max_file_Size && wifi==1){
						try{
							int count;
							Log.i("tag", Integer.toString(i+1)+"번 파일 다운로드중");
							File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/tmp"+down_path.get(i).substring(down_path.get(i).lastIndexOf("/"), down_path.get(i).length()));
 						
							if(!file.exists()) {
								file.createNewFile();
							}
       							 
							RandomAccessFile output = new RandomAccessFile(file.getAbsolutePath(),"rw");
							long fileSize = output.length();

							// resume from the end of the partially downloaded file
							output.seek(fileSize);				  
							URL url = new URL(down_path.get(i));			
							URLConnection conn = url.openConnection();
  					    
							// Requests bytes from the current local length onward; a 5,000-byte
							// partial file sends bytes=5000-.
							conn.setRequestProperty("Range", "bytes=" + String.valueOf(fileSize) + "-");
							conn.connect();
  
							conn.setConnectTimeout(30000);
							conn.setReadTimeout(30000);
  
							// Here the content length is the remaining part. With 5,000 bytes
							// local and 15,000 remaining, lenghtOfFile is 20,000. A length of -1
							// makes it smaller than fileSize, so nothing is written.
							long remains = conn.getContentLength();
							long lenghtOfFile =  remains + fileSize;
  								
							InputStream input = conn.getInputStream ();
							byte[] data = new byte[1024];
  								
							if(fileSize<lenghtOfFile){
								while ((count = input.read(data)) != -1)  		  
								{  		        	         
									output.write(data, 0, count);
  																		             
								}		      							      
							}							      						  
							output.close();
							input.close();			  				
							Log.i("tag", Integer.toString(i+1)+"번 파일 다운로드완료");									
						}catch(Exception e){
							e.printStackTrace();
							// Any failure in this file is logged and the pass moves on to the next
							// path.
							Log.i("tag", Integer.toString(i+1)+"번 파일 이미존재해서 다운로드 안함");
						}
					}else{
						break;
					}	
				}
			}    			  
		}
		down_path  = null;
		delete_path  = null;       
    }
    
    /**
     * Reads user_id from the login preferences (empty if absent) and keeps it in the field that
     * deleteList reuses. down_path is replaced only after the response parses and contains
     * videos_list. Paths are added only when resultCode differs from ElneRa.errorCode and
     * result_code is "1"; a matching errorCode clears service_on.
     */
    void downLoadList(){
		SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
		user_id  = pref.getString("user_id","");
		try{  
			String param="?member_id="+user_id;
			
			JSONHTTPConnection json = new JSONHTTPConnection();
			String html = json.DownloadHtml("/videos/videosDownloadList", param);  
  	   	   	   	    
			JSONObject root = new JSONObject(html);
			JSONArray list_data = (JSONArray) root.get("videos_list");
			down_path  = new ArrayList<String>();        
			if (!(ElneRa.errorCode.equals(root.getString("resultCode")))){
				if("1".equals(root.getString("result_code"))){
					for(int i=0; i<list_data.length(); i++){
						   String path =list_data.getJSONObject(i).getString("video_path");						   
						   down_path.add(path);
					}			         					
				}//if문 1		        	
			}else{
			service_on = false;
			}
		}catch(Exception e){	        		        
		}        	        	
	}

    /**
     * Must run after downLoadList, which sets user_id. For each closed path, it records the path
     * and deletes the tmp file named by the same last-segment rule as download.
     */
    void deleteList(){
    	try{  
    		String param="?member_id="+user_id;
    		JSONHTTPConnection json = new JSONHTTPConnection();
    		String html = json.DownloadHtml("/videos/closePromotionDownloadList", param);  
    		JSONObject root = new JSONObject(html);
    		JSONArray list_data = (JSONArray) root.get("close_videos_list");
    		delete_path  = new ArrayList<String>();        
    		if (!(ElneRa.errorCode.equals(root.getString("resultCode")))){
    			if("1".equals(root.getString("result_code"))){
    				for(int i=0; i<list_data.length(); i++){
    					String path =list_data.getJSONObject(i).getString("video_path");        	        	        					
    					delete_path.add(path);	
    					
    					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/tmp"+path.substring(path.lastIndexOf("/"), path.length()));
       					if(file.exists()){
       						file.delete();
       					}
    				}			         					
    			}//if문 1		        	
    		}else{
    			service_on = false;
    		}
    	}catch(Exception e){	        		        
    	}        	        	
    }

    
	// 도메인 서버 
	void getDomain() {

		String url = "/version/updateDomainCheck";

		JSONHTTPConnection json = new JSONHTTPConnection();
		JSONObject result_json = json.defaultDownloadHtml(ElneRa.defaultDomain + url);
		try {
			// A null result or a missing key lands in the catch blocks, which only log.
			if (result_json.getString("result_code").equals("1")) {
				String domain_ip = result_json.getString("domain_ip");
				
				ElneRa.serveraddres = "http://" + domain_ip + ":8080";
				ElneRa.server = ElneRa.serveraddres; 
				ElneRa.ftpaddress = domain_ip;
				Log.d("tag",ElneRa.ftpaddress);
				ElneRa.imageServeraddress = ElneRa.serveraddres;
			}

		} catch (JSONException e) {
			Log.d("tag", "JSON ERROR server = " + ElneRa.defaultDomain + ElneRa.server + url);
		} catch (Exception e1) {
			Log.d("tag", "ERROR server = " + ElneRa.defaultDomain + ElneRa.server + url);
		}
	}

	/**
	 * Free bytes are available blocks times block size. For example, 1,000 blocks of 4,096 bytes
	 * give 4,096,000.
	 */
	public static long getAvailableExternalMemorySize() {
	    if (externalMemoryAvailable()) {
	    	  File path = Environment.getExternalStorageDirectory();
		      StatFs stat = new StatFs(path.getPath());
		      long blockSize = stat.getBlockSize();
		      long availableBlocks = 0;
			
		      availableBlocks = stat.getAvailableBlocks();
		    return availableBlocks * blockSize;
	    } else {
	        return ERROR;
	    }
	}
	
	/**
	 * Divides by 1024 at most twice, truncating each time, then adds commas every three digits.
	 * 5,000,000 becomes 4882 KiB, then "4MiB"; 3,000,000,000 becomes "2,861MiB". Values below 1024
	 * get no suffix.
	 */
	public static String formatSize(long size) {
	    String suffix = null;

	    if (size >= 1024) {
	        suffix = "KiB";
	        size /= 1024;
	        if (size >= 1024) {
	            suffix = "MiB";
	            size /= 1024;
	        }
	    }

	    StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

	    int commaOffset = resultBuffer.length() - 3;
	    while (commaOffset > 0) {
	      resultBuffer.insert(commaOffset, ',');
	      commaOffset -= 3;
	    }

	    if (suffix != null) resultBuffer.append(suffix);
	    return resultBuffer.toString();
	}

}
