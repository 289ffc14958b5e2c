/*
 * Builds a request for one AP's record at /aps/<mac> on the versioned public API, supplying only
 * the URL.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class CheckListRequest extends Request {

    private String baseUrl;
    private String macAddress;

    public CheckListRequest(String baseUrl, String macAddress) {
        this.baseUrl = baseUrl;
        this.macAddress = macAddress;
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
                + LinemanVersionutils.getInstance().getVersion() + "/aps/" + macAddress;
    }

    @Override
    public String getRequestBody() {
        return null;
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
