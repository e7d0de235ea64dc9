/*
 * Uploads local files to an FTP server through one FTPClient kept for the object's whole lifetime.
 * The calls must run in order. login connects and authenticates. settingFTP sets binary passive
 * transfers and moves into the target folder. FileUploadFtp stores files there, and closedSocket
 * logs out. Each step reports failure by printing the stack trace and returning false.
 */
package com.elnera.http;

import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;

public class fileUploadFromFTP {

	private FTPClient fileftp;
	String host;
	int port;

	public fileUploadFromFTP(String host, int port) {
		this.host = host;
		this.port = port;
		fileftp = new FTPClient();
	}

	public boolean login(String Id, String Pw) {
		try {
			fileftp.connect(host, port);
			return fileftp.login(Id, Pw);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	// timeout, control encoding, and the remote folder (made if missing) the next uploads go to
	public boolean settingFTP(int timeout, String encoding, String path) {
		// Returns false unless login has connected.
		if (!fileftp.isConnected())
			return false;
		try {
			fileftp.setSoTimeout(timeout);
			fileftp.setControlEncoding(encoding);
			fileftp.setFileType(FTPClient.BINARY_FILE_TYPE);
			fileftp.enterLocalPassiveMode();
			fileftp.changeWorkingDirectory("/");
			// Walks the path down from the root one segment at a time and creates any folder that
			// is missing. Empty segments from leading, trailing or doubled slashes are skipped, so
			// "/a//b/" visits a and then b.
			for (String dir : path.split("/")) {
				if (dir.length() > 0 && !fileftp.changeWorkingDirectory(dir)) {
					fileftp.makeDirectory(dir);
					if (!fileftp.changeWorkingDirectory(dir))
						return false;
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean FileUploadFtp(String fileName, String localPath) {
		try (FileInputStream in = new FileInputStream(localPath)) {
			return fileftp.storeFile(fileName, in);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean closedSocket() {
		try {
			if (fileftp.isConnected()) {
				fileftp.logout();
				fileftp.disconnect();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
