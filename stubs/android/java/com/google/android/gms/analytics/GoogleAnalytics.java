// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics). The served 8.4.0 can't
// run here: it calls obfuscated play-services-basement 8.4.0 members that the basement 18.1.0 on the class path
// (needed by play-services-tasks) lacks (NoSuchMethodError in getInstance). Hits are written to the log, tag "GAv4".
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/** Automatic activity reports: a screen view of the activity, as reportActivityStart does. */
	public void reportActivityStart(Activity activity) {
		Map<String, String> hit = new HashMap<>();
		hit.put("&t", "screenview");
		hit.put("&cd", activity.getClass().getName());
		dispatch("activity start", hit);
	}

	public void reportActivityStop(Activity activity) {
		Log.i("GAv4", "activity stop: " + activity.getClass().getName());
	}

	static void dispatch(String from, Map<String, String> hit) {
		Log.i("GAv4", from + ": " + hit);
	}
}
