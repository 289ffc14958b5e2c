/*
 * Reads or updates a zone's floor range through the versioned public geolocation API. The
 * isPostAPi flag switches everything: true sends PUT with a minFloor/maxFloor body, and false
 * sends GET with no body. Both modes use the same URL.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneHeightRequest extends Request {

    private String zoneKey;
    private String baseUrl;
    private String minFloor;
    private String maxFloor;
    /**
     * Chosen once in the constructor; both getRequestMethod and getRequestBody branch on it.
     */
    private boolean isPostAPi;


    /**
     * Read constructor: the floors stay null, so it is only usable with isPostAPi false.
     */
    public ZoneHeightRequest(String baseUrl, String zoneKey, boolean isPostAPi) {
        this.baseUrl = baseUrl;
        this.zoneKey = zoneKey;
        this.isPostAPi = isPostAPi;

    }

    /**
     * minFloor and maxFloor must be whole-number text whenever isPostAPi is true.
     */
    public ZoneHeightRequest(String baseUrl, String zoneKey, boolean isPostAPi, String minFloor, String maxFloor) {
        this.baseUrl = baseUrl;
        this.zoneKey = zoneKey;
        this.isPostAPi = isPostAPi;
        this.minFloor = minFloor;
        this.maxFloor = maxFloor;

    }

    @Override
    public HttpRequestType getRequestMethod() {
        if (isPostAPi)
            return HttpRequestType.PUT;
        else {
            return HttpRequestType.GET;
        }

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
    public String getUrl() {
        return "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/geolocation/zones/" + zoneKey + "/height";
    }

    @Override
    public RequestParams getRequestParams() {
        return null;
    }

    @Override
    public String getRequestBody() {

        JSONObject jsonObj = new JSONObject();
        if (isPostAPi) {
            try {
                // Integer.valueOf throws NumberFormatException for null or non-integer text, and
                // that exception is not caught here; "-1" becomes -1.
                jsonObj.put("minFloor", Integer.valueOf(minFloor).intValue());
                jsonObj.put("maxFloor", Integer.valueOf(maxFloor).intValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // After a caught JSONException this returns the partially filled object rather than
            // null.
            return String.valueOf(jsonObj);
        } else {
            return null;
        }
    }

}
