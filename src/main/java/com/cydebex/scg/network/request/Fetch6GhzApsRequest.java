/*
 * Queries the access points of one geolocation zone by POSTing a JSON body to that zone's
 * aps/query endpoint on the versioned public API. Only the method, URL and body are set; headers,
 * post data and params are null.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Fetch6GhzApsRequest extends Request {


    private String zoneKey;
    private String baseUrl;

    public Fetch6GhzApsRequest(String baseUrl, String zoneKey) {
        this.baseUrl = baseUrl;
        this.zoneKey = zoneKey;
    }

    @Override
    public HttpRequestType getRequestMethod() {
        return HttpRequestType.POST;
    }

    @Override
    public String getUrl() {
        return "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/geolocation/zones/" + zoneKey + "/aps/query";
    }

    @Override
    public String getRequestBody() {
        JSONObject body = new JSONObject();
        try {
            // Only the size key is sent, so the body is {"size":200} and carries no paging offset
            // or filter.
            body.put("size", 200);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If put throws, the trace is printed and the object is still serialized, possibly as {}.
        return String.valueOf(body);
    }

    @Override
    public HashMap<String, String> getHttpHeaders() {
        return null;
    }

    @Override
    public List<NameValuePair> getPostData() {
        return null;
    }

    @Override
    public RequestParams getRequestParams() {
        return null;
    }
}
