/*
 * Requests a ping or trace-route tool run for an AP MAC and a target IP through the versioned
 * public tool endpoints. The ping flag picks the path. The MAC and target travel as RequestParams
 * rather than as a body, and method, body and headers are null.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class PingTraceRequest extends Request {

	private String baseUrl;

	private String macAddress;

	private String targetIP;

	private boolean ping;

	public PingTraceRequest(String baseUrl, String macAddress, String targetIP, boolean ping) {
		this.baseUrl = baseUrl;
		this.macAddress = macAddress;
		this.targetIP = targetIP;
		this.ping = ping;
	}

	@Override
	public HttpRequestType getRequestMethod() {
		return null;

	}

	@Override
	public String getUrl() {
		// true picks /tool/ping and false picks /tool/traceRoute; nothing else in the request
		// changes.
		if (ping) {
			return "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/tool/ping";
		}
		return "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/tool/traceRoute";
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
		// A new RequestParams is built on each call, holding apMac and targetIP exactly as given.
		RequestParams requestParams = new RequestParams();
		requestParams.add("apMac", macAddress);
		requestParams.add("targetIP", targetIP);
		return requestParams;
	}
}
