/*
 * Builds a paged request for an AP's event log. With scg_30 false it targets the /wsg events
 * endpoint and relies on the criteria, start and limit request parameters. With scg_30 true the
 * page and a _dc timestamp are written into the URL itself. The request parameters are built in
 * either case.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class APLogRequest extends Request {
    private String baseUrl;
    private String macAddress;
    private int startIndex;
    private int listOffset;
    private boolean scg_30;
    private String formattedDate = null;

    public APLogRequest(String baseUrl, String macAddress, int startIndex, int listOffset,
            boolean scg_30) {
        this.baseUrl = baseUrl;
        this.macAddress = macAddress;
        this.startIndex = startIndex;
        this.listOffset = listOffset;
        this.scg_30 = scg_30;
        // The timestamp is fixed once here, so every getUrl call on one instance gives the same
        // _dc. It uses the default time zone and the yyyy-MM-dd HH:mm:ss pattern, and its space
        // and colons reach the URL unencoded.
        Calendar now = Calendar.getInstance();
        System.out.println("Current time => " + now.getTime());
        SimpleDateFormat CalendarFor = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formattedDate = CalendarFor.format(now.getTime());
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // criteria is a JSON array of two equality filters, filterDomain=zone and apMac=<mac>,
        // with the MAC spliced in unescaped. startIndex 20 and listOffset 10 give start=20 and
        // limit=10.
        params.add("criteria", "[" + "{\"columnName\":\"filterDomain\",\"value\":\"zone\","
                + "\"operator\":\"eq\"},{\"columnName\":\"apMac\",\"value\":\"" + macAddress
                + "\",\"operator\":\"eq\"}]");
        params.add("start", Integer.toString(startIndex));
        params.add("limit", Integer.toString(listOffset));
        return params;
    }

    @Override
    public List<NameValuePair> getPostData() {
        return null;
    }

    @Override
    public String getUrl() {
        if (!scg_30) {
            return "https://" + baseUrl + "/wsg/api/scg/events/ap";
        } else {
            // With startIndex 0 and listOffset 25, the URL ends
            // .../aps/<mac>/operational/events?_dc=<timestamp>&index=0&listSize=25, so listOffset
            // acts as the page size, not an offset.
            return "https://"
                    + baseUrl
                    + "/api/public/"
                    + LinemanVersionutils.getInstance().getVersion()
                    + "/aps/"
                    + macAddress
                    + "/operational/events?_dc=" + formattedDate + "&"
                    + "index=" + Integer.toString(startIndex) + "&listSize="
                    + Integer.toString(listOffset);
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
        return null;
    }
}
