/*
 * Builds the PUT request that saves one access point's configuration, with the JSON content-type
 * header fixed in getHttpHeaders. The configPriority value picks both the URL and the body
 * together. The values -1 and 2 send warnRequestBody to the zone's preprovision endpoint. The
 * value 3 sends formGoodRequestBody to the per-MAC config endpoint. Any other value makes getUrl
 * and getRequestBody both return null.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.model.APModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveAPRequest extends Request {

    private String baseUrl;
    private APModel apModel;
    private String notetext;
    private int configPriority;
    private String zoneKey;
    private String apName;
    private String deviceGPS;
    private String modelSpinnerName;
    private String zoneName;
    /**
     * Extra config entries supplied by the caller; formGoodRequestBody copies each one into the
     * inner "config" object, so this map must be non-null when configPriority is 3.
     */
    private Map<String, String> out;

    public SaveAPRequest(String baseUrl, String zoneName, String apName, String deviceGPS, String modelSpinnerName,
                         String notetext, APModel apModel, int configPriority, String zoneKey, Map<String, String> out) {

        this.apModel = apModel;
        this.configPriority = configPriority;
        this.baseUrl = baseUrl;
        this.out = out;
        // Null strings become "" here because org.json's put drops a key whose value is null; this
        // keeps every field present in the body.
        this.notetext = notetext != null ? notetext : "";
        this.zoneKey = zoneKey != null ? zoneKey : "";
        this.apName = apName != null ? apName : "";
        this.deviceGPS = deviceGPS != null ? deviceGPS : "";
        this.modelSpinnerName = modelSpinnerName != null ? modelSpinnerName : "";
        this.zoneName = zoneName != null ? zoneName : "";


    }

    @Override
    public HttpRequestType getRequestMethod() {
        return HttpRequestType.PUT;
    }

    @Override
    public HashMap<String, String> getHttpHeaders() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Content-Type", "application/json;charset=utf-8");
        return params;
    }

    @Override
    public List<NameValuePair> getPostData() {
        return null;
    }

    @Override
    public String getUrl() {
        // For case 3, apModel must be non-null, because its MAC becomes a path segment.
        switch (configPriority) {
            case -1:
                return "https://" + baseUrl + "/wsg/api/scg/aps/config/preprovision/" + zoneKey;
            case 2:
                return "https://" + baseUrl + "/wsg/api/scg/aps/config/preprovision/" + zoneKey;
            case 3:
                return "https://" + baseUrl + "/wsg/api/scg/aps/" + apModel.getApMac() + "/config";
            default:
                return null;
        }
    }

    @Override
    public RequestParams getRequestParams() {
        return null;
    }

    @Override
    public String getRequestBody() {

        switch (configPriority) {
            case -1:
                return warnRequestBody();
            case 2:
                return warnRequestBody();
            case 3:
                return formGoodRequestBody();
            default:
                return null;
        }
    }

    /**
     * Nests the AP settings under "config", with MAC, zone, firmware, model and description on the
     * outer object; returns null if any put fails.
     */
    public String formGoodRequestBody() {

        JSONObject innerJsonObj = null;
        JSONObject jsonObj = new JSONObject();

        try {
            innerJsonObj = new JSONObject();

            // The fixed keys are put after this loop, so an entry in out such as "deviceName" is
            // overwritten by the value from this request.
            for (String param :
                    out.keySet()) {
                innerJsonObj.put(param, out.get(param));
            }

            innerJsonObj.put("deviceGps", this.deviceGPS);
            innerJsonObj.put("deviceLocation", apModel.getLocation());
            innerJsonObj.put("wifi0WlanService", apModel.getWifi0WlanService());
            innerJsonObj.put("deviceIpSetting", apModel.getDeviceIPSetting());
            // The venue list is always sent as an empty array.
            innerJsonObj.put("venueNameList", new JSONArray());
            innerJsonObj.put("deviceName", apName);
            innerJsonObj.put("countryCode", apModel.getCountryCode());
            innerJsonObj.put("meshUplinkEntry", apModel.getMeshupLinkEntry());
            innerJsonObj.put("wifi1WlanService", apModel.getWifi1WlanService());

            // Unlike the apModel getters in warnRequestBody, these apModel values are put
            // unguarded, so a null getter result omits that key.
            jsonObj.put("description", notetext);
            jsonObj.put("mobilityZoneUUID", zoneKey);
            jsonObj.put("mac", apModel.getApMac());
            jsonObj.put("config", innerJsonObj);
            jsonObj.put("fwVersion", apModel.getFwVersion());
            jsonObj.put("zoneName", zoneName);
            jsonObj.put("model", modelSpinnerName);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObj.toString();

    }

    public String warnRequestBody() {

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("deviceGps", this.deviceGPS);
            // The creator is sent as the literal "Lineman".
            jsonObj.put("provisionCreateBy", "Lineman");
            // Each apModel value is replaced by "" when null, so the preprovision body always
            // carries all ten keys.
            jsonObj.put("apLogin", apModel.getApLogin() != null ? apModel.getApLogin() : "");
            jsonObj.put("deviceLocation", apModel.getLocation() != null ? apModel.getLocation() : "");
            jsonObj.put("serial", apModel.getSerial() != null ? apModel.getSerial() : "");
            jsonObj.put("apMac", apModel.getApMac() != null ? apModel.getApMac() : "");
            jsonObj.put("deviceDescription", apModel.getDescription() != null ? apModel.getDescription() : "");
            jsonObj.put("deviceName", apName);
            jsonObj.put("apPass", apModel.getApPass() != null ? apModel.getApPass() : "");
            jsonObj.put("model", modelSpinnerName);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObj.toString();
    }

}
