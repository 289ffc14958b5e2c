/*
 * Builds the reboot URL for one access point identified by MAC. The scg_v_30 flag selects between
 * the wsg API path and the versioned public geolocation path. Every other request part, including
 * the HTTP method, is null.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class removeRebootWarningRequest extends Request {

	private String baseUrl;
	private boolean scg_v_30;
	private String mac;

	public removeRebootWarningRequest(String baseUrl, String mac,boolean scg_v_30) {
		this.mac= mac;
		this.baseUrl = baseUrl;
		this.scg_v_30=scg_v_30;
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
		// When scg_v_30 is false the unversioned path is used; when true the version segment is
		// read from LinemanVersionutils.
		if(!scg_v_30) {
			return "https://" + baseUrl + "/wsg/api/scg/aps/" + mac + "/reboot";
		}else{

			return "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/geolocation/aps/" + mac + "/reboot";
		}
	}

	@Override
	public RequestParams getRequestParams() {
		return null;
	}

	@Override
	public String getRequestBody() {
		return null;
	}

	@Override
	public HttpRequestType getRequestMethod() {
		return null;
	}
}
