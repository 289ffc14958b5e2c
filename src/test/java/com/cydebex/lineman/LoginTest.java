/*
 * Logs in from the login screen against a ControllerStub that is started before each test and
 * stopped after it. A good login must open DomainActivity with the controller's one domain, record
 * the controller host and API version, and leave one session. failedLogin drives a bad login and
 * returns the text of the login-failed alert. It lets a single screen be reused for several
 * failures in turn, each with its own expected message and none creating a session.
 */
package com.cydebex.lineman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cydebex.scg.utils.LinemanVersionutils;
import com.cydebex.stubs.controller.ControllerStub;
import com.cydebex.testing.Sessions;
import com.cydebex.testing.Waits;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Logging in to a controller (the HTTPS stand-in) from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ControllerStub stub;

    @Before
    public void startController() throws Exception {
        stub = ControllerStub.start();
    }

    @After
    public void stopController() {
        stub.stop();
    }

    @Test
    public void loginOpensTheDomainScreenWithTheControllersDomains() {
        // Sessions.login returns the intent of the screen opened after a good login.
        Intent next = Sessions.login(stub);

        assertEquals(DomainActivity.class.getName(), next.getComponent().getClassName());
        DomainActivity domains = Robolectric.buildActivity(DomainActivity.class, next).setup().get();
        // The domain list is filled through posted work, so the main looper is drained before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = domains.findViewById(R.id.domain_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Administration Domain",
                ((TextView) list.getChildAt(0).findViewById(R.id.domain_name)).getText().toString());
        // controller info, API version and session as read from the controller
        assertEquals(stub.host(), LinemanApplication.getInstance().getControllerIP());
        // The API version stored after login is v6_0, as the stub reports it.
        assertEquals("v6_0", LinemanVersionutils.getInstance().getVersion());
        assertEquals(1, stub.state().sessions.size());
    }

    @Test
    public void eachLoginFailureHasItsOwnMessage() {
        Sessions.onWifi();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals("User name or password is invalid",
                failedLogin(login, stub.host(), ControllerStub.USER, "wrong-password"));
        // Valid user with an empty password gives the bad-request message; an empty server gives
        // the host-name message.
        assertEquals(login.getString(R.string.scg_bad_request), failedLogin(login, stub.host(), ControllerStub.USER, ""));
        assertEquals(login.getString(R.string.hostname_text),
                failedLogin(login, "", ControllerStub.USER, ControllerStub.PASSWORD));
        // nothing listens on this address
        assertEquals(login.getString(R.string.check_scg_ip),
                failedLogin(login, "127.0.0.250", ControllerStub.USER, ControllerStub.PASSWORD));
        // no screen was opened (a permission prompt, if any, has no component)
        for (Intent started; (started = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        assertEquals(0, stub.state().sessions.size());
    }

    /** Logs in with these entries and returns the message of the "login failed" alert that follows. */
    private static String failedLogin(LoginActivity login, String server, String user, String password) {
        // The alert is matched by its login-failed title, so another dialog that happens to be
        // showing cannot end the wait.
        String title = login.getString(R.string.login_failed);
        BooleanSupplier alertShown = () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView t = d == null ? null : d.findViewById(R.id.dilog_title);
            // The d null check guards the first call, when no dialog has been shown yet.
            return d != null && d.isShowing() && t != null && title.contentEquals(t.getText());
        };
        Sessions.typeAndLogin(login, server, user, password);
        Waits.until(alertShown, 20000);
        Dialog alert = ShadowDialog.getLatestDialog();
        String message = ((TextView) alert.findViewById(R.id.dialog_message)).getText().toString();
        // The alert's button is pressed so that, once closed, it cannot meet the next call's
        // isShowing check.
        alert.findViewById(R.id.btn_one).performClick();
        return message;
    }
}
