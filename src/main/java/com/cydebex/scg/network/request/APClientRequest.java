/*
 * Builds a request for client listings with three endpoint shapes: the /wsg zone lookup when
 * scg_30 is false, the shared /query/client endpoint on version 10.0, and the per-AP operational
 * client path otherwise. Only the 10.0 case carries a JSON body and the POST method, which filter
 * by apMac. The body and method depend on the version alone, not on scg_30, so they are chosen
 * independently of which URL getUrl picked.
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

public class APClientRequest extends Request {

    private String baseUrl;
    /**
     * Used only in the /wsg URL.
     */
    private String zoneKey;
    private boolean scg_30;
    /**
     * Used in the per-AP path and the 10.0 body filter, and absent from the /wsg URL.
     */
    private String apMac;

    public APClientRequest(String baseUrl, String zoneKey, boolean scg_30, String apMac) {
        this.baseUrl = baseUrl;
        this.zoneKey = zoneKey;
        this.scg_30 = scg_30;
        this.apMac = apMac;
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
        if (!scg_30) {
            return "https://" + baseUrl + "/wsg/api/scg/clients/byZone/" + zoneKey;
        } else {
            if (LinemanVersionutils.getInstance().isScgVersion10_0()) {
                return "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() +
                        "/query/client";
            } else {
                return "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() +
                        "/aps/" + apMac + "/operational/client";
            }
        }
    }

    @Override
    public String getRequestBody() {
        // The 10.0 body is {"filters":[{"type":"AP","value":<apMac>}]}. A JSONException is printed
        // and the partial object is still returned.
        if (LinemanVersionutils.getInstance().isScgVersion10_0()) {
            JSONObject body = new JSONObject();
            try {
                final JSONArray filters = new JSONArray();
                final JSONObject apFilters = new JSONObject();
                apFilters.put("type", "AP");
                apFilters.put("value", apMac);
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
