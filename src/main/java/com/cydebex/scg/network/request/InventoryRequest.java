/*
 * Lists access points with a GET, from either the legacy wsg aps/all path or the versioned
 * aps/lineman path depending on scg_v_30. getUrl gives the unpaged address. getAPUrl adds paging
 * parameters and, in the versioned form, an optional zone filter. Some branches log the URL at
 * error level under the DEBUG tag.
 */
package com.cydebex.scg.network.request;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class InventoryRequest extends Request {

	private String baseUrl;
	/**
	 * Optional zone filter that only getAPUrl reads; when it is null, the versioned paged URL
	 * carries no zoneId.
	 */
	private String zoneKey;
	private boolean scg_v_30;

	public InventoryRequest(String baseUrl, String zoneKey, boolean scg_v_30) {
		this.baseUrl = baseUrl;
		this.zoneKey = zoneKey;
		this.scg_v_30 = scg_v_30;
	}

	@Override
	public HttpRequestType getRequestMethod() {
		return HttpRequestType.GET;
	}

	@Override
	public String getUrl() {
		if (!scg_v_30) {
			Log.e("DEBUG", "INVENTORY_REQUEST_URL" +"https://" + baseUrl + "/wsg/api/scg/aps/all");
			return "https://" + baseUrl + "/wsg/api/scg/aps/all";
		} else {
			return "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/aps/lineman";
		}
	}


	/**
	 * start and limit are passed through unchecked; the legacy form names them start and limit,
	 * the versioned form names them index and listSize.
	 */
	public String getAPUrl(int start, int limit) {
		if (!scg_v_30) {
			return "https://" + baseUrl + "/wsg/api/scg/aps/all?" + "start=" + start + "&limit=" + limit;
		} else {
			// With start 0, limit 50 and zone Z this gives
			// .../aps/lineman?index=0&listSize=50&zoneId=Z; when the zone is null, the zoneId
			// parameter is left off.
			if (zoneKey!=null){
				Log.e("DEBUG", "INVENTORY_REQUEST_URL" +"https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/aps/lineman?" + "index=" + start + "&listSize=" + limit);
				return "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/aps/lineman?" + "index=" + start + "&listSize=" + limit + "&zoneId=" + zoneKey;
			} else {
				Log.e("DEBUG", "INVENTORY_REQUEST_URL" +"https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/aps/lineman?" + "index=" + start + "&listSize=" + limit);
				return "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/aps/lineman?" + "index=" + start + "&listSize=" + limit;
			}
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
	public List<NameValuePair> getPostData() {
		return null;
	}

	@Override
	public RequestParams getRequestParams() {
		return null;
	}
}
