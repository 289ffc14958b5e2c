package com.cydebex.lineman.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydebex.lineman.BaseFragment;
import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.lineman.adapters.ChecklistAdapter;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.scg.datasource.ChecklistDataSource;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.model.CheckListItem;
import com.cydebex.scg.network.PatchNetworkHandlerCallback;
import com.cydebex.speedflex.Meter;
import com.cydebex.speedflex.helpers.TestResult;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.log4j.Logger;

/**
 * The multi-test screen (Constants.FRAGMENT_ZAP_30), opened from the checklist's tests step with
 * {APModel, the step's test items}, the checklist steps done so far and the tests step's name.
 * ChecklistAdapter calls updateUITestSelectedItem when a test row is tapped: ping / traceroute open
 * ConnectivityToolFragment (Constants.FRAGMENT_CONNECTIVITY_TOOL); the speed test runs here through
 * Meter with the SpeedFlex settings and the AP's MAC (ZapTest stores the result under that MAC), and
 * its result comes back as the "gauge results" broadcast and is marked done on the AP's checklist.
 */
public class NetworkTestFragment extends BaseFragment {

	private static final String TAG = NetworkTestFragment.class.getName();
	private final Logger log = Logger.getLogger(NetworkTestFragment.class);
	private APModel apModel;
	private ArrayList<CheckListItem> testItems = new ArrayList<CheckListItem>();
	private String checkListSteps = "";
	private String toolName = "";
	private ChecklistAdapter adapter;
	private TextView speedTestResult;
	private View selectedRow;
	private CheckListItem speedTestItem;
	private Meter meter;

	private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The run ends with its last pass: the downlink pass of a "both" run follows the uplink one.
			if (meter != null && meter.isBoth()) {
				return;
			}
			TestResult result = (TestResult) intent.getSerializableExtra("testResult");
			// Meter.onErrorOccur sends the run's result before the engine measured anything.
			if (result == null || result.getReadingsSignalStrength() == null) {
				speedTestResult.setText("Speed test failed");
				return;
			}
			speedTestResult.setText(result.getLink() + " " + result.getProtocol().toUpperCase() + ": "
					+ result.getReadingsSignalStrength() + " Mbps, packet loss " + result.getSpeed_pktloss() + "%");
			if (speedTestItem != null) {
				markDone(speedTestItem.getStepName());
			}
		}
	};

	public NetworkTestFragment() {
	}

	/**
	 * objects holds the AP and the test items, as ChecklistFragment passes them.
	 */
	@SuppressWarnings("unchecked")
	public NetworkTestFragment(Object[] objects, String checkListSteps, String toolName) {
		// Kept through a rotation, which would recreate it without the values given here.
		setRetainInstance(true);
		this.apModel = (APModel) objects[0];
		if (objects[1] != null) {
			this.testItems = (ArrayList<CheckListItem>) objects[1];
		}
		this.checkListSteps = checkListSteps == null ? "" : checkListSteps;
		this.toolName = toolName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log.debug(TAG + ",onCreateView,Start");
		View rootView = inflater.inflate(R.layout.network_test, container, false);
		FragmentActivity activity = getActivity();
		if (activity instanceof AppCompatActivity && apModel != null) {
			ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
			actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + apModel.getDeviceName().replace(" ", "&nbsp;") + "</font>"));
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		speedTestResult = (TextView) rootView.findViewById(R.id.speed_test_result);
		adapter = new ChecklistAdapter(activity, testItems, checkListSteps, 0, true, this);
		((ListView) rootView.findViewById(R.id.listview)).setAdapter(adapter);
		LocalBroadcastManager.getInstance(activity).registerReceiver(resultReceiver,
				new IntentFilter(Constants.ZAP_TEST_GAUGE_DISPLAY_UPDATION));
		log.debug(TAG + ",onCreateView,End");
		return rootView;
	}

	@Override
	public void onResume() {
		log.debug(TAG + ",onResume,Start");
		super.onResume();
		LinemanActivity.currentlyShownFragment = Constants.FRAGMENT_ZAP_30;
		LinemanApplication.getInstance().setCurrentFragment(this);
		log.debug(TAG + ",onResume,End");
	}

	@Override
	public void onDestroyView() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(resultReceiver);
		if (meter != null) {
			meter.dissableZap();
		}
		super.onDestroyView();
	}

	@Override
	public void loadData() {
	}

	/**
	 * Highlights the tapped row and opens its test.
	 */
	public void updateUITestSelectedItem(View view, int position) {
		log.debug(TAG + ",updateUITestSelectedItem,Start,position=" + position);
		if (selectedRow != null) {
			selectedRow.setBackgroundColor(0);
		}
		selectedRow = view;
		view.setBackgroundColor(getResources().getColor(R.color.dial_outer_ring_color));

		CheckListItem item = testItems.get(position);
		if (item.getStepToolId().equalsIgnoreCase(Constants.AP_ZAP_TEST_TOOL_ID)) {
			startSpeedTest(item);
		} else if (getActivity() instanceof LinemanActivity) {
			((LinemanActivity) getActivity()).swapCurrentView(Constants.FRAGMENT_CONNECTIVITY_TOOL, apModel,
					checkListSteps, item.getStepName(), otherTestName(item), toolName);
		}
	}

	private void startSpeedTest(CheckListItem item) {
		speedTestItem = item;
		speedTestResult.setVisibility(View.VISIBLE);
		speedTestResult.setText("Running " + item.getStepName() + "...");
		if (meter == null) {
			meter = new Meter(getActivity(), PreferenceManager.getDefaultSharedPreferences(getActivity()), apModel.getApMac());
		}
		meter.startZAP();
	}

	/** The first other test of the step: once both are done the tests step itself is done. */
	private String otherTestName(CheckListItem item) {
		for (CheckListItem other : testItems) {
			if (other != item) {
				return other.getStepName();
			}
		}
		return "";
	}

	/**
	 * Like ConnectivityToolFragment: the test becomes "name:YES," in the AP's checklist, and the
	 * tests step too once every other test of the step is there.
	 */
	private void markDone(String stepName) {
		if (!ChecklistDataSource.hasStep(checkListSteps, stepName)) {
			checkListSteps += stepName + ":YES,";
		}
		boolean allDone = true;
		for (CheckListItem test : testItems) {
			allDone &= ChecklistDataSource.hasStep(checkListSteps, test.getStepName());
		}
		if (allDone && !ChecklistDataSource.hasStep(checkListSteps, toolName)) {
			checkListSteps += toolName + ":YES,";
		}
		adapter.setCheckListSteps(checkListSteps);
		LinemanApplication.getInstance().getNetworkHandler().new UpdateAPDetail(apModel.getDeviceName(),
				apModel.getDeviceGps(), apModel.getModel(), apModel.getZoneName(), apModel.getApGroupId(),
				apModel.getDescription(), apModel, checkListSteps, new PatchNetworkHandlerCallback() {
					@Override
					public void onSuccess(HttpResponse response) {
					}

					@Override
					public void onFailure(HttpResponse response) {
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}
}
