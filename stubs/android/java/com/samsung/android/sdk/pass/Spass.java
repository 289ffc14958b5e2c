/*
 * Stand-in for Samsung Pass (com.samsung.android.sdk.pass, not served). It answers as on a device
 * without Samsung Pass: initialize throws, so LoginActivity takes the standard fingerprint path.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spass {
    public static final int DEVICE_FINGERPRINT = 0;

    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("Samsung Pass is not available on this device",
                SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
    }

    public boolean isFeatureEnabled(int feature) {
        return false;
    }
}
