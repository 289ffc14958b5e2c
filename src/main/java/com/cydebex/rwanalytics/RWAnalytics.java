/*
 * Gates analytics by a consent flag kept in shared preferences. showPrivacyAlert asks once, until
 * the user answers. Yes stores the flag as true and starts TestFairy; No stores it as false. Both
 * clear the first-launch flag. onStart and onStop report activity start and stop to Google
 * Analytics, and onClick sends an event, only while the flag is true. All methods share one static
 * preferences handle. onStart, onStop and showPrivacyAlert always reassign it, and beginTestFairy
 * and getKeyAnalytics load it only when null. onClick and the dialog buttons read it as already
 * set.
 */
package com.cydebex.rwanalytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class RWAnalytics {
	static SharedPreferences sharedPreferences;
	/**
	 * Kept in memory only. It is set when a first launch is seen and cleared by either dialog
	 * button.
	 */
	static boolean showPrivacyAlert;

	public RWAnalytics(String key, Context context) {
	}

	public static void onStart(Context context) {
		sharedPreferences = context.getSharedPreferences(
				context.getString(R.string.sharedPrefs), Context.MODE_PRIVATE);
		boolean kKeyAnalytics = sharedPreferences.getBoolean(
				context.getString(R.string.kKeyAnalytics), false);
		// The context is cast to Activity, so these calls expect an Activity.
		if (kKeyAnalytics)
			GoogleAnalytics.getInstance(context).reportActivityStart(
					(Activity) context);
	}

	public static void onStop(Context context) {
		sharedPreferences = context.getSharedPreferences(
				context.getString(R.string.sharedPrefs), Context.MODE_PRIVATE);
		boolean kKeyAnalytics = sharedPreferences.getBoolean(
				context.getString(R.string.kKeyAnalytics), false);
		if (kKeyAnalytics)
			GoogleAnalytics.getInstance(context).reportActivityStop(
					(Activity) context);
	}

	public static void showPrivacyAlert(Context context) {
		sharedPreferences = context.getSharedPreferences(
				context.getString(R.string.sharedPrefs), Context.MODE_PRIVATE);
		// firstLaunch defaults to true and is cleared once Yes or No is pressed, so the alert is
		// forced until the user answers.
		boolean firstLaunch = sharedPreferences.getBoolean(
				context.getString(R.string.firstLaunch), true);
		if (firstLaunch) {
			showPrivacyAlert = true;
		}
		// The dialog is built from the passed context, so an Activity context is needed to show
		// it.
		if (showPrivacyAlert)
			privacyAlert(context);
		
	}

	public static void privacyAlert(final Context context) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		TextView tv = new TextView(context);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		String privacyPolicyLink = "<a href='http://www.vendor.example/privacy'>http://www.vendor.example/privacy</a>";
		tv.setText(Html.fromHtml(privacyPolicyLink));
		alertDialogBuilder.setTitle("SWIPE Privacy Policy");
		alertDialogBuilder
				.setMessage(Html
						.fromHtml("By clicking Yes you agree to accept the Vendor Privacy Policy and Terms and conditions."));
		// 50 pixels of left padding for the link view.
		tv.setPadding(50, 0, 0, 0);
		// The dialog cannot be cancelled, so the user has to pick Yes or No.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setView(tv);

		// set positive button: Yes message
		alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// if this button is clicked, close the dialog
						// and enable analytics
						dialog.cancel();
						showPrivacyAlert = false;
						// TestFairy starts at once on Yes, before the consent flag is written.
						enableTestFairy(context);
						sharedPreferences
								.edit()
								.putBoolean(
										context.getString(R.string.kKeyAnalytics),
										true).commit();
						// Each flag is written with its own edit, and commit saves it
						// synchronously.
						sharedPreferences.edit().putBoolean(context.getString(R.string.firstLaunch), false).commit();
					}
				});

		// set negative button: No message
		alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// Hide the privacy dialog
						dialog.cancel();
						showPrivacyAlert = false;
						sharedPreferences
								.edit()
								.putBoolean(
										context.getString(R.string.kKeyAnalytics),
										false).commit();
						sharedPreferences.edit().putBoolean(context.getString(R.string.firstLaunch), false).commit();
					}
				});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	public static void onClick(Context context, String category, String action,
			String label, Long val) {
		// Reads the static handle, which one of the loading methods must have set first.
		boolean kKeyAnalytics = sharedPreferences.getBoolean(
				context.getString(R.string.kKeyAnalytics), false);
		if (kKeyAnalytics) {
			Tracker t = GoogleAnalytics.getInstance(context)
					.newTracker(context.getString(R.string.kKeyAnalytics));
			HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
			event.setCategory(category);
			event.setAction(action);
			event.setLabel(label);
			// A null value sends the event without a value.
			if (val != null)
				event.setValue(val);
			t.send(event.build());
		}
	}

	/**
	 * Starts TestFairy on later launches when consent was given earlier.
	 */
	public static void beginTestFairy(Context context) {
		if (sharedPreferences == null)
			sharedPreferences = context.getSharedPreferences(
					context.getString(R.string.sharedPrefs),
					Context.MODE_PRIVATE);
		boolean kKeyAnalytics = sharedPreferences.getBoolean(
				context.getString(R.string.kKeyAnalytics), false);
		if (kKeyAnalytics) {
			enableTestFairy(context);
		}
	}

	private static void enableTestFairy(Context context) {
		// Repeated calls from here or from the Yes button start TestFairy only once per process,
		// because RWTFAnalytics.init ignores every call after the first.
		if (context != null && RWTFAnalytics.getInstance() != null)
			RWTFAnalytics.getInstance().init(
					context,
					context.getResources().getString(R.string.test_fairy_key),
					context.getResources().getString(R.string.test_fairy_value));
	}

	public static boolean getKeyAnalytics(Context context) {
		if (sharedPreferences == null)
			sharedPreferences = context.getSharedPreferences(
					context.getString(R.string.sharedPrefs),
					Context.MODE_PRIVATE);
		// Defaults to false, so analytics count as off until Yes is pressed.
		return sharedPreferences.getBoolean(context.getResources().getString(
				R.string.kKeyAnalytics), false);
	}

}
