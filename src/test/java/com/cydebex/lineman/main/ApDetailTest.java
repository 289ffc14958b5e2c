/*
 * Tests the AP detail screen on the shared main-screen fixture: editing and deleting an AP, taking
 * and saving its photo, its alarm log and its clients. openAp opens an AP by name, and changes are
 * confirmed by polling the controller stub's state rather than the screen. openLobbyApsAlarms
 * brings up Lobby AP's alarm log with its one alarm loaded, for both the alarm test and the
 * rotation test. The photo-saving test registers RegisterApTest.DeviceMediaStore so the captured
 * image has a media store to be written to.
 */
package com.cydebex.lineman.main;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.cydebex.lineman.R;
import com.cydebex.lineman.RegisterApTest;
import static org.junit.Assert.assertTrue;

import com.cydebex.lineman.views.APAlarmLogFragment;
import com.cydebex.lineman.views.APClientsDetail;
import com.cydebex.lineman.views.APClientsFragment;
import com.cydebex.lineman.views.APInventoryFragment;
import com.cydebex.testing.Waits;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** AP detail with edit, save and delete; its alarms and events; its clients. */
public class ApDetailTest extends MainScreenTestBase {

    @Test
    public void editedNameIsSavedAndDeleteRemovesTheAp() {
        openAp("Hall AP");
        android.view.View detail = screen().getView();
        // The detail screen shows the serial from the controller.
        assertEquals("231902000102", text(detail, R.id.apDetail_SN));
        ((EditText) detail.findViewById(R.id.apDetail_name)).setText("Hall AP 2");
        main.getSupportActionBar().getCustomView().findViewById(R.id.saveLabel).performClick();
        // Waits for the renamed AP to reach the stub, looked up by its MAC.
        waitStub(() -> "Hall AP 2".equals(state().ap("2C:C5:D3:0A:11:02").name));

        waitScreen(APInventoryFragment.class);
        // Reopening by the new name confirms the inventory list shows it.
        openAp("Hall AP 2");
        main.getSupportActionBar().getCustomView().findViewById(R.id.delete).performClick();
        // btn_two confirms the delete dialog.
        clickDialog(R.id.btn_two);
        waitStub(() -> state().ap("2C:C5:D3:0A:11:02") == null);
        waitScreen(APInventoryFragment.class);
        // The list reloads after the delete; poll until it shows two rows.
        Waits.until(() -> list(R.id.aplist).getCount() == 2, 30000);
    }

    @Test
    public void aNewPhotoShowsTheSaveAction() {
        // Without the camera permission the image tap would not start the capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openAp("Hall AP");
        screen().getView().findViewById(R.id.apDetail_image).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An 8 × 8 bitmap in "data" is enough to count as a new photo.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        idle();
        // A new photo is an unsaved change, so the save action becomes visible.
        assertEquals(View.VISIBLE, main.getSupportActionBar().getCustomView().findViewById(R.id.saveLabel).getVisibility());
    }

    @Test
    public void aSavedPhotoCarriesTheApsGpsPosition() throws Exception {
        // The media store lets the photo be written to a file before upload.
        Robolectric.setupContentProvider(RegisterApTest.DeviceMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openAp("Hall AP");
        screen().getView().findViewById(R.id.apDetail_image).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        idle();
        main.getSupportActionBar().getCustomView().findViewById(R.id.saveLabel).performClick();
        // The upload is keyed by the AP's MAC; its bytes are parsed below as an image with EXIF
        // tags.
        waitStub(() -> state().pictures.containsKey("2C:C5:D3:0A:11:02"));
        float[] latLong = new float[2];
        // getLatLong returns false when the image has no GPS tags, so this asserts they were
        // written before the values are checked.
        assertTrue(new ExifInterface(new ByteArrayInputStream(state().pictures.get("2C:C5:D3:0A:11:02"))).getLatLong(latLong));
        // The 1e-4 delta tolerates precision lost when degrees are stored as EXIF rationals.
        assertEquals(37.3895, latLong[0], 1e-4);
        assertEquals(-122.0315, latLong[1], 1e-4);
    }

    @Test
    public void alarmsOfTheApAreListedBySeverity() {
        openLobbyApsAlarms();
        // The first tab lists the critical alarm.
        assertTrue(rowText(list(R.id.alarmlist), 0).contains("rebooted by the system"));
        // The second tab reloads the list with the AP's other entry; both conditions are polled
        // because the old row can linger until the reload lands.
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
        Waits.until(() -> list(R.id.alarmlist).getCount() == 1
                && rowText(list(R.id.alarmlist), 0).contains("lost its connection"), 30000);
    }

    @Test
    public void clientsOfTheApAndOneClientsDetail() {
        openAp("Lobby AP");
        screen().getView().findViewById(R.id.apDetial_clients_wrapper).performClick();
        waitScreen(APClientsFragment.class);
        // Lobby AP has two clients.
        Waits.until(() -> list(R.id.apClientList).getCount() == 2, 30000);
        // Rows are picked by the client's MAC.
        clickRow(list(R.id.apClientList), "A4:83:E7:44:55:66");
        waitScreen(APClientsDetail.class);
        assertEquals("192.168.10.102", text(screen().getView(), R.id.deviceIP));
        assertEquals("Guest", text(screen().getView(), R.id.ssid));
    }

    @Test
    public void theAlarmLogAndAClientsDetailOutliveARotation() {
        openLobbyApsAlarms();
        // rotate recreates the activity; the list can be null until the restored fragment has its
        // view, hence the null check first.
        rotate();
        Waits.until(() -> list(R.id.alarmlist) != null && list(R.id.alarmlist).getCount() == 1, 30000);
        assertTrue(rowText(list(R.id.alarmlist), 0).contains("rebooted by the system"));

        // Pops back from the alarm log to the AP detail screen.
        main.getSupportFragmentManager().popBackStackImmediate();
        screen().getView().findViewById(R.id.apDetial_clients_wrapper).performClick();
        waitScreen(APClientsFragment.class);
        clickRow(list(R.id.apClientList), "A4:83:E7:44:55:66");
        waitScreen(APClientsDetail.class);
        rotate();
        // After the second rotation the client detail still shows the same IP.
        assertEquals("192.168.10.102", text(screen().getView(), R.id.deviceIP));
    }

    /** Opens Lobby AP's alarm log and waits for its one critical alarm. */
    private void openLobbyApsAlarms() {
        openAp("Lobby AP");
        // Waits until the detail's alarm summary counts one critical alarm, then opens the log
        // from that row.
        Waits.until(() -> text(screen().getView(), R.id.apDetial_alarm).contains("Critical: 1"), 30000);
        screen().getView().findViewById(R.id.apDetial_alarm_wrapper).performClick();
        waitScreen(APAlarmLogFragment.class);
        // The log loads apart from the summary, so its single row is awaited again.
        Waits.until(() -> list(R.id.alarmlist).getCount() == 1, 30000);
    }
}
