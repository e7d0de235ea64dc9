// The FTP side of the replacement for ElneRa's backend: an embedded Apache FtpServer at the server's host and
// ElneRa.ftpPort, with the accounts of seed.json (ftp_accounts) sharing one folder, which is served over HTTP at /uploadFile/.
package server;

import com.elnera.util.ElneRa;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONObject;

class FtpApi {
	static File root;

	static void register(ElneRaServer s) throws Exception {
		root = Files.createTempDirectory("elnera-ftp").toFile();
		FtpServerFactory ftp = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(ElneRaServer.HOST);
		listener.setPort(ElneRa.ftpPort);
		ftp.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		JSONObject accounts = s.data.getJSONObject("ftp_accounts");
		for (Iterator<String> k = accounts.keys(); k.hasNext();) {
			BaseUser u = new BaseUser();
			u.setName(k.next());
			u.setPassword(accounts.getString(u.getName()));
			u.setHomeDirectory(root.getPath());
			u.setAuthorities(List.of(new WritePermission()));
			users.save(u);
		}
		ftp.setUserManager(users);
		try {
			ftp.createServer().start();
		} catch (Exception e) {
			System.err.println("ElneRaServer: FTP at " + ElneRaServer.HOST + ":" + ElneRa.ftpPort + " is not served: " + e);
		}
	}

	static byte[] file(String name) throws IOException {
		File f = new File(root, name);
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}
}
