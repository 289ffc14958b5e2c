/*
 * Builds only the URL of the system summary endpoint. The request method, headers, form data,
 * params and body are all null.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class SystemSummaryRequest extends Request {
	private String baseUrl;

	public SystemSummaryRequest(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public HttpRequestType getRequestMethod() {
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
	public String getUrl() {
		// baseUrl is a bare host (optionally with port), since the scheme is prefixed here.
		return "https://" + baseUrl + "/wsg/api/scg/planes/systemSummary";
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
