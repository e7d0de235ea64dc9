// The version area of the replacement for ElneRa's backend: where the server is and which app version is current.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

class VersionApi {
	static void register(ElneRaServer s) throws Exception {
		s.files.put("ElneRa.apk", apk(s.data.getString("version")));
		s.on("/version/updateDomainCheck", (p, m) -> ElneRaServer.ok().put("domain_ip", ElneRaServer.HOST));
		s.on("/version/updateVersionCheck", (p, m) -> {
			String version = s.data.getString("version");
			s.files.put("ElneRa.apk", apk(version));
			return ElneRaServer.ok().put("version", version).put("market_url", ElneRaServer.ADDRESS + "/files/ElneRa.apk");
		});
	}

	/**
	 * Builds a zip holding only an assets/version entry, unlike a real Android APK, which also
	 * needs a manifest.
	 */
	static byte[] apk(String version) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("assets/version"));
			zip.write(version.getBytes(UTF_8));
		}
		return out.toByteArray();
	}
}
