/*
 * Stand-in for Samsung Pass (com.samsung.android.sdk.pass, not served), as on a device without it:
 * no finger is registered and identification is unsupported.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return false;
    }

    public void setDialogTitle(String title, int color) {
        throw new UnsupportedOperationException("Samsung Pass is not available on this device");
    }

    public void setDialogBgTransparency(int transparency) {
        throw new UnsupportedOperationException("Samsung Pass is not available on this device");
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        throw new UnsupportedOperationException("Samsung Pass is not available on this device");
    }

    public void startIdentifyWithDialog(Context context, IdentifyListener listener, boolean enablePassword) {
        throw new UnsupportedOperationException("Samsung Pass is not available on this device");
    }
}
