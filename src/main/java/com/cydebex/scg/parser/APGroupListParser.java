package com.cydebex.scg.parser;

import android.util.Log;

import com.cydebex.scg.model.APGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parse the ap group list from JSONObject
 * 
 */
public class APGroupListParser implements JSONParser<ArrayList<APGroup>> {
	private static final String TAG = "APGroupListParser";

	/**
	 * Parse the ap group list from JSONObject.
	 * 
	 * @param jsonObject JSONObject needed to be parsed.
	 * 
	 * @return The ArrayList<APGroup> object parsed from JSONObject.
	 */
	@Override
	public ArrayList<APGroup> parse(JSONObject jsonObject) {
		ArrayList<APGroup> listGroup = new ArrayList<APGroup>();
		try {
			JSONArray groupList = jsonObject.getJSONArray("list");
			for (int i = 0; i < groupList.length(); i++) {
				JSONObject objGroup = groupList.getJSONObject(i);
				APGroup group = new APGroup();
				// An absent or null id or name becomes "", so groups always carry non-null
				// strings.
				group.setGroupId(objGroup.isNull("id") ? "" : objGroup.getString("id"));
				group.setGroupName(objGroup.isNull("name") ? "" : objGroup.getString("name"));

				listGroup.add(group);
			}
			return listGroup;
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			// Unlike the other parsers, a failure returns the groups parsed so far instead of
			// null. Callers never get null, but an error partway through yields a shortened list.
			return listGroup;
		}
	}

}
