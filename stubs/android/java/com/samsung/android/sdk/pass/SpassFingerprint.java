/*
 * Stand-in for Samsung Pass (com.samsung.android.sdk.pass, not served), as on a device without it:
 * every fingerprint call throws UnsupportedOperationException.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {

    public interface IdentifyListener {
        /**
         * None of these callbacks is ever reached here, since startIdentifyWithDialog throws
         * before it uses the listener.
         */
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
    }

    static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("Samsung Pass is not available on this device");
    }

    public boolean hasRegisteredFinger() {
        throw unsupported();
    }

    public void setDialogTitle(String title, int color) {
        throw unsupported();
    }

    public void setDialogBgTransparency(int transparency) {
        throw unsupported();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        throw unsupported();
    }

    public void startIdentifyWithDialog(Context context, IdentifyListener listener, boolean enablePassword) {
        throw unsupported();
    }
}
