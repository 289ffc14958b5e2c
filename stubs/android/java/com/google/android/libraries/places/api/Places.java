// Stand-in for com.google.android.libraries.places.api.Places (the legacy Places SDK API; the served 6.x dropped it).
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
	private static String apiKey;

	private Places() {
	}

	public static void initialize(Context context, String key) {
		if (key == null || key.isEmpty())
			throw new IllegalArgumentException("API key must not be empty");
		apiKey = key;
	}

	public static boolean isInitialized() {
		return apiKey != null;
	}
}
