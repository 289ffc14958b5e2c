/*
 * Targets one AP's blinkLed operation through the URL alone. Every other getter returns null, so
 * no parameters, body, headers or explicit method go with it, and the URL never branches on
 * controller version.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class APBlinkLedRequest extends Request {

    private String mac;
    private String baseUrl;

    public APBlinkLedRequest(String baseUrl, String mac) {
        this.mac = mac;
        this.baseUrl = baseUrl;
    }

    @Override
    public List<NameValuePair> getPostData() {
        return null;
    }

    @Override
    public String getUrl() {
        // The MAC is joined into the path unencoded, so a value such as AA:BB:CC:DD:EE:FF keeps
        // its colons exactly as given.
        return "https://" + baseUrl + "/api/public/"
                + LinemanVersionutils.getInstance().getVersion() + "/aps/" + mac + "/operational/blinkLed";
    }

    @Override
    public RequestParams getRequestParams() {
        return null;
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
