/*
 * Stand-in for the TestFairy SDK (com.testfairy, not served): the remote beta-testing and session
 * reporting service is not rebuilt. The called members only write to the device log.
 */
package com.testfairy;

import android.content.Context;
import android.util.Log;

public class TestFairy {
    private static final String TAG = "TestFairy";

    public static void begin(Context context, String appToken) {
        Log.i(TAG, "begin");
    }

    public static void identify(String correlationId) {
        Log.i(TAG, "identify " + correlationId);
    }

    public static void addEvent(String event) {
        Log.i(TAG, "event " + event);
    }
}
