/*
 * Targets one access point by MAC and picks between the legacy wsg path and the versioned public
 * path by scg_v_30. Method, body, headers and params are null, so only the URL sets it apart.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class DeleteAPRequest extends Request {

	private String baseUrl;

	/**
	 * Chooses the URL family: false gives the legacy wsg path, true gives the versioned public
	 * path.
	 */
	private boolean scg_v_30;
	
	private APModel apModel;

	public DeleteAPRequest(String baseUrl, APModel apModel, boolean scg_v_30) {
		super();
		this.apModel = apModel;
		this.baseUrl = baseUrl;
		this.scg_v_30 = scg_v_30;
	}

	@Override
	public HttpRequestType getRequestMethod() {
		return null;
	}

	@Override
	public String getUrl() {
		if (!scg_v_30) {
			return "https://" + baseUrl + "/wsg/api/scg/aps/" + apModel.getApMac();
		} else
			return "https://" + baseUrl + "/api/public/"+LinemanVersionutils.getInstance().getVersion() +"/aps/" + apModel.getApMac();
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
