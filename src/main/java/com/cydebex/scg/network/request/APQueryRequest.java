/*
 * Builds a query for one AP on the versioned /query/ap endpoint. The AP is identified by a JSON
 * extraFilters entry built from its MAC, not by the path.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APQueryRequest extends Request {

    private APModel apModel;
    private String baseUrl;

    public APQueryRequest(String baseUrl, APModel apModel) {
        this.apModel = apModel;
        this.baseUrl = baseUrl;
    }

    @Override
    public RequestParams getRequestParams() {
        return null;
    }

    @Override
    public List<NameValuePair> getPostData() {
        return null;
    }

    @Override
    public String getUrl() {

        return "https://" + baseUrl + "/api/public/"
                + LinemanVersionutils.getInstance().getVersion() + "/query/ap";
    }

    @Override
    public String getRequestBody() {
        // The body is {"extraFilters":[{"type":"AP","value":<mac>}]}. Unlike the alarm and client
        // requests, the AP goes under extraFilters rather than filters, and the body is built
        // whatever the version. A JSONException is printed and the partial object is still
        // returned, and String.valueOf here just gives the object's toString.
        JSONObject body = new JSONObject();
        // [{"type":"AP","value":"80:00:00:00:00:00"}]

        final JSONArray extraFilters = new JSONArray();
        final JSONObject ap2 = new JSONObject();
        try {
            ap2.put("type", "AP");
            ap2.put("value", apModel.getApMac());
            extraFilters.put(ap2);
            body.put("extraFilters", extraFilters);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return String.valueOf(body);

    }

    @Override
    public HashMap<String, String> getHttpHeaders() {
        return null;
    }

    @Override
    public HttpRequestType getRequestMethod() {
        return null;
    }
}
