/*
 * Covers screens reached from the login activity and the drawer: the controller address form,
 * acknowledgements, About, app settings, and the admin console opened from the login title. Unlike
 * the main-screen tests it runs under RobolectricTestRunner directly, starting its own
 * ControllerStub where a controller is needed and stopping it in finally. Each started activity is
 * built with start, which first checks that the intent names the expected class. openTool finds a
 * drawer row by its title and returns the intent its click starts.
 */
package com.cydebex.lineman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cydebex.lineman.utils.LinemanSharedPreference;
import com.cydebex.stubs.controller.ControllerStub;
import com.cydebex.testing.Sessions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Controller address, versions, acknowledgements, app settings and the admin console. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void freshInstall() {
        LinemanApplication.SVG_v_30 = true;
    }

    @Test
    public void settingsVersionsAcknowledgmentsAndFingerprintToggle() throws Exception {
        // The stub supplies a reachable host for the address form and a controller to log in to
        // later.
        ControllerStub stub = ControllerStub.start();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // The divider view on the login screen opens the controller settings.
            login.findViewById(R.id.dividerView).performClick();
            SettingsActivity settings = start(SettingsActivity.class, shadowOf(login).getNextStartedActivity());

            TextView address = settings.findViewById(R.id.urlText);
            // A bare name is rejected with a toast and the screen stays open.
            address.setText("controller");
            settings.findViewById(R.id.saveLabel).performClick();
            assertEquals("Invalid IP address.", ShadowToast.getTextOfLatestToast());
            assertFalse(settings.isFinishing());
            // The stub's host passes; the screen closes and stores the host under "url" in the
            // "linemanpref" preferences.
            address.setText(stub.host());
            settings.findViewById(R.id.saveLabel).performClick();
            assertTrue(settings.isFinishing());
            assertEquals(stub.host(), login.getSharedPreferences("linemanpref", Context.MODE_PRIVATE).getString("url", ""));
            // No port was typed, yet "7443" is stored, so the form fills in that value.
            assertEquals("7443", login.getSharedPreferences("linemanpref", Context.MODE_PRIVATE).getString("port", ""));

            settings.findViewById(R.id.abtRelLayoutBottom).performClick();
            AcknowledgmentActivity ack = start(AcknowledgmentActivity.class, shadowOf(settings).getNextStartedActivity());
            // Tapping the preferences label closes the acknowledgements screen.
            ack.findViewById(R.id.preferencesLabelLayout).performClick();
            assertTrue(ack.isFinishing());

            // After a login the About screen shows the controller's version, and the settings hold the toggle.
            LinemanActivity main = Sessions.toMainScreen(stub);
            SettingsActivity about = start(SettingsActivity.class, openTool(main, "About"));
            assertEquals(stub.state().controllerVersion, text(about, R.id.scg_version));
            SettingsLineman appSettings = start(SettingsLineman.class, openTool(main, "Settings"));
            CompoundButton toggle = appSettings.findViewById(R.id.touch_id_toggle);
            // Forces a known starting state; each click below then flips the preference, off to on
            // and back.
            toggle.setChecked(false);
            toggle.performClick();
            assertTrue(LinemanSharedPreference.getInstance().isFingerTouchScannerOptionEnable());
            toggle.performClick();
            assertFalse(LinemanSharedPreference.getInstance().isFingerTouchScannerOptionEnable());
            appSettings.findViewById(R.id.aboutLayout).performClick();
            assertEquals(SettingsActivity.class.getName(),
                    shadowOf(appSettings).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stops the stub even when an assertion fails, so its server does not outlive the
            // test.
            stub.stop();
        }
    }

    @Test
    public void adminConsoleOpensAfterSevenTapsAndThePassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Drops activities started while the login screen was set up, so the null check after the
        // wrong password sees only what the admin dialog starts.
        shadowOf(login).clearNextStartedActivities();
        // A privacy dialog is showing after setup; it stays the latest dialog until the admin
        // dialog appears.
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Six taps on the title are not enough; the seventh opens the admin dialog.
        for (int i = 0; i < 6; i++) {
            login.findViewById(R.id.login_title).performClick();
        }
        assertSame(privacy, ShadowDialog.getLatestDialog());
        login.findViewById(R.id.login_title).performClick();
        Dialog admin = ShadowDialog.getLatestDialog();
        assertTrue(admin.isShowing());

        ((TextView) admin.findViewById(R.id.admin_password)).setText("secret");
        // A wrong password starts nothing.
        admin.findViewById(R.id.admin_ok).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
        ((TextView) admin.findViewById(R.id.admin_password)).setText("test");
        // "test" is accepted: the dialog closes and AdminConsole is started.
        admin.findViewById(R.id.admin_ok).performClick();
        assertFalse(admin.isShowing());
        AdminConsole console = start(AdminConsole.class, shadowOf(login).getNextStartedActivity());

        CompoundButton useDefault = console.findViewById(R.id.workflow_switch);
        // The default workflow is on when the console opens; clicking turns it off so a custom URL
        // can be entered.
        assertTrue(useDefault.isChecked());
        useDefault.performClick();
        ((TextView) console.findViewById(R.id.workflow_url)).setText("https://workflow.example/profile.json");
        // Leaving the console by back press stores the URL, which is read back through the
        // application instance.
        console.onBackPressed();
        assertEquals("https://workflow.example/profile.json", LinemanApplication.getInstance().getWorkFlowUrl());
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails with both class names when the intent targets a different activity, before any
        // activity is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the drawer row of the tool named `name`; returns the activity it starts. */
    private static Intent openTool(LinemanActivity main, String name) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Reads each row's title from the view the adapter builds, so rows need not be laid
            // out on screen.
            TextView title = drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.menuTitle);
            // contentEquals compares the String with the CharSequence text directly.
            if (title != null && name.contentEquals(title.getText())) {
                drawer.performItemClick(drawer, i, i);
                // Idles the main looper so the click's handler runs and starts its activity before
                // it is read.
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // Reached only when no row's title matches the name.
        throw new AssertionError("no tool " + name);
    }
}
