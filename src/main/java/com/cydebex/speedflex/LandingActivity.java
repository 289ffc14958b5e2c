package com.cydebex.speedflex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cydebex.speedflex.database.TestResultDataSource;
import com.cydebex.speedflex.utils.Checks;
import com.cydebex.speedflex.utils.GPSTracker;

/**
 * This activity represents the landing page of the Speedflex app,
 * Also display the privacy policy to user.
 * 
 *
 */
public class LandingActivity extends SuperActivity implements android.view.View.OnClickListener {

	// Alert actions handled by showAlert
	private static final int SHOW_SETTINGS_PAGE = 0;
	private static final int FINISH_APPLICATION = 1;

	private ImageButton mImagebtnTest;
	private ImageButton mImagebtnReport;
	private ImageView mtemplogo;
	/**
	 * Set only on first launch and cleared by Accept or No. The policy button leaves it true so
	 * the dialog comes back.
	 */
	private boolean showPrivacyAlert;
	private AlertDialog privacyDialog;
	private final String CANCEL_TEXT = "Cancel";
	private final String SETTINGS_TEXT = "Settings";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.landing_screen);
		mImagebtnTest = (ImageButton) findViewById(R.id.imageBtn_test);
		mImagebtnReport = (ImageButton) findViewById(R.id.imageBtn_Report);
		mtemplogo = (ImageView) findViewById(R.id.ruckuslogo);

		mImagebtnTest.setOnClickListener(this);
		mImagebtnReport.setOnClickListener(this);
		mtemplogo.setOnClickListener(this);
		
		//create a data structure which contains the string pattern and corresponding string,used in status bar
		Checks.createHashMap();
		// Open the Db
		TestResultDataSource.getDataSource(getApplicationContext()).open();
		
		// A missing key reads as true, so a fresh install counts as first launch. The key is
		// written false once the user answers with Accept or No, so later launches never set
		// showPrivacyAlert.
		if (sharedPreferences.getBoolean(getString(R.string.firstLaunch), true)) {
			showPrivacyAlert = true;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The privacy dialog takes precedence. The location check is then left to the Accept
		// handler, and No skips it until the next resume.
		if (showPrivacyAlert) {
			privacyAlert();
		}
		else if (!isLocationServiceEnable()) {
			// This runs on every resume while location is off, so coming back from settings
			// without enabling it shows the alert again.
			showAlert(getString(R.string.gps_alert_title), getString(R.string.gps_alert_message),
					SHOW_SETTINGS_PAGE, SETTINGS_TEXT, CANCEL_TEXT);
		}
	}

	/**
	 * Handle On Click for the meter 1. if meter is clicked start MeterActivity
	 * activity 2. if Report icon is clicked start Report History activity
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.imageBtn_test) {
			startTestActivity();
		} else if (view.getId() == R.id.imageBtn_Report) {
			startReportActivity();
		} else if (view.getId() == R.id.ruckuslogo) {
			startActivity(new Intent(LandingActivity.this, SettingsActivity.class));
		}
	}

	// Start Test Activity which displays the meter screen
	private void startTestActivity() {
		startActivity(new Intent(LandingActivity.this, MeterActivity.class));

	}

	// Start Report Activity which displays the Report History List screen
	private void startReportActivity() {
		startActivity(new Intent(LandingActivity.this, ReportListActivity.class));
	}

	// Privacy Policy alert where user can either Accept/Reject/Can read
	// privacy policy if wants to.
	private void privacyAlert() {
		if (privacyDialog != null && privacyDialog.isShowing()) {
			return;
		}
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.privace_alert_title));
		alert.setIcon(R.drawable.icon);
		alert.setMessage(getString(R.string.privace_alert_message));
		// Accept turns analytics on, then runs the location check that onResume skipped while the
		// dialog was pending.
		alert.setPositiveButton(getString(R.string.privace_accept), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				showPrivacyAlert = false;
				sharedPreferences.edit().putBoolean(getString(R.string.kAnalyticsFlag), true).commit();
				sharedPreferences.edit().putBoolean(getString(R.string.firstLaunch), false).commit();
				if (!isLocationServiceEnable()) {
					showAlert(getString(R.string.gps_alert_title), getString(R.string.gps_alert_message),
							SHOW_SETTINGS_PAGE, SETTINGS_TEXT, CANCEL_TEXT);
				}
			}
		});
		// Pressing this button dismisses the dialog and opens the policy in a browser. Keeping the
		// flag true makes onResume show the dialog again on return.
		alert.setNeutralButton(getString(R.string.privace_policy), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/privacy"));
				startActivity(browserIntent);
				showPrivacyAlert = true;
			}
		});

		// No turns analytics off. The location check waits for the next onResume.
		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				showPrivacyAlert = false;
				sharedPreferences.edit().putBoolean(getString(R.string.kAnalyticsFlag), false).commit();
				sharedPreferences.edit().putBoolean(getString(R.string.firstLaunch), false).commit();
			}
		});

		// Back presses and outside taps cannot dismiss it, so the user must pick a button.
		alert.setCancelable(false);
		privacyDialog = alert.create();
		privacyDialog.show();
	}

	// Checks whether GPS or network location is enabled
	private boolean isLocationServiceEnable() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gpsEnabled || networkEnabled;
	}
	
	
	/**
	 * The action picks the positive button's effect: SHOW_SETTINGS_PAGE opens location settings
	 * and FINISH_APPLICATION finishes this activity. Any other value does nothing. The negative
	 * button only dismisses.
	 */
	public void showAlert(String title, String message, final int action, String positiveTitle, String negativeTitle) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
	   //set alert content
	   alert.setTitle(title);
	   alert.setMessage(message);
       //for positive action
	   alert.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	          switch (action) {
	          case SHOW_SETTINGS_PAGE:
	        	  Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	              startActivity(gpsOptionsIntent);
	          break;
	          case FINISH_APPLICATION:
	              finish();
	          break;
	          }
	      }
	   });
      //for negative action
	  alert.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	         dialog.cancel();
	      }
	  });
	  alert.show();
	}

	/**
	 * Stops the GPSTracker service and closes the database opened in onCreate, tying both to this
	 * activity's lifetime.
	 */
	protected void onDestroy() {
		super.onDestroy();
		stopService(new Intent(this, GPSTracker.class));
		
		//close the db
		TestResultDataSource.getDataSource(getApplicationContext()).close();
	}
}
