/*
 * Opens the manual-entry keyboard from the scanner's clear button on a device that reports a
 * camera. type fills the MAC and serial fields and presses next. refused also expects the given
 * toast and a keyboard that stays open. The accepted pair's result is passed back to the scanner,
 * whose own result must carry the formatted MAC and the serial.
 */
package com.cydebex.lineman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The scanner's keyboard takes a MAC of 12 hex digits and a serial of 12 or more characters. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardDialogTest {

    @Test
    public void typedMacMustBeTwelveHexDigits() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, new Intent()).setup().get();
        scanner.findViewById(R.id.clearButton).performClick();
        // The keyboard is started for a result, and its recorded intent is replayed into a real
        // KeyboardDialog.
        IntentForResult toKeyboard = shadowOf(scanner).getNextStartedActivityForResult();
        KeyboardDialog keyboard = Robolectric.buildActivity(KeyboardDialog.class, toKeyboard.intent).setup().get();

        // Ten hex digits are rejected with the MAC message. Eleven serial characters are rejected
        // with the serial message even though the MAC is valid.
        refused(keyboard, "2CC5D3A1B2", "451234567890", R.string.enter_valid_mac_address);
        refused(keyboard, "2CC5D3A1B2C3", "45123456789", R.string.enter_valid_serial_number);
        // Lower-case hex with a 12-character serial is accepted, and the keyboard finishes.
        type(keyboard, "2cc5d3a1b2c3", "451234567890");
        assertTrue(keyboard.isFinishing());

        // The keyboard's result code and intent are handed to the scanner as its activity result.
        shadowOf(scanner).receiveResult(toKeyboard.intent, shadowOf(keyboard).getResultCode(),
                shadowOf(keyboard).getResultIntent());
        assertTrue(scanner.isFinishing());
        Intent result = shadowOf(scanner).getResultIntent();
        // The scanner finishes with RESULT_CANCELED, yet its intent still carries the scan extras.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertEquals("true", result.getStringExtra("scan"));
        // "2cc5d3a1b2c3" is split into byte pairs joined by colons, with the typed case kept.
        assertEquals("2c:c5:d3:a1:b2:c3", result.getStringExtra("mac"));
        assertEquals("451234567890", result.getStringExtra("serial"));
    }

    private static void refused(KeyboardDialog keyboard, String mac, String serial, int message) {
        type(keyboard, mac, serial);
        assertEquals(keyboard.getString(message), ShadowToast.getTextOfLatestToast());
        assertFalse(keyboard.isFinishing());
    }

    private static void type(KeyboardDialog keyboard, String mac, String serial) {
        ((TextView) keyboard.findViewById(R.id.dialog_mac)).setText(mac);
        ((TextView) keyboard.findViewById(R.id.dialog_serial)).setText(serial);
        keyboard.findViewById(R.id.nextDialog).performClick();
    }
}
