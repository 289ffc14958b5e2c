package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One controller call: its verb, full URL, JSON body, extra headers and form data. SCGNetworkHandler
 * reads these to send it.
 */
public abstract class Request {

	public Request() {
	}

	public abstract List<NameValuePair> getPostData();

	public abstract RequestParams getRequestParams();

	public abstract String getUrl();

	public abstract String getRequestBody();

	public abstract HashMap<String, String> getHttpHeaders();

	public abstract HttpRequestType getRequestMethod();
}
