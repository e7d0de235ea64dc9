// The talk area of the replacement for ElneRa's backend: winners' stories (whowin) with their comments, the member's own
// stories, and the notices. A story's picture is the one the member uploaded over FTP (FtpApi) into /fb_user.
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static server.ElneRaServer.ADDRESS;
import static server.ElneRaServer.fail;
import static server.ElneRaServer.ok;

class TalkApi {
	static void register(ElneRaServer s) {
		s.onSession("/fortunenotice/fortuneNoticeList", (p, m) -> {
			List<JSONObject> all = new ArrayList<>();
			JSONArray notices = s.data.getJSONArray("notices");
			for (int i = 0; i < notices.length(); i++) {
				JSONObject n = notices.getJSONObject(i);
				all.add(new JSONObject(n.toString()).put("img_path", n.optString("img_path").isEmpty() ? "" : ADDRESS + n.getString("img_path")));
			}
			return ok().put("notice_list", new JSONArray(ElneRaServer.page(all, p)));
		});
		s.onSession("/talk/winTalkList", (p, m) -> {
			List<JSONObject> all = new ArrayList<>();
			JSONArray talks = s.data.getJSONArray("whowin");
			for (int i = 0; i < talks.length(); i++) {
				JSONObject t = talks.getJSONObject(i);
				if (!t.optString("talk_content").isEmpty()) {
					all.add(new JSONObject().put("talk_seq", t.getString("talk_seq")).put("thumb_img_path", ADDRESS + t.optString("thumb_img_path")));
				}
			}
			return ok().put("win_talk_list", new JSONArray(ElneRaServer.page(all, p)));
		});
		s.onSession("/talk/winTalkDetail", (p, m) -> {
			JSONObject t = talk(s, p.get("talk_seq"), null);
			if (t == null || t.optString("talk_content").isEmpty()) {
				return fail("e_2300");
			}
			JSONObject a = ok().put("talk_image_path", ADDRESS + t.optString("talk_image_path")).put("comment_list", t.getJSONArray("comment_list"));
			for (String f : new String[] {"member_name", "win_times", "talk_content", "reg_date"}) {
				a.put(f, t.getString(f));
			}
			return a;
		});
		s.onSession("/talk/myWinTalkCommentInsertProc", (p, m) -> {
			JSONObject t = talk(s, p.get("talk_seq"), null);
			if (t == null || p.getOrDefault("comment_content", "").trim().isEmpty()) {
				return fail("e_2300");
			}
			JSONArray comments = t.getJSONArray("comment_list");
			comments.put(new JSONObject().put("comment_seq", String.valueOf(comments.length() + 1)).put("comment_content", p.get("comment_content"))
					.put("comment_member_name", p.getOrDefault("comment_member_name", m.getString("member_name"))).put("comment_reg_date", LocalDate.now().toString()));
			return ok();
		});
		s.onSession("/talk/myWinTalkList", (p, m) -> {
			List<JSONObject> all = new ArrayList<>();
			JSONArray talks = s.data.getJSONArray("whowin");
			for (int i = 0; i < talks.length(); i++) {
				JSONObject t = talks.getJSONObject(i), row = new JSONObject();
				if (t.getString("member_id").equals(m.getString("member_id"))) {
					for (String f : new String[] {"talk_seq", "talk_content", "win_times", "talk_status"}) {
						row.putOpt(f, t.opt(f));
					}
					all.add(row);
				}
			}
			return ok().put("my_win_talk_list", new JSONArray(ElneRaServer.page(all, p)));
		});
		s.onSession("/talk/myWinTalkInsertProc", (p, m) -> {
			if (p.getOrDefault("talk_content", "").trim().isEmpty()) {
				return fail("e_2300");
			}
			JSONObject t = talk(s, p.get("talk_seq"), m.getString("member_id"));
			if (t == null) {
				JSONArray talks = s.data.getJSONArray("whowin");
				talks.put(t = new JSONObject().put("talk_seq", String.valueOf(talks.length() + 1)).put("member_id", m.getString("member_id"))
						.put("win_times", p.getOrDefault("lotto_times", "")).put("comment_list", new JSONArray()));
			}
			t.put("member_name", m.getString("member_name")).put("talk_content", p.get("talk_content")).put("talk_status", "0542")
					.put("reg_date", LocalDate.now().toString());
			if (!p.getOrDefault("img_name", "").isEmpty()) {
				t.put("talk_image_path", "/uploadFile/fb_user" + p.get("img_name")).put("thumb_img_path", "/uploadFile/fb_user" + p.get("img_name"));
			}
			return ok();
		});
	}

	static JSONObject talk(ElneRaServer s, String seq, String memberId) throws JSONException {
		JSONArray talks = s.data.getJSONArray("whowin");
		for (int i = 0; i < talks.length(); i++) {
			JSONObject t = talks.getJSONObject(i);
			if (t.getString("talk_seq").equals(seq) && (memberId == null || t.getString("member_id").equals(memberId))) {
				return t;
			}
		}
		return null;
	}
}
