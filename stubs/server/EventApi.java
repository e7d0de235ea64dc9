// The event area of the replacement for ElneRa's backend: the events running today, with their pictures and links
// on this server ("url" events link a page, "app" events name the promotion whose ad they open).
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;
import static server.ElneRaServer.ADDRESS;

class EventApi {
	static void register(ElneRaServer s) throws Exception {
		JSONArray seeded = s.data.getJSONArray("events");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject e = seeded.getJSONObject(i);
			if (e.getString("event_type").equals("url")) {
				s.files.put(e.getString("event_link").substring(7), ("<html><body><h1>" + e.getString("event_title") + "</h1><p>"
						+ e.getString("event_content") + "</p></body></html>").getBytes(UTF_8));
			}
		}
		s.onSession("/event/memberEventList", (p, m) -> {
			String today = LocalDate.now().toString();
			JSONArray events = s.data.getJSONArray("events");
			List<JSONObject> running = new ArrayList<>();
			for (int i = 0; i < events.length(); i++) {
				JSONObject e = new JSONObject(events.getJSONObject(i).toString());
				if (e.getString("event_start_date").compareTo(today) <= 0 && e.getString("event_end_date").compareTo(today) >= 0) {
					if (e.has("representative_images")) {
						e.put("representative_images", ADDRESS + e.getString("representative_images"));
					}
					if (e.getString("event_type").equals("url")) {
						e.put("event_link", ADDRESS + e.getString("event_link"));
					} else {
						e.put("promotion_type", s.promotion(e.getString("event_link")).getString("promotion_type"));
					}
					running.add(e);
				}
			}
			return ElneRaServer.ok().put("progress_event_list", new JSONArray(ElneRaServer.page(running, p)));
		});
	}
}
