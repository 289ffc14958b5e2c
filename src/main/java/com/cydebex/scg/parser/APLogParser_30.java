/*
 * Turns a JSON object whose top-level "list" array holds log entries into a list of HashMaps, one
 * per entry, each holding exactly six keys. Every key is always present: a missing or null field
 * becomes "" and any other value is stored as text. A JSONException is logged and makes parse
 * return null instead of a partial list.
 */
package com.cydebex.scg.parser;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse the AP Log from json object.
 */
public class APLogParser_30 implements JSONParser<ArrayList<HashMap<String, String>>> {
	/**
	 * This tag has the same value as the one in APLogParser, so both parsers log under one tag.
	 */
	private static final String TAG = "APLogParser";

	/**
	 * Parse the AP Log from json object.
	 * 
	 * @param json Json object
	 * 
	 * @return AP Log parsed from json object.
	 */
	@Override
	public ArrayList<HashMap<String, String>> parse(JSONObject json) {
		ArrayList<HashMap<String, String>> logHashMapList = new ArrayList<HashMap<String, String>>();
		try {
			// Unlike APLogParser, the array sits at the top level, not under "data"; a missing
			// "list" throws and leads to null.
			JSONArray jsonobject = json.getJSONArray("list");
			for (int i = 0; i < jsonobject.length(); i++) {
				JSONObject obj = jsonobject.getJSONObject(i);
				HashMap<String, String> m_li = new HashMap<String, String>();
				// Only these six fields are kept; any other field in an entry is ignored.
				m_li.put("code", obj.isNull("code") ? "" : obj.getString("code"));
				m_li.put("category", obj.isNull("category") ? "" : obj.getString("category"));
				m_li.put("type", obj.isNull("type") ? "" : obj.getString("type"));
				m_li.put("severity", obj.isNull("severity") ? "" : obj.getString("severity"));
				m_li.put("description", obj.isNull("description") ? "" : obj.getString("description"));
				m_li.put("timestamp", obj.isNull("timestamp") ? "" : obj.getString("timestamp"));

				logHashMapList.add(m_li);
			}
			return logHashMapList;
		} catch (JSONException e) {
			Log.d(TAG, e.toString());
			return null;
		}
	}
}
