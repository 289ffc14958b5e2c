/*
 * Walks a registered AP's checklist into its network tests. The speed test must show a result,
 * store it under the AP's MAC and tick the step on the stub. Ping and traceroute must send the
 * AP's MAC and the typed target to the stub's tool endpoints. The tests also check that these
 * screens survive rotation and that a workflow whose speed-test step has no group still opens
 * them. Each test first grants permissions, then uses registerToChecklist to reach the six-row
 * checklist.
 */
package com.cydebex.lineman.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.lineman.views.ConnectivityToolFragment;
import com.cydebex.lineman.views.NetworkTestFragment;
import com.cydebex.scg.parser.WorkFlowParser;
import com.cydebex.speedflex.database.TestResultDataSource;
import com.cydebex.speedflex.SpeedFlexTesting;
import com.cydebex.testing.Waits;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The checklist's network tests; the speed test runs against the engine's responder on 127.0.0.1, ping and
 * traceroute through the controller stand-in.
 */
public class NetworkTestsTest extends MainScreenTestBase {

    @Test
    public void speedTestOfANewApIsStoredUnderItsMacAndTicked() {
        SpeedFlexTesting.onWifi();
        // commit() writes the settings synchronously before the test screen reads them; the link
        // "downlink" and protocol "tcp" come back as the result prefix "downlink TCP: " and as the
        // stored link column.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("info", true).putString("server", "127.0.0.1").putString("host", "192.0.2.2")
                .putString("scan_time", "1").putString("protocol", "tcp").putString("link", "downlink")
                .putString("function", "zap").commit();
        grantLocationAndStorage();

        // Registers an AP that is not in the inventory; its MAC keys both the stub's checklist
        // record and the stored speed result.
        registerToChecklist("2C:C5:D3:0A:11:09", "231902000109", "Roof AP");
        clickRow(list(R.id.listview), "Network Tests");
        waitScreen(NetworkTestFragment.class);

        ListView tests = screen().getView().findViewById(R.id.listview);
        assertTrue(rowText(tests, 0).contains("Speed Test"));
        // Idling lays out the list rows, so getChildAt(0) returns the Speed Test row's view and
        // not null.
        idle();
        tests.getChildAt(0).findViewById(R.id.listitemlayout).performClick();
        TextView result = screen().getView().findViewById(R.id.speed_test_result);
        Waits.until(() -> result.getText().toString().contains("Mbps"), 10000);
        assertTrue(result.getText().toString().startsWith("downlink TCP: "));
        // The stub appends each ticked step as "name:YES,", and a finished speed test ticks both
        // its own step and the Network Tests group.
        waitStub(() -> state().ap("2C:C5:D3:0A:11:09").provisionChecklist.endsWith("Speed Test:YES,Network Tests:YES,"));

        // try-with-resources closes the cursor; exactly one stored row is expected for this MAC.
        try (Cursor stored = TestResultDataSource.getDataSource(main).fetchPerformanceCursor("2C:C5:D3:0A:11:09")) {
            assertEquals(1, stored.getCount());
            stored.moveToFirst();
            assertEquals("downlink", stored.getString(stored.getColumnIndex("link")));
            // The stored bandwidth must appear in the on-screen result followed by " Mbps", so a
            // stored value of 12.5 must show as "12.5 Mbps".
            assertTrue(result.getText().toString().contains(stored.getString(stored.getColumnIndex("bandwidth")) + " Mbps"));
        }
    }

    /** Ping and Trace are offered only for an AP whose config is completed: Lobby AP in the stand-in's inventory. */
    @Test
    public void pingAndTraceOfACompletedApShowTheApsOutput() {
        grantLocationAndStorage();
        registerToChecklist("2C:C5:D3:0A:11:01", "231902000101", "Lobby AP");
        clickRow(list(R.id.listview), "Network Tests");
        waitScreen(NetworkTestFragment.class);
        ListView tests = screen().getView().findViewById(R.id.listview);
        // A completed AP offers three test rows, and row 1 is Ping.
        assertEquals(3, tests.getCount());
        assertTrue(rowText(tests, 1).contains("Ping"));
        idle();
        tests.getChildAt(1).findViewById(R.id.listitemlayout).performClick();
        waitScreen(ConnectivityToolFragment.class);

        View tool = screen().getView();
        ((EditText) tool.findViewById(R.id.source_ip)).setText("127.0.0.1");
        tool.findViewById(R.id.ping).performClick();
        Waits.until(() -> text(tool, R.id.connectivitytestdetails).contains("PING 127.0.0.1 (127.0.0.1)"), 30000);
        waitStub(() -> state().ap("2C:C5:D3:0A:11:01").provisionChecklist.endsWith("AP Details:YES,Ping:YES,"));
        tool.findViewById(R.id.trace).performClick();
        Waits.until(() -> text(tool, R.id.connectivitytestdetails).contains("traceroute to 127.0.0.1"), 30000);
        // Each tool call must be among the stub's recorded requests, with the AP's MAC URL-encoded
        // (each ':' sent as %3A) and the typed target.
        for (String name : new String[] { "ping", "traceRoute" }) {
            assertTrue(state().requests.stream().anyMatch(r -> r.contains("/tool/" + name + "?")
                    && r.contains("apMac=2C%3AC5%3AD3%3A0A%3A11%3A01") && r.contains("targetIP=127.0.0.1")));
        }
    }

    /** Turning the device keeps the AP's test screens. */
    @Test
    public void theTestScreensOfAnApOutliveARotation() {
        grantLocationAndStorage();
        registerToChecklist("2C:C5:D3:0A:11:01", "231902000101", "Lobby AP");
        clickRow(list(R.id.listview), "Network Tests");
        waitScreen(NetworkTestFragment.class);
        // rotate() recreates the activity, so every view is looked up again through screen()
        // afterwards.
        rotate();
        ListView tests = screen().getView().findViewById(R.id.listview);
        assertEquals(3, tests.getCount());
        idle();
        tests.getChildAt(1).findViewById(R.id.listitemlayout).performClick();
        waitScreen(ConnectivityToolFragment.class);
        rotate();
        View tool = screen().getView();
        ((EditText) tool.findViewById(R.id.source_ip)).setText("127.0.0.1");
        tool.findViewById(R.id.ping).performClick();
        // The Ping tick reaching the stub shows that the tool screen still works after the second
        // rotation.
        waitStub(() -> state().ap("2C:C5:D3:0A:11:01").provisionChecklist.endsWith("AP Details:YES,Ping:YES,"));
    }

    /** A workflow profile whose tests step is a plain speed-test step, with no "Network Tests" group around it. */
    @Test
    public void aSpeedTestStepOutsideAGroupOpensTheTestScreen() throws Exception {
        grantLocationAndStorage();
        // Swaps com.cydebex.lineman.totalStats for com.cydebex.lineman.stats in the stub's
        // workflow JSON and installs the parsed model before registering, so the checklist is
        // built from the changed profile.
        String profile = state().workflow.replace("com.cydebex.lineman.totalStats", "com.cydebex.lineman.stats");
        LinemanApplication.getInstance().setWorkflowModel(new WorkFlowParser().parse(new JSONObject(profile)));
        registerToChecklist("2C:C5:D3:0A:11:09", "231902000109", "Roof AP");
        clickRow(list(R.id.listview), "Network Tests");
        waitScreen(NetworkTestFragment.class);
    }

    /**
     * Grants fine and coarse location and external storage read and write before the checklist
     * flows run.
     */
    private void grantLocationAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
