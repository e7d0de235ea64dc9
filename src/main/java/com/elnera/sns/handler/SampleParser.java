/*
 * Turns a raw API response string into display strings, row views and an optional follow-up
 * Fragment, with four nested parsers for specific responses. Callers run doParsing first and pass
 * its array to getDisplayViews and buildCallingMoreApiFrgmt. The Renren and Kaixin parsers also
 * keep a parallel id array in a field that doParsing fills, so buildCallingMoreApiFrgmt must
 * follow doParsing on the same instance. On bad JSON each parser prints the stack trace and
 * returns null or a partly filled array.
 */
package com.elnera.sns.handler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elnera.sns.LikePageKaixinFrgmt;
import com.elnera.sns.LikePageRenrenFrgmt;
import com.renren.api.connect.android.Renren;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface SampleParser {
	String[] doParsing(String respStr);

	/**
	 * result is the array that doParsing returned.
	 */
	View[] getDisplayViews(String[] result);

	/**
	 * null is valid. meaning you do not want to get another Fragment of API
	 * follow-up.
	 */
	Fragment buildCallingMoreApiFrgmt(String[] parsedArr);

	class Hdl_Renren_PagesGetList implements SampleParser {
		/**
		 * Parallel to the names doParsing returns; filled only by doParsing.
		 */
		protected String[] pageIds;
		private Renren renren;

		public Hdl_Renren_PagesGetList(Renren rr) {
			renren = rr;
		}

		@Override
		public View[] getDisplayViews(String[] result) {
			return null;
		}

		@Override
		public String[] doParsing(String respStr) {
			String[] rval = null;
			try {
				// Expects a top-level array of objects with "name" and "page_id";
				// [{"name":"A","page_id":"7"}] yields ["A"] and pageIds ["7"].
				JSONArray pages = new JSONArray(respStr);
				int len = pages.length();
				rval = new String[len];
				pageIds = new String[len];
				for (int i = 0; i < len; i++) {
					JSONObject p = pages.getJSONObject(i);
					rval[i] = p.getString("name");
					pageIds[i] = p.getString("page_id");
				}
				return rval;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return rval;
		}

		@Override
		public Fragment buildCallingMoreApiFrgmt(String[] parsedArr) {
			// Names and ids go in as parallel arrays. Adding "Renren" relies on newInstance having
			// set an arguments Bundle.
			final LikePageRenrenFrgmt frgmt = LikePageRenrenFrgmt.newInstance(
					parsedArr, pageIds);
			Bundle extra = frgmt.getArguments();
			extra.putParcelable("Renren", renren);
			frgmt.setArguments(extra);
			return frgmt;
		}
	}

	class Hdl_Kainxin_PagesGetList implements SampleParser {
		protected String[] ownerUserIds;

		@Override
		public View[] getDisplayViews(String[] result) {
			return null;
		}

		@Override
		public String[] doParsing(String respStr) {
			String[] rval = null;
			try {
				// {"data":[JSON]}
				JSONObject respJson = new JSONObject(respStr);
				JSONArray pages = respJson.getJSONArray("data");
				int len = pages.length();
				rval = new String[len];
				ownerUserIds = new String[len];

				for (int i = 0; i < len; i++) {
					JSONObject p = pages.getJSONObject(i);
					rval[i] = p.getString("rid");

					ownerUserIds[i] = p.getJSONObject("user").getString("uid");
				}
				return rval;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return rval;
		}

		@Override
		public Fragment buildCallingMoreApiFrgmt(String[] parsedArr) {
			final LikePageKaixinFrgmt frgmt = LikePageKaixinFrgmt.newInstance(
					parsedArr, ownerUserIds);
			Bundle extra = frgmt.getArguments();
			frgmt.setArguments(extra);
			return frgmt;
		}

	}

	class Hdl_SinaWeibo_Userinfo implements SampleParser {
		/**
		 * keys and displays are parallel, 15 entries each: displays[i] labels the value read from
		 * keys[i].
		 */
		static String[] keys = { "name", "gender", "description", "location",
				"url", "profile_image_url", "friends_count", "followers_count",
				"bi_followers_count", "statuses_count", "favourites_count",
				"following", "follow_me", "verified", "verified_reason" };
		static String[] displays = { "name", "gender", "description",
				"location", "url", "profile_image_url",
				"count (s/he is following)", "count (s/he's followed)",
				"count (mutually following)", "count (weibo s/he sent)",
				"favourites_count", "is the logged-in user following him/her",
				"is s/he following the logged-in user", "verified",
				"verified_reason" };

		@Override
		public String[] doParsing(String respStr) {
			JSONObject respJson;
			try {
				respJson = new JSONObject(respStr);
			} catch (JSONException e1) {
				e1.printStackTrace();
				return null;
			}

			// Indices mirror keys. Entries 6 to 10 are read as ints and 11 to 13 as booleans, then
			// turned into text; for example, friends_count 42 becomes "42".
			String[] values = new String[keys.length];
			try {
				values[0] = respJson.getString(keys[0]);
				values[1] = respJson.getString(keys[1]);
				values[2] = respJson.getString(keys[2]);
				values[3] = respJson.getString(keys[3]);
				values[4] = respJson.getString(keys[4]);
				values[5] = respJson.getString(keys[5]);
				values[6] = "" + respJson.getInt(keys[6]);
				values[7] = "" + respJson.getInt(keys[7]);
				values[8] = "" + respJson.getInt(keys[8]);
				values[9] = "" + respJson.getInt(keys[9]);
				values[10] = "" + respJson.getInt(keys[10]);
				values[11] = "" + respJson.getBoolean(keys[11]);
				values[12] = "" + respJson.getBoolean(keys[12]);
				values[13] = "" + respJson.getBoolean(keys[13]);
				values[14] = respJson.getString(keys[14]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return values;
		}

		@Override
		public View[] getDisplayViews(String[] results) {
			// results must be non-null and no longer than displays (15), since each index also
			// reads displays[i].
			View[] vs = new View[results.length];
			for (int i = 0; i < vs.length; i++) {
				vs[i] = ViewMaker.makeView_titlecontent(displays[i],
						results[i]);
			}
			return vs;
		}

		@Override
		public Fragment buildCallingMoreApiFrgmt(String[] parsedArr) {
			return null;
		}
	}

	class Hdl_SinaWeibo_Friendlist implements SampleParser {
		@Override
		public String[] doParsing(String respStr) {
			JSONObject respJson;
			try {
				respJson = new JSONObject(respStr);
			} catch (JSONException e1) {
				e1.printStackTrace();
				return null;
			}

			String[] rval = null;
			try {
				// Expects a "users" array whose objects each carry "name".
				JSONArray users = respJson.getJSONArray("users");

				int len = users.length();
				rval = new String[len];
				for (int i = 0; i < len; i++) {
					rval[i] = users.getJSONObject(i).getString("name");
				}
				return rval;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return rval;
		}

		@Override
		public View[] getDisplayViews(String[] result) {
			String title = "Sample Parsing from Repsonse";
			// Names joined with ", "; an empty list gives null content.
			String content = Util.ArrayToString(result);
			return new View[] { ViewMaker.makeView_titlecontent(title, content) };
		}

		@Override
		public Fragment buildCallingMoreApiFrgmt(String[] parsedArr) {
			return null;
		}
	}

}
