/*
 * Addresses the domain list under the legacy current-user session path; every accessor except the
 * URL returns null.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class DomainRequest extends Request {

	private String baseUrl;

	public DomainRequest(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public HttpRequestType getRequestMethod() {
		return null;
	}

	@Override
	public String getUrl() {
		// Shares the current-user prefix, so a change to that legacy path has to be made here as
		// well.
		return "https://" + baseUrl + "/wsg/api/scg/session/currentUser/domainList";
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
