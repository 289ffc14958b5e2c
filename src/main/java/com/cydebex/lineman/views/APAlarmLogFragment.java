/*
 * Shows the alarm or event log of one access point in a list, split into Critical, Major and Minor
 * action bar tabs, and loads it from the network handler one page at a time. Selecting a tab
 * clears the list, resets the paging offset and requests the first page for that severity. Once
 * scrolling stops at the bottom or the top of the list, a further page is requested from the
 * current offset. Each response comes back through the inner callback, which updates the tab
 * label, totalCount, the adapter and the empty-list label, then moves startIndex forward. The
 * fragment must be built with the argument constructor, because onCreateView reads apModel
 * straight away.
 */
package com.cydebex.lineman.views;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.cydebex.lineman.BaseActivity;
import com.cydebex.lineman.BaseFragment;
import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.lineman.adapters.AlarmListAdapter;
import com.cydebex.lineman.ssh.RemoteAccessController;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.model.AlarmModel;
import com.cydebex.scg.network.NetworkHandlerCallback;
import com.cydebex.scg.network.SCGNetworkHandler;
import com.cydebex.scg.parser.AlarmLogParser;
import com.cydebex.scg.parser.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class APAlarmLogFragment extends BaseFragment implements ActionBar.TabListener, AbsListView.OnScrollListener {

	private final Logger log = Logger.getLogger(APDetailFragment.class);
	private final static String TAG = "APAlarmFragment";
	/**
	 * Paging step. The callback adds it to startIndex after each response, and an upward scroll
	 * takes it back off.
	 */
	private static final int LIST_SIZE = 100;
	private APModel apModel;
	private ListView alarmLogList;
	private TextView noAlarms;
	private ActionBar.Tab critical, major, minor;

	private static final String CRITICAL = "Critical";
	private static final String MAJOR = "Major";
	private static final String MINOR = "Minor";

	/**
	 * Means no tab has been chosen yet, so onCreateView selects Critical.
	 */
	private static final int AP_DEFAULT_TAB_SELECTION = -1;
	private static final int AP_ALARAM_CRITICAL = 0;
	private static final int AP_ALARM_MAJOR = 1;
	private static final int AP_ALARM_MINOR = 2;

	private AlarmListAdapter adapter;
	/**
	 * Stays -1 until a response reports a positive totalCount. Before that, startIndex (0 or more)
	 * is never below it, so scrolling requests no further pages.
	 */
	private int totalCount = -1;
	private int lastTabSelected = AP_DEFAULT_TAB_SELECTION;
	/**
	 * Offset sent with each request. onTabSelected sets it to 0, every handled response moves it
	 * forward, and scrolling to the top moves it back.
	 */
	private int startIndex = 0;

	private ProgressBar progressBar;
	private int criticalCount, majorCount, minorCount;
	private boolean isAlarmFragment;
	/**
	 * Bracketed device name and MAC, handed to each adapter this class creates.
	 */
	private String excludedDescription;

	public APAlarmLogFragment() {

	}

	public APAlarmLogFragment(APModel apModel, int criticalCount, int majorCount, int minorCount, boolean isAlarmFragment) {
		this();
		// Kept through a rotation, which would recreate it without the values given here.
		setRetainInstance(true);
		this.apModel = apModel;
		this.criticalCount = criticalCount;
		this.majorCount = majorCount;
		this.minorCount = minorCount;
		this.isAlarmFragment = isAlarmFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A device named AP1 with MAC m gives "[AP1@m]".
		excludedDescription = "[" + apModel.getDeviceName() + "@" + apModel.getApMac() + "]";
		View view;

		view = inflater.inflate(R.layout.alarm, container, false);
		setHasOptionsMenu(true);
		Activity activity = getActivity();
		if (activity != null) {
			LinemanUtils.hideKeyboard(activity);
			ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(false);
			critical = actionBar.newTab();
			major = actionBar.newTab();
			minor = actionBar.newTab();
			if (critical != null) {
				critical.setTabListener(this);
			}
			if (major != null) {
				major.setTabListener(this);
			}
			if (minor != null) {
				minor.setTabListener(this);
			}
			// Clearing the tabs first means that recreating the view leaves three tabs, not six.
			actionBar.removeAllTabs();
			actionBar.addTab(critical);
			actionBar.addTab(major);
			actionBar.addTab(minor);
			critical.setText(CRITICAL + "(" + criticalCount + ")");
			major.setText(MAJOR + "(" + majorCount + ")");
			minor.setText(MINOR + "(" + minorCount + ")");

			// Restores the tab chosen before the view was recreated. Any value outside the three
			// tab constants falls back to Critical.
			if (lastTabSelected == AP_DEFAULT_TAB_SELECTION) {
				actionBar.selectTab(critical);
			} else {
				switch (lastTabSelected) {
				case AP_ALARAM_CRITICAL:
					actionBar.selectTab(critical);
					break;
				case AP_ALARM_MAJOR:
					actionBar.selectTab(major);
					break;
				case AP_ALARM_MINOR:
					actionBar.selectTab(minor);
					break;
				default:
					actionBar.selectTab(critical);
					break;
				}

			}
		}
		alarmLogList = (ListView) view.findViewById(R.id.alarmlist);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		noAlarms = (TextView) view.findViewById(R.id.noAlarms);
		// Hides the parents of the activity's home and delete views while this list is shown.
		View home = activity.findViewById(android.R.id.home);
		if (home != null) {
			((View) home.getParent()).setVisibility(View.GONE);
		}
		View delete = activity.findViewById(R.id.delete);
		if (delete != null) {
			((View) delete.getParent()).setVisibility(View.GONE);
		}

		// On API 16 the name is shortened to fit the header. With normal text "Building7" becomes
		// "Build...", and with larger text it becomes "Buil..".
		String deviceName = LinemanUtils.isNull(apModel.getDeviceName());
		boolean fontLargerThanBaseLine = false;

		try {
			// A fontScale above 1 means the user has chosen larger system text.
			fontLargerThanBaseLine = getResources().getConfiguration().fontScale > 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		int apiLevel = Build.VERSION.SDK_INT;
		if (!fontLargerThanBaseLine) {// Normal
			if (apiLevel == 16 && deviceName.length() > 5) { // 16 is for Jellybean
				deviceName = deviceName.substring(0, 5) + "...";
			}
		} else {// Large and Bigger

			if (apiLevel == 16 && deviceName.length() > 4) { // 16 is for Jellybean
				deviceName = deviceName.substring(0, 4) + "..";
			}
		}

		View header = activity.findViewById(R.id.apDetailLabel);
		// Spaces become &nbsp; so Html.fromHtml keeps the name's spacing.
		if (header != null && header instanceof TextView) {
			header.setVisibility(View.GONE);
			((TextView) header).setText(Html.fromHtml("<font color='#FFFFFF'>" + deviceName.replace(" ", "&nbsp;") + " :"
					+ (isAlarmFragment ? "Alarm" : "Event") + "</font>"));

			header.setVisibility(View.VISIBLE);
		}
		// Registers this fragment so that onScrollStateChanged can fetch more pages.
		if (alarmLogList != null) {
			alarmLogList.setOnScrollListener(this);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tabs only appear while the action bar is in tab navigation mode, so the mode is set
		// again each time the fragment resumes.
		if (getActivity() != null) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			((AppCompatActivity) getActivity()).getSupportActionBar().show();
		}

		// Records this fragment as the one currently shown, in both the activity's static field
		// and the application.
		LinemanActivity.currentlyShownFragment = Constants.FRAGMENT_ALARM_LOG;
		LinemanApplication.getInstance().setCurrentFragment(this);
	}

	@Override
	public void onStart() {
		log.debug(TAG + ",onStart,Start");
		super.onStart();
		// loadData only writes log lines here. Loading is started by selecting a tab.
		loadData();
		log.debug(TAG + ",onStart,End");
	}

	@Override
	public void loadData() {
		log.debug(TAG + ",loadData,Start");
		log.debug(TAG + ",loadData,End");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		// Clearing the menu removes items left by earlier fragments before this fragment's alarm
		// menu is inflated.
		menu.clear();
		menuInflater.inflate(R.menu.alarms_actions, menu);

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	/**
	 * Clears the list at once with an empty adapter, and sets adapter to null so the first
	 * response builds a new adapter rather than updating the old tab's one.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {

		if (noAlarms != null) {
			noAlarms.setVisibility(View.GONE);
		}
		final Activity activity = getActivity();
		SCGNetworkHandler networkHandler = LinemanApplication.getInstance().getNetworkHandler();
		// Positions 0, 1 and 2 follow the order the tabs were added in onCreateView: Critical,
		// Major, Minor.
		int index = tab.getPosition();
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		if (activity != null) {
			adapter = null;
			if (alarmLogList != null) {
				alarmLogList.setAdapter(new AlarmListAdapter(activity, new ArrayList<AlarmModel>(), ""));
			}
			startIndex = 0;

			// The screen stays frozen until the callback calls deFreezeScreen on success or on
			// failure.
			if (activity instanceof BaseActivity) {
				( (BaseActivity) activity).freezeScreen();
			}
			if (apModel != null) {
				// Each request passes the MAC, the offset, the severity name, whether alarms
				// (true) or events (false) are wanted, a callback for that severity, and the count
				// given to the constructor.
				switch (index) {
				case 0:
					lastTabSelected = AP_ALARAM_CRITICAL;
					if (isAlarmFragment) {
						networkHandler.retriveAlarmLogList(apModel.getApMac(), startIndex, CRITICAL, true, new AlarmListCallBack(activity, CRITICAL), criticalCount);
					} else {
						networkHandler.retriveAlarmLogList(apModel.getApMac(), startIndex, CRITICAL, false, new AlarmListCallBack(activity, CRITICAL),criticalCount);
					}
					break;
				case 1:
					lastTabSelected = AP_ALARM_MAJOR;
					if (isAlarmFragment) {
						networkHandler.retriveAlarmLogList(apModel.getApMac(), startIndex, MAJOR, true, new AlarmListCallBack(activity, MAJOR), majorCount);

					} else {
						networkHandler.retriveAlarmLogList(apModel.getApMac(), startIndex, MAJOR, false, new AlarmListCallBack(activity, MAJOR), majorCount);
					}
					break;
				case 2:
					lastTabSelected = AP_ALARM_MINOR;
					if (isAlarmFragment) {
						networkHandler.retriveAlarmLogList(apModel.getApMac(), startIndex, MINOR, true, new AlarmListCallBack(activity, MINOR), minorCount);
					} else {
						networkHandler.retriveAlarmLogList(apModel.getApMac(), startIndex, MINOR, false, new AlarmListCallBack(activity, MINOR), minorCount);
					}

				default:
					break;
				}
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Acts only when scrolling comes to rest, and only when the list has items. Any exception is
	 * caught and only printed.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		try{
			final Activity activity = getActivity();
			SCGNetworkHandler networkHandler = LinemanApplication.getInstance().getNetworkHandler();
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (alarmLogList != null && ((AlarmListAdapter)alarmLogList.getAdapter()).getCount() > 0 && alarmLogList.getChildCount() > 0 ) {
					// Treated as the bottom when the last adapter row is visible and its bottom
					// edge lies within the list's height.
					if ((alarmLogList.getLastVisiblePosition() == alarmLogList.getAdapter().getCount() - 1) 
						&& (alarmLogList.getChildAt(alarmLogList.getChildCount() - 1).getBottom() <= alarmLogList.getHeight())) {
						if ( startIndex < totalCount) {
							loadAlarmsLogs(activity, networkHandler);
						}
					} else if (alarmLogList != null && alarmLogList.getFirstVisiblePosition() == 0 && alarmLogList.getChildAt(0) != null&& (alarmLogList.getChildAt(0).getTop() >= 0)) {
						// Steps back one page. After two pages startIndex is 201, which becomes
						// 100 here, and the response then moves it to 200. At 101 it becomes 0,
						// and at 100 or below nothing is requested.
						if (startIndex > LIST_SIZE && startIndex < totalCount) {
							startIndex = startIndex - LIST_SIZE - 1;
							if (startIndex >= 0) {
								loadAlarmsLogs(activity, networkHandler);
							}
						}
					}
				}
			}
		}	
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Sends the request for the tab in lastTabSelected again, at the current startIndex, with a
	 * new callback for that severity.
	 */
	private void loadAlarmsLogs(final Activity activity, SCGNetworkHandler networkHandler) {
		progressBar.setVisibility(View.VISIBLE);
		if (activity != null && activity instanceof BaseActivity) {
			(( BaseActivity ) activity).freezeScreen();
		}
		switch (lastTabSelected) {
		case AP_ALARAM_CRITICAL:
			if (isAlarmFragment) {
				networkHandler.retriveAlarmLogList(apModel.getApMac(), startIndex, CRITICAL, true, new AlarmListCallBack(activity, CRITICAL), criticalCount);
			} else {
				networkHandler.retriveAlarmLogList(apModel.getApMac(), startIndex, CRITICAL, false, new AlarmListCallBack(activity, CRITICAL),criticalCount);
			}
			break;
		case AP_ALARM_MAJOR:
			if (isAlarmFragment) {
				networkHandler.retriveAlarmLogList(apModel.getApMac(), startIndex, MAJOR, true, new AlarmListCallBack(activity, MAJOR), majorCount);

			} else {
				networkHandler.retriveAlarmLogList(apModel.getApMac(), startIndex, MAJOR, false, new AlarmListCallBack(activity, MAJOR), majorCount);
			}
			break;
		case AP_ALARM_MINOR:
			if (isAlarmFragment) {
				networkHandler.retriveAlarmLogList(apModel.getApMac(), startIndex, MINOR, true, new AlarmListCallBack(activity, MINOR), minorCount);
			} else {
				networkHandler.retriveAlarmLogList(apModel.getApMac(), startIndex, MINOR, false, new AlarmListCallBack(activity, MINOR), minorCount);
			}
		default:
			break;
		}

	}

	/**
	 * Handles one page response. The severity string decides which tab label gets the reported
	 * total.
	 */
	public class AlarmListCallBack implements NetworkHandlerCallback {

		private Activity activity;
		private String severity;

		public AlarmListCallBack(Activity activity, String severity) {
			this.activity = activity;
			this.severity = severity;

		}

		@Override
		public void onSuccess(String response) {
			
			try{
				
				JSONObject responseObj = new JSONObject(response);
				// A "success" value that is false or null marks a failed call. If it also carries
				// the no-session marker, the session timeout is shown and handling stops there,
				// leaving the progress bar visible and startIndex unchanged.
				if (responseObj.has("success") && (responseObj.isNull("success") ? true : !responseObj.getBoolean("success"))) {
					String noSession = responseObj.isNull("noSession") ? null : responseObj.getString("noSession");
					if (activity != null && noSession != null && noSession.equals("__no_session__")) {
						(( BaseActivity ) activity).sessionTimeOut();
						return;
					}
				}
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if (activity != null && activity instanceof BaseActivity) {
					(( BaseActivity ) activity).deFreezeScreen();
				}
				if (response != null) {
					JSONParser<ArrayList<AlarmModel>> parser = new AlarmLogParser();
					JSONObject obj = new JSONObject(response);
					/** Total count reported by the server for this severity ***/
					int total = obj.isNull("totalCount") ? 0 : obj.getInt("totalCount");
					// A total of zero or less keeps the previous totalCount, but the tab label
					// below still shows the value reported.
					if (total > 0) {
						totalCount = total;
					}

					if (severity.equals(CRITICAL)) {
						critical.setText(CRITICAL + "(" + total + ")");
					} else if (severity.equals(MAJOR)) {
						major.setText(MAJOR + "(" + total + ")");
					} else if (severity.equals(MINOR)) {
						minor.setText(MINOR + "(" + total + ")");
					}
					List<AlarmModel> results = parser.parse(obj);
					// The first page after a tab change creates the adapter. Later pages go to
					// updateLogsList on the existing adapter.
					if (adapter == null) {
						adapter = new AlarmListAdapter(activity, results, excludedDescription);
						alarmLogList.setAdapter(adapter);
					} else {
						adapter.updateLogsList(results);
					}

					// An empty page shows the no-alarms label. Its text is changed only for
					// events; alarms keep the label's own text.
					if(results.size() > 0){
						noAlarms.setVisibility(View.GONE);
					} else {
						noAlarms.setVisibility(View.VISIBLE);
						if (!isAlarmFragment) {
							noAlarms.setText(activity.getResources().getString(R.string.no_logs_events));
						}
					}

				}
			}
			catch( Exception ex ) {
				// Any parse or UI error hides the progress bar, unfreezes the screen and shows a
				// toast for alarms or for logs.
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if (activity != null && activity instanceof BaseActivity) {
					(( BaseActivity ) activity).deFreezeScreen();
				}
				if (isAlarmFragment) {
					LinemanUtils.showToast(LinemanApplication.getInstance().getApplicationContext().getResources().getString(R.string.error_loading_alarm), activity);
				} else {
					LinemanUtils.showToast(LinemanApplication.getInstance().getApplicationContext().getResources().getString(R.string.error_loading_logs), activity);
				}
			}
			// Runs after both the success path and the catch. The first page moves 0 to 101, and
			// each later page adds 100, so 101 becomes 201.
			if (startIndex < LIST_SIZE) {
				startIndex = startIndex + LIST_SIZE + 1;
			} else {
				startIndex = startIndex + LIST_SIZE;
			}
		}

		@Override
		public void onFailure(int statuscode, Throwable error, String content) {
			// An error body whose errorType is "No active session" shows the session timeout and
			// returns at once. An unparsable body is printed and handled as a normal failure.
			if (content != null) {
				try {
					JSONObject responseObj = new JSONObject(content);
					FragmentActivity activity = getActivity();
					if (activity != null && activity instanceof BaseActivity) {
						String msg = responseObj.isNull("errorType") ? null: responseObj.getString("errorType");
						if (msg != null && msg.equals(("No active session"))) {
							(( BaseActivity ) activity).sessionTimeOut();
							return;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if (activity != null && activity instanceof BaseActivity) {
					(( BaseActivity ) activity).deFreezeScreen();
				}
				RemoteAccessController rac = RemoteAccessController.getInstance(LinemanApplication.getInstance().getApplicationContext());
				// The error toast, with a message chosen by status code, is shown only when
				// RemoteAccessController reports that bootstrapping is not in progress.
				if (rac != null && !rac.getBootstrappProgressStatus()) {
					if (isAlarmFragment) {
						LinemanUtils.showToast(LinemanUtils.getMessageForErrorCode(statuscode, R.string.error_loading_alarm), activity);
					} else {
						LinemanUtils.showToast(LinemanUtils.getMessageForErrorCode(statuscode, R.string.error_loading_logs), activity);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
