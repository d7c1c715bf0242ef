/*
 * Turns one dictation result in the IAT JSON form into plain text by taking the top candidate of
 * each word entry, in entry order.
 */
package com.solvatix.liveshowclient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the dictation results of the speech SDK.
 */
public class JsonParser {

	/**
	 * Returns the first candidate word of each "ws" entry of one IAT result, joined with nothing
	 * between them. Text that is not such JSON gives what was read before the fault.
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				// Only candidate 0 is read, so an entry whose "cw" array is empty throws here;
				// with entries A and then an empty one, the result is just A.
				ret.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
