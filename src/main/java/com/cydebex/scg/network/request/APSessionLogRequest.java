/*
 * Builds a /wsg session request whose path ends with the device's country code, and every other
 * getter returns null.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;

public class APSessionLogRequest extends Request {

    private String baseUrl;

    public APSessionLogRequest(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public List<NameValuePair> getPostData() {
        return null;
    }

    @Override
    public String getUrl() {
        // getCountry reads the default locale on each call, so a US locale ends the path in
        // /session/i18n/US. A locale with no country leaves a trailing slash with nothing after
        // it.
        return "https://" + baseUrl + "/wsg/api/scg/session/i18n/"
                + Locale.getDefault().getCountry();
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
