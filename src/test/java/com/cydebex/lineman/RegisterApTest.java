/*
 * Drives the AP registration flow end to end against the controller stub shared through
 * MainScreenTestBase. scanIntoRegisterScreen seeds a GPS fix and camera support, runs the scan
 * tool on ScanTest's synthetic frame, and hands the scanner's result back to the main activity so
 * the register screen opens. save then taps the action bar's save label. The first test also
 * routes the camera result through DeviceMediaStore, a ContentProvider registered under the media
 * authority that keeps inserted images as cache files. Results are checked by polling the stub's
 * state, since saves reach it asynchronously.
 */
package com.cydebex.lineman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydebex.lineman.main.MainScreenTestBase;
import com.cydebex.lineman.views.APRegisterFragment;
import com.cydebex.lineman.views.ChecklistFragment;
import com.cydebex.stubs.controller.ControllerState;
import com.cydebex.stubs.controller.ControllerState.Ap;
import com.cydebex.testing.Waits;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** Register a scanned AP with zone, AP group, GPS and photo; then the checklist. */
public class RegisterApTest extends MainScreenTestBase {

    /**
     * Id of the "Floor 1" AP group; the first test waits until the registered AP carries it, which
     * shows the spinner choice reached the controller.
     */
    private static final String FLOOR_1 = "b1e2c3d4-0000-4000-8000-000000000002";

    @Test
    public void registersTheApWithGroupGpsAndPhotoThenShowsTheChecklist() {
        // The scanned MAC has no separators; the app stores it with a colon every two characters,
        // so "2CC5D3A1B2C3" is looked up below as "2C:C5:D3:A1:B2:C3".
        View register = scanIntoRegisterScreen("2CC5D3A1B2C3");
        Spinner groups = register.findViewById(R.id.group_spinner);
        assertEquals("Default Zone", ((Spinner) register.findViewById(R.id.zone_spinner)).getSelectedItem());
        // The group list arrives after the screen opens, so poll up to 20000 ms for an adapter
        // before reading it.
        Waits.until(() -> groups.getAdapter() != null, 20000);
        assertEquals(List.of("default", "Floor 1"), items(groups));
        // Index 1 picks "Floor 1" over "default".
        groups.setSelection(1);
        ((TextView) register.findViewById(R.id.registerap_name)).setText("Roof AP");

        // Registers DeviceMediaStore so the app can insert the captured photo into the media store
        // and write it to a real file.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        // Without the camera permission the image tap would not start the capture activity read
        // next.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        register.findViewById(R.id.registerap_image).performClick();
        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The "data" extra carries the bitmap the way a camera app returns it for
        // ACTION_IMAGE_CAPTURE when no output URI is given.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        save();
        waitScreen(ChecklistFragment.class);
        // Waiting on the group id first means the save has reached the stub before the other
        // fields are read.
        waitStub(() -> FLOOR_1.equals(state().ap("2C:C5:D3:A1:B2:C3").apGroupId));
        Ap ap = state().ap("2C:C5:D3:A1:B2:C3");
        assertEquals("Roof AP", ap.name);
        // The serial comes from the scanned frame, not from anything typed on the register screen.
        assertEquals("451234567890", ap.serial);
        assertEquals(ControllerState.DEFAULT_ZONE_ID, ap.zoneId);
        // The fix was 37.3861234 and -122.0838765; the expected 37.386123 and -122.083877 show the
        // stored position is rounded to six decimal places, and the 1e-9 delta makes that rounding
        // part of the check.
        assertEquals(37.386123, ap.latitude, 1e-9);
        assertEquals(-122.083877, ap.longitude, 1e-9);
        // The checklist string is the failure message, so a miss prints what was recorded.
        assertTrue(ap.provisionChecklist, ap.provisionChecklist.contains("Scan AP:YES"));
        // The photo is uploaded apart from the AP record, so it is awaited on its own, keyed by
        // the AP's MAC.
        waitStub(() -> state().pictures.containsKey(ap.mac));
    }

    @Test
    public void anApAlreadyOnTheControllerIsMovedToTheChosenZone() {
        // Locks the stub state while seeding it, so the write cannot interleave with other code
        // holding the same lock.
        synchronized (state()) {
            // Seeds an AP the controller already knows, in the staging zone, so saving must move
            // it rather than create it.
            state().aps.put("2C:C5:D3:0A:22:01",
                    new Ap("2C:C5:D3:0A:22:01", "Spare AP", "451234567890", "R550", ControllerState.STAGING_ZONE_ID));
        }
        View register = scanIntoRegisterScreen("2CC5D30A2201");
        ((TextView) register.findViewById(R.id.registerap_name)).setText("Spare AP");
        save();
        // The register screen preselects the default zone, so a successful save moves the AP from
        // STAGING_ZONE_ID to DEFAULT_ZONE_ID.
        waitStub(() -> ControllerState.DEFAULT_ZONE_ID.equals(state().ap("2C:C5:D3:0A:22:01").zoneId));
        waitScreen(ChecklistFragment.class);
    }

    /** Scans the AP's MAC and serial with the scan tool, with a GPS fix known, and returns the register screen. */
    private View scanIntoRegisterScreen(String mac) {
        LocationManager locations = main.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.3861234);
        fix.setLongitude(-122.0838765);
        // Grants fine location, enables the GPS provider and sets its last known fix so the
        // register screen has a position to attach.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // The scan tool is only opened once a camera feature is reported; it then starts the
        // scanner for a result.
        shadowOf(main.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        openTool("Scan AP");
        IntentForResult toScanner = shadowOf(main).getNextStartedActivityForResult();
        ScannerActivity scanner = ScanTest.scanner(toScanner);
        // Feeds one preview frame holding both barcodes; idle then runs the decoding work queued
        // on the main looper.
        scanner.onPreviewFrame(ScanTest.frame(mac, "451234567890"), ScanTest.camera());
        idle();
        scanner.findViewById(R.id.nextButton).performClick();
        // Robolectric does not route results between activities by itself, so the scanner's result
        // code and intent are passed back to main by hand.
        shadowOf(main).receiveResult(toScanner.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitScreen(APRegisterFragment.class);
        return screen().getView();
    }

    private void save() {
        idle();
        // The save label lives in the action bar's custom view, not in the fragment's layout.
        View saveLabel = main.getSupportActionBar().getCustomView().findViewById(R.id.saveLabel);
        // Fails here, before clicking, if the current screen shows no save label.
        assertNotNull(saveLabel);
        saveLabel.performClick();
    }

    /**
     * Test-only stand-in for the device's media store (the "media" provider, which Robolectric lacks): an
     * image inserted into it is kept as a file, whose path it answers in the DATA column.
     */
    public static final class DeviceMediaStore extends ContentProvider {
        /**
         * Files in insertion order; an inserted row's id is its index plus one.
         */
        private final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only records the path; the file itself is created when the app opens the URI for
            // writing, since a "w" mode includes create. Example: the first insert records
            // media-0.jpg and returns id 1.
            files.add(new File(getContext().getCacheDir(), "media-" + files.size() + ".jpg"));
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Maps the URI's id back to its file and opens it with the mode string parsed into
            // ParcelFileDescriptor flags.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Answers every query with one row holding the file's absolute path in DATA, whatever
            // projection or selection was asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { file(uri).getAbsolutePath() });
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one row updated without storing the values.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes the backing file; returns 0 when it did not exist or could not be removed.
            return file(uri).delete() ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        private File file(Uri uri) {
            // Ids start at 1, so id 1 maps to index 0; an id never returned by insert throws
            // IndexOutOfBoundsException.
            return files.get((int) ContentUris.parseId(uri) - 1);
        }
    }

    /**
     * Copies the spinner adapter's items into a list so they can be compared with assertEquals in
     * one step.
     */
    private static List<Object> items(Spinner spinner) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i));
        }
        return items;
    }
}
