// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics): sends hits of one tracking id
// (see GoogleAnalytics for why this is not the served library).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(params);
		hit.put("&tid", trackingId);
		GoogleAnalytics.dispatch("hit", hit);
	}
}
