/*
 * Builds the session login for both controller API families, switched by scg_v_30. The legacy form
 * PUTs userName and password as JSON to the wsg login path, together with time-zone headers. The
 * other form POSTs username, password, the accepted API versions and the device's UTC offset to
 * the public session path, with no extra headers. getRequestBody returns null if building the JSON
 * fails.
 */
package com.cydebex.scg.network.request;

import android.util.Log;

import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends Request {

    private String baseUrl;

    private String username;

    private String password;

    /**
     * false selects the legacy PUT form and true the POST form; the method, headers, URL and body
     * all branch on it.
     */
    private boolean scg_v_30;


    public LoginRequest(String baseUrl, String username, String password, boolean scg_v_30) {
        this.baseUrl = baseUrl;
        this.username = username;
        this.password = password;
        this.scg_v_30 = scg_v_30;
    }

    @Override
    public HttpRequestType getRequestMethod() {
        if (!scg_v_30) {
            return HttpRequestType.PUT;
        } else return HttpRequestType.POST;


    }

    @Override
    public HashMap<String, String> getHttpHeaders() {
        if (!scg_v_30) {
            HashMap<String, String> header = new HashMap<String, String>();
            Calendar c = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // Device zone offset at this instant in seconds, daylight time included; UTC+05:30
            // gives 19800.
            String GMTOffset = String.valueOf(tz.getOffset(c.getTimeInMillis()) / 1000);

            Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
            // The "Z" pattern uses the formatter's default zone, which is the device's, not cal1's
            // GMT, so at UTC+05:30 this yields +0530 and the next line turns it into GMT+05:30.
            String a1 = new SimpleDateFormat("Z").format(cal1.getTime());
            a1 = "GMT" + a1.substring(0, 3) + ":" + a1.substring(3, 5);

            header.put("GMTOffset", a1);
            header.put("TimezoneOffset", GMTOffset);
            header.put("Content-Type", "application/json;charset=utf-8");
            return header;
        }
        return null;
    }

    @Override
    public String getUrl() {
        if (!scg_v_30) {

            Log.e("DEBUG", "LOGIN_REQUEST_URL" + "https://" + baseUrl + "/wsg/api/scg/session/login");
            return "https://" + baseUrl + "/wsg/api/scg/session/login";
        }
        Log.e("DEBUG", "LOGIN_REQUEST_URL" + "https://" + baseUrl + "/api/public/v1_0/session");
        // This path uses the fixed v1_0 segment, not the LinemanVersionutils version that the
        // other versioned requests use.
        return "https://" + baseUrl + "/api/public/v1_0/session";
    }

    @Override
    public String getRequestBody() {
        JSONObject body = new JSONObject();
        try {
            if (!scg_v_30) {
                body.put("userName", username);
                body.put("password", password);
            } else {


                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("Z");
                String localTime = sdf.format(cal.getTime());
                // "+0530" becomes "+05:30"; the substring split relies on the five-character form
                // that the "Z" pattern produces.
                localTime = localTime.substring(0, 3) + ":" + localTime.substring(3, 5);

                JSONArray jArrayVersions = new JSONArray();
                // The accepted versions are sent as the strings "1" and "2" inside a JSON array.
                jArrayVersions.put("1");
                jArrayVersions.put("2");

                body.put("username", username);
                body.put("password", password);
                body.put("apiVersions", jArrayVersions);
                body.put("timeZoneUtcOffset", localTime);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return body.toString();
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
