/*
 * Builds a request for one AP's operational summary on the versioned public API, supplying only a
 * URL built from the AP model's MAC.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class APSummaryRequest extends Request {

    private APModel apModel;
    private String baseUrl;

    public APSummaryRequest(String baseUrl, APModel apModel) {
        this.apModel = apModel;
        this.baseUrl = baseUrl;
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
        // apModel must be non-null, and the MAC enters the path unencoded:
        // .../api/public/<version>/aps/<mac>/operational/summary. Unlike the alarm summary
        // request, this URL does not branch on version 10.0.
        return "https://" + baseUrl + "/api/public/"
                + LinemanVersionutils.getInstance().getVersion() + "/aps/" + apModel.getApMac()
                + "/operational/summary";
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
