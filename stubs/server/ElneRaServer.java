// The replacement for ElneRa's backend server, used by the tests and the start command: an HTTP/JSON
// server on 127.0.0.1:8080 (the host of the setting elnera.domain) whose state lives in memory, seeded from seed.json beside this file.
// Each area registers its endpoints in its own file (VersionApi, SignApi, ...); see start().
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ElneRaServer {
	public interface Handler {
		JSONObject handle(Map<String, String> p, JSONObject member) throws Exception;
	}

	public static final String HOST = java.net.URI.create(System.getProperty("elnera.domain", "http://127.0.0.1:8080")).getHost();
	public static final int PORT = 8080;
	public static final String ADDRESS = "http://" + HOST + ":" + PORT;
	static ElneRaServer running;

	public JSONObject data;
	public final Map<String, JSONObject> members = new LinkedHashMap<>();
	public final Map<String, String> sessions = new HashMap<>();
	public final List<JSONObject> promotions = new ArrayList<>();
	public final Map<String, byte[]> files = new HashMap<>();
	final Map<String, Handler> handlers = new HashMap<>();
	final Set<String> withSession = new HashSet<>();
	HttpServer http;

	public static synchronized ElneRaServer start() {
		if (running != null) {
			return running;
		}
		ElneRaServer s = new ElneRaServer();
		try {
			s.reset();
			VersionApi.register(s);
			SignApi.register(s);
			TermsApi.register(s);
			LottoApi.register(s);
			MyElneRaApi.register(s);
			PromotionApi.register(s);
			PointApi.register(s);
			EventApi.register(s);
			MemberApi.register(s);
			TalkApi.register(s);
			FtpApi.register(s);
			s.http = HttpServer.create(new InetSocketAddress(HOST, PORT), 50);
			s.http.createContext("/", s::serve);
			s.http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "ElneRaServer");
				t.setDaemon(true);
				return t;
			}));
			s.http.start();
		} catch (BindException e) {
			System.err.println("ElneRaServer: " + ADDRESS + " is already taken, this copy is not served");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return running = s;
	}

	public synchronized void reset() {
		try (InputStream in = ElneRaServer.class.getResourceAsStream("/server/seed.json")) {
			data = new JSONObject(new String(in.readAllBytes(), UTF_8));
			members.clear();
			sessions.clear();
			promotions.clear();
			JSONArray a = (JSONArray) data.remove("members");
			for (int i = 0; i < a.length(); i++) {
				members.put(a.getJSONObject(i).getString("member_id"), a.getJSONObject(i));
			}
			a = (JSONArray) data.remove("promotions");
			for (int i = 0; i < a.length(); i++) {
				promotions.add(a.getJSONObject(i));
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("server/seed.json", e);
		}
	}

	public void on(String path, Handler h) {
		handlers.put(path, h);
	}

	public void onSession(String path, Handler h) {
		withSession.add(path);
		handlers.put(path, h);
	}

	public static JSONObject ok() {
		return result("1", "1");
	}

	public static JSONObject fail(String resultCode) {
		return result("0", resultCode);
	}

	public static JSONObject result(String result_code, String resultCode) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("result_code", result_code);
		m.put("resultCode", resultCode);
		return new JSONObject(m);
	}

	// the page_position'th page of 15, as the app's lists ask for them
	public static <T> List<T> page(List<T> all, Map<String, String> p) {
		int page = Math.max(1, Integer.parseInt(p.getOrDefault("page_position", "1")));
		return all.subList(Math.min((page - 1) * 15, all.size()), Math.min(page * 15, all.size()));
	}

	public JSONObject memberWith(String field, String value) {
		for (JSONObject m : members.values()) {
			if (m.optString(field).equals(value)) {
				return m;
			}
		}
		return null;
	}

	public JSONObject promotion(String seq) {
		for (JSONObject p : promotions) {
			if (p.optString("promotion_seq").equals(seq)) {
				return p;
			}
		}
		return null;
	}

	public JSONObject progress(JSONObject member, String seq) throws JSONException {
		JSONObject all = member.optJSONObject("promotions");
		if (all == null) {
			member.put("promotions", all = new JSONObject());
		}
		if (!all.has(seq)) {
			all.put(seq, new JSONObject("{promotion_ad_yn: 'n', promotion_yn: 'n', promotion_abusing: '0'}"));
		}
		return all.getJSONObject(seq);
	}

	synchronized JSONObject answer(String path, Map<String, String> p) {
		Handler h = handlers.get(path);
		if (h == null) {
			System.err.println("ElneRaServer: no endpoint " + path);
			return fail("e_404");
		}
		String sid = p.get("sessionID");
		boolean given = sid != null && !sid.isEmpty();
		JSONObject m = given ? members.get(sessions.get(sid)) : null;
		if (m == null && (given || withSession.contains(path))) {
			return fail("e_300");
		}
		try {
			JSONObject a = h.handle(p, m);
			if (!a.has("result_code")) {
				a.put("result_code", "1");
			}
			if (!a.has("resultCode")) {
				a.put("resultCode", a.getString("result_code"));
			}
			return a;
		} catch (Exception e) {
			e.printStackTrace();
			return fail("e_500");
		}
	}

	void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out;
		String type = "application/json; charset=UTF-8", range = ex.getRequestHeaders().getFirst("Range");
		int status = 200;
		if (path.startsWith("/files/") || path.startsWith("/userfiles/") || path.startsWith("/uploadFile/")) {
			out = path.startsWith("/uploadFile/") ? FtpApi.file(path.substring(12)) : file(path.substring(path.indexOf('/', 1) + 1));
			type = URLConnection.guessContentTypeFromName(path);
			if (type == null) {
				type = "application/octet-stream";
			}
			if (out != null && range != null && range.matches("bytes=\\d+-")) {
				out = Arrays.copyOfRange(out, Math.min(out.length, Integer.parseInt(range.replaceAll("\\D", ""))), out.length);
				status = 206;
			}
		} else {
			out = answer(path, params(ex)).toString().getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(out == null ? 404 : status, out == null ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			if (out != null) {
				os.write(out);
			}
		}
	}

	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
		try {
			if (body.startsWith("{")) {
				JSONObject o = new JSONObject(body);
				for (Iterator<String> k = o.keys(); k.hasNext();) {
					String key = k.next();
					p.put(key, o.get(key).toString());
				}
			} else if (body.startsWith("[")) {
				p.put("body", body);
			} else {
				form(body, p);
			}
		} catch (JSONException e) {
			p.put("body", body);
		}
		return p;
	}

	static void form(String s, Map<String, String> p) {
		for (String pair : s == null ? new String[0] : s.split("&")) {
			int i = pair.indexOf('=');
			if (!pair.isEmpty()) {
				p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
			}
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	byte[] file(String name) throws IOException {
		byte[] b = files.get(name);
		if (b != null || !name.matches(".*\\.(png|jpg|gif)")) {
			return b;
		}
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 64; i++) {
			img.setRGB(i % 64, i / 64, name.hashCode() ^ (i / 64 < 32 ? 0 : 0xffffff));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
