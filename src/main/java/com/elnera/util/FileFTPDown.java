/*
 * Downloads a file named by a URL from the FTP server set in ElneRa into the tmp folder of
 * external storage. file_downFTP runs the steps in order (connect, log in, fetch) and stops at the
 * first that fails, disconnecting after a failed login or fetch. Before fetching, the remote size,
 * read over HTTP, is compared with any local copy, and the transfer is skipped when the local one
 * is at least as large.
 */
package com.elnera.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;

public class FileFTPDown {

	private FTPClient fileftp;
	private File file;
	String httpPort = ":8080";
	String videoPath;
	String fullPath;
	String middlePath;
	boolean success;

	public FileFTPDown(String video_path) {
		videoPath = video_path;
		fullPath = video_path;
	}

	public boolean file_downFTP() {

		boolean up = false;

		if ((FTPConnect(ElneRa.ftpaddress))) {
			Log.d("FTP", "1");
			if ((FTPLogin(ElneRa.ftp_user, ElneRa.ftp_pw) != true)) {
				FTPClose();
			} else {
				Log.d("FTP", "2");
				if ((FTPGetFile() != true)) {
					FTPClose();
				} else {
					Log.d("FTP", "3");
					up = true;
				}
			}
		}

		return up;
	}

	public boolean FTPConnect(String host) {

		boolean On = false;
		try {
			fileftp = new FTPClient();
			fileftp.connect(host, ElneRa.ftpPort);
			fileftp.setControlEncoding("UTF-8");
			fileftp.enterLocalActiveMode();
			On = true;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return On;
	}

	public boolean FTPLogin(String Id, String Pw) {
		boolean Login = false;
		try {
			// The binary transfer type is set only once login succeeds.
			if (fileftp.login(Id, Pw)) {
				fileftp.setFileType(FTPClient.BINARY_FILE_TYPE);
				Login = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return Login;
	}

	public boolean FTPClose() {
		boolean Down = false;
		try {
			fileftp.disconnect();
			Down = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return Down;
	}

	public boolean FTPGetFile() {

		// strip "scheme://host/" and the first path segment
		String temp;
		temp = videoPath.substring(0, videoPath.indexOf("//") + 2);

		videoPath = videoPath.replace(temp, "");

		temp = videoPath.substring(0, videoPath.indexOf("/") + 1);

		videoPath = videoPath.replace(temp, "");

		temp = videoPath.substring(0, videoPath.indexOf("/"));

		middlePath = "/uploadFile/";

		videoPath = videoPath.replace(temp, "");

		videoPath = videoPath.substring(1, videoPath.length());
		videoPath = ElneRa.serveraddres + middlePath + videoPath;

		file = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/tmp/");
		if (!file.isDirectory()) {
			file.mkdir();
		}

		// Keeps the leading slash, so the example's a.mp4 becomes /a.mp4.
		String file_name = fullPath.substring(
				fullPath.lastIndexOf("/"), fullPath.length());

		String webPath = videoPath;

		// A size of 0 on either side, as from a failed HTTP request or a missing local file,
		// always leads to a fresh download.
		long url_file_Size = ElneRa.getMovieSize(webPath);

		long myfilesize = ElneRa.getMyPhoneMoveSize(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/tmp"
						+ fullPath.substring(
								fullPath.lastIndexOf("/"),
								fullPath.length()));

		// local copy is already complete
		if (url_file_Size <= myfilesize 
				&& url_file_Size != 0 
				&& myfilesize != 0)
			return true;
		else {
			FileOutputStream filestream;
			File localfile = null;
			try {
				localfile = new File(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/tmp/"
								+ file_name);

				filestream = new FileOutputStream(localfile);
				String temp1;
				// The same stripping turns fullPath into the server-relative path used for the FTP
				// fetch, video/a.mp4 in the example.
				temp1 = fullPath.substring(0,
						fullPath.indexOf("//") + 2);
				fullPath = fullPath.replace(temp1, "");
				temp1 = fullPath.substring(0,
						fullPath.indexOf("/") + 1);
				fullPath = fullPath.replace(temp1, "");
				temp1 = fullPath
						.substring(0, fullPath.indexOf("/"));
				fullPath = fullPath.replace(temp1, "");
				fullPath = fullPath
						.substring(1, fullPath.length());
				try {
					success = fileftp.retrieveFile(fullPath, filestream);
				} finally {
					filestream.close();
				}
			} catch (IOException e) {
				// An I/O failure returns false; otherwise the result is what retrieveFile
				// reported.
				return false;
			}
		}
		return success;
	}
}
