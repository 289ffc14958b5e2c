/*
 * Stand-in for Samsung Pass (com.samsung.android.sdk.pass, not served). LoginActivity calls it on
 * Samsung devices only; it answers as on one without Samsung Pass: the SDK initialises, and its
 * fingerprint calls throw UnsupportedOperationException, on which LoginActivity falls back to the
 * standard fingerprint API.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spass {
    public static final int DEVICE_FINGERPRINT = 0;

    public void initialize(Context context) throws SsdkUnsupportedException {
    }

    public boolean isFeatureEnabled(int feature) {
        throw SpassFingerprint.unsupported();
    }
}
