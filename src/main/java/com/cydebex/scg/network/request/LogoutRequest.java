/*
 * Ends the session with a PUT, to the legacy current-user logout path or, when scg_v_30 is true,
 * to the versioned public session path. Body, headers and params are null.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class LogoutRequest extends Request {

	private String baseUrl;
	private boolean scg_v_30;

	public LogoutRequest(String baseUrl, boolean scg_v_30) {
		this.baseUrl = baseUrl;
		this.scg_v_30 = scg_v_30;
	}

	@Override
	public HttpRequestType getRequestMethod() {
		return HttpRequestType.PUT;
	}

	@Override
	public String getUrl() {
		if(!scg_v_30){
		return "https://" + baseUrl + "/wsg/api/scg/session/currentUser/logout";}
		// This is the session path that the POST login uses, but here the version comes from
		// LinemanVersionutils instead of a fixed segment.
		return "https://" + baseUrl + "/api/public/"+LinemanVersionutils.getInstance().getVersion()+"/session";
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
