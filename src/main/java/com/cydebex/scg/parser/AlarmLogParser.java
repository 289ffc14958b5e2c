/*
 * Turns the "list" array of an alarm or event log response into AlarmModel objects, one per entry,
 * in the array's order. The keys read for time, description and type depend on whether
 * LinemanVersionutils reports a 10.0 version. The remaining fields are read the same way in both
 * cases.
 */
package com.cydebex.scg.parser;

import com.cydebex.scg.model.AlarmModel;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmLogParser implements JSONParser<ArrayList<AlarmModel>> {

    @Override
    public ArrayList<AlarmModel> parse(JSONObject response) {
        ArrayList<AlarmModel> entryList = new ArrayList<AlarmModel>();
        try {
            // A missing "list" or a bad entry throws and stops the loop. The catch only prints the
            // trace, so the caller gets the entries parsed before the failure, or an empty list.
            JSONArray alarmList = response.getJSONArray("list");

            for (int i = 0; i < alarmList.length(); i++) {
                JSONObject entry = alarmList.getJSONObject(i);
                AlarmModel alarmModel = new AlarmModel();
                alarmModel.setId(entry.isNull("id") ? "" : entry.getString("id"));
                alarmModel.setCode(entry.isNull("code") ? "" : entry.getString("code"));
                alarmModel.setCategory(entry
                        .isNull("category") ? "" : entry.getString("category"));
                if (LinemanVersionutils.getInstance().isScgVersion10_0()) {
                    alarmModel
                            .setTime(entry.isNull("insertionTime") ? "" : entry.getString("insertionTime"));
                    alarmModel.setDescription(entry.isNull("activity") ? ""
                            : entry.getString("activity"));
                    if (entry.has("alarmType"))
                        alarmModel.setType(entry.isNull("alarmType") ? "" : entry
                                .getString("alarmType"));
                    // When an entry carries both keys, eventType is applied last and so replaces
                    // the alarmType value.
                    if (entry.has("eventType"))
                        alarmModel.setType(entry.isNull("eventType") ? "" : entry.getString("eventType"));
                } else {
                    // Otherwise the response names these fields time, description and type
                    // directly.
                    alarmModel.setTime(entry.isNull("time") ? "" : entry.getString("time"));
                    alarmModel.setDescription(entry.isNull("description") ? "" : entry.getString("description"));
                    alarmModel.setType(entry.isNull("type") ? "" : entry.getString("type"));

                }
                alarmModel.setSeverity(entry.isNull("severity") ? "" : entry.getString("severity"));
                alarmModel.setStatus(entry.isNull("status") ? "" : entry.getString("status"));
                entryList.add(alarmModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entryList;
    }

}
