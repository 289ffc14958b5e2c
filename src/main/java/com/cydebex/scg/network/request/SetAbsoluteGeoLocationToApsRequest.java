/*
 * Sends a PUT that sets one access point's absolute geolocation, with the AP addressed by MAC
 * under the versioned public API. The coordinate fields are kept as strings and are parsed into
 * JSON numbers only when getRequestBody runs. The version path segment comes from the
 * LinemanVersionutils singleton each time getUrl is called.
 */
package com.cydebex.scg.network.request;

import com.loopj.android.http.RequestParams;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SetAbsoluteGeoLocationToApsRequest extends Request {

	private String baseUrl;
	private String latitude;
	private String longitude;
	private String lateralUncertainty;
	private String floor;

	private String mac;

	public SetAbsoluteGeoLocationToApsRequest(String baseUrl,String mac,String longitude, String latitude,String floor,String lateralUncertainty){
		this.baseUrl=baseUrl;
		this.mac=mac;
		this.longitude=longitude;
		this.latitude=latitude;
		this.floor=floor;
		this.lateralUncertainty=lateralUncertainty;
	}

	@Override
	public HttpRequestType getRequestMethod() {
		return HttpRequestType.PUT;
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
	public String getRequestBody() {

		JSONObject jObj = new JSONObject();

		try {
			// Double.valueOf throws NumberFormatException for non-numeric text, and the catch
			// below handles only JSONException, so bad input propagates to the caller; "12.5"
			// becomes 12.5.
			jObj.put("latitude", Double.valueOf(latitude).doubleValue());
			jObj.put("longitude", Double.valueOf(longitude).doubleValue());

			jObj.put("lateralUncertainty",Double.valueOf(lateralUncertainty).doubleValue() );

			// The floor must be whole-number text: "3" gives 3, while "3.0" throws
			// NumberFormatException.
			jObj.put("floor", Integer.valueOf(floor).intValue());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// After a caught JSONException, this still returns the keys put so far rather than null.
		return String.valueOf(jObj);

	}

	@Override
	public RequestParams getRequestParams() {
		return null;
	}

	@Override
	public String getUrl() {
		return "https://" + baseUrl + "/api/public/" + LinemanVersionutils.getInstance().getVersion() + "/geolocation/aps/" + mac;
	}
}
