/*
 * Runs the speed-test screen: it gathers test settings from its widgets into SharedPreferences,
 * then setup checks them and builds a TestResult with Wi-Fi and location details before Meter
 * starts the native test. While the start button reads "Cancel", the showReading loop reads the
 * newest speed from the readings file once a second. It moves the dial and counts down from the
 * chosen duration. The test's end or cancel arrives as a local broadcast that resets the button
 * and dial, and the list of the five most recent results is then reloaded from the database.
 * Native methods come from a library loaded when the class initialises, and a native daemon is
 * started on a separate thread. The static LINK and the swapped host and server fields carry the
 * current leg between onPreExecute and the dial drawing code.
 */
package com.cydebex.speedflex;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydebex.application.RuckusApplication;
import com.cydebex.speedflex.async.DBListener;
import com.cydebex.speedflex.async.ProgressUpdateListener;
import com.cydebex.speedflex.async.QueryParam;
import com.cydebex.speedflex.database.DBOperationAsyncTask;
import com.cydebex.speedflex.helpers.TestResult;
import com.cydebex.speedflex.utils.Checks;
import com.cydebex.speedflex.utils.Constants;
import com.cydebex.speedflex.utils.GPSTracker;
import com.cydebex.speedflex.utils.LocationUtils;
import com.cydebex.speedflex.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.log4j.Logger;

/**
 * Main page of the speed test: dial, test settings and recent results.
 */
public class MeterActivity extends SuperActivity implements View.OnClickListener,
		ProgressUpdateListener, NetworkBroadcast.ICallback, SeekBar.OnSeekBarChangeListener {

	/**
	 * Set true by setup and by onPreExecute when the link is "both", and reset to false in
	 * onCreate; resultReceiver checks Meter's own isBoth rather than this field.
	 */
	private volatile boolean both;
	/**
	 * 1 means downlink, 2 uplink and 3 both; it is derived from the two check boxes and turned
	 * into the "link" preference string by saveSettings.
	 */
	private int linkValue = 1;

	/**
	 * 1 means TCP and 2 means UDP; saveSettings maps it to the "protocol" preference.
	 */
	private int protocolValue = 1;

	public synchronized boolean isBoth() {
		return both;
	}

	public synchronized void setBoth(boolean both) {
		this.both = both;
	}

	private boolean takingReading = true;

	private boolean readingReadings = true;

	private int i = 0;

	/**
	 * Holds 0 for a downlink leg, 1 for an uplink leg, or 2 as set by setup for a "both" run.
	 * onProgressUpdate draws forward progress only for 0 and inverse progress for any other value.
	 * Being static, it is shared by every instance of the activity.
	 */
	private static int LINK;

	/**
	 * Test duration in seconds, parsed from scan_time by setup; it is both the countdown's
	 * starting value and the denominator of the progress percentage in showReading.
	 */
	private int time = 0;

	/**
	 * Milliseconds between two polls of the readings file, and also the delay before the first
	 * poll.
	 */
	private long meterReadingDelay = 1000;

	private SQLiteDatabase database;

	private Dial mDial;

	private SharedPreferences prefs;

	private Meter meter;

	private ZapTest zapTest;

	private final Logger log = Logger.getLogger(MeterActivity.class);

	static {
		// Runs once when the class is initialised, so the native methods below are bound before
		// any of them is called.
		System.loadLibrary("hello-jni");
	}


	/**
	 * Keeps track of the currently selected network link type
	 */
	public static String testlink = "uplink";
	/**
	 * Test parameters copied from preferences by setup; onPreExecute may replace link with the
	 * current leg and swap host and server for a downlink leg.
	 */
	private String link;
	private String protocol;
	private String host;
	private String server;
	private String function;
	private String scan_time;
	/**
	 * Formatted as HH:mm:ss; together with current_date (MMddyyyy) it fills the result's output
	 * file path.
	 */
	private String current_time;
	private String current_date;
	private TestResult result;
	/**
	 * Reads "both" from the first leg of a two-leg run until onPreExecute clears it on the
	 * downlink leg or on a single-leg run.
	 */
	private String mainlink = "";
	/**
	 * Start of the test in epoch milliseconds, kept as the result's test time and later formatted
	 * for the summary rows.
	 */
	private long test_time;
	/**
	 * At most one dialog is kept; showProgressDialog dismisses a showing one before replacing it.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * showReading and onBackPressed compare the start button's label with this text to tell
	 * whether a test is running.
	 */
	private final String CANCEL_TEXT = "Cancel";

	private final String START_TEXT = "Start";

	private final String SETTINGS_TEXT = "Settings";

	private final String YES_TEXT = "Yes";

	private final String NO_TEXT = "No";

	private String[] serverIPList = null;

	private TextView link_up;

	private TextView link_down;

	private TextView speed_up;

	private TextView speed_down;

	private TextView pktloss_up;

	private TextView pktloss_down;

	private RadioButton tcpButton;

	private RadioButton udpButton;

	private CheckBox downlinkCheck;

	private CheckBox uplinkCheck;

	private EditText serverEditField;

	/**
	 * Rebuilt by createPopUpWindow on every click of the drop-down button.
	 */
	private PopupWindow popupWindow;

	/**
	 * Its progress is the duration minus 10 seconds, so progress 0 means a 10-second test.
	 */
	private SeekBar mTestDurationSeekBar;

	private int functionValue;

	private LayoutInflater inflater;

	private LinearLayout hostingView;

	private NetworkBroadcast networkBroadcast;

	/**
	 * First non-loopback IPv4 address found by getLocalIpAddress; saveSettings stores it as the
	 * "host" preference, and it stays null until setDestinationIP succeeds.
	 */
	private String selfIpAddress;

	private ImageButton reportIcon;

	private ImageButton popupbutton;

	/**
	 * Created with the activity, so the runnables posted here run on that thread's looper.
	 */
	private Handler handler = new Handler();

	/**
	 * A pass's result: ZapTest's, or Meter's when the engine reports an error or a cancel. The
	 * uplink pass of a "both" run restarts the countdown for the downlink pass; the last pass ends
	 * the run.
	 */
	private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When Meter still reports a two-leg run, the uplink leg has just ended: the countdown
			// is reset to the full duration and the dial and button are left in their running
			// state.
			if (meter.isBoth()) {
				setMaxProgress(time);
				return;
			}
			// Dismisses the "Cancelling" dialog if one is shown, then sets the button back to
			// "Start", which also stops the showReading loop at its next tick.
			dismissProgressDialog();
			onUpdateSignalStrengthUI(0);
			// onUpdateUI does not read its arguments; the summary list is reloaded from the
			// database instead.
			onUpdateUI(null, (TestResult) intent.getSerializableExtra("testResult"));
		}
	};

	/**
	 * While a test runs (the button reads "Cancel"), shows the engine's newest reading on the dial
	 * once a second, with the remaining time and the share of the test done.
	 */
	private final Runnable showReading = new Runnable() {
		@Override
		public void run() {
			// Not reposting here is the only way the loop ends; it happens once the button no
			// longer reads "Cancel".
			if (!startButton.getText().toString().equalsIgnoreCase(CANCEL_TEXT)) {
				return;
			}
			// A missing or unreadable file leaves the text empty; splitting "" gives one empty
			// record, so speed is empty and the dial is left alone.
			String readings = "";
			try {
				readings = FileUtils.readFileToString(new File(Constants.READINGS_FILE_PATH), "UTF-8");
			} catch (IOException e) {
			}
			// Records are separated by '#' and fields by '$'; the last record's first field is the
			// speed, e.g. "12.5$a#13.1$b" yields "13.1".
			String[] records = readings.split("#");
			String speed = records[records.length - 1].split("\\$")[0];
			// onPublishProgress shows the remaining time and then decrements it, so the percentage
			// uses the lowered value: with time 30, the first tick shows "00:30" and progress 100
			// * (30 - 29) / 30 = 3 in integer arithmetic.
			if (currentCountdownTime > 0 && speed.length() > 0) {
				onPublishProgress(speed);
				onProgressUpdate(100 * (time - currentCountdownTime) / time);
			}
			// Reposts even when no reading was shown, so polling continues every second until the
			// button label changes.
			handler.postDelayed(this, meterReadingDelay);
		}
	};

	/**
	 * Seconds left in the current leg; setMaxProgress sets it and onPublishProgress lowers it by
	 * one for each reading shown.
	 */
	private int currentCountdownTime;

	private ScrollView mainSCroll;

	private TextView seekValue;

	private Button startButton;

	private RelativeLayout settingsContainer;

	private boolean downLinkCheck = true;

	public synchronized void setdownLinkCheck(boolean test) {
		this.downLinkCheck = test;

	}

	public synchronized boolean isdownLinkCheck() {
		return downLinkCheck;
	}

	/**
	 * Replaces the Meter that onCreate creates, so later start, cancel and callback forwarding go
	 * to the given instance.
	 */
	public void setMeterListener(Meter listener) {
		this.meter = listener;
	}

	// Native Method
	public native void register();

	// Native Method
	public native void setCounterValue();

	// Native Method
	public native static void zapd();

	// Native Method
	public native static void zap(String server, String host, String sessions,
			String protocol, String link, String function, String date,
			String time);

	// Native Method
	public native static void cancelZAP();

	/**
	 * Rewrites the "link" preference as "both" only while mainlink marks a two-leg run; commit
	 * writes synchronously. onPreExecute calls it on the downlink leg.
	 */
	public void updateKeyLink() {

		if (mainlink.equalsIgnoreCase("both")) {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor edit = settings.edit();
			edit.putString("link", "both");
			edit.commit();

		}

	}

	/**
	 * Starts the native daemon thread as soon as the activity object is built, before onCreate
	 * runs.
	 */
	public MeterActivity() {
		startZapDeamon();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		final ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		hostingView = (LinearLayout) findViewById(R.id.hosting_view);
		reportIcon = (ImageButton) findViewById(R.id.report_icon);
		popupbutton = (ImageButton) findViewById(R.id.popupbutton);
		serverEditField = (EditText) findViewById(R.id.destination_ip_field);

		link_up = (TextView) findViewById(R.id.uplink_textview);
		speed_up = (TextView) findViewById(R.id.upspeed_textview);
		uplinkCheck = (CheckBox) findViewById(R.id.uplink_checkbox);
		downlinkCheck = (CheckBox) findViewById(R.id.downlink_checkbox);
		tcpButton = (RadioButton) findViewById(R.id.tcp);
		udpButton = (RadioButton) findViewById(R.id.udp);
		pktloss_up = (TextView) findViewById(R.id.uppacketloss_textview);
		link_down = (TextView) findViewById(R.id.downlink_textview);
		speed_down = (TextView) findViewById(R.id.downspeed_textview);
		pktloss_down = (TextView) findViewById(R.id.downpacketloss_textview);
		mTestDurationSeekBar = (SeekBar) findViewById(R.id.test_duration_seekbar);
		mainSCroll = (ScrollView) findViewById(R.id.main_view);
		seekValue = (TextView) findViewById(R.id.seek_value);
		settingsContainer = (RelativeLayout) findViewById(R.id.settings_container);
		startButton = (Button) findViewById(R.id.startButton);
		mDial = (Dial) findViewById(R.id.dial);
		startButton.setOnClickListener(this);
		uplinkCheck.setOnClickListener(this);
		downlinkCheck.setOnClickListener(this);
		tcpButton.setOnClickListener(this);
		udpButton.setOnClickListener(this);
		reportIcon.setOnClickListener(this);
		mTestDurationSeekBar.setOnSeekBarChangeListener(this);
		// Starts another daemon thread, in addition to the one started by the constructor.
		startZapDeamon();
		mDial.setValue(0f);
		setBoth(false);
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The Meter receives this activity and the default preferences; start, cancel and the
		// native callbacks all go through it.
		meter = new Meter(this, prefs, null);
		// Receives the end of each leg; it is unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver,
				new IntentFilter(Constants.ZAP_TEST_GAUGE_DISPLAY_UPDATION));
		mTestDurationSeekBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the finger presses or drags on the seek bar, the scroll view is asked not
				// to take the gesture, so dragging changes the duration instead of scrolling.
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					mainSCroll.requestDisallowInterceptTouchEvent(true);
				}
				// Returning false leaves the event to the seek bar's own handling.
				return false;
			}
		});

		// Posted so it runs after the first layout pass; the dial becomes a 300 dp square, e.g.
		// 600 by 600 pixels at density 2.0.
		mainSCroll.post(new Runnable() {

			@Override
			public void run() {
				int size = (int) (300 * getResources().getDisplayMetrics().density);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						size, size);
				param.gravity = Gravity.CENTER_HORIZONTAL;
				mDial.setLayoutParams(param);

			}
		});
		inflater = LayoutInflater.from(this);
		// Loads the recent results in the background; updateResultSummary fills hostingView when
		// they arrive.
		getRecentTestRecords();

		// accept only numbers and point while writing IP addresses
		InputFilter filter = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Only insertions are checked (end > start); deletions always pass.
				if (end > start) {
					String destTxt = dest.toString();
					// Builds the text as it would read after the edit, so the whole value is
					// validated and not just the typed characters.
					String resultingTxt = destTxt.substring(0, dstart)
							+ source.subSequence(start, end)
							+ destTxt.substring(dend);
					// Accepts partial IPv4 input of up to four groups of one to three digits, e.g.
					// "192.168." passes while "192..1" and "1234" are refused; returning "" drops
					// the insertion.
					if (!resultingTxt
							.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
						return "";
					} else {
						// Each group must be at most 255, so "10.300" is refused; split drops a
						// trailing empty group, so "192." is checked as "192" alone.
						String[] splits = resultingTxt.split("\\.");
						for (int i = 0; i < splits.length; i++) {
							if (Integer.valueOf(splits[i]) > 255) {
								return "";
							}
						}
					}
				}
				// Null keeps the inserted text unchanged.
				return null;
			}
		};

		// Adds the no-suggestions flag to the existing input type bits instead of replacing them.
		serverEditField.setInputType(serverEditField.getInputType()
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		serverEditField.setFilters(new InputFilter[] { filter });

		if (prefs.getBoolean("info", false)) {
			serverEditField.setText(prefs.getString("server", ""));
			serverEditField.setText(prefs.getString("host", ""));
		}

		// Whatever the lines above put in the field, it ends with the saved server address,
		// trimmed, or empty.
		String ip = prefs.getString("server", "").trim();
		serverEditField.setText(ip);
		// Fills serverIPList from the DHCP server address for the drop-down button.
		setSourceIP(prefs);

		setPopUPWindow();
		updateSettingsFromPrefs();
	}

	private void updateSettingsFromPrefs() {
		// Runs only after settings have been saved at least once; otherwise the widgets keep their
		// layout defaults.
		if (prefs.getBoolean("info", false)) {

			// A value other than the three known strings leaves the check boxes and linkValue as
			// they are.
			String linkValue = prefs.getString("link", "downlink");
			if (linkValue.equalsIgnoreCase("downlink")) {
				uplinkCheck.setChecked(false);
				downlinkCheck.setChecked(true);
				this.linkValue = 1;
			} else if (linkValue.equalsIgnoreCase("uplink")) {
				uplinkCheck.setChecked(true);
				downlinkCheck.setChecked(false);
				this.linkValue = 2;
			} else if (linkValue.equalsIgnoreCase("both")) {
				uplinkCheck.setChecked(true);
				downlinkCheck.setChecked(true);
				this.linkValue = 3;
			}
			// Any saved value other than "tcp" selects UDP.
			String protocolValue = prefs.getString("protocol", "tcp");
			if (protocolValue.equalsIgnoreCase("tcp")) {
				tcpButton.setChecked(true);
				udpButton.setChecked(false);
				this.protocolValue = 1;
			} else {
				tcpButton.setChecked(false);
				udpButton.setChecked(true);
				this.protocolValue = 2;
			}

			String scan_time = prefs.getString("scan_time", "0");
			seekValue.setText(scan_time + " ");
			// The seek bar stores seconds minus 10, e.g. "30" gives progress 20; the default "0"
			// gives -10, which the seek bar clamps to 0.
			mTestDurationSeekBar.setProgress(Integer.parseInt(scan_time.trim()) - 10);
		}
	}

	/**
	 * True when either the GPS or the network location provider is enabled.
	 */
	private boolean isLocationServiceEnable() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gpsStatus = false;
		boolean networkStatus = false;
		gpsStatus = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		networkStatus = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gpsStatus || networkStatus)
			return true;
		return false;
	}

	/**
	 * With id 0 the positive button opens the location settings, and with id 1 it cancels the
	 * running test and closes the screen. Any other id does nothing beyond closing the dialog. The
	 * negative button always just cancels the dialog.
	 */
	public void showAlert(String title, String message, final int id,
			String positive_button, String negative_button) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positive_button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (id == 0) {
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);
						} else if (id == 1) {
							meter.dissableZap();
							finish();
						}
					}
				});
		builder.setNegativeButton(negative_button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.show();
	}

	// Runs the native daemon on its own thread.
	private void startZapDeamon() {
		// Keeps the native zapd call off the calling thread.
		Thread zap = new Thread() {
			public void run() {
				zapd();
			}
		};
		zap.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the GPS service, drops the network receiver, stops the reading loop and
		// unregisters the result receiver, so no callback touches this activity's views
		// afterwards.
		stopService(new Intent(this, GPSTracker.class));
		derigesterNetworkBroadcast();
		handler.removeCallbacks(showReading);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
	}

	// Click handler for the check boxes, radio buttons and buttons in the main page
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.downlink_checkbox
				|| v.getId() == R.id.uplink_checkbox) {
			// With neither box checked no branch runs, so linkValue, and the link saved next, keep
			// their previous value.
			if (uplinkCheck.isChecked() && downlinkCheck.isChecked()) {
				linkValue = 3;
			} else if (uplinkCheck.isChecked() && !downlinkCheck.isChecked()) {
				linkValue = 2;
			} else if (!uplinkCheck.isChecked() && downlinkCheck.isChecked()) {
				linkValue = 1;
			}
		} else if (v.getId() == R.id.tcp) {

			// The two buttons are kept exclusive by unchecking the other one here.
			udpButton.setChecked(false);
			protocolValue = 1;

		} else if (v.getId() == R.id.udp) {
			tcpButton.setChecked(false);
			protocolValue = 2;
		} else if (v.getId() == R.id.report_icon) {
			// Opening reports is refused while the ZapTest task is pending or running.
			if(zapTest != null && (zapTest.getCurrentStatus() == AsyncTask.Status.PENDING || zapTest.getCurrentStatus() == AsyncTask.Status.RUNNING)){
				Toast.makeText(getApplicationContext(), "Let the SpeedFlex test complete before going to the Settings.", Toast.LENGTH_LONG)
				.show();
			}else{
			startReportListActivity();
			}
		} else if (v.getId() == R.id.startButton) {
			// Settings are saved first because setup reads them back from preferences, not from
			// the widgets.
			saveSettings();
			ConnectivityManager cntrlMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = cntrlMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A running test can be cancelled even after Wi-Fi has dropped; only a new start needs
			// a connection.
			if (!wifiInfo.isConnected() && !startButton.getText().toString()
					.equalsIgnoreCase("Cancel")) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.zap_test_wifi_dissabled),
						Toast.LENGTH_LONG).show();
			} else {
				if (startButton.getText().toString()
						.equalsIgnoreCase("Cancel")) {
					// The dialog is non-cancelable; resultReceiver or dismissPDiaog closes it once
					// the cancel completes.
					showProgressDialog("Cancelling Test. Please wait...",
							"SpeedFlex");
					meter.dissableZap();

				} else {
					createSFlexDirectory();
					SharedPreferences zapPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					
					if (!zapPrefs.getBoolean("info", false)) {
						Toast.makeText(getApplicationContext(),
								"Please enter details in the Settings page",
								Toast.LENGTH_LONG).show();
						return;
					}
					// setup must run first because it fills time. setMaxProgress then resets the
					// countdown, and the button label changes before the first poll, which would
					// otherwise stop at once.
					if (setup()) {
						meter.startZAP();
						setMaxProgress(time);
						handler.postDelayed(showReading, meterReadingDelay);
						startButton.setText("Cancel");
						mDial.setLowerTitle(" ");
						focusOnView(mDial);
					}
				}
			}
		}

	}

	/**
	 * Posted so it runs after pending layout; it animates scrollY over one second to the target's
	 * bottom plus Utils.pxToDp(40).
	 */
	private final void focusOnView(final View mTargetView) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.e("", "mainSCroll.getY()  " + mainSCroll.getY());
				ObjectAnimator.ofInt(mainSCroll, "scrollY",
						mainSCroll.getScrollY(),
						(int) (mTargetView.getBottom() + Utils.pxToDp(40, MeterActivity.this))).setDuration(1000)
						.start();
			}
		});
	}

	/**
	 * Makes the same Wi-Fi and settings checks as the start button but only calls setup; it
	 * neither starts Meter nor schedules showReading.
	 */
	public void startZAP(SharedPreferences zapPrefs) {

		saveSettings();
		ConnectivityManager cntrlMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cntrlMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (!wifiInfo.isConnected()) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.zap_test_wifi_dissabled),
					Toast.LENGTH_LONG).show();
		} else {
			createSFlexDirectory();
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			if (!preferences.getBoolean("info", false)) {
				Toast.makeText(getApplicationContext(),
						"Please enter details in the Settings page",
						Toast.LENGTH_LONG).show();
			} else {
				setup();
			}
		}

	}

	/**
	 * Applies the flag to the view and recursively to every descendant of a ViewGroup.
	 */
	public void setClickable(View view, boolean clickable) {
		if (view != null) {
			view.setClickable(clickable);
			if (view instanceof ViewGroup) {
				final ViewGroup viewGroup = (ViewGroup) view;
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
					setClickable(viewGroup.getChildAt(i), clickable);
				}
			}
		}
	}

	private void saveSettings() {
		SharedPreferences.Editor edit = prefs.edit();
		// This flag is what every other method checks to know that settings exist.
		edit.putBoolean("info", true);
		edit.putString("server", serverEditField.getText().toString());
		// When no local address was found this is null, which the preferences treat as removing
		// "host", so setup then reports the client address error.
		edit.putString("host", selfIpAddress);
		// The seek label ends with a space, so it is trimmed before being saved for
		// Integer.parseInt in setup.
		edit.putString("scan_time", seekValue.getText().toString().trim());

		switch (linkValue) {
		case 1:
			edit.putString("link", "downlink");
			break;
		case 2:
			edit.putString("link", "uplink");
			break;
		case 3:
			edit.putString("link", "both");
			break;
		default:
			break;
		}
		switch (protocolValue) {
		case 1:
			edit.putString("protocol", "tcp");
			break;
		case 2:
			edit.putString("protocol", "udp");
			break;
		default:
			break;
		}

		edit.putString("function", "zap");
		// Commit writes synchronously, so a following setup reads the new values.
		edit.commit();

	}

	public void showProgressDialog(String message, String title) {

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			dismissProgressDialog();
		}

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(message);
		mProgressDialog.setTitle(title);
		mProgressDialog.show();
	}

	public void dismissProgressDialog() {

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * The running flag is cleared before the task is cancelled, and then the native side is told
	 * to stop.
	 */
	private void cancelOngoingZap() {
		zapTest.setZapRunning(false);
		zapTest.cancel(true);
		cancelZAP();
	}

	private void derigesterNetworkBroadcast() {
		// Clearing the field makes later calls no-ops, so the receiver is never unregistered
		// twice.
		if (networkBroadcast != null) {
			unregisterReceiver(networkBroadcast);
			networkBroadcast = null;
		}
	}

	@Override
	public void onBackPressed() {
		// During a test, Back asks for confirmation; id 1 makes the positive button cancel the
		// test and finish.
		if (startButton.getText().toString()
				.equalsIgnoreCase(CANCEL_TEXT)) {
			showAlert(getString(R.string.app_name),
					getString(R.string.cancel_zap_test), 1, YES_TEXT, NO_TEXT);
		} else {
			finish();
		}
	}

	public boolean setup() {

		String extstore = Environment.getExternalStorageState();
		// Unmounted storage only produces a warning; setup carries on.
		if (!extstore.equals(Environment.MEDIA_MOUNTED)) {
			log.debug("External SD card not mounted");
			Toast.makeText(getApplicationContext(),
					"Cannot get access to storage", Toast.LENGTH_LONG).show();
		}

		// A fresh result for each run; the checks below fill it in order and return false with a
		// toast at the first missing or invalid value.
		result = new TestResult();
		log.debug("meter values resetted to 0");

		log.debug("sdcard file variable created");
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// If settings have been defined
		if (prefs.getBoolean("info", false)) {
			server = prefs.getString("server", "");
			if (server.equalsIgnoreCase("")) {
				log.debug("Error retrieving server ip address");
				Toast.makeText(getApplicationContext(),
						"Error fetching ip address of server", Toast.LENGTH_LONG)
						.show();
				return false;
			}
			host = prefs.getString("host", "");
			if (host.equalsIgnoreCase("")) {
				log.debug("Error retrieving host ip address");
				Toast.makeText(getApplicationContext(),
						"Error fetching ip address of client", Toast.LENGTH_LONG)
						.show();
				return false;
			}
			if (!Checks.validate(server)) {
				Toast.makeText(getApplicationContext(),
						"IP Address of server is invalid", Toast.LENGTH_LONG)
						.show();
				return false;
			}
			if (!Checks.validate(host)) {
				Toast.makeText(getApplicationContext(),
						"IP Address of client is invalid", Toast.LENGTH_LONG)
						.show();
				return false;
			}
			scan_time = prefs.getString("scan_time", "");
			if (scan_time.equalsIgnoreCase("")) {
				log.debug("Error retrieving scan time");
				Toast.makeText(getApplicationContext(),
						"Invalid scan time selected", Toast.LENGTH_LONG).show();
				return false;
			}

			protocol = prefs.getString("protocol", "");
			if (protocol.equalsIgnoreCase("")) {
				log.debug("Error retrieving type of protocol");
				Toast.makeText(getApplicationContext(),
						"Invalid protocol selected", Toast.LENGTH_LONG).show();
				return false;
			}

			function = prefs.getString("function", "zap");
			if (function == null || function.equalsIgnoreCase("")) {
				Toast.makeText(getApplicationContext(),
						"Cannot get the selected function", Toast.LENGTH_LONG)
						.show();
				return false;
			}

			link = prefs.getString("link", "");
			if (link.equalsIgnoreCase("")) {
				log.debug("Error retrieving type of link");
				Toast.makeText(getApplicationContext(),
						"Cannot get the selected link", Toast.LENGTH_LONG)
						.show();
				return false;
			} else {
				result.setLink(link);
			}
			// A two-leg run marks LINK as 2 and sets both; onPreExecute later picks the leg from
			// testlink.
			if (result.getLink().equalsIgnoreCase("both")) {
				LINK = 2;
				setBoth(true);
			}

			SimpleDateFormat simpledateformat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
			Calendar calendar = Calendar.getInstance();
			current_time = simpledateformat.format(calendar.getTime());
			test_time = calendar.getTimeInMillis();
			SimpleDateFormat simpledateformat2 = new SimpleDateFormat("MMddyyyy", Locale.getDefault());
			current_date = simpledateformat2.format(new Date());
			// scan_time comes from getString with a non-null default, so this always runs; it sets
			// time and the dial's maximum.
			if (scan_time != null) {
				time = Integer.parseInt(scan_time);
				mDial.setMaxProgres(time);
			}
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			List<ScanResult> mScanResults = wifiManager.getScanResults();
			if (wifiInfo != null) {
				log.debug("got the scan results : " + mScanResults.size());
				String status = wifiInfo.getBSSID();
				String wifiname = wifiInfo.getSSID();

				// Removes surrounding double quotes from the SSID, e.g. "\"Office\"" becomes
				// Office, so it can be compared with scan results.
				if (wifiname.contains("") && wifiname.charAt(0) == '"') {
					wifiname = wifiname.substring(1, wifiname.length());
					if (wifiname.charAt(wifiname.length() - 1) == '"') {
						wifiname = wifiname.substring(0, wifiname.length() - 1);
					}
				}
				// Only a scan result with the same SSID and BSSID gives the frequency and channel.
				// Each mismatch before it writes "N/A", which a later match overwrites. An empty
				// scan list leaves the frequency unset.
				for (int i = 0; i < mScanResults.size(); i++) {
					if (mScanResults.get(i).SSID.trim().equals(wifiname.trim())
							&& mScanResults.get(i).BSSID.trim().equals(
									status.trim())) {

						result.setFrequency(mScanResults.get(i).frequency + "");
						int channel = Checks.getChannelFromFrequency(Integer
								.valueOf(result.getFrequency()));
						result.setWifichannel(channel + "");

						break;
					} else {
						log.debug("*** Thread1 *** unmatched"
								+ mScanResults.get(i).SSID.trim());
						result.setFrequency("N/A");
					}
				}

				// Link speed in Mbps stored as a float string, e.g. 72 becomes "72.0".
				int sdkspeed = wifiInfo.getLinkSpeed();
				float wifispeed = (float) sdkspeed;
				result.setSdkspeed(Float.toString(wifispeed));
				int rssi = wifiInfo.getRssi();
				result.setReadingsRSSI(Integer.toString(rssi));

				// Location cached by the application
				RuckusApplication application = (RuckusApplication)getApplication();
				log.error("Location::  " +application.getLocation());
				Location location = application.getLocation();
				// Latitude and longitude default to 0.0 when the application has no cached
				// location, and they are stored either way.
				double lat = 0.0, lon = 0.0;
				if (location != null) {
					lat = application.getLocation().getLatitude();
					lon = application.getLocation().getLongitude();
					result.setLatitude(lat);
					result.setLongitude(lon);
					log.debug("Latitude : " + lat + " Longitude : " + lon);
				} else {
					log.debug("lat/long is null");
				}
				result.setLatitude(lat);
				result.setLongitude(lon);

				result.setTime(current_time);
				result.setTestTime(test_time);
				// The output path comes from the format constant filled with the start time and
				// date.
				result.setFilepath(String.format(
						Constants.OUTPUT_FILE_PATH_2, current_time,
						current_date));
				result.setDate(current_date);
				result.setDest_ip(server);
				result.setScanTime(scan_time);
				result.setSrc_ip(host);
				result.setProtocol(protocol);
				result.setFunction(function);
				result.setName("Untitled");
				String colour = Checks.getRandomImage();
				result.setImagecolour(colour);
				result.setSpeed_pktloss("0");
				log.debug("Successfully done.. setup");
				return true;
			} else {
				Toast.makeText(
						getApplicationContext(),
						"Cannot get WiFi info... Please check your connection",
						Toast.LENGTH_LONG).show();
				return false;
			}

		} else {
			Toast.makeText(getApplicationContext(),
					"Please enter details in settings page", Toast.LENGTH_LONG)
					.show();
			return false;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Prompts for location settings on every resume while both providers are off.
		if (!isLocationServiceEnable()) {
			showAlert(getString(R.string.gps_alert_title),
					getString(R.string.gps_alert_message), 0, "Settings",
					"Cancel");
		}

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The source list and local address are refreshed on every resume, since the Wi-Fi network
		// may have changed.
		setSourceIP(preferences);
		setDestinationIP();

	}

	private void createSFlexDirectory() {
		// mkdir creates only the last directory level; the log file is configured afterwards
		// either way.
		File rootDirectory = new File(Constants.DATA_DIR_PATH);
		if (!rootDirectory.exists()) {
			rootDirectory.mkdir();
		}

		RuckusApplication application = (RuckusApplication) getApplication();
		application.configureLogFile();
	}

	private void startReportListActivity() {
		Intent reportIntent = new Intent(getApplicationContext(),
				ReportListActivity.class);
		startActivity(reportIntent);
	}

	@Override
	public void onProgressUpdate(int percentage) {
		// Forward progress is drawn only for downlink (LINK 0); uplink and two-leg runs draw
		// inverse progress.
		if (LINK == 0)
			mDial.drawProgress(percentage);
		else
			mDial.drawInverseProgress(percentage);
	}

	@Override
	public void setMaxProgress(int maxCountdownTime) {
		// Resets the countdown as well as the dial's maximum, which is how a second leg starts
		// counting again.
		currentCountdownTime = maxCountdownTime;
		mDial.setMaxProgres(maxCountdownTime);

	}

	@Override
	public void onUpdateUI(String value, TestResult result) {
		// Neither argument is used. The button is re-enabled at once, and after 500 ms the dial is
		// cleared, the recent list reloaded and the view scrolled.
		startButton.setClickable(true);
		startButton.setEnabled(true);
		derigesterNetworkBroadcast();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mDial.setValue(0f);
				mDial.drawProgress(0);
				mDial.setLowerTitle("00:00");
				getRecentTestRecords();
				focusOnView(mainSCroll);
			}
		}, 500);

	}

	@Override
	public void onUpdateSignalStrengthUI(float signalStrength) {
		mDial.invalidate();
		mDial.setAfterTestMeterHandColour();
		// Setting "Start" also ends the showReading loop at its next tick.
		startButton.setText("Start");
		mDial.drawFullProgress();

	}

	@Override
	public void onUIUpdateOnStart() {
		startButton.setText("Cancel");
		mDial.setOriginalMeterHandColour();
		mDial.setValue(0f);

	}

	@Override
	public void onPublishProgress(String speed) {
		// Remaining seconds are shown as mm:ss, e.g. 75 gives "01:15", before the countdown drops
		// by one; speed must parse as a float.
		int mins = currentCountdownTime / 60;
		int secs = currentCountdownTime % 60;

		mDial.setValue(Float.parseFloat(speed));
		String lowerTitle = String.format("%02d:%02d", mins, secs);
		mDial.setLowerTitle(lowerTitle);
		currentCountdownTime--;

	}

	@Override
	public void onPreExecute(TestResult result) {
		// testlink holds "uplink" or "downlink" for the leg being run
		if (link.equalsIgnoreCase("both")) {
			setBoth(true);
			link = testlink;
			mainlink = "both";
		} else if (mainlink.equalsIgnoreCase("both")
				&& testlink.equalsIgnoreCase("downlink")) {
			updateKeyLink();
			mainlink = "";
		} else
			mainlink = "";

		// Set the network link
		if (link.equalsIgnoreCase("uplink")) {
			LINK = 1;
		} else {
			// If network link is downlink
			LINK = 0;
			// Swap source with destination
			String tmp = host;
			host = server;
			server = tmp;
		}
		// The leg is written into the result given by the caller, not into the field result.
		result.setLink(link);
	}

	@Override
	public void onNetworkDisconnected() {
		Log.e("onNetworkDisconnected", "onNetworkDisconnected"); 
		derigesterNetworkBroadcast();
		cancelOngoingZap();
	}

	@Override
	public void onNetworkConnected() {

	}

	public void dissableZap() {
		derigesterNetworkBroadcast();
		cancelOngoingZap();
	}

	/**
	 * Kept so the report buttons can refuse to open while this task is pending or running.
	 */
	public void updateZapTestIstance(ZapTest test) {
		this.zapTest = test;

	}

	@Override
	public void showPDialog(String string, String string2) {
		showProgressDialog(string, string2);

	}

	@Override
	public void dismissPDiaog() {
		dismissProgressDialog();

	}

	/**
	 * Asks for query id 2 with a count of 5; the rows arrive through the DBListener and are drawn
	 * by updateResultSummary.
	 */
	private void getRecentTestRecords() {
		DBOperationAsyncTask asyncTask = new DBOperationAsyncTask(getApplicationContext(),
				new DBListener() {

					@Override
					public void onReceive(ArrayList<TestResult> results) {
						updateResultSummary(results);

					}
				});
		QueryParam qParam = new QueryParam();
		qParam.queryID = 2;
		qParam.recentCount = 5;
		asyncTask.execute(qParam);

	}

	private void updateUplinkView(final TestResult result, View rootView) {
		final LinearLayout resultContainer = (LinearLayout) rootView
				.findViewById(R.id.result_container);
		final TextView date = (TextView) rootView.findViewById(R.id.date);
		final TextView link = (TextView) rootView
				.findViewById(R.id.link_textview);
		final TextView time = (TextView) rootView.findViewById(R.id.time);
		final TextView speedView = (TextView) rootView
				.findViewById(R.id.speed_textview);
		final TextView packetLoss = (TextView) rootView
				.findViewById(R.id.packetloss_textview);
		// The speed shown in the row comes from getReadingsSignalStrength, followed by "Mbps".
		packetLoss.setText("Packet Loss: "
				+ result.getSpeed_pktloss() + "%");
		speedView.setText(result.getReadingsSignalStrength()
				+ "Mbps");

		// The pattern has one '-', so the split gives the date part and the time part; each keeps
		// the space next to the dash.
		String dateStr = Utils.getDate(
				result.getTestTime(), "dd MMM yyyy - HH:mm");
		String datesArr[] = dateStr.split("-");
		date.setText(datesArr[0]);
		time.setText(datesArr[1]);
		link.setText("UP");

		resultContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchReportDeailActivity(result);

			}
		});

	}

	private void launchReportDeailActivity(TestResult result) {
		// The detail screen is refused while the ZapTest task is pending or running; otherwise it
		// opens with the result's database id.
		if(zapTest != null && (zapTest.getCurrentStatus() == AsyncTask.Status.PENDING || zapTest.getCurrentStatus() == AsyncTask.Status.RUNNING)){
			Utils.showToast("Let the SpeedFlex test complete before going to the reportDetail", Toast.LENGTH_SHORT, this);
		}else{
		Intent launchIntent = new Intent(this, ProjectDetailActivity.class);
		launchIntent.putExtra("id",result.get_id());
		startActivity(launchIntent);
		}
	}

	private void updateDownlinkView(final TestResult result, View rootView) {
		final LinearLayout resultContainer = (LinearLayout) rootView
				.findViewById(R.id.result_container);
		final TextView date = (TextView) rootView.findViewById(R.id.date);
		final TextView link = (TextView) rootView
				.findViewById(R.id.link_textview);
		final TextView time = (TextView) rootView.findViewById(R.id.time);
		final TextView packetLossView = (TextView) rootView
				.findViewById(R.id.packetloss_textview);
		final TextView speedView = (TextView) rootView
				.findViewById(R.id.speed_textview);

		packetLossView.setText("Packet Loss: "
				+ result.getSpeed_pktloss() + "%");
		speedView.setText(result.getReadingsSignalStrength()
				+ "Mbps");

		String dateStr = Utils.getDate(
				result.getTestTime(), "dd MMM yyyy - HH:mm");
		String datesArr[] = dateStr.split("-");
		date.setText(datesArr[0]);
		time.setText(datesArr[1]);
		link.setText("DOWN");

		resultContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				launchReportDeailActivity(result);
			}
		});

	}

	private void updateRoutedLayout(final TestResult result, View rootView) {
		if (result == null)
			return;
		// Only "downlink" gets the DOWN row; uplink, "both" and any other value get the UP row.
		if (result.getLink().equalsIgnoreCase("downlink")) {
			updateDownlinkView(result, rootView);
		} else {
			updateUplinkView(result, rootView);
		}
	}

	private void updateResultSummary(final ArrayList<TestResult> results) {
		// Old rows are removed first, then one inflated row is added per result in the order the
		// query returned them.
		hostingView.removeAllViews();
		int count = results.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				final TestResult result = results.get(i);
				View resultSummaryView = inflater.inflate(
						R.layout.result_summary, null);
				updateRoutedLayout(result, resultSummaryView);
				hostingView.addView(resultSummaryView);
			}
		}
	}

	private void setPopUPWindow() {

		popupbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No address from DHCP means nothing to offer, so the click is ignored before even
				// hiding the keyboard.
				if (serverIPList == null) {
					return;
				}

				if (v.getId() == R.id.popupbutton) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(serverEditField.getWindowToken(), 0);

					popupWindow = createPopUpWindow();
					if (serverIPList != null && serverIPList.length > 0) {
						// The short delay lets the keyboard close before the list is anchored
						// below the field.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								popupWindow.showAsDropDown(serverEditField);
							}
						}, 100);

					} else {
						Toast.makeText(MeterActivity.this, ("Source IP not found"), Toast.LENGTH_SHORT).show();
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				}
			}
		});
	}

	private PopupWindow createPopUpWindow() {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, serverIPList);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popup_layout, null);
		popupWindow = new PopupWindow(this);
		ListView list = (ListView) popupView.findViewById(R.id.source_ip_list);
		list.setAdapter(adapter);
		popupWindow.setFocusable(true);
		// The list is as wide as the field and 100 dp high, e.g. 300 pixels at density 3.0.
		popupWindow.setWidth(serverEditField.getWidth());
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = (int) Math.ceil(metrics.density * 100);
		popupWindow.setHeight(height);
		popupWindow.setContentView(popupView);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which,
					long id) {

				// Picking an entry copies it into the server field and closes the popup.
				String selectedItem = serverIPList[which];
				serverEditField.setText(selectedItem);

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		return popupWindow;

	}

	private void setDestinationIP() {

		// selfIpAddress is set only when a network is available and Wi-Fi is enabled; otherwise a
		// toast is shown and the old value stays.
		if (LocationUtils.isNetworkAvailable(this)) {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				try {
					selfIpAddress = getLocalIpAddress();
					log.debug("got ip address : "
							+ wifiManager.getConnectionInfo().getIpAddress());
				} catch (SocketException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Please enable wifi",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "No connection available",
					Toast.LENGTH_LONG).show();
		}
	}

	public String getLocalIpAddress() throws SocketException {
		// Returns the first non-loopback IPv4 address in interface enumeration order, which need
		// not be the Wi-Fi one, or "" when there is none.
		for (Enumeration<NetworkInterface> en = NetworkInterface
				.getNetworkInterfaces(); en.hasMoreElements();) {
			NetworkInterface intf = en.nextElement();
			for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
					.hasMoreElements();) {
				InetAddress inetAddress = enumIpAddr.nextElement();
				if (!inetAddress.isLoopbackAddress()
						&& InetAddressUtils
								.isIPv4Address(inetAddress.getHostAddress())) {
					return inetAddress.getHostAddress().toString();
				}
			}
		}
		return "";
	}

	@SuppressLint("NewApi")
	private void setSourceIP(SharedPreferences preferences) {
		WifiManager wifiManager = (WifiManager) super
				.getSystemService(WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		int hostAddr = dhcpInfo.serverAddress;
		String ipAddress = String.format(Locale.getDefault(), "%d.%d.%d.%d",
				(hostAddr & 0x000000FF), (hostAddr & 0x0000FF00) >> 8,
				(hostAddr & 0x00FF0000) >> 16, (hostAddr >> 24) & 0xFF).trim();
		// All zeros means no DHCP server address, so the field shows a hint and the drop-down has
		// nothing to offer.
		if (ipAddress.equalsIgnoreCase("0.0.0.0")) {
			serverEditField.setHint("Please Enter Server IP.");
			serverIPList = null;
		} else {
			serverIPList = new String[1];
			serverIPList[0] = ipAddress;
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 0 maps to 10 seconds, e.g. progress 20 shows "30 "; saveSettings trims the
		// trailing space.
		seekValue.setText(progress + 10 + " ");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public boolean validateSettings(String destinationIP) {
		boolean shouldProceed = true;

		// An empty address fails with a toast; any other text passes, since no format check is
		// made here.
		if (destinationIP.length() <= 0) {
			shouldProceed = false;
			Utils.showToast("Please enter destination IP address", 2000, this);
		}
		return shouldProceed;
	}

	/**
	 * Forwards a throughput array from the test to Meter.
	 */
	public void onReceiveThroughput(double[] throughputs){
		meter.onReceiveThroughput(throughputs);
	}

	/**
	 * Forwards the end of the test run to Meter.
	 */
	public void onZAPExit(){
		meter.onZAPExit();
	}

	/**
	 * Forwards the error code to Meter.
	 */
	public void onErrorOccur(int errorCode){
		meter.onErrorOccur(errorCode);
	}

}
