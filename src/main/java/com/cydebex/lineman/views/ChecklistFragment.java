/*
 * Shows the checklist of workflow steps for one access point and sends each tapped step to the
 * screen that handles it. onCreateView sets the action bar title from apModel and reads the "mac"
 * argument. It takes the enabled checklist items from the workflow model, falling back to a
 * bundled default profile, and installs the click handler. Each onResume then loads which steps
 * are done, from the server through CheckListCallBack when SVG_v_30 is set or from the local
 * ChecklistDataSource otherwise, and builds the adapter from checklistItemArray and
 * checkListSteps. Steps that need location, storage or camera permission check it before switching
 * screens.
 */
package com.cydebex.lineman.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.cydebex.lineman.BaseFragment;
import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.lineman.ScannerActivity;
import com.cydebex.lineman.adapters.ChecklistAdapter;
import com.cydebex.lineman.ssh.RemoteAccessController;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.lineman.utils.MpermissionManager;
import com.cydebex.rwanalytics.RWAnalytics;
import com.cydebex.scg.datasource.APListDataSource;
import com.cydebex.scg.datasource.ChecklistDataSource;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.model.CheckListItem;
import com.cydebex.scg.model.ToolBeltItem;
import com.cydebex.scg.model.WorkFlowModel;
import com.cydebex.scg.network.NetworkHandlerCallback;
import com.cydebex.scg.network.SCGNetworkHandler;
import com.cydebex.scg.parser.WorkFlowParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class ChecklistFragment extends BaseFragment {
	/**
	 * Enabled items of the toolbelt's checklist tool, indexed by list position in the click
	 * handler; stays null if no toolbelt item has the checklist id.
	 */
	private List<CheckListItem> checklistItemArray;
	private APModel apModel;
	private ListView listView;
	private ChecklistAdapter checklistAdapter;
	private ChecklistDataSource checklistSource;
	/**
	 * Completed steps as appended "step name:YES," entries, shared by the callbacks, the click
	 * handler and the screens it opens.
	 */
	private String checkListSteps;
	private static final String TAG = ChecklistFragment.class.getCanonicalName();

	/**
	 * Set by the permission callbacks in CheckforPersmission; while true, onResume leaves the
	 * progress bar hidden.
	 */
	private boolean permissionDenied = false;
	private String macAddress;
	/**
	 * Static and public, so it holds across instances; while true, taps on the scan step are
	 * ignored.
	 */
	public static boolean zapCheck = false;
	private ProgressBar progressBar;
	private SCGNetworkHandler networkHandler;
	private RemoteAccessController raController;
	/**
	 * Gains the MAC address and step name on each notes tap; this class only appends to it.
	 */
	private ArrayList<String> zaptestData;

	private final Logger log = Logger.getLogger(ChecklistFragment.class);

	public ChecklistFragment() {

	}

	/**
	 * A rotation keeps this instance. A fragment that the framework recreates through the
	 * no-argument constructor has no apModel.
	 */
	public ChecklistFragment(APModel model) {
		// Kept through a rotation, which would recreate it without the values given here.
		setRetainInstance(true);
		this.apModel = model;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log.debug(TAG + ",onCreateView,Start");
		View rootView = inflater.inflate(R.layout.checklist, container, false);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		// Without an activity the bare layout is returned, with no list, listener or data source
		// set up.
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return rootView;
		}
		setHasOptionsMenu(true);
		hideKeyboard();
		// The cast requires a host that is an AppCompatActivity with a support action bar.
		AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
		appCompatActivity.getSupportActionBar().setDisplayShowCustomEnabled(false);
		appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
		appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
		appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		networkHandler = LinemanApplication.getInstance().getNetworkHandler();
		String apDeviceName;
		// With no apModel the action bar title is left as it was.
		if (apModel != null) {
			
			// Html.fromHtml collapses runs of whitespace, so spaces become &nbsp; to keep the
			// device name as written. The font colour sets the title to white.
			apDeviceName = "<font color='#FFFFFF'>" + apModel.getDeviceName().replace(" ", "&nbsp;") + "</font>";
			appCompatActivity.getSupportActionBar()
                    .setTitle(Html.fromHtml(apDeviceName));
		}
		
		listView = (ListView)rootView.findViewById(R.id.listview);
		checklistSource = new ChecklistDataSource(activity);
		zaptestData = new ArrayList<>();

		// The MAC address keys both the server checklist request and the local checklist record;
		// with no arguments it stays null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			this.macAddress = bundle.getString("mac");
		} 

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {

				// Every branch below is chosen by the tapped item's tool id.
				String stepName = checklistItemArray.get(position).getStepName();
				String stepToolId = checklistItemArray.get(position).getStepToolId();
				// This return comes before the action bar change, so an ignored scan tap leaves
				// the Up arrow as it was.
				if (zapCheck && stepToolId.equals("com.cydebex.lineman.scan")) {
					return;
				}
				// The Up arrow is turned off before switching to the step's screen.
				if (getActivity() != null) {
					((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
				}
				ArrayList<CheckListItem> arrayList = null;
				Activity activity = getActivity();
				// AP details opens directly, without the permission check that CheckforPersmission
				// also offers for this id.
				if (stepToolId.equalsIgnoreCase("com.cydebex.lineman.ap_details")) {
					if (activity != null && activity instanceof LinemanActivity) {
						RWAnalytics.onClick(getActivity(), "ManageChecklistView", "ClickAPDetails","DisplaysAPDetails", null);
						((LinemanActivity)activity).swapCurrentView(Constants.FRAGMENT_AP_DETAIL, apModel);
					}
				}else if (stepToolId.equalsIgnoreCase("com.cydebex.lineman.totalStats") || stepToolId.equalsIgnoreCase("com.cydebex.lineman.stats")) {
					String toolName = "";
					// Takes the name and sub-checklist of the totalStats item; if several match,
					// the last one wins.
					for(CheckListItem checkListItem : checklistItemArray){
						if(checkListItem.getStepToolId().equals("com.cydebex.lineman.totalStats")){
							toolName = checkListItem.getStepName();
							arrayList = checkListItem.getTestCheckList();
						}
					}
					ArrayList<CheckListItem> temp = new ArrayList<>();
					// In SVG_v_30 mode, unless the config status priority is 3, the sub-list is
					// cut to its first stats item. For sub-items [a, stats1, stats2], arrayList
					// becomes [stats1]. With no stats item the full list is kept.
					if (LinemanApplication.SVG_v_30 && arrayList != null && LinemanUtils.getConfigStatusPriority(apModel.getConfigStatus()) != 3) {
						for (CheckListItem checkListItem : arrayList) {
							if (checkListItem.getStepToolId().equalsIgnoreCase("com.cydebex.lineman.stats")) {
								temp.add(checkListItem);
								arrayList = temp;
								break;
							}
						}
					}
					// The model and sub-list travel together as one array through
					// CheckforPersmission to the ZAP screen.
					Object[] objects = {apModel, arrayList};
					CheckforPersmission(activity, stepToolId, objects, toolName);
				} else if (stepToolId.equalsIgnoreCase("com.cydebex.lineman.notes")) {
					if (activity != null && activity instanceof LinemanActivity) {
						RWAnalytics.onClick(getActivity(), "ManageChecklistView", "ClickNotes","AllowsEntringNotes", null);
						// Two entries are added per notes tap, so repeated taps keep growing the
						// list.
						zaptestData.add(macAddress);
						zaptestData.add(stepName);
						((LinemanActivity)activity).swapCurrentView(Constants.FRAGMENT_AP_NOTES_EDIT, apModel, stepName,checkListSteps);
					}
				} else if (stepToolId.equalsIgnoreCase("com.cydebex.lineman.reporting-tool")) {
					if (activity != null && activity instanceof LinemanActivity) {
						RWAnalytics.onClick(getActivity(), "ManageChecklistView", "ClickReports","DisplaysReportsView",null);
						((LinemanActivity)activity).swapCurrentView(Constants.FRAGMENT_AP_REPORTING_INDIVIDUAL,apModel, macAddress,
								stepName,checkListSteps);
					}
				} else if (stepToolId.equalsIgnoreCase("com.cydebex.lineman.map")) {
					if (activity != null && activity instanceof LinemanActivity) {
						RWAnalytics.onClick(getActivity(), "ManageChecklistView", "ClickLocation","DisplayAPLocationOnMap", null);

						// The map step is marked done before the map opens. Without SVG_v_30 a
						// local record is written. With it, the server gets an AP update whose
						// steps string adds the new entry, e.g. "Scan AP:YES," plus step "Locate"
						// gives "Scan AP:YES,Locate:YES,". checkListSteps itself is not changed
						// here.
						if (!LinemanApplication.SVG_v_30) {
							checklistSource.insertOrUpdateChecklistRecord(macAddress, stepName);
						} else {
							String steps = checkListSteps + stepName + ":" + "YES" + ",";
							networkHandler.new UpdateAPDetail(apModel.getDeviceName(), apModel.getDeviceGps(),
									apModel.getModel(), apModel.getZoneName(), apModel.getApGroupId(),
									apModel.getDescription(), apModel, steps,
									((LinemanActivity) activity).new UpdateAPDetailCallBack())
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
						}
						// Runs right after the update is queued, without waiting for its callback.
						CheckforPersmission(activity, stepToolId, null, null);
					}
				} else if (stepToolId.equalsIgnoreCase("com.cydebex.lineman.scan")) {
					if (activity != null && activity instanceof LinemanActivity) {
						// A device without a usable camera only gets a toast, and no permission
						// request.
						if(LinemanUtils.isCameraAvailable(activity)){
							MpermissionManager.getInstance().checkPermission(getActivity(),new MpermissionManager.PermissionType[]{MpermissionManager.PermissionType.CAMERA},new MpermissionManager.PermissionCallback() {

								@Override
								public void permissionDenied() {

								}

								@Override
								public void permissionDeniedWithNeverAskAgain() {
									MpermissionManager.getInstance().showSnakBarPermissionAlert("Camera Permission needed !");
								}

								@Override
								public void permissionAllowed() {
									if (getActivity() != null) {
										RWAnalytics.onClick(getActivity(), "ManageChecklistView", "ClickScanAP", "ScanAPBarCode", null);
									}
									Intent intentScanner = new Intent(activity, ScannerActivity.class);
									//Limit the scanner to these barcode modes.
									intentScanner.putExtra("SCAN_MODES", new int[]{39, 128});
									// The search key lets the scanner's result be told apart as
									// coming from the checklist.
									intentScanner.putExtra("AP_SEARCH_KEY", "checklist");
									// Started from the host activity, so the result with request
									// code 0 goes to the activity's onActivityResult, not to this
									// fragment's.
									getActivity().startActivityForResult(intentScanner, 0);
								}
							});
						}else {
							LinemanUtils.showToast(getResources().getString(R.string.rear_facing_camera_unavailable),getActivity());
						}
					}
				}
			}
		});

		// The default profile parsed here is used only for this view and is not stored back into
		// the application.
		WorkFlowModel workflowModel = LinemanApplication.getInstance().getWorkflowModel();
		if (workflowModel == null){
			JSONObject workflowConfig = LinemanUtils.loadJSONFromAsset(activity, "workflow_default_profile.json");
            workflowModel = new WorkFlowParser().parse(workflowConfig);
		}
		List<ToolBeltItem> toolbeltItems = workflowModel.getToolbeltConfig();
		// Only the first toolbelt item with the checklist id is used; the break stops the search.
		for(int index = 0; index < toolbeltItems.size(); index++){
			ToolBeltItem item = toolbeltItems.get(index);
			if(item.getToolId().equalsIgnoreCase("com.cydebex.lineman.checklist")){
				checklistItemArray = item.getToolOptions().getAllEnabledCheckListConfig();
				if (activity != null) {
					// A failure in analytics is caught here so it cannot abort building the view.
					try {
						RWAnalytics.onClick(activity,"ManageChecklistView : CheckList Fetch Success and it is not nil.",
								"FetchCheckList", "CheckListFetchSuccess", null);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				break;
			}
		}

		log.debug(TAG + ",onCreateView,End");
		// Both callbacks use this controller to hold back error toasts while a bootstrap is in
		// progress.
		raController = RemoteAccessController.getInstance(LinemanApplication.getInstance().getApplicationContext());
		return rootView;
	}

	/**
	 * Hides the soft keyboard of whichever view holds focus; with no focused view it returns early
	 * and skips the end log.
	 */
	private void hideKeyboard() {
		log.debug(TAG + ",hideKeyboard,Start");
		if(getActivity() != null) {
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			View currentView = getActivity().getCurrentFocus();
			if (currentView == null) {
				return;
			}
			inputManager.hideSoftInputFromWindow(currentView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		log.debug(TAG + ",hideKeyboard,End");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		log.debug(TAG + ",onCreateOptionsMenu,Start");
		super.onCreateOptionsMenu(menu, menuInflater);
		// Items left by the activity or other fragments are cleared so that only this menu shows.
		menu.clear();
		menuInflater.inflate(R.menu.activity_main_actions, menu);
		log.debug(TAG + ",onCreateOptionsMenu,End");
	}

	/**
	 * Handles the server's checklist reply. With callFromResume true it only refreshes an existing
	 * adapter. With false it settles checkListSteps, saves it and builds a new adapter; onResume
	 * always passes false.
	 */
	public class CheckListCallBack implements NetworkHandlerCallback {
		private boolean callFromResume = false;

		public CheckListCallBack(boolean callFromResume) {
			this.callFromResume = callFromResume;
		}

		@Override
		public void onSuccess(String response) {
			FragmentActivity activity = getActivity();
			Log.i(TAG, "CheckListCallBack response : " + response);
			progressBar.setVisibility(View.GONE);
			try {
				JSONObject jsonResponse = new JSONObject(response);
				// A null provisionChecklist becomes an empty string; a reply that fails to parse
				// falls to the catch, which uses the value cached in apModel.
				checkListSteps = jsonResponse.isNull("provisionChecklist") ? "" : jsonResponse.getString("provisionChecklist");
			} catch (Exception e) {
				checkListSteps = apModel.getProvisionChecklist();
				if (checkListSteps == null)
					checkListSteps = "";
				// The toast is shown only when no bootstrap is in progress.
				if (activity != null && raController != null && !raController.getBootstrappProgressStatus())
					Toast.makeText(activity, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
			} finally {
				// Runs after both the parsed and the fallback path, so the list is always rebuilt
				// or refreshed.
				if (callFromResume) {
					if (checklistAdapter != null)
						checklistAdapter.notifyDataSetChanged();
				} else {
					if (activity != null) {
						// Makes sure the two base steps are present. "Locate:YES," becomes
						// "Locate:YES,Scan AP:YES,AP Details:YES,". The match is on this exact
						// order, so "AP Details:YES,Scan AP:YES," also gets the pair appended.
						if (checkListSteps.equals("")
								|| !checkListSteps.contains("Scan AP:YES,AP Details:YES,")) {
							checkListSteps += "Scan AP:YES,AP Details:YES,";
						}
						// The result is stored in apModel and the local AP list, which is where
						// onFailure reads it back from.
						apModel.setProvisionChecklist(checkListSteps);
						new APListDataSource(activity).updateEntry(apModel);
						// The adapter also gets the config status priority derived from the AP's
						// config status.
						checklistAdapter = new ChecklistAdapter(activity, checklistItemArray,
								checkListSteps, LinemanUtils.getConfigStatusPriority(apModel.getConfigStatus()),false);
						listView.setAdapter(checklistAdapter);
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String responseString) {
			FragmentActivity activity = getActivity();
			if( activity != null && raController != null && !raController.getBootstrappProgressStatus())
				Toast.makeText(activity, R.string.fetch_checklist_error, Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.GONE);
			// On failure the cached steps are used; null or empty becomes the two base steps, and
			// this value is not saved.
			checkListSteps = apModel.getProvisionChecklist();
			if (callFromResume) {
				if (checklistAdapter != null)
					checklistAdapter.notifyDataSetChanged();
			} else {
				if (activity != null) {
					if(checkListSteps == null || checkListSteps.isEmpty()) {
						checkListSteps = "AP Details:YES,Scan AP:YES,";
					}
					checklistAdapter = new ChecklistAdapter(activity, checklistItemArray, checkListSteps,
							LinemanUtils.getConfigStatusPriority(apModel.getConfigStatus()), false);
					listView.setAdapter(checklistAdapter);
				}
			}
		}
	}

	/**
	 * Intentionally empty: data loads in onResume instead.
	 */
	@Override
	public void loadData(){

	}
	
	@Override
	public void onResume() {
		super.onResume();
		FragmentActivity activity = getActivity();
		if (activity != null)
			((AppCompatActivity) activity).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		log.debug(TAG + ",onResume,Start");
		// In SVG_v_30 mode the checklist is fetched from the server on every resume, which
		// rebuilds the adapter when it answers.
		if(LinemanApplication.SVG_v_30){
			if (!permissionDenied) {
				progressBar.setVisibility(View.VISIBLE);
			}
			networkHandler.retrieveChecklistInfo(macAddress, new CheckListCallBack(false));
		} else {
			// Otherwise the completed steps come straight from the local checklist record for this
			// MAC address.
			checkListSteps = checklistSource.checklistByApMac(macAddress);
			checklistAdapter = new ChecklistAdapter(getActivity(), checklistItemArray, checkListSteps,
					LinemanUtils.getConfigStatusPriority(apModel.getConfigStatus()), false);
			listView.setAdapter(checklistAdapter);
		}
		// Records this fragment as the one shown, for the activity and the application.
		LinemanActivity.currentlyShownFragment = Constants.FRAGMENT_AP_CHECKLIST;
		LinemanApplication.getInstance().setCurrentFragment(this);
		log.debug(TAG + ",onResume,End");
	}

	@Override
	public void onDestroyView() {
		log.debug(TAG + ",onDestroyView,Start");
		super.onDestroyView();
		log.debug(TAG + ",onDestroyView,End");
	}
	
	/**
	 * Maps the tool id to the permissions it needs: stats and totalStats need location and
	 * storage, AP details and map need location, and any other id asks for none. Once granted, the
	 * matching screen opens; a denial sets permissionDenied instead.
	 */
	public void CheckforPersmission(final Activity activity, final String stepToolId, final Object[] objects, final String toolName){
		MpermissionManager.PermissionType[] permissionRequired = new MpermissionManager.PermissionType[]{};
		if(stepToolId.equalsIgnoreCase("com.cydebex.lineman.totalStats") || stepToolId.equalsIgnoreCase("com.cydebex.lineman.stats")) {
			permissionRequired = new MpermissionManager.PermissionType[]{MpermissionManager.PermissionType.LOCATION,MpermissionManager.PermissionType.STORAGE};
		}else if (stepToolId.equalsIgnoreCase("com.cydebex.lineman.ap_details") || stepToolId.equalsIgnoreCase("com.cydebex.lineman.map")) {
			permissionRequired = new MpermissionManager.PermissionType[]{MpermissionManager.PermissionType.LOCATION};
		}
		// The check runs against getActivity(), while the screen switch uses the activity passed
		// in.
		MpermissionManager.getInstance().checkPermission(getActivity(),permissionRequired,new MpermissionManager.PermissionCallback() {
			@Override
			public void permissionDenied() {
				permissionDenied = true;
			}

			@Override
			public void permissionDeniedWithNeverAskAgain() {
				permissionDenied = true;
				// The snackbar names the same permissions that were requested for this tool id.
				if(stepToolId.equalsIgnoreCase("com.cydebex.lineman.totalStats") || stepToolId.equalsIgnoreCase("com.cydebex.lineman.stats")) {
					MpermissionManager.getInstance().showSnakBarPermissionAlert("Please enable Location & Storage permission.");
				}else if (stepToolId.equalsIgnoreCase("com.cydebex.lineman.ap_details") || stepToolId.equalsIgnoreCase("com.cydebex.lineman.map")) {
					MpermissionManager.getInstance().showSnakBarPermissionAlert("Please enable Location permission.");
				}
			}

			@Override
			public void permissionAllowed() {
				permissionDenied = false;
				// The ZAP screen gets the model and sub-list array, the current steps and the
				// stats tool name.
				if(stepToolId.equalsIgnoreCase("com.cydebex.lineman.totalStats") || stepToolId.equalsIgnoreCase("com.cydebex.lineman.stats")) {
					((LinemanActivity) activity).swapCurrentView(Constants.FRAGMENT_ZAP_30, objects,checkListSteps,toolName);

				}else if (stepToolId.equalsIgnoreCase("com.cydebex.lineman.ap_details") ) {
					RWAnalytics.onClick(getActivity(), "ManageChecklistView","ClickAPDetails", "DisplaysAPDetails", null);
					((LinemanActivity) activity).swapCurrentView(Constants.FRAGMENT_AP_DETAIL, apModel);
				} else if (stepToolId.equalsIgnoreCase("com.cydebex.lineman.map")) {
					((LinemanActivity) activity).swapCurrentView(Constants.FRAGMENT_AP_LOCATE, apModel);
				}
			}
		});
	}
}
