/*
 * Builds a GET for the controller resource on the versioned public API; every accessor except
 * method and URL returns null.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class ControllerRequest extends Request {

	private String baseUrl;

	public ControllerRequest(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public HttpRequestType getRequestMethod() {
		return HttpRequestType.GET;
	}

	@Override
	public String getUrl() {
		// The version segment is read from the LinemanVersionutils singleton on each call, so the
		// URL follows whatever version it holds when the request is sent.
		return "https://" + baseUrl + "/api/public/"+ LinemanVersionutils.getInstance().getVersion() +"/controller";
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
