/*
 * Lists the AP groups of one zone through the versioned rkszones apgroups path; only the URL is
 * built, from the base URL and zone given at construction.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class GroupListRequest extends Request {

	private String zoneId;
	private String baseUrl;

	public GroupListRequest(String baseUrl, String zoneId) {
		this.baseUrl = baseUrl;
		this.zoneId = zoneId;
	}

	@Override
	public HttpRequestType getRequestMethod() {
		return null;
	}

	@Override
	public String getUrl() {
		return "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/rkszones/" + zoneId + "/apgroups";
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
