/*
 * Tests the notes, checklist, help and reporting tools on the shared main-screen fixture. The
 * notes and checklist tests save through the action bar and confirm the result in the controller
 * stub's AP records. The reporting tests drive the WebView by hand: they fire onPageFinished
 * themselves, then call the page's JavaScript interface through mailLobbyApReport the way the page
 * script would, and read the mail the app starts. One test first stores a speed test result in the
 * local TestResultDataSource so it shows up in the mail.
 */
package com.cydebex.lineman.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;

import com.cydebex.lineman.ScannerActivity;

import com.cydebex.lineman.R;
import com.cydebex.lineman.views.APNotesEditFragment;
import com.cydebex.lineman.views.APReportingFragment;
import com.cydebex.lineman.views.ChecklistFragment;
import com.cydebex.lineman.views.HelpFragment;
import com.cydebex.lineman.views.APNotesFragment;
import com.cydebex.speedflex.database.TestResultDataSource;
import com.cydebex.speedflex.helpers.TestResult;
import com.cydebex.testing.Waits;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Checklist, notes, report and help. */
public class ApToolsTest extends MainScreenTestBase {

    @Test
    public void noteOfAnApIsEditedAndSaved() {
        openTool("Notes");
        waitScreen(APNotesFragment.class);
        // The notes list holds one row per AP; three are expected here.
        Waits.until(() -> list(R.id.notelistview).getCount() == 3, 30000);
        clickRow(list(R.id.notelistview), "Lobby AP");
        waitScreen(APNotesEditFragment.class);
        ((EditText) screen().getView().findViewById(R.id.notebox)).setText("Lobby ceiling");
        // the IMEI read by the scanner is appended to the note
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // notes_setting opens a dialog whose second button starts the scanner.
        main.getSupportActionBar().getCustomView().findViewById(R.id.notes_setting).performClick();
        clickDialog(R.id.btn_two);
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
        // The result code is RESULT_CANCELED, yet the "imei" extra is still appended, which the
        // check below relies on.
        shadowOf(main).receiveResult(scan, Activity.RESULT_CANCELED,
                new Intent().putExtra("scan", "true").putExtra("imei", "IMEI : 35-209900-176148-1"));
        main.getSupportActionBar().getCustomView().findViewById(R.id.saveLabel).performClick();
        // The saved note is the typed text, a space, then the IMEI string: "Lobby ceiling" + " " +
        // "IMEI : 35-209900-176148-1".
        waitStub(() -> "Lobby ceiling IMEI : 35-209900-176148-1".equals(state().ap("2C:C5:D3:0A:11:01").description));
        waitScreen(APNotesFragment.class);
        // Read under the stub state's lock; the model and the checklist string must come through
        // the note save unchanged.
        synchronized (state()) {
            assertEquals("R760", state().ap("2C:C5:D3:0A:11:01").model);
            // Each checklist entry is "name:YES," appended in the order the steps were done.
            assertEquals("Scan AP:YES,AP Details:YES,", state().ap("2C:C5:D3:0A:11:01").provisionChecklist);
        }
    }

    @Test
    public void checklistOfANewApOpensItsStepsAndRecordsThem() {
        // registerToChecklist registers a new AP and leaves the checklist screen open; the AP may
        // reach the stub a little later.
        registerToChecklist("2C:C5:D3:0A:11:09", "231902000109", "Roof AP");
        waitStub(() -> state().ap("2C:C5:D3:0A:11:09") != null);
        clickRow(list(R.id.listview), "Notes");
        waitScreen(APNotesEditFragment.class);
        ((EditText) screen().getView().findViewById(R.id.notebox)).setText("On the roof");
        main.getSupportActionBar().getCustomView().findViewById(R.id.saveLabel).performClick();
        // Saving a note from the checklist appends "Notes:YES," to the AP's checklist string.
        waitStub(() -> state().ap("2C:C5:D3:0A:11:09").provisionChecklist.endsWith("Notes:YES,"));
        // After saving, the app returns to the checklist rather than the notes list.
        waitScreen(ChecklistFragment.class);
    }

    @Test
    public void helpOpensTheStepsHelpPage() {
        openTool("Help");
        waitScreen(HelpFragment.class);
        clickRow(list(R.id.listview), "Location");
        // The help row starts a chooser; the view intent itself is wrapped in its EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.cydebex.com/lineman/help/location", view.getDataString());
    }

    @Test
    public void reportOfAnApIsMailedWithItsPicture() {
        // Storage permissions let the report attach the AP's picture to the mail.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openTool("Reporting");
        waitScreen(APReportingFragment.class);
        WebView page = screen().getView().findViewById(R.id.webview);
        assertEquals("file:///android_asset/webview.html", shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView runs no page, so the page-finished callback is called by hand to
        // make the fragment push its data.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/webview.html");
        idle();
        // The app hands the AP list to the page by loading a javascript: URL that calls
        // fetchAPData with JSON holding each AP's APMAC.
        String list = shadowOf(page).getLastLoadedUrl();
        assertTrue(list.startsWith("javascript:fetchAPData("));
        assertTrue(list.contains("\"APMAC\":\"2C:C5:D3:0A:11:03\""));
        Intent mail = mailLobbyApReport(page);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Serial Number: 231902000101"));
        // EXTRA_STREAM carries the attached picture.
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void reportPageIsNotServedAsAnImage() {
        openTool("Reporting");
        waitScreen(APReportingFragment.class);
        WebView page = screen().getView().findViewById(R.id.webview);
        WebResourceResponse html = shadowOf(page).getWebViewClient()
                .shouldInterceptRequest(page, "file:///android_asset/webview.html");
        // null means the WebView loads the page normally; otherwise the response must not be typed
        // as a PNG.
        assertTrue(html == null || !"image/png".equals(html.getMimeType()));
    }

    @Test
    public void reportMailListsTheApsOnlySpeedTest() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openTool("Reporting");
        waitScreen(APReportingFragment.class);
        WebView page = screen().getView().findViewById(R.id.webview);
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/webview.html");
        idle();
        // Reflection reaches each public setter with a single String parameter and gives it
        // "87.5", so no field needs naming here.
        TestResult run = new TestResult();
        // the table takes no empty text field: every one is set
        for (Method set : TestResult.class.getMethods())
            if (set.getName().startsWith("set") && Arrays.equals(set.getParameterTypes(), new Class<?>[] {String.class}))
                set.invoke(run, "87.5");
        // Stores the result in the app's local database under Lobby AP's MAC, the AP whose report
        // is mailed below.
        TestResultDataSource.getDataSource(main).createEntry(run, "2C:C5:D3:0A:11:01");
        Intent mail = mailLobbyApReport(page);
        // The bandwidth line shows the value set by reflection.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Bandwidth: 87.5"));
    }

    /** Taps Lobby AP on the report page, as its script does, then the mail action; returns the mail intent. */
    private Intent mailLobbyApReport(WebView page) {
        // The fragment registers this object with the WebView under the name "Android".
        APReportingFragment.WebAppInterface script =
                (APReportingFragment.WebAppInterface) shadowOf(page).getJavascriptInterface("Android");
        // Selects Lobby AP, then asks for its summary, as a tap on its row in the page would.
        script.setMacAddress("2C:C5:D3:0A:11:01", "Lobby AP");
        script.performAPOperationSummaryRequest("2C:C5:D3:0A:11:01");
        // The summary has arrived once the app loads a javascript: URL calling apDetailNew.
        Waits.until(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:apDetailNew("), 30000);
        // The email menu item builds the mail; it is started asynchronously, so poll for it.
        shadowOf(main).clickMenuItem(R.id.emailButton);
        Waits.until(() -> shadowOf(main).peekNextStartedActivity() != null, 30000);
        // The started activity is a chooser; the ACTION_SEND intent sits in its EXTRA_INTENT.
        return shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
