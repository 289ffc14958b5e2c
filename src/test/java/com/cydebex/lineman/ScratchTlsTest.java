package com.cydebex.lineman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.cydebex.stubs.controller.ControllerStub;
import com.cydebex.testing.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScratchTlsTest {
    @Test
    public void login() throws Exception {
        ControllerStub stub = ControllerStub.start();
        try {
            android.content.Context ctx = androidx.test.core.app.ApplicationProvider.getApplicationContext();
            android.net.ConnectivityManager cm = ctx.getSystemService(android.net.ConnectivityManager.class);
            android.net.NetworkInfo wifi = new android.net.NetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, 0, "WIFI", "");
            shadowOf(wifi).setConnectionStatus(android.net.NetworkInfo.State.CONNECTED);
            shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
            shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, new android.net.NetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, 0, "MOBILE", ""));
            shadowOf(cm).setActiveNetworkInfo(wifi);
            shadowOf(ctx.getSystemService(android.telephony.TelephonyManager.class)).setSimState(android.telephony.TelephonyManager.SIM_STATE_ABSENT);
            LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((TextView) a.findViewById(R.id.serverAddress)).setText(stub.host());
            ((TextView) a.findViewById(R.id.username)).setText(ControllerStub.USER);
            ((TextView) a.findViewById(R.id.password)).setText(ControllerStub.PASSWORD);
            a.findViewById(R.id.loginButton).performClick();
            try {
                Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null, 30000);
            } finally {
                System.out.println("REQUESTS " + stub.state().requests);
                System.out.println("NEXT " + shadowOf(a).peekNextStartedActivity());
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    TextView m = d.findViewById(R.id.dialog_message);
                    System.out.println("DIALOG " + (m == null ? d : m.getText()));
                }
            }
        } finally {
            stub.stop();
        }
    }
}
