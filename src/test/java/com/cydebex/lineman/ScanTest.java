/*
 * Tests the scan tool by feeding ScannerActivity a synthetic camera preview. frame draws Code 128
 * barcodes into an NV21 buffer sized by WIDTH and HEIGHT, and camera reports the same preview size
 * so the scanner reads the buffer with matching dimensions. openScanner starts the tool from the
 * main screen, scanner builds the started activity from its intent, and assertRegisterScreen
 * passes the scanner's result back and checks the register screen's fields. RegisterApTest reuses
 * the static helpers.
 */
package com.cydebex.lineman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.cydebex.lineman.main.MainScreenTestBase;
import com.cydebex.lineman.views.APRegisterFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

/** The scan tool decodes an AP's MAC and serial barcodes and hands them to the register screen. */
public class ScanTest extends MainScreenTestBase {

    /**
     * Preview size shared by frame and camera; the two must agree or the scanner would read the
     * buffer with the wrong row length.
     */
    static final int WIDTH = 640;
    static final int HEIGHT = 480;

    @Test
    public void scannedMacAndSerialReachTheRegisterScreen() {
        IntentForResult toScanner = openScanner();
        ScannerActivity scanner = scanner(toScanner);
        scanner.onPreviewFrame(frame("2CC5D3A1B2C3", "451234567890"), camera());
        idle();
        ListView found = scanner.findViewById(R.id.listView1);
        // One row per decoded barcode: the MAC and the serial.
        assertEquals(2, found.getCount());
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.nextButton).getVisibility());
        scanner.findViewById(R.id.nextButton).performClick();

        // The raw MAC gains a colon every two characters on the register screen.
        assertRegisterScreen(toScanner, scanner, "2C:C5:D3:A1:B2:C3", "451234567890");
    }

    @Test
    public void twoNumericCodesAskWhichOneIsTheMac() {
        IntentForResult toScanner = openScanner();
        ScannerActivity scanner = scanner(toScanner);
        // Both codes here are digits only, unlike the first test's MAC, which holds hex letters.
        scanner.onPreviewFrame(frame("001122334455", "451234567890"), camera());
        idle();
        scanner.findViewById(R.id.nextButton).performClick();
        // Pressing next shows mainLayout, where the user picks which code is the MAC.
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.mainLayout).getVisibility());

        // Which code is listed on top is not fixed, so pick the radio button beside whichever row
        // shows the MAC.
        int choice = text(scanner.findViewById(R.id.mainLayout), R.id.topMac).contains("001122334455")
                ? R.id.topRadioButton : R.id.bottomRadioButton;
        ((RadioButton) scanner.findViewById(choice)).performClick();
        scanner.findViewById(R.id.nextButton).performClick();

        assertRegisterScreen(toScanner, scanner, "00:11:22:33:44:55", "451234567890");
    }

    IntentForResult openScanner() {
        // Reporting a camera makes the tool start the scanner for a result.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        openTool("Scan AP");
        IntentForResult toScanner = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), toScanner.intent.getComponent().getClassName());
        return toScanner;
    }

    static ScannerActivity scanner(IntentForResult toScanner) {
        // setup takes the activity through create, start and resume, so its views exist before
        // frames arrive.
        return Robolectric.buildActivity(ScannerActivity.class, toScanner.intent).setup().get();
    }

    /** The camera's preview size tells the scanner the frame's size. */
    static Camera camera() {
        // Under Robolectric Camera.open returns a shadow camera whose parameters can be set
        // freely.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);
        return camera;
    }

    /** An NV21 preview frame showing the given Code 128 barcodes one above the other. */
    static byte[] frame(String... codes) {
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter of the
        // pixels: 640 × 480 = 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        // White luma everywhere, then neutral chroma (128) so the image has no color.
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
        for (int i = 0; i < codes.length; i++) {
            // Asks for a 480 × 80 matrix; left centres it, for example (640 − 480) / 2 = 80.
            BitMatrix bars = new Code128Writer().encode(codes[i], BarcodeFormat.CODE_128, 480, 80);
            int left = (WIDTH - bars.getWidth()) / 2;
            // Stacks codes 220 rows apart: the first starts at row 60, the second at row 280, both
            // inside the 480 rows.
            int top = 60 + i * 220;
            for (int y = 0; y < bars.getHeight(); y++) {
                for (int x = 0; x < bars.getWidth(); x++) {
                    if (bars.get(x, y)) {
                        // Only the luma plane is written, so bars are black on white.
                        nv21[(top + y) * WIDTH + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    void assertRegisterScreen(IntentForResult toScanner, ScannerActivity scanner, String mac, String serial) {
        // The scanner finishes itself once the codes are accepted; only then is its result ready
        // to forward.
        assertTrue(scanner.isFinishing());
        shadowOf(main).receiveResult(toScanner.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitScreen(APRegisterFragment.class);
        View register = screen().getView();
        assertEquals(mac, text(register, R.id.register_mac));
        assertEquals(serial, text(register, R.id.register_serial));
    }
}
