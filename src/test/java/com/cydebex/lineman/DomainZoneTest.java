/*
 * Drives the domain and zone pickers against a ControllerStub that is started before each test and
 * stopped after it. Sessions helpers log in and move through screens, and Waits polls for results
 * that arrive on other threads. The tests cover four cases. A picked zone is stored and sent with
 * later lineman requests. The domain list follows the access rules of a seeded tree and reloads on
 * refresh. An older controller version skips both pickers. Next with nothing loaded still opens
 * the zone screen. The rows helper reads row texts after the main looper is drained.
 */
package com.cydebex.lineman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydebex.scg.network.SCGNetworkHandler;
import com.cydebex.stubs.controller.ControllerState;
import com.cydebex.stubs.controller.ControllerState.Domain;
import com.cydebex.stubs.controller.ControllerState.Zone;
import com.cydebex.stubs.controller.ControllerStub;
import com.cydebex.testing.Sessions;
import com.cydebex.testing.Waits;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Domain and zone pickers on 3.5+ controllers, on to the main screen and back out by logging out. */
@RunWith(RobolectricTestRunner.class)
public class DomainZoneTest {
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
    public void pickedZoneOpensTheMainScreenAndTheNextLoginGoesStraightThere() {
        Sessions.toMainScreen(stub);

        // After the main screen is reached, the network handler singleton must hold the stub's
        // default zone id.
        assertEquals(ControllerState.DEFAULT_ZONE_ID, SCGNetworkHandler.getInstance().getSelectedZone());
        // The lineman request goes out asynchronously, so the stub's request log is polled for up
        // to 10 seconds until a request carries that zone id as a query parameter.
        Waits.until(() -> stub.state().requests.stream()
                .anyMatch(r -> r.contains("/aps/lineman?") && r.contains("zoneId=" + ControllerState.DEFAULT_ZONE_ID)), 10000);
        // Because the zone choice is kept, a second login yields an intent straight to
        // LinemanActivity instead of a picker.
        assertEquals(LinemanActivity.class.getName(), Sessions.login(stub).getComponent().getClassName());
    }

    @Test
    public void zoneTreeListsOnlyFullAccessDomainsAndTheChosenDomainsZones() {
        // The seeded tree is changed while holding the stub state's lock.
        synchronized (stub.state()) {
            // Branch Domain gets three zones: one full-access, one read-only, and one read-only
            // with full partner access. Partner Domain has read-only partner access and a single
            // nested child.
            Domain branch = new Domain("d-branch", "Branch Domain");
            branch.zones.add(new Zone("z-branch", "Branch Zone", branch.id));
            Zone locked = new Zone("z-locked", "Locked Zone", branch.id);
            locked.access = "READ_ONLY";
            Zone partner = new Zone("z-partner", "Partner Zone", branch.id);
            partner.access = "READ_ONLY";
            partner.partnerAccess = "FULL_ACCESS";
            branch.zones.add(locked);
            branch.zones.add(partner);
            Domain hidden = new Domain("d-hidden", "Partner Domain");
            hidden.partnerAccess = "READ_ONLY";
            hidden.subDomains.add(new Domain("d-nested", "Nested Domain"));
            stub.state().domains.get(0).subDomains.add(branch);
            stub.state().domains.get(0).subDomains.add(hidden);
        }
        DomainActivity domains = Robolectric.buildActivity(DomainActivity.class, Sessions.login(stub)).setup().get();
        // Partner Domain itself is left out, yet its child Nested Domain is listed beside the
        // administration and branch domains.
        assertEquals(Arrays.asList("Administration Domain", "Branch Domain", "Nested Domain"),
                rows(domains, R.id.domain_list, R.id.domain_name));
        // Added after the first load, so it can only appear once the list is refreshed.
        stub.state().domains.get(0).subDomains.add(new Domain("d-late", "Late Domain"));
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read reflectively and called as a pull-to-refresh would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(domains.findViewById(R.id.swipe), "mListener").onRefresh();
        // The reload finishes asynchronously; four rows means Late Domain has arrived.
        Waits.until(() -> rows(domains, R.id.domain_list, R.id.domain_name).size() == 4, 10000);

        // Selects the Branch Domain row and presses Next, returning the intent meant for the zone
        // screen.
        Intent toZones = Sessions.pick(domains, R.id.domain_list, R.id.domain_name, "Branch Domain", R.id.nextBtn);
        ZoneActivity zones = Robolectric.buildActivity(ZoneActivity.class, toZones).setup().get();
        // Locked Zone (read-only, no partner access) is dropped, while Partner Zone is kept
        // because its partner access is FULL_ACCESS.
        assertEquals(Arrays.asList("Branch Zone", "Partner Zone"), rows(zones, R.id.zone_list, R.id.zone_name));
    }

    @Test
    public void olderControllerSkipsTheDomainAndZonePickers() {
        // The version is set before logging in so the login path reads the older number.
        stub.state().controllerVersion = "3.4.2.0.103";

        assertEquals(LinemanActivity.class.getName(), Sessions.login(stub).getComponent().getClassName());
        // The zone list is still fetched through the v4_0 public API, yet no zone ends up
        // selected.
        assertTrue(stub.state().requests.contains("GET /api/public/v4_0/rkszones"));
        assertEquals(null, SCGNetworkHandler.getInstance().getSelectedZone());
    }

    @Test
    public void nextWithNoDomainListLoadedGoesOnToTheZones() {
        // Built with no intent and no prior login, so no domain list has been loaded when Next is
        // pressed.
        DomainActivity domains = Robolectric.buildActivity(DomainActivity.class).setup().get();
        domains.findViewById(R.id.nextBtn).performClick();
        assertEquals(ZoneActivity.class.getName(), shadowOf(domains).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Drains the main looper so pending adapter work is laid out, then reads the textId view of
     * each child row. ListView children are only the laid-out rows, so rows off screen would not
     * be counted.
     */
    private static List<String> rows(Activity activity, int listId, int textId) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
