/*
 * Builds a request that moves one AP to another zone through the /wsg API. The AP's MAC and the
 * target zone id both go into the path, and nothing else is sent.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.model.APModel;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class APMoveZoneRequest extends Request{

    private String baseUrl;
    private APModel apModel;
    private String zoneId;

    public APMoveZoneRequest(String baseUrl, APModel apModel, String zoneId) {
        this.baseUrl = baseUrl;
        this.apModel = apModel;
        this.zoneId = zoneId;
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

        return "https://" + baseUrl + "/wsg/api/scg/aps/"+ apModel.getApMac()+"/move/" + zoneId;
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
