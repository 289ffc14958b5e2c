/*
 * A lazily created single instance that begins a TestFairy session at most once per process,
 * passing the app token to TestFairy.begin.
 */
package com.cydebex.rwanalytics;

import android.content.Context;

import com.testfairy.TestFairy;

public class RWTFAnalytics {
	 private boolean isTestFairyConfigured = false;
	    private boolean isTestFairyEnabled;

	    private static RWTFAnalytics rwtfAnalytics;

	    private RWTFAnalytics() {
	    }

	    public static RWTFAnalytics getInstance() {
	        if (rwtfAnalytics == null) {
	            rwtfAnalytics = new RWTFAnalytics();
	        }
	        return rwtfAnalytics;
	    }

	    public void init(Context context, String tfKey, String tfValue) {
	        // The first init sets the configured flag before beginning the session. Later calls,
	        // whatever their arguments, do nothing.
	        if (!isTestFairyConfigured) {
	            isTestFairyConfigured = true;
	            TestFairy.begin(context, tfValue);
	            isTestFairyEnabled = true;
	        }
	    }
}
