/*
 * Holds app-wide state in mutable static fields (server and FTP settings, the signed-in user,
 * screen size, flags), plus static helpers that check the network, encode text for a URL, read
 * local and remote file sizes, show a simple dialog and build ordinal number text. Other classes
 * read and write these fields directly; FileFTPDown, for one, takes its host, port, login and
 * server address from here.
 */
package com.elnera.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elnera.R;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class ElneRa {



	public static String national_Number = "";

	public static String upload_user = "demo_user";

	public static String ftp_user = "demo_ftp";

	public static String ftp_pw = "YOUR_FTP_PASSWORD";

	public static String ftpaddress = "";


	public static int ftpPort = 21;

	/**
	 * Taken from the elnera.domain system property when set, otherwise from the fallback literal.
	 */
	public static String defaultDomain = System.getProperty("elnera.domain", "http://server.example:8080");

	public static String serveraddres = "";
	
	public static String imageServeraddress = "";

	/**
	 * Takes the value of serveraddres once, when the class loads; assigning serveraddres later
	 * does not change server.
	 */
	public static String server = serveraddres;

	public static String errorCode = "e_300";


	public static String user_id = "";


	public static String user_pw = "";


	public static String user_email = "";
	public static String user_name = "";
	public static String user_birth = "";
	public static String user_gender = "";
	public static String user_phone = "";
	public static String user_ZipCode1 = "";
	public static String user_ZipCode2 = "";

	public static String now_th = "";

	public static String point_banner = "/userfiles/point/Android/";
	public static String point_banner_img = "/banner.png";

	public static String appstoreURL = "https://play.google.com/store/apps/details?id=";

	public static String market_name = "appchina";

	public static int device_width = 0;
	public static int device_height = 0;

	public static boolean welcome = false;

	public static boolean login_yn = false;

	public static boolean menu_back = false;

	public static String latitude = "37.564263";
	public static String longitude = "126.974676";

	public static String session_id = "";

	public static boolean finish_activity = false;

	public static boolean promotion_pop = true;

	public static int sec = 0;

	public static boolean run_thread = false;
	
	
	public static int MoreListSize = 15;
	
	/**
	 * Returns 1 when Wi-Fi is connected, otherwise 2 when mobile data is, otherwise 0; Wi-Fi wins
	 * when both are up.
	 */
	public static int connection(Context context) {

		int wt = 0;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileConn = ni != null && ni.isConnected();

		boolean isWifiConn = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.isConnected();

		if (!isWifiConn) {
			if (isMobileConn) {
				wt = 2;
			} else {
				wt = 0;
			}
		} else {
			wt = 1;
		}

		return wt;
	}

	public static String language() {
		String lan;
		lan = Locale.getDefault().getLanguage();

		return lan;
	}

	/**
	 * Order matters: literal backslash-n pairs become newlines before newlines become %0A, and
	 * plus signs become %2B before spaces become plus signs, so the new pluses stay unencoded.
	 * Example: "a b+c" followed by backslash-n yields a+b%2Bc%0A.
	 */
	public static String inco(String inco_s) {
		String inco_p = inco_s;
		inco_p = inco_p.replace("\\n", "\n");
		inco_p = inco_p.replace("\n", "%0A");
		inco_p = inco_p.replace("+", "%2B");
		inco_p = inco_p.replace(" ", "+");

		return inco_p;
	}

	/**
	 * Returns 0 when no file exists at the path.
	 */
	public static long getMyPhoneMoveSize(String absoluteFilePath) {
		long dataSize = 0;

		File file = new File(absoluteFilePath);

		if (file.exists()) {
			dataSize = file.length();
		}

		return dataSize;
	}

	/**
	 * Returns the Content-Length seen after connecting, which is -1 when the server sends none,
	 * and 0 when the URL is malformed or the connection fails.
	 */
	public static int getMovieSize(String url) {

		int lengthOfFile = 0;

		try {
			URL url_c = new URL(url);
			URLConnection conexion;

			conexion = url_c.openConnection();
			conexion.connect();

			lengthOfFile = conexion.getContentLength();

			Log.d("tag", "lenghtOfFile > " + lengthOfFile);

		} catch (MalformedURLException e) {
			Log.d("tag", e.getMessage());
		} catch (IOException e) {
			Log.d("tag", e.getMessage());
		}

		return lengthOfFile;
	}

	/**
	 * The OK listener does nothing; the dialog closes through the button's default dismissal.
	 */
	public static void alertDialog(Context con, String text) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(con);
		dialog.setMessage(text);
		dialog.setPositiveButton(con.getResources().getString(
				R.string.pop_btn_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();

	}

	/**
	 * Picks one of four string templates and puts the number where the template has *. Numbers
	 * ending in 11, 12 or 13 take the th template; otherwise the last digit picks st for 1, nd for
	 * 2, rd for 3 and th for the rest. Example: 112 ends in 12 and gets th, 21 gets st, and 3 gets
	 * rd.
	 */
	public static String getTh(Context con, int input) {
		String number;
		number = "" + input;

		String st, nd, rd, th;
		st = con.getString(R.string.text_start_pop_st).replace("*", "" + input);
		nd = con.getString(R.string.text_start_pop_nd).replace("*", "" + input);
		rd = con.getString(R.string.text_start_pop_rd).replace("*", "" + input);
		th = con.getString(R.string.text_start_pop_th).replace("*", "" + input);

		if (number.length() > 1) {

			number = number.charAt(number.length() - 2) + ""
					+ number.charAt(number.length() - 1);

			if ("11".equals(number)) {

				number = th;

			} else if ("12".equals(number)) {

				number = th;

			} else if ("13".equals(number)) {

				number = th;

			} else {

				number = number.charAt(number.length() - 1) + "";

				if ("1".equals(number)) {
					number = st;
				} else if ("2".equals(number)) {
					number = nd;
				} else if ("3".equals(number)) {
					number = rd;
				} else {
					number = th;
				}
			}

		} else {
			if ("1".equals(number)) {
				number = st;
			} else if ("2".equals(number)) {
				number = nd;
			} else if ("3".equals(number)) {
				number = rd;
			} else {
				number = th;
			}
		}

		return number;
	}

}
