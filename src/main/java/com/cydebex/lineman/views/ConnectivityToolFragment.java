/*
 * Lets the user ping or traceroute a hostname or IP address from the access point held in apModel,
 * and shows the output. onCreateView wires both buttons to onClick and fills the target field from
 * shared preferences. onClick checks the target, highlights the chosen button, freezes the screen
 * and hands the request to the shared SCGNetworkHandler with a PingTraceRequestCallBack. That
 * callback unfreezes the screen, shows the output, records the target in a capped autocomplete
 * history through saveEntriesForKey, and patches the access point's checklist string. The four
 * checklist strings given to the constructor are used only to build that patch.
 */
package com.cydebex.lineman.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.cydebex.lineman.BaseActivity;
import com.cydebex.lineman.BaseFragment;
import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.scg.datasource.ChecklistDataSource;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.network.NetworkHandlerCallback;
import com.cydebex.scg.network.PatchNetworkHandlerCallback;
import com.cydebex.scg.network.SCGNetworkHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectivityToolFragment extends BaseFragment implements
View.OnClickListener {

	private static final String TAG = "ConnectivityToolFragment"; 
	private ProgressBar progressBar;
	private TextView connectivityTestDetails;
	private APModel apModel;
	private Button ping, trace;
	private AutoCompleteTextView sourceIP;
	private AutoCompleteTextView targetIPTextView;
	private Resources resources;

	private SCGNetworkHandler networkHandler;
	private SharedPreferences linemanPrefs;

	//checklist parameters
	private String checkListSteps, checklistStepName, otherTestToolName, mainToolStepName ;

	/**
	 * Expects at least four strings, in this order: the current checklist steps, this tool's step
	 * name, the other test tool's name and the main tool's step name. Passing fewer throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public ConnectivityToolFragment(APModel apModel, String... strings){

		// Kept through a rotation, which would recreate it without the values given here.
		setRetainInstance(true);
		this.apModel = apModel;
		checkListSteps = strings[0];
		checklistStepName = strings[1];
		otherTestToolName = strings[2];
		mainToolStepName = strings[3];

	}

	/**
	 * No-argument form: apModel and the checklist strings stay null.
	 */
	public ConnectivityToolFragment(){};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.connectivitytool, container, false);

		Activity activity = getActivity();

		if (activity != null) {
			ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
			// Spaces become &nbsp; so the HTML title keeps them, and the title is drawn in white.
			actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + apModel.getDeviceName().replace(" " , "&nbsp;") + "</font>"));
			actionBar.setDisplayShowCustomEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			resources = activity.getResources();
		}

		ping = (Button) rootView.findViewById(R.id.ping);
		trace = (Button) rootView.findViewById(R.id.trace);
		sourceIP = (AutoCompleteTextView) rootView.findViewById(R.id.source_ip);
		connectivityTestDetails = (TextView) rootView.findViewById(R.id.connectivitytestdetails);
		progressBar = (ProgressBar) rootView.findViewById(R.id.connectivity_progress);
		// Looked up by R.id.source_ip, the same id as sourceIP, so both fields refer to one view.
		targetIPTextView = (AutoCompleteTextView) rootView.findViewById(R.id.source_ip);

		networkHandler = LinemanApplication.getInstance().getNetworkHandler();
		linemanPrefs = activity.getSharedPreferences("linemanpref", Context.MODE_PRIVATE);


		setHasOptionsMenu(true);


		ping.setOnClickListener(this);
		trace.setOnClickListener(this);

		// Restores the last target that produced ping or traceroute output; it is empty on first
		// use.
		String saveTargetIp = linemanPrefs.getString("targetip", "");
		targetIPTextView.setText(saveTargetIp);

		// Suggestions come from the saved history set, and with no history the field gets no
		// adapter. A set keeps no order, so suggestions appear in whatever order the set yields.
		Set<String> savedEntries = linemanPrefs.getStringSet("targetip_autocomplete", null);
		if(savedEntries != null) {
			List<String> savedEntryList = new ArrayList<String>();
			savedEntryList.addAll(savedEntries);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, savedEntryList);
			targetIPTextView.setAdapter(adapter);
		}

		sourceIP.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					FragmentActivity activity = getActivity();
					if (activity != null) {
						LinemanUtils.hideKeyboard(activity);
					}
				}
				// Returning false lets the editor also carry out its default handling of the
				// action.
				return false;
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, ",onResume,Start");

		FragmentActivity activity = getActivity();
		if (activity != null) {
			LinemanUtils.hideKeyboard(activity);
			((AppCompatActivity) activity).getSupportActionBar().show();
		}

		Log.d(TAG, ",onResume,End");
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first leaves only this menu's items, so entries added by the activity or by
		// earlier fragments do not pile up.
		menu.clear();
		inflater.inflate(R.menu.activity_main_actions, menu);
	}

	@Override
	public void onClick(View v) {

		final FragmentActivity activity = getActivity();
		if (activity != null) {
			boolean isShowError = false;
			String errorMessage = "";
			int viewId = v.getId();

			final String target = targetIPTextView.getText().toString();


			if (viewId == R.id.ping || viewId == R.id.trace) {
				if (target != null && !target.equals("")) {
					if (target == null || target.equals("")) {
						isShowError = false;
					} else {
						Matcher p1 = Patterns.IP_ADDRESS.matcher(target);
						Matcher p2 = Patterns.DOMAIN_NAME.matcher(target);
						if (p1.matches() || p2.matches()) {
							isShowError = false;
						} else {
							errorMessage += "Invalid Hostname or IP address";
							isShowError = true;
						}
					}
				} else {
					errorMessage += "Hostname or IP address is required";
					isShowError = true;
				}
			} 

			switch (v.getId()) {
			case R.id.ping:
				// The pressed button turns orange with white text and the other turns gray with
				// black, which marks the test the output belongs to.
				ping.setBackgroundColor(resources.getColor(R.color.ruckus_orange));
				ping.setTextColor(Color.WHITE);
				trace.setBackgroundColor(resources.getColor(R.color.ruckus_gray));
				trace.setTextColor(Color.BLACK);
				if (isShowError && activity != null) {
					LinemanUtils.showToast(errorMessage, activity);
				} else {
					// The progress bar and frozen screen stay until one of the callback's methods
					// clears them.
					progressBar.setVisibility(View.VISIBLE);
					if (activity instanceof LinemanActivity) {
						((LinemanActivity) activity).freezeScreen();
					}
					// true selects ping; the trace branch below passes false.
					networkHandler.performPingTrace(apModel.getApMac(), target,
							true, new PingTraceRequestCallBack(target, activity));
				}
				break;
			case R.id.trace:
				trace.setBackgroundColor(resources.getColor(R.color.ruckus_orange));
				trace.setTextColor(Color.WHITE);
				ping.setBackgroundColor(resources.getColor(R.color.ruckus_gray));
				ping.setTextColor(Color.BLACK);
				if (isShowError && activity != null) {
					LinemanUtils.showToast(errorMessage, activity);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					if (activity instanceof LinemanActivity) {
						((LinemanActivity) activity).freezeScreen();
					}
					networkHandler.performPingTrace(apModel.getApMac(), target,
							false, new PingTraceRequestCallBack(target, activity));
				}
				break;
			}
		}
	}

	/**
	 * Holds the target and activity of one request, so the result is saved under the target that
	 * was actually sent even if the field has been edited meanwhile.
	 */
	public class PingTraceRequestCallBack implements NetworkHandlerCallback {
		private String targetIP;
		private Activity activity;
		private Resources resources;

		public PingTraceRequestCallBack(String targetIP, Activity activity) {
			this.targetIP = targetIP;
			this.activity = activity;
			resources = activity.getResources();
		}

		@Override
		public void onSuccess(String result) {
			try {
				progressBar.setVisibility(View.GONE);
				if (activity instanceof LinemanActivity) {
					((LinemanActivity) activity).deFreezeScreen();
				}
				String response;
				// Output is recognised only by the words PING or traceroute. Anything else is
				// reported as packet loss, and the target is not saved.
				if (result.contains("PING") || result.contains("traceroute")) {
					// Double quotes become spaces, and each literal backslash followed by n
					// becomes a real line break, so the output shows on separate lines.
					response = unescape(result.replaceAll("\"", " "));
					connectivityTestDetails.setText(response);
					// The history is updated before the adapter is rebuilt, so the new target is
					// offered at once. commit writes synchronously on the UI thread.
					saveEntriesForKey(targetIP, "targetip_autocomplete");
					linemanPrefs.edit().putString("targetip", targetIP).commit();
					Set<String> savedEntries = linemanPrefs.getStringSet("targetip_autocomplete", null);
					if(savedEntries != null) {
						List<String> savedEntryList = new ArrayList<String>();
						savedEntryList.addAll(savedEntries);
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, savedEntryList);
						targetIPTextView.setAdapter(adapter);
					}
				} else {
					LinemanUtils.showToast(resources.getString(R.string.packet_loss_error), activity);
				}
				// The checklist patch runs whether or not output was recognised. This tool's step
				// is appended as done, and when hasStep finds otherTestToolName in the steps, the
				// main tool step is marked done too. For example, steps "A:YES," with names Ping
				// and Conn give "A:YES,Ping:YES,Conn:YES,".
				String apDetailUrl = ChecklistDataSource.hasStep(checkListSteps, otherTestToolName) ? checkListSteps
						+ checklistStepName + ":YES," + mainToolStepName + ":YES,"
								: checkListSteps + checklistStepName + ":YES,";
						// Runs on the thread pool so it does not queue behind other AsyncTasks;
						// both outcomes are ignored.
						networkHandler.new UpdateAPDetail(apModel.getDeviceName(), apModel.getDeviceGps(),
								apModel.getModel(), apModel.getZoneName(), apModel.getApGroupId(),
								apModel.getDescription(), apModel, apDetailUrl, new PatchNetworkHandlerCallback() {

									@Override
									public void onSuccess(HttpResponse response) {

									}

									@Override
									public void onFailure(HttpResponse response) {

									}
								}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);


			} catch (Exception e) {
				// Any exception while showing output or starting the patch still restores the UI
				// and reports packet loss.
				e.printStackTrace();
				progressBar.setVisibility(View.GONE);
				if (activity instanceof LinemanActivity) {
					((LinemanActivity) activity).deFreezeScreen();
				}
				if (activity != null) {
					LinemanUtils.showToast(resources.getString(R.string.packet_loss_error), activity);
				}
			}

		}



		@Override
		public void onFailure(int statusCode, Throwable e,
				String responseString) {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			// A JSON body whose errorType is "No active session" hands off to the activity's
			// session timeout and returns, which skips the unfreeze and error toast below. A body
			// that is not JSON falls through to the generic error.
			if (responseString != null) {
				try {
					JSONObject response = null;
					// This local is the fragment's current activity and hides the request's
					// activity field only inside this block.
					FragmentActivity activity = getActivity();
					response = new JSONObject(responseString);
					String errorType = null;
					if (activity != null && activity instanceof BaseActivity) {
						errorType = response.isNull("errorType") ? null : response.getString("errorType");
						if(errorType != null && errorType.equals("No active session")) {
							((BaseActivity) activity).sessionTimeOut();
							return;
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

			// From here on, activity is the one captured when the request was made.
			if (activity instanceof LinemanActivity) {
				((LinemanActivity) activity).deFreezeScreen();
			}
			if (activity != null) {
				LinemanUtils.showToast(resources.getString(R.string.internal_server_error), activity);
			}
		}
	}

	/**
	 * Keeps at most five entries. The stored set is copied first, because a set returned by
	 * getStringSet must not be changed in place. When the set is full and the entry is new,
	 * whichever element the HashSet iterator gives first is dropped, so that element is not
	 * necessarily the oldest. A duplicate entry writes nothing.
	 */
	private void saveEntriesForKey(String entry, String key) {
		Set<String> savedEntries = new HashSet<String>(linemanPrefs.getStringSet(key, new HashSet<String>()));
		if(savedEntries == null) {
			savedEntries = new HashSet<String>();
		}

		if(savedEntries.size() >= 5 && !savedEntries.contains(entry)) {
			String oldEntry = savedEntries.iterator().next();
			savedEntries.remove(oldEntry);
		}

		if(!savedEntries.contains(entry)) {
			savedEntries.add(entry);
			linemanPrefs.edit().putStringSet(key, savedEntries).commit();
		}
	}

	private String unescape(String str) {
		// The pattern matches a backslash followed by n, and the replacement produces a newline
		// character.
		return str.replaceAll("\\\\n", "\\\n");
	}

}
