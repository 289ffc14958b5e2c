/*
 * Points at the current-user resource of the legacy session path; only the URL is filled in, and
 * every other accessor returns null.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class CurrentUserRequest extends Request {

	private String baseUrl;

	public CurrentUserRequest(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public HttpRequestType getRequestMethod() {
		return null;
	}

	@Override
	public String getUrl() {
		// The scheme is prepended here, so baseUrl must not carry one of its own.
		return "https://" + baseUrl + "/wsg/api/scg/session/currentUser/";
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
