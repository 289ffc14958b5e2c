/*
 * Builds one request for an AP's alarm list or event list, chosen by alarmRequest, and shapes it
 * by whether LinemanVersionutils reports controller version 10.0. On 10.0 the list comes from the
 * shared alert endpoints, POSTed with a JSON body that filters by AP MAC and severity. Before 10.0
 * the MAC sits in the URL path and there is no body or method. The query parameters are built
 * whatever the version. getUrl, getRequestBody and getRequestMethod each read the version
 * singleton separately, so it must stay unchanged while one request is assembled.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APAlarmLogListRequest extends Request {

    private String baseUrl;
    private String macAddress;
    private String severity;
    /**
     * Page index, sent as the index query parameter in decimal, so 2 becomes "2".
     */
    private int index;
    /**
     * True selects alarms and adds status=Outstanding, and false selects events.
     */
    private boolean alarmRequest;
    /**
     * Only a positive value becomes the body's limit, and zero or a negative value leaves limit
     * out.
     */
    private int totalCount;

    public APAlarmLogListRequest(String baseUrl, int index, String macAddress, String severity,
            boolean alarmRequest, int totalCount) {
        this.baseUrl = baseUrl;
        this.macAddress = macAddress;
        this.severity = severity;
        this.index = index;
        this.alarmRequest = alarmRequest;
        this.totalCount = totalCount;
    }

    @Override
    public List<NameValuePair> getPostData() {
        return null;
    }
    
    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        if (alarmRequest){
            params.add("status", "Outstanding");
        }
        params.add("severity", severity);
        params.add("index", index+"");
        return params;
    }

    @Override
    public String getUrl() {
        if (alarmRequest) {
            if(LinemanVersionutils.getInstance().isScgVersion10_0()){
                return "https://" + baseUrl + "/api/public/"
                        + LinemanVersionutils.getInstance().getVersion() + "/alert/alarm/list";
            }
            return "https://" + baseUrl + "/api/public/"
                    + LinemanVersionutils.getInstance().getVersion() + "/aps/"
                    + macAddress + "/operational/alarms";
        } else {
            if(LinemanVersionutils.getInstance().isScgVersion10_0()){
                return "https://" + baseUrl + "/api/public/"
                        + LinemanVersionutils.getInstance().getVersion() + "/alert/event/list";
            }
            return "https://" + baseUrl + "/api/public/"
                    + LinemanVersionutils.getInstance().getVersion() + "/aps/"
                    + macAddress + "/operational/events";
        }
    }

    @Override
    public String getRequestBody() {
        // For MAC m, severity Major and totalCount 50, the body is
        // {"filters":[{"type":"AP","value":"m"}],"extraFilters":[{"type":"SEVERITY","value":"Major"}],"limit":50},
        // with key order not fixed. A null MAC or severity makes put drop that "value" key. A
        // JSONException is only printed, and whatever was built is still returned.
        if (LinemanVersionutils.getInstance().isScgVersion10_0()) {
            JSONObject body = new JSONObject();
            try {
                final JSONArray filters = new JSONArray();
                final JSONObject apFilters = new JSONObject();
                apFilters.put("type", "AP");
                apFilters.put("value", macAddress);
                filters.put(apFilters);
                body.put("filters", filters);

                final JSONArray extraFilters = new JSONArray();
                final JSONObject severityObj = new JSONObject();
                severityObj.put("type", "SEVERITY");
                severityObj.put("value", severity);
                extraFilters.put(severityObj);
                body.put("extraFilters", extraFilters);

                if (totalCount > 0) {
                    body.put("limit", totalCount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return body.toString();
        }
        return null;
    }

    @Override
    public HashMap<String, String> getHttpHeaders() {
        return null;
    }

    @Override
    public HttpRequestType getRequestMethod() {
        // POST on 10.0 so the JSON body can be carried, and null otherwise, matching the null body
        // there.
        if(LinemanVersionutils.getInstance().isScgVersion10_0()){
            return HttpRequestType.POST;
        }
        return null;
    }
}
