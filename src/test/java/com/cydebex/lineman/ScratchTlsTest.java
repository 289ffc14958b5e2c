package com.cydebex.lineman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.cydebex.stubs.controller.ControllerStub;
import com.cydebex.testing.Sessions;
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
            Sessions.onWifi();
            LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Sessions.typeAndLogin(a, stub.host(), ControllerStub.USER, ControllerStub.PASSWORD);
            try {
                Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null, 20000);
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
