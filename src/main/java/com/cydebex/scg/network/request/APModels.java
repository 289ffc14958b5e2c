/*
 * Builds a GET request for the controller's AP model list, choosing between the /wsg endpoint and
 * the versioned public system endpoint by scg_30.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class APModels extends Request{

    private String baseUrl;
    private boolean scg_30;

    public APModels(String baseUrl, boolean scg_30) {
        this.baseUrl = baseUrl;
        this.scg_30 = scg_30;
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
        if (!scg_30) {
            return "https://" + baseUrl + "/wsg/api/scg/aps/models";

        } else {
            return "https://" + baseUrl + "/api/public/"
                    + LinemanVersionutils.getInstance().getVersion() + "/system/apmodels";
        }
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
        // GET is given explicitly, and no parameters or body go with it.
        return HttpRequestType.GET;
    }
}
