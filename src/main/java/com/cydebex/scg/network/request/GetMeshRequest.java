/*
 * Fetches the mesh resource of one zone from the versioned rkszones path; every accessor except
 * the URL returns null, the request method included.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class GetMeshRequest extends Request {
	private String zoneId;
	private String baseUrl;

	public GetMeshRequest(String baseUrl, String zoneId) {
		this.baseUrl = baseUrl;
		this.zoneId = zoneId;
	}
	@Override
	public HttpRequestType getRequestMethod() {return null;}


	@Override
	public String getUrl() {
		// zoneId is inserted without encoding, so an id containing URL-reserved characters changes
		// the path.
		return "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion()+ "/rkszones/" + zoneId + "/mesh";
	}

	@Override
	public String getRequestBody() {return null;}

	@Override
	public HashMap<String, String> getHttpHeaders() {
		return null;
	}

	@Override
	public List<NameValuePair> getPostData() {return null;}

	@Override
	public RequestParams getRequestParams() {
		return null;
	}
}
