// Stand-in for com.google.android.libraries.places.api.Places (the legacy Places SDK API; the served 6.x dropped it).
// The key is only kept: the stand-in picker asks no server.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
	private static String apiKey;

	private Places() {
	}

	public static void initialize(Context context, String key) {
		apiKey = key;
	}

	public static boolean isInitialized() {
		return apiKey != null;
	}
}
