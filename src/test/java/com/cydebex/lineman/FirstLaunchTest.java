/*
 * Checks the first launch of the login screen on an install whose location and storage permissions
 * start out denied. launchAndAnswer builds the screen and checks it requested exactly the four
 * ASKED permissions in order. It answers all four one way, then presses a button on the privacy
 * dialog that follows. Each test then checks the analytics consent flag and the first permission's
 * state. Finally a second launch must neither request permissions nor show an alert.
 */
package com.cydebex.lineman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cydebex.rwanalytics.RWAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The first launch asks for privacy consent and for the location and storage permissions, once. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    /**
     * Compared as a list with the recorded request, so both order and count must match.
     */
    private static final String[] ASKED = { Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    @Before
    public void freshInstall() {
        // Denied up front so the app finds none of them held and asks.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ASKED);
    }

    @Test
    public void consentAndPermissionsGranted() {
        LoginActivity login = launchAndAnswer(PackageManager.PERMISSION_GRANTED, DialogInterface.BUTTON_POSITIVE);

        assertTrue(RWAnalytics.getKeyAnalytics(login));
        assertEquals(PackageManager.PERMISSION_GRANTED, login.checkSelfPermission(ASKED[0]));
        assertNotAskedAgain();
    }

    @Test
    public void consentAndPermissionsRefused() {
        LoginActivity login = launchAndAnswer(PackageManager.PERMISSION_DENIED, DialogInterface.BUTTON_NEGATIVE);

        assertFalse(RWAnalytics.getKeyAnalytics(login));
        assertEquals(PackageManager.PERMISSION_DENIED, login.checkSelfPermission(ASKED[0]));
        assertNotAskedAgain();
    }

    private LoginActivity launchAndAnswer(int permissionAnswer, int consentButton) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertEquals(Arrays.asList(ASKED), Arrays.asList(request.requestedPermissions));
        // checkSelfPermission reads the shadow's grants, so a grant is recorded here; the answer
        // array alone would not change it.
        if (permissionAnswer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(login.getApplication()).grantPermissions(ASKED);
        }
        // Every permission gets the same answer, for example four PERMISSION_GRANTED values.
        int[] answers = new int[ASKED.length];
        Arrays.fill(answers, permissionAnswer);
        // The result is delivered directly, since no system dialog runs under Robolectric.
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);

        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(privacy.isShowing());
        assertEquals("SWIPE Privacy Policy", shadowOf(privacy).getTitle().toString());
        privacy.getButton(consentButton).performClick();
        // The click's effects are posted, so the looper is drained before the dialog's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(privacy.isShowing());
        return login;
    }

    private void assertNotAskedAgain() {
        // Alerts recorded from the first launch are cleared so the null check sees only the second
        // launch.
        ShadowAlertDialog.reset();
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(next).getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
