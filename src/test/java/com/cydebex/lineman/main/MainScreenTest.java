/*
 * Exercises the main screen's navigation and the ways a session ends. Fragments pushed from an
 * AP's detail stack up and unwind with back presses, while drawer tools replace the whole stack.
 * Logout, a session cleared on ControllerStub and a lost network must each start LoginActivity and
 * finish the main screen.
 */
package com.cydebex.lineman.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.cydebex.lineman.LoginActivity;
import com.cydebex.lineman.R;
import com.cydebex.lineman.views.APAlarmLogFragment;
import com.cydebex.lineman.views.APInventoryFragment;
import com.cydebex.lineman.views.HelpFragment;
import com.cydebex.lineman.views.MapFragement;
import com.cydebex.testing.Sessions;

import org.junit.Test;

/** The main screen's drawer and back stack, logging out, an ended session and a lost network. */
public class MainScreenTest extends MainScreenTestBase {

    /**
     * Waits up to 30 s for the next started activity, then checks that it is the login screen and
     * that the main screen is finishing.
     */
    private void assertBackAtLogin() {
        Intent next = Sessions.nextStarted(main, 30000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerToolsReplaceTheStackAndLogoutEndsTheSession() {
        openAp("Lobby AP");
        screen().getView().findViewById(R.id.apDetial_alarm_wrapper).performClick();
        waitScreen(APAlarmLogFragment.class);
        // The detail and the alarm log each add one back-stack entry, so two back presses return
        // to the inventory.
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        main.onBackPressed();
        main.onBackPressed();
        waitScreen(APInventoryFragment.class);

        openAp("Hall AP");
        openTool("Map");
        waitScreen(MapFragement.class);
        // Opening a drawer tool clears the back stack instead of pushing onto it, which leaves
        // zero entries.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        openTool("Help");
        waitScreen(HelpFragment.class);

        openTool("Logout");
        clickDialog(R.id.btn_two);
        assertBackAtLogin();
        // Reads the stub's state under its own lock, the same one that waitStub takes.
        synchronized (state()) {
            assertTrue(state().sessions.isEmpty());
        }
    }

    @Test
    public void theDrawerScrolledToItsEndStillOpensItsTools() {
        for (int i = 0; i < 20; i++) {
            // Twenty scrolls of 20 px each, 400 px in all, move the drawer to its last row before
            // a tool is tapped.
            list(R.id.left_drawer).scrollListBy(20);
        }
        assertEquals(list(R.id.left_drawer).getCount() - 1, list(R.id.left_drawer).getLastVisiblePosition());
        openTool("Help");
        waitScreen(HelpFragment.class);
    }

    @Test
    public void endedSessionLeadsBackToLogin() {
        synchronized (state()) {
            // With every session cleared on the stub, tapping an AP raises a dialog instead of
            // opening its detail.
            state().sessions.clear();
        }
        clickRow(list(R.id.aplist), "Lobby AP");
        com.cydebex.testing.Waits.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 30000);
        clickDialog(R.id.btn_one);
        assertBackAtLogin();
    }

    @Test
    public void lostNetworkLeadsBackToLogin() {
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // A null active network followed by the connectivity broadcast is what the main screen
        // must treat as a lost network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        clickDialog(R.id.btn_one);
        assertBackAtLogin();
    }
}
