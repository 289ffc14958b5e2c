/*
 * Builds a request for an AP's alarm summary or event summary, chosen by alarmRequest, with the
 * endpoint set by whether LinemanVersionutils reports version 10.0. Before 10.0 it targets the
 * per-AP operational summary path and carries no body or method. On 10.0 it targets the shared
 * alert summary endpoint and POSTs a JSON filter naming the AP's MAC. Each getter reads the
 * version singleton on its own, so the version must not change while one request is being
 * assembled.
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

public class APAlarmLogSummaryRequest extends Request {

    private String baseUrl;
    private String macAddress;
    private boolean alarmRequest;

    public APAlarmLogSummaryRequest(String baseUrl, String macAddress, boolean alarmRequest) {
        this.baseUrl = baseUrl;
        this.macAddress = macAddress;
        this.alarmRequest = alarmRequest;
    }

    @Override
    public List<NameValuePair> getPostData() {
        return null;
    }

    @Override
    public String getUrl() {
        if (alarmRequest) {
            if(LinemanVersionutils.getInstance().isScgVersion10_0()){
                return "https://" + baseUrl + "/api/public/"
                        + LinemanVersionutils.getInstance().getVersion() + "/alert/alarmSummary";
            }
            return "https://" + baseUrl + "/api/public/"
                    + LinemanVersionutils.getInstance().getVersion() + "/aps/"
                    + macAddress + "/operational/alarmSummary";
        } else {
            if(LinemanVersionutils.getInstance().isScgVersion10_0()){
                return "https://" + baseUrl + "/api/public/"
                        + LinemanVersionutils.getInstance().getVersion() + "/alert/eventSummary";
            }
            return "https://" + baseUrl + "/api/public/"
                    + LinemanVersionutils.getInstance().getVersion() + "/aps/"
                    + macAddress + "/operational/eventSummary";
        }

    }
    
    @Override
    public RequestParams getRequestParams() {
        return null;
    }

    @Override
    public String getRequestBody() {
        // Unlike the list request, there is no severity filter and no limit, so the body is only
        // {"filters":[{"type":"AP","value":<mac>}]}. A JSONException is printed and the partly
        // built object is still returned.
        if (LinemanVersionutils.getInstance().isScgVersion10_0()) {
            JSONObject body = new JSONObject();
            try {
                final JSONArray filters = new JSONArray();
                final JSONObject apFilters = new JSONObject();
                apFilters.put("type", "AP");
                apFilters.put("value", macAddress);
                filters.put(apFilters);
                body.put("filters", filters);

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
        if(LinemanVersionutils.getInstance().isScgVersion10_0()){
            return HttpRequestType.POST;
        }
        return null;
    }
}
