/*
 * Checks the order of the three-AP inventory that MainScreenTestBase loads: by name, by distance
 * once a GPS fix is simulated, and by error state on the third tab. It then opens an AP in three
 * ways: by tapping its row, by a MAC typed into the keyboard dialog, and by a name search that
 * leads to the map. Each test reads the list through its adapter and runs the main looper before
 * it asserts.
 */
package com.cydebex.lineman.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.cydebex.lineman.KeyboardDialog;
import com.cydebex.lineman.R;
import com.cydebex.lineman.views.APDetailFragment;
import com.cydebex.lineman.views.MapFragement;
import com.cydebex.lineman.views.SearchFragment;
import com.cydebex.scg.model.APModel;
import com.cydebex.testing.Waits;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The zone's inventory, its sort orders and finding an AP by MAC; search by name. */
public class InventoryTest extends MainScreenTestBase {

    /**
     * Joins the device names in adapter order, each followed by ';', so three APs give "Hall
     * AP;Lobby AP;Store Room AP;" and an empty list gives "".
     */
    private String names() {
        ListView list = list(R.id.aplist);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            names.append(((APModel) list.getItemAtPosition(i)).getDeviceName()).append(';');
        }
        return names.toString();
    }

    @Test
    public void inventorySortsByNameProximityOrErrorAndOpensTheTappedAp() {
        assertEquals("Hall AP;Lobby AP;Store Room AP;", names());
        // 1.284 miles from Hall AP and 1.317 miles from Lobby AP; Store Room AP has no position (0,0)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = main.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.4004965);
        here.setLongitude(-122.0126436);
        // The permission grant and the enabled GPS provider come first, so the fix is simulated
        // only once location access is available.
        shadowOf(locations).simulateLocation(here);
        // Selecting a tab re-sorts the list, and idle() runs the looper so names() reads the
        // re-sorted adapter rather than the old order.
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
        idle();
        assertEquals("Hall AP;Lobby AP;Store Room AP;", names());
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(2));
        idle();
        // configFailed, then newConfig, then completed
        assertEquals("Store Room AP;Hall AP;Lobby AP;", names());
        openAp("Lobby AP");
        // The serial shown must be Lobby AP's, which proves the tapped row was opened and not
        // merely the first row.
        assertEquals("231902000101", text(screen().getView(), R.id.apDetail_SN));
    }

    @Test
    public void typedMacOpensThatAp() {
        shadowOf(main).clickMenuItem(R.id.type_mac);
        // The menu item starts KeyboardDialog for a result, and Robolectric does not hand that
        // result back by itself, so the test builds the dialog from the captured intent and passes
        // its result code and intent to the main screen.
        ShadowActivity.IntentForResult typing = shadowOf(main).getNextStartedActivityForResult();
        KeyboardDialog keyboard = Robolectric.buildActivity(KeyboardDialog.class, typing.intent).setup().get();
        ((EditText) keyboard.findViewById(R.id.dialog_mac)).setText("2cc5d30a1103");
        keyboard.findViewById(R.id.nextDialog).performClick();
        shadowOf(main).receiveResult(typing.intent, shadowOf(keyboard).getResultCode(),
                shadowOf(keyboard).getResultIntent());
        waitScreen(APDetailFragment.class);
        // The MAC is typed in lower case and without colons, and it must still resolve to Store
        // Room AP's detail.
        Waits.until(() -> text(screen().getView(), R.id.apDetail_name).equals("Store Room AP"), 30000);
    }

    @Test
    public void searchByNameLocatesTheApOnTheMap() {
        shadowOf(main).clickMenuItem(R.id.search);
        waitScreen(SearchFragment.class);
        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.search_list).getActionView();
        // Passing false sets the query without submitting it, so the list filters as the user
        // types; "room" must leave only Store Room AP.
        search.setQuery("room", false);
        idle();
        assertEquals(1, list(R.id.aplist).getCount());
        clickRow(list(R.id.aplist), "Store Room AP");
        waitScreen(MapFragement.class);
        assertEquals("Store Room AP", text(screen().getView(), R.id.apname));
    }
}
