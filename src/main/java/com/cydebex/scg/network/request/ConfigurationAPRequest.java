/*
 * Builds the address of one access point's configuration on the legacy wsg path, keyed by the MAC
 * held in the APModel. Only the URL is built; the method, body, headers, post data and params all
 * return null.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.model.APModel;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class ConfigurationAPRequest extends Request {

    private String baseUrl;

    private APModel apModel;

    public ConfigurationAPRequest(String baseUrl, APModel apModel) {
        this.apModel = apModel;
        this.baseUrl = baseUrl;
    }

    @Override
    public HttpRequestType getRequestMethod() {
        return null;
    }

    @Override
    public String getUrl() {
        // The MAC is read from apModel on every call, so a change to the model before sending
        // shows up in the URL.
        return "https://" + baseUrl + "/wsg/api/scg/aps/" + apModel.getApMac() + "/config";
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
    public List<NameValuePair> getPostData() {
        return null;
    }

    @Override
    public RequestParams getRequestParams() {
        return null;
    }
}
