/*
 * Builds GET URLs for zone listings. A non-null domainKey selects the domain tree, including
 * staging zones. Without a domain key, isInitialRequest picks between the flat zone list and the
 * zone group tree in the versioned public API. Each public-API URL is also logged at error level.
 */
package com.cydebex.scg.network.request;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class ZoneRequest extends Request {

    private String baseUrl;
    /**
     * Null whenever the boolean constructor is used; that null is what routes getUrl to the public
     * API branch.
     */
    private String domainKey;
    private boolean isInitialRequest;

    /**
     * isInitialRequest keeps its default false here; a null domainKey passed to this constructor
     * therefore yields the group-tree URL.
     */
    public ZoneRequest(String baseUrl, String domainKey) {
        this.baseUrl = baseUrl;
        this.domainKey = domainKey;
    }

    public ZoneRequest(String baseUrl, boolean isInitialRequest) {
        this.baseUrl = baseUrl;
        this.isInitialRequest = isInitialRequest;
    }

    @Override
    public HttpRequestType getRequestMethod() {
        return HttpRequestType.GET;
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
    public String getUrl() {
        if (domainKey != null) {
            // Asks for all zone types and includes staging zones in the tree.
            return "https://" + baseUrl + "/wsg/api/scg/domains/" + domainKey + "/domainTree?treeZoneType=All&showStagingZone=true";
        } else {
            // Without a domain key, list either all zones or the zone group tree
            if (isInitialRequest) {
                Log.e("isInitialRequest ", " isInitialRequest " + "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/rkszones");
                return "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/rkszones";
            } else {
                Log.e("! isInitialRequest ", "! isInitialRequest " + "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/group/tree/zone");
                return "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/group/tree/zone";
            }
        }
    }

    @Override
    public RequestParams getRequestParams() {
        return null;
    }

    @Override
    public String getRequestBody() {
        return null;
    }
}
