/*
 * Registers an access point with the versioned public aps endpoint, optionally scoped to a zone in
 * both the query string and the body. The JSON body is built from the APModel: the GPS text is
 * parsed into latitude and longitude, and the MAC, name, serial and location are added. Any
 * exception while building it is logged and gives a null body.
 */
package com.cydebex.scg.network.request;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class RegisterAPRequest extends Request {

    private static final String TAG = "RegisterAPRequest";
    private String baseUrl;
    private APModel apModel;
    /**
     * May be null; the URL then has no zoneId query, and the body omits the key because org.json
     * drops a key that is put with a null value.
     */
    private String zoneId;

    public RegisterAPRequest(String baseUrl, APModel apModel, String zoneId) {
        super();
        this.baseUrl = baseUrl;
        this.apModel = apModel;
        this.zoneId = zoneId;
    }

    @Override
    public HttpRequestType getRequestMethod() {
        return null;
    }

    @Override
    public String getUrl() {
        if (zoneId != null) {
            return "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/aps?zoneId=" + zoneId;
        }
        return "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/aps";
    }

    @Override
    public String getRequestBody() {
        JSONObject body = new JSONObject();
        try {
            String newline = apModel.getDeviceGps();
            // Expects "lat,long": "12.5,77.6" gives 12.5 and 77.6, while any other number of parts
            // leaves both at 0.0.
            String[] tempLatLong = newline.split(",");
            double latitude = 0.0;
            double longtitude = 0.0;
            if (tempLatLong.length == 2) {
                // A non-numeric part throws NumberFormatException and a null GPS string throws on
                // split; both end in the catch below.
                latitude = Double.parseDouble(tempLatLong[0]);
                longtitude = Double.parseDouble(tempLatLong[1]);
            }
            body.put("latitude", latitude);
            body.put("longitude", longtitude);
            body.put("mac", apModel.getApMac());
            body.put("zoneId", zoneId);
            body.put("name", apModel.getDeviceName());
            body.put("serial",apModel.getSerial());
            body.put("location",apModel.getLocation());



        } catch (Exception e) {
            Log.d(TAG, e.toString());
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
