/*
 * Covers the SpeedFlex saved-results screens: listing, searching, the detail, renaming with a
 * photo, deleting, and mailing reports built from results. Before each test, seed clears
 * FileProvider's static root cache, puts the device on Wi-Fi and opens the landing screen. It then
 * deletes all results and stores two, Lobby and Garage, each as a database row plus a report file.
 * The tests move between activities with next, which builds each target from the intent its caller
 * started. Mailed attachments are read back from the cache files their FileProvider URIs name.
 * Database state is checked through stored(), polled with SpeedFlexTesting.until rather than read
 * once.
 */
package com.cydebex.speedflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydebex.speedflex.async.QueryParam;
import com.cydebex.speedflex.database.TestResultDataSource;
import com.cydebex.speedflex.helpers.TestResult;
import com.cydebex.speedflex.utils.Constants;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Saved results (list, search, detail, rename, photo, delete) and their e-mailed reports. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeedFlexTesting.GlobalSearch.class)
public class ReportsTest {
	/**
	 * The landing screen built in seed; the first test opens the report list from it.
	 */
	private Activity landing;

	@Before
	public void seed() throws Exception {
		// FileProvider keeps each authority's roots in a static cache: drop the previous test's cache dir
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		SpeedFlexTesting.onWifi();
		landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		SpeedFlexTesting.deleteAllResults(landing);
		// Lobby gets test time 1000 and Garage 2000, and the list below shows Garage first.
		store("Lobby", "downlink", 1000);
		store("Garage", "uplink", 2000);
	}

	/** A result as a finished run leaves it: a database row and the engine's report file. */
	private static void store(String name, String link, long time) throws Exception {
		// Each result's report is output_<name>.txt in the data directory. The detail screen and
		// the CSV take their per-second lines and average from it.
		new File(Constants.DATA_DIR_PATH).mkdirs();
		File report = new File(Constants.DATA_DIR_PATH, "output_" + name + ".txt");
		try (FileWriter out = new FileWriter(report)) {
			// The line "Second 1: 0-1 s > 94.50Mbps | 0.00%" must come out in the CSV as "Second
			// 1, 94.50Mbps, 0.00%".
			out.write("SpeedFlex engine: TCP " + link + "\nSecond 1: 0-1 s > 94.50Mbps | 0.00%\n\nAverage: 94.50Mbps\n");
		}
		TestResult result = new TestResult();
		result.setSrc_ip("192.0.2.2");
		result.setName(name);
		result.setDest_ip("127.0.0.1");
		result.setLink(link);
		result.setProtocol("tcp");
		result.setFunction("zap");
		// Stored as MMddyyyy digits; the detail shows "12162026" as "12/16/2026".
		result.setDate("12162026");
		result.setTime("10:00:00");
		result.setTestTime(time);
		result.setFrequency("5180");
		result.setWifichannel("36");
		result.setReadingsRSSI("-50");
		result.setSdkspeed("433.0");
		result.setReadingsSignalStrength("94.5");
		result.setSpeed_pktloss("0");
		result.setLatitude(51.5);
		result.setLongitude(-0.12);
		// The file path ties the database row to the report file written above.
		result.setFilepath(report.getPath());
		result.setImagecolour("one");
		TestResultDataSource source = TestResultDataSource.getDataSource(RuntimeEnvironment.getApplication());
		source.open();
		// The data source is opened before inserting, and the entry goes in with an empty second
		// argument.
		source.createEntry(result, "");
	}

	/**
	 * Consumes the next intent the activity started, checks that it targets the expected class,
	 * and builds that activity from it, so each call moves one screen on.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Runs tasks queued on the main looper, such as work posted by dialog buttons.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ArrayList<TestResult> stored() {
		return SpeedFlexTesting.query(RuntimeEnvironment.getApplication(), QueryParam.MethodName.ALL_ENTRIES);
	}

	/** The first view of that type in the tree (the action bar's search field). */
	private static <T extends View> T find(View root, Class<T> type) {
		// Searches depth-first from root in child order and returns null when no view of that type
		// exists.
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Builds a fresh row view from the adapter, so it reads the adapter's current data rather than
	 * whatever is on screen.
	 */
	private static String title(ListView list, int row) {
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.title)).getText().toString();
	}

	/** A shared file's content (the FileProvider serves cache/reports/<name>). */
	private static String read(Uri uri) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reports/" + uri.getLastPathSegment());
		// ISO-8859-1 maps each byte to one char, so a binary PDF reads without decoding errors and
		// its "%PDF" header can be matched.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}

	/** The attachments of the e-mail chooser the activity opened, in the order CSV, PDF, KML. */
	private static ArrayList<Uri> mailed(Activity activity) {
		// Peeks without consuming, waiting up to 10 s for the chooser to be started.
		SpeedFlexTesting.until(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The chooser wraps the mail intent in EXTRA_INTENT, and the attachment URIs sit in its
		// EXTRA_STREAM.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		return mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
	}

	@Test
	public void listSearchDetailRenamePhotoAndDelete() throws Exception {
		landing.findViewById(R.id.imageBtn_Report).performClick();
		ReportListActivity list = next(landing, ReportListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listviewReport);
		SpeedFlexTesting.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 5000);
		// Garage, with the later test time, heads the list.
		assertEquals("Garage", title(rows, 0));

		// Clicking the search action expands it, so a SearchView is in the decor view.
		list.getWindow().getDecorView().findViewById(R.id.action_search).performClick();
		SearchView search = find(list.getWindow().getDecorView(), SearchView.class);
		// "lob" matches "Lobby" despite the case difference and filters the adapter to that row
		// alone.
		search.setQuery("lob", false);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Lobby", title(rows, 0));

		shadowOf(rows).performItemClick(0);
		ProjectDetailActivity detail = next(list, ProjectDetailActivity.class);
		TextView report = (TextView) detail.findViewById(R.id.testdetails);
		// The report text comes from the file written in store, so the wait is for its average.
		SpeedFlexTesting.until(() -> report.getText().toString().contains("94.50Mbps"), 5000);
		assertEquals("Lobby", ((TextView) detail.findViewById(R.id.edittexttitle)).getText().toString());
		// The info line is the stored signal-strength reading "94.5" with "Mbps" appended.
		assertEquals("94.5Mbps", ((TextView) detail.findViewById(R.id.infotxt)).getText().toString());
		assertEquals("12/16/2026, 10:00:00", ((TextView) detail.findViewById(R.id.datetxt)).getText().toString());

		shadowOf(detail).clickMenuItem(R.id.action_edit);
		ProjectDetailEditActivity edit = next(detail, ProjectDetailEditActivity.class);
		EditText name = (EditText) edit.findViewById(R.id.edittexttitle);
		SpeedFlexTesting.until(() -> "Lobby".equals(name.getText().toString()), 5000);

		// The camera permission is granted before the photo is tapped, so the first choice can
		// start the capture intent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		edit.findViewById(R.id.test_pic).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listviewdialog);
		shadowOf(choices).performItemClick(0);
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The capture intent's output URI; its path must end up as the row's image path.
		String photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		// The result carries no data, since the image goes to the output URI.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);

		name.setText("Lobby AP 3");
		// Leaving the edit screen with back saves the new name and photo and opens a fresh detail.
		edit.onBackPressed();
		SpeedFlexTesting.until(() -> {
			// Index 0 is Lobby, the row inserted first.
			TestResult lobby = stored().get(0);
			return "Lobby AP 3".equals(lobby.getName()) && photo.equals(lobby.getImagepath());
		}, 5000);

		ProjectDetailActivity renamed = next(edit, ProjectDetailActivity.class);
		SpeedFlexTesting.until(() -> "Lobby AP 3".equals(((TextView) renamed.findViewById(R.id.edittexttitle)).getText().toString()), 5000);
		shadowOf(renamed).clickMenuItem(R.id.action_edit);
		ProjectDetailEditActivity again = next(renamed, ProjectDetailEditActivity.class);
		SpeedFlexTesting.until(() -> "Lobby AP 3".equals(((EditText) again.findViewById(R.id.edittexttitle)).getText().toString()), 5000);
		// Delete is offered from the edit screen and asks for confirmation first.
		shadowOf(again).clickMenuItem(R.id.action_delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		SpeedFlexTesting.until(() -> stored().size() == 1, 5000);
		assertEquals("Garage", stored().get(0).getName());
		// After the deletion, the edit screen goes to the report list.
		next(again, ReportListActivity.class);
	}

	@Test
	public void reportsAreMailedFromOneResultAndFromASelection() throws Exception {
		// Index 1 is Garage, and the detail is opened with that row's id as the "id" extra.
		ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class,
				new Intent().putExtra("id", stored().get(1).get_id())).setup().get();
		SpeedFlexTesting.until(() -> "Garage".equals(((TextView) detail.findViewById(R.id.edittexttitle)).getText().toString()), 5000);
		shadowOf(detail).clickMenuItem(R.id.action_mail);
		ArrayList<Uri> files = mailed(detail);
		// The CSV starts with name, source IP, destination IP, date, time, and the frequency with
		// MHz appended.
		assertTrue(read(files.get(0)).startsWith("Garage, 192.0.2.2, 127.0.0.1, 12/16/2026, 10:00:00, 5180MHz"));
		assertTrue(read(files.get(0)).contains("Second 1, 94.50Mbps, 0.00%"));
		assertTrue(read(files.get(1)).startsWith("%PDF"));
		assertTrue(read(files.get(2)).contains("<name>Garage</name>"));
		// KML coordinates run longitude, latitude, altitude, so latitude 51.5 and longitude −0.12
		// give "-0.12,51.5,0".
		assertTrue(read(files.get(2)).contains("<coordinates>-0.12,51.5,0</coordinates>"));

		ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class).setup().get();
		shadowOf(list).clickMenuItem(R.id.select);
		ReportSelectionActivity selection = next(list, ReportSelectionActivity.class);
		ListView rows = (ListView) selection.findViewById(R.id.reportList);
		SpeedFlexTesting.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 5000);

		// The action bar's custom view is a Spinner, and its position 0 selects every row.
		Spinner selectAll = (Spinner) selection.getActionBar().getCustomView();
		selectAll.setSelection(0);
		idle();
		for (int i = 0; i < 2; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			// Each row's checkbox has the row position as its id, so row i is looked up by id i.
			assertTrue(((CheckBox) row.findViewById(i)).isChecked());
		}

		shadowOf(selection).clickMenuItem(R.id.mail);
		Dialog formats = ShadowDialog.getLatestDialog();
		ListView formatList = (ListView) formats.findViewById(R.id.report_format_lv);
		for (int i : new int[] { 0, 2 }) { // CSV and PDF
			((CheckBox) formatList.getAdapter().getView(i, null, formatList).findViewById(R.id.check_box)).setChecked(true);
		}
		// Sending mails only the formats ticked above.
		formats.findViewById(R.id.send_mail_btn).performClick();
		files = mailed(selection);
		String csv = read(files.get(0));
		assertTrue(csv.contains("Lobby, ") && csv.contains("Garage, "));
		assertTrue(read(files.get(1)).startsWith("%PDF"));
		// The attachment list keeps a slot for each of CSV, PDF and KML, and the unticked KML slot
		// is null.
		assertNull(files.get(2));
		shadowOf(selection).clickMenuItem(R.id.select); // "Deselect All", as all are selected
		// Row 0's checkbox is now clear.
		assertFalse(((CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(0)).isChecked());

		// After spinner position 1, ticking row 0 selects Garage alone, so the delete below leaves
		// Lobby.
		selectAll.setSelection(1);
		idle();
		rows.getAdapter().getView(0, null, rows).findViewById(0).performClick();
		shadowOf(selection).clickMenuItem(R.id.delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		SpeedFlexTesting.until(() -> stored().size() == 1, 5000);
		assertEquals("Lobby", stored().get(0).getName());
		// The selection list drops the deleted row as well as the database.
		SpeedFlexTesting.until(() -> rows.getAdapter().getCount() == 1, 5000);
	}

	@Test
	public void deletingSelectedResultsReleasesTheScreen() {
		ReportSelectionActivity selection = Robolectric.buildActivity(ReportSelectionActivity.class).setup().get();
		ListView rows = (ListView) selection.findViewById(R.id.reportList);
		SpeedFlexTesting.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 5000);
		rows.getAdapter().getView(0, null, rows).findViewById(0).performClick();
		shadowOf(selection).clickMenuItem(R.id.delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After confirming, the latest dialog is the one shown while deleting, and it must be
		// dismissed once the row is gone.
		Dialog deleting = ShadowDialog.getLatestDialog();
		SpeedFlexTesting.until(() -> stored().size() == 1 && rows.getAdapter().getCount() == 1, 5000);
		assertFalse(deleting.isShowing());
	}
}
