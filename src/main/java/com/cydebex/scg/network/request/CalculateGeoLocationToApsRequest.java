/*
 * Builds a POST that asks the controller to calculate geolocation for one AP, named by its MAC in
 * the versioned path.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class CalculateGeoLocationToApsRequest extends Request {

    private String baseUrl;
    private String mac;

    public CalculateGeoLocationToApsRequest(String baseUrl, String mac) {
        this.baseUrl = baseUrl;
        this.mac = mac;
    }

    @Override
    public List<NameValuePair> getPostData() {
        return null;
    }

    @Override
    public RequestParams getRequestParams() {
        return null;
    }

    @Override
    public String getUrl() {

        return "https://" + baseUrl + "/api/public/"
                + LinemanVersionutils.getInstance().getVersion() + "/geolocation/aps/" + mac
                + "/calculate";

    }

    @Override
    public String getRequestBody() {

        // The body is an empty JSON object, so the POST sends {} rather than no body.
        JSONObject body = new JSONObject();
        return String.valueOf(body);
    }

    @Override
    public HashMap<String, String> getHttpHeaders() {
        return null;
    }

    @Override
    public HttpRequestType getRequestMethod() {
        return HttpRequestType.POST;
    }
}
