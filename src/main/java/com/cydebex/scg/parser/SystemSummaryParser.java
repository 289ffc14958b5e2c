/*
 * Reads the version string from the response's "data" object. If data or version is missing or
 * unreadable, the error is logged and an empty string is returned.
 */
package com.cydebex.scg.parser;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemSummaryParser implements JSONParser<String> {
	private static final String TAG = "SystemSummaryParser";

	@Override
	public String parse(JSONObject response) {
		String systemVersion = "";

		try {
			JSONObject data = response.getJSONObject("data");
			systemVersion = data.getString("version");

		} catch (JSONException e) {
			Log.d(TAG, e.toString());
		}
		return systemVersion;
	}
}
