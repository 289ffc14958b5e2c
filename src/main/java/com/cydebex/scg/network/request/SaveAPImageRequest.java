/*
 * Prepares a POST to an access point's picture resource, addressed by MAC on either the legacy wsg
 * path or the versioned public path according to scg_v_30. The JSON body only describes the upload
 * with a fixed part name, MIME type and file name, and holds no image bytes. Headers, post data
 * and params are null.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveAPImageRequest extends Request {

    private APModel apModel;

    private String baseUrl;

    private boolean scg_v_30;

    public SaveAPImageRequest(String baseUrl, APModel apModel, boolean scg_v_30) {
        this.apModel = apModel;
        this.baseUrl = baseUrl;
        this.scg_v_30 = scg_v_30;
    }

    @Override
    public HttpRequestType getRequestMethod() {
        return HttpRequestType.POST;
    }

    @Override
    public String getUrl() {
        // For MAC M, false gives /wsg/api/scg/aps/M/picture and true gives
        // /api/public/{version}/aps/M/picture.
        if (!scg_v_30) {
            return "https://" + baseUrl + "/wsg/api/scg/aps/" + apModel.getApMac() + "/picture";
        }
        return "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/aps/" + apModel.getApMac() + "/picture";
    }

    @Override
    public String getRequestBody() {
        JSONObject body = new JSONObject();
        try {
            // These values are constants, the same for every AP and for both API families.
            body.put("name", "userfl");
            body.put("mimetype", "application/octet-stream");
            body.put("filename", "file");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return body.toString();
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
