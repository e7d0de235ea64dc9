// The promotion area of the replacement for ElneRa's backend: the promotions, each with the member's own progress,
// their ad images, videos, apps, Weibo accounts and surveys, and the rewards (points, tickets, presents) for finishing one.
package server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.ElneRaServer.ok;

class PromotionApi {
	static void register(ElneRaServer s) throws Exception {
		for (JSONObject pr : s.promotions) {
			if (pr.getString("promotion_type").equals("v")) {
				s.files.put("video/" + seq(pr) + ".mp4", content("video of " + pr.getString("promotion_title")));
			}
			if (pr.getString("promotion_sub_type").equals("a")) {
				s.files.put("app/" + seq(pr) + ".apk", content("app " + pr.getString("promotion_sub_type_info")));
			}
		}
		s.onSession("/promotion/prList", (p, m) -> {
			JSONArray list = new JSONArray();
			for (JSONObject pr : ElneRaServer.page(s.promotions, p)) {
				list.put(item(s, pr, m));
			}
			return ok().put("list", list);
		});
		s.onSession("/promotion/prJoinRequest", (p, m) -> {
			JSONObject pr = s.promotion(p.getOrDefault("promotion_seq", p.getOrDefault("ps", "")));
			if (pr == null) {
				return ElneRaServer.result("2", "e_2500");
			}
			return item(s, pr, m).put("file_orient", pr.optString("file_orient", pr.getString("promotion_type").equals("v") ? "v" : "h"));
		});
		s.onSession("/promotion/prSubType", (p, m) -> {
			JSONObject pr = pr(s, p);
			return ok().put("sns_type", pr.getString("promotion_sub_type")).put("promotion_title", pr.getString("promotion_title"));
		});
		s.onSession("/promotion/prAbusingEdit", (p, m) -> {
			s.progress(m, seq(pr(s, p))).put("promotion_abusing", p.getOrDefault("promotion_abusing", "0"));
			return ok();
		});
		s.onSession("/promotion/prCheckImage", (p, m) -> {
			JSONArray files = new JSONArray();
			String path = "/files/promotion/" + seq(pr(s, p)) + "/";
			for (int i = 1; i <= 3; i++) {
				files.put(new JSONObject().put("file_path", path).put("file_system_name", String.valueOf(i)).put("file_ext", "png"));
			}
			return ok().put("file", files);
		});
		s.onSession("/promotion/prCheckVideo", (p, m) -> ok().put("video_path2", video(pr(s, p))));
		s.onSession("/promotion/prViewComplete", (p, m) -> {
			JSONObject pr = pr(s, p);
			s.progress(m, seq(pr)).put("promotion_ad_yn", "y");
			return pr.getString("promotion_sub_type").equals("n") ? complete(s, m, pr) : ok();
		});
		s.onSession("/promotion/prAPPInfo", (p, m) -> {
			JSONObject pr = pr(s, p);
			return reward(pr).put("app_name", pr.getString("promotion_title")).put("app_id", pr.getString("promotion_sub_type_info"))
					.put("app_url", ElneRaServer.ADDRESS + "/files/app/" + seq(pr) + ".apk");
		});
		s.onSession("/promotion/prSNSInfo", (p, m) -> {
			JSONObject pr = pr(s, p);
			String id = pr.getString("promotion_sub_type_info");
			return reward(pr).put("sns_id", id).put("sns_code", pr.getString("promotion_sub_type")).put("store_name", pr.getString("promotion_title"))
					.put("sns_url", "http://weibo.com/u/" + id);
		});
		s.onSession("/promotion/prJoinComplete", (p, m) -> complete(s, m, pr(s, p)));
		s.onSession("/promotion/prSurveyProcess", (p, m) -> ok().put("list", survey(s, pr(s, p))));
		s.onSession("/promotion/prSurveyResponseTransfer", (p, m) -> {
			JSONObject pr = pr(s, p);
			JSONArray q = survey(s, pr), a = new JSONArray(p.getOrDefault("answer", "[]"));
			boolean right = q.length() == a.length();
			for (int i = 0; right && i < q.length(); i++) {
				String want = q.getJSONObject(i).getString("survey_answer");
				right = q.getJSONObject(i).getString("survey_seq").equals(a.getJSONObject(i).optString("survey_seq"))
						&& (want.equals("0") || want.equals(a.getJSONObject(i).optString("question")));
			}
			if (!right) {
				return ElneRaServer.fail("e_2502");
			}
			s.progress(m, seq(pr)).put("answers", a);
			return complete(s, m, pr);
		});
		s.on("/videos/videosDownloadList", (p, m) -> ok().put("videos_list", videos(s, false)));
		s.on("/videos/closePromotionDownloadList", (p, m) -> ok().put("close_videos_list", videos(s, true)));
	}

	static JSONObject item(ElneRaServer s, JSONObject pr, JSONObject m) throws Exception {
		String seq = pr.getString("promotion_seq");
		JSONObject item = new JSONObject().put("promotion_option", "0281").put("promotion_option_status", "y")
				.put("promotion_sub_type_info", "").put("image_path", "/files/promotion/" + seq + ".png");
		for (JSONObject from : new JSONObject[] {pr, s.progress(m, seq)}) {
			for (Iterator<String> k = from.keys(); k.hasNext();) {
				String key = k.next();
				item.put(key, from.get(key));
			}
		}
		return item;
	}

	static JSONObject pr(ElneRaServer s, Map<String, String> p) {
		JSONObject pr = s.promotion(p.getOrDefault("promotion_seq", p.getOrDefault("ps", "")));
		if (pr == null) {
			throw new IllegalArgumentException("no promotion " + p.get("promotion_seq"));
		}
		return pr;
	}

	static String seq(JSONObject pr) throws Exception {
		return pr.getString("promotion_seq");
	}

	static JSONObject reward(JSONObject pr) throws Exception {
		return ok().put("promotion_reward_type", pr.getString("promotion_reward_type")).put("point", pr.getString("save_point"))
				.put("promotion_img", ElneRaServer.ADDRESS + "/files/promotion/" + seq(pr) + ".png");
	}

	// finishing a promotion earns its points and a ticket (reward type 0552) or a present (0553), once
	static JSONObject complete(ElneRaServer s, JSONObject m, JSONObject pr) throws Exception {
		JSONObject progress = s.progress(m, seq(pr));
		if (!progress.getString("promotion_yn").equals("y")) {
			progress.put("promotion_yn", "y");
			String today = LocalDate.now().toString();
			if (pr.getString("promotion_reward_type").equals("0553")) {
				m.put("presents", m.optInt("presents") + 1);
			} else {
				list(m, "tickets").put(new JSONObject().put("number", MyElneRaApi.round(s)).put("provide_date", today));
			}
			list(m, "points").put(new JSONObject().put("reg_date", today).put("point_type", "0502").put("point", pr.getInt("save_point")));
		}
		return ok();
	}

	static JSONArray list(JSONObject m, String name) throws Exception {
		if (!m.has(name)) {
			m.put(name, new JSONArray());
		}
		return m.getJSONArray(name);
	}

	static JSONArray survey(ElneRaServer s, JSONObject pr) throws Exception {
		JSONArray q = s.data.getJSONObject("surveys").optJSONArray(seq(pr));
		return q == null ? new JSONArray() : q;
	}

	static String video(JSONObject pr) throws Exception {
		return ElneRaServer.ADDRESS + "/files/video/" + seq(pr) + ".mp4";
	}

	// the videos of the open or of the closed (option 0283) video promotions
	static JSONArray videos(ElneRaServer s, boolean closed) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject pr : s.promotions) {
			if (pr.getString("promotion_type").equals("v") && closed == pr.optString("promotion_option").equals("0283")) {
				list.put(new JSONObject().put("video_path", video(pr)));
			}
		}
		return list;
	}

	static byte[] content(String what) {
		return (what + "\n").repeat(40000 / (what.length() + 1)).getBytes(StandardCharsets.UTF_8);
	}
}
