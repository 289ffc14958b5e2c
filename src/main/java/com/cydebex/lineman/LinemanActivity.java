package com.cydebex.lineman;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alretix.wifi.connecter.Wifi;
import com.cydebex.lineman.adapters.MenuListAdapter;
import com.cydebex.lineman.adapters.WiFiScanResultAdapter;
import com.cydebex.lineman.ssh.RemoteAccessController;
import com.cydebex.lineman.ssh.WiFiConfigurationReceiver;
import com.cydebex.lineman.ssh.WifiConfigurationNotifier;
import com.cydebex.lineman.utils.BootstrapReceiver;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.lineman.utils.MpermissionManager;
import com.cydebex.lineman.views.APAlarmLogFragment;
import com.cydebex.lineman.views.APClientsDetail;
import com.cydebex.lineman.views.APClientsFragment;
import com.cydebex.lineman.views.APDetailFragment;
import com.cydebex.lineman.views.APInventoryFragment;
import com.cydebex.lineman.views.APLogFragment;
import com.cydebex.lineman.views.APNotesEditFragment;
import com.cydebex.lineman.views.APNotesFragment;
import com.cydebex.lineman.views.APRegisterFragment;
import com.cydebex.lineman.views.APReportingFragment;
import com.cydebex.lineman.views.ChecklistFragment;
import com.cydebex.lineman.views.ConnectivityToolFragment;
import com.cydebex.lineman.views.HelpFragment;
import com.cydebex.lineman.views.MapFragement;
import com.cydebex.lineman.views.NetworkTestFragment;
import com.cydebex.lineman.views.SearchFragment;
import com.cydebex.rwanalytics.RWAnalytics;
import com.cydebex.scg.datasource.APListDataSource;
import com.cydebex.scg.model.APClient;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.model.ToolBeltItem;
import com.cydebex.scg.network.NetworkHandlerCallback;
import com.cydebex.scg.network.PatchNetworkHandlerCallback;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.log4j.Logger;

/**
 * Main screen: a drawer with the workflow profile's enabled tools and one fragment container. Each
 * screen has an id (Constants.FRAGMENT_*); the tools of the drawer are root screens (the back stack
 * is cleared), the screens opened from them go on the back stack. Logging out, an expired session
 * and a lost connection lead back to the login screen.
 */
public class LinemanActivity extends BaseActivity implements WifiConfigurationNotifier {

	private static final String TAG = LinemanActivity.class.getName();
	private final Logger log = Logger.getLogger(LinemanActivity.class);

	/** Id (Constants.FRAGMENT_*) of the screen on show; each fragment sets it in onResume. */
	public static int currentlyShownFragment = -1;

	/** Back stack name of the AP detail screen; the maps pop back to a named entry. */
	public static final String AP_DETAIL_ENTRY = "APDetail";

	/** The request code with which the drawer, the register screen and the checklist start the scanner. */
	private static final int REGISTER_SCAN_REQUEST = 0;

	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private List<ToolBeltItem> tools;
	private BootstrapReceiver bootstrapReceiver;
	private Dialog wifiDialog;
	private WiFiConfigurationReceiver<WifiConfigurationNotifier> scanReceiver;
	private WiFiScanResultAdapter scanAdapter;
	/** The inventory's record of the AP last scanned for the register screen; null for a new AP. */
	private APModel scannedInventoryAp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.debug(TAG + ",onCreate,Start");
		setContentView(R.layout.lineman_main);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);

		tools = linemanApp.getWorkflowModel().getAllEnabledToolbeltConfig();
		drawerList.setAdapter(new MenuListAdapter(this, tools));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openTool(tools.get(position).getToolId());
			}
		});

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.menu_icon);
		}
		// Screens that keep action bar tabs (inventory, alarms) set them up themselves; any other
		// screen coming to the front gets the plain action bar back.
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(
				new FragmentManager.FragmentLifecycleCallbacks() {
					@Override
					public void onFragmentResumed(FragmentManager fm, Fragment f) {
						ActionBar bar = getSupportActionBar();
						if (bar != null && !(f instanceof ActionBar.TabListener)
								&& bar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {
							bar.removeAllTabs();
							bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
							bar.setDisplayShowTitleEnabled(true);
						}
					}
				}, false);

		bootstrapReceiver = new BootstrapReceiver(this);
		if (savedInstanceState == null) {
			openTool(firstTool());
		}
		log.debug(TAG + ",onCreate,End");
	}

	/** The inventory when the profile enables it, else the first enabled tool. */
	private String firstTool() {
		for (ToolBeltItem item : tools) {
			if (Constants.AP_INVENTORY.equals(item.getToolId())) {
				return item.getToolId();
			}
		}
		return tools.isEmpty() ? Constants.AP_INVENTORY : tools.get(0).getToolId();
	}

	@Override
	protected void onResume() {
		super.onResume();
		networkHandler.setContext(this);
		register(mWIFIStateChangedReceiver, mIntentFilter);
		register(bootstrapReceiver, new IntentFilter(BootstrapReceiver.BOOTSTRAP_ACTON));
	}

	private void register(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mWIFIStateChangedReceiver);
		unregisterReceiver(bootstrapReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		stopScanUpdates();
		super.onDestroy();
	}

	/**
	 * Opens the screen or activity of a drawer tool.
	 */
	void openTool(String toolId) {
		log.debug(TAG + ",openTool," + toolId);
		closeDrawer();
		if (toolId.equals(Constants.AP_INVENTORY)) {
			swapCurrentView(Constants.FRAGMENT_AP_INVENTORY, null);
		} else if (toolId.equals(Constants.AP_MAP_TOOL_ID)) {
			swapCurrentView(Constants.FRAGMENT_AP_MAP, null);
		} else if (toolId.equals(Constants.AP_REPORT_TOOL_ID)) {
			swapCurrentView(Constants.FRAGMENT_AP_REPORTING, null);
		} else if (toolId.equals(Constants.AP_NOTE_TOOL_ID)) {
			swapCurrentView(Constants.FRAGMENT_AP_NOTES, null);
		} else if (toolId.equals("com.cydebex.lineman.help")) {
			swapCurrentView(Constants.FRAGMENT_AP_HELP, null);
		} else if (toolId.equals(Constants.AP_SCAN_TOOL_ID)) {
			Intent scan = new Intent(this, ScannerActivity.class);
			startActivityForResult(scan, REGISTER_SCAN_REQUEST);
		} else if (toolId.equals("com.cydebex.lineman.geolocator")) {
			startActivity(new Intent(this, APGeoLocationActivity.class));
		} else if (toolId.equals("com.cydebex.lineman.settings")) {
			startActivity(new Intent(this, SettingsLineman.class));
		} else if (toolId.equals("com.cydebex.lineman.about")) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else if (toolId.equals("com.cydebex.lineman.logout")) {
			displayLogoutConfirmation();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the screen's action bar follows the result (the AP detail shows its save action for a new photo)
		invalidateOptionsMenu();
		// The scanner returns its entry as RESULT_CANCELED with "scan" set; a plain back has none.
		if (requestCode == REGISTER_SCAN_REQUEST && data != null
				&& Boolean.valueOf(data.getStringExtra("scan"))) {
			String mac = data.getStringExtra("mac");
			if (mac != null && mac.length() > 0) {
				List<APModel> known = new APListDataSource(this).fetchAPForMac(mac);
				scannedInventoryAp = known.isEmpty() ? null : known.get(0);
				showFragment(Constants.FRAGMENT_AP_REGISTER,
						new APRegisterFragment(mac, data.getStringExtra("serial")));
			}
		}
	}

	/** The screens ask for permissions through MpermissionManager, which gets the answer here. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		MpermissionManager.getInstance().onRequestPermissionResultCallback(requestCode, permissions, grantResults);
	}

	/**
	 * Shows the screen with the given id. object is the AP (APModel) for the AP screens, the client
	 * (APClient) for the client detail and null for the tools.
	 */
	public void swapCurrentView(int fragmentId, Object object) {
		APModel apModel = object instanceof APModel ? (APModel) object : null;
		Fragment fragment;
		switch (fragmentId) {
		case Constants.FRAGMENT_AP_INVENTORY:
			fragment = new APInventoryFragment();
			break;
		case Constants.FRAGMENT_AP_DETAIL:
			showWithSummary(fragmentId, apModel, null);
			return;
		case Constants.FRAGMENT_AP_MAP:
			fragment = new MapFragement();
			break;
		case Constants.FRAGMENT_AP_CHECKLIST:
			// the register screen's new model of an AP of the inventory takes the inventory's config state
			if (apModel.getConfigStatus() == null && scannedInventoryAp != null
					&& scannedInventoryAp.getApMac().equalsIgnoreCase(apModel.getApMac())) {
				apModel.setConfigStatus(scannedInventoryAp.getConfigStatus());
			}
			showWithSummary(fragmentId, apModel, null);
			return;
		case Constants.FRAGMENT_AP_LOG:
			fragment = new APLogFragment(apModel);
			break;
		case Constants.FRAGMENT_AP_CLIENTS:
			fragment = new APClientsFragment(apModel);
			break;
		case Constants.FRAGMENT_AP_LOCATE:
			fragment = new MapFragement(apModel);
			break;
		case Constants.FRAGMENT_SEARCH:
			fragment = new SearchFragment();
			break;
		case Constants.FRAGMENT_AP_REPORTING:
			fragment = new APReportingFragment();
			break;
		case Constants.FRAGMENT_AP_NOTES:
			fragment = new APNotesFragment();
			break;
		case Constants.FRAGMENT_AP_NOTES_EDIT:
			showWithSummary(fragmentId, apModel, null);
			return;
		case Constants.FRAGMENT_AP_CLIENT_DETAILS:
			fragment = new APClientsDetail((APClient) object);
			break;
		case Constants.FRAGMENT_AP_HELP:
			fragment = new HelpFragment();
			break;
		default:
			log.debug(TAG + ",swapCurrentView,unknown id " + fragmentId);
			return;
		}
		showFragment(fragmentId, fragment);
	}

	/**
	 * The lists hold only the inventory's fields of an AP; its operational summary (zone, group,
	 * serial, model, description, addresses) is fetched into the model before the AP's detail, note
	 * editor or checklist is shown, as their saves (and the checklist's tests) send the whole AP back.
	 */
	private void showWithSummary(final int fragmentId, final APModel apModel, final String[] checklistItems) {
		freezeScreen();
		networkHandler.performAPOperationalSummaryRequest(apModel, new NetworkHandlerCallback() {
			@Override
			public void onSuccess(String response) {
				deFreezeScreen();
				show();
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				deFreezeScreen();
				if (!isSessionTimeout(content)) {
					apiErrorHandling(content);
					show();
				}
			}

			private void show() {
				if (isFinishing()) {
					return;
				}
				Fragment fragment;
				if (fragmentId == Constants.FRAGMENT_AP_CHECKLIST) {
					fragment = new ChecklistFragment(apModel);
					Bundle bundle = new Bundle();
					bundle.putString(Constants.AP_MAC, apModel.getApMac());
					fragment.setArguments(bundle);
				} else {
					fragment = fragmentId == Constants.FRAGMENT_AP_DETAIL ? new APDetailFragment(apModel)
							: new APNotesEditFragment(apModel, checklistItems);
				}
				showFragment(fragmentId, fragment);
			}
		});
	}

	/**
	 * Note editor opened from a checklist step: first is the step name, second the steps recorded
	 * so far.
	 */
	public void swapCurrentView(int fragmentId, APModel apModel, String first, String second) {
		if (fragmentId == Constants.FRAGMENT_AP_NOTES_EDIT) {
			showWithSummary(fragmentId, apModel, new String[] { first, second });
		}
	}

	/**
	 * The tests of a checklist step: objects holds the AP and the step's test items, first the steps
	 * recorded so far, second the step's name.
	 */
	public void swapCurrentView(int fragmentId, Object[] objects, String first, String second) {
		if (fragmentId == Constants.FRAGMENT_ZAP_30) {
			showFragment(fragmentId, new NetworkTestFragment(objects, first, second));
		}
	}

	/**
	 * Report of one AP from a checklist step: the AP MAC, the step name and the steps so far.
	 */
	public void swapCurrentView(int fragmentId, APModel apModel, String first, String second, String third) {
		if (fragmentId == Constants.FRAGMENT_AP_REPORTING_INDIVIDUAL) {
			showFragment(fragmentId, new APReportingFragment(apModel, first, second, third));
		}
	}

	/**
	 * Alarms or events (the three severity counts and "true" for alarms), or the connectivity
	 * tool (steps so far, step name, other test tool name, main tool step name).
	 */
	public void swapCurrentView(int fragmentId, APModel apModel, String first, String second, String third,
			String fourth) {
		if (fragmentId == Constants.FRAGMENT_ALARM_LOG) {
			showFragment(fragmentId, new APAlarmLogFragment(apModel, Integer.parseInt(first),
					Integer.parseInt(second), Integer.parseInt(third), Boolean.parseBoolean(fourth)));
		} else if (fragmentId == Constants.FRAGMENT_CONNECTIVITY_TOOL) {
			showFragment(fragmentId, new ConnectivityToolFragment(apModel, first, second, third, fourth));
		}
	}

	/**
	 * The tools of the drawer replace the whole back stack; every other screen is pushed on it.
	 */
	private void showFragment(int fragmentId, Fragment fragment) {
		closeDrawer();
		FragmentManager manager = getSupportFragmentManager();
		boolean root = isRootScreen(fragmentId);
		if (root && manager.getBackStackEntryCount() > 0) {
			manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		FragmentTransaction transaction = manager.beginTransaction()
				.replace(R.id.content_frame, fragment);
		if (!root) {
			transaction.addToBackStack(fragmentId == Constants.FRAGMENT_AP_DETAIL ? AP_DETAIL_ENTRY : null);
		}
		transaction.commitAllowingStateLoss();
	}

	static boolean isRootScreen(int fragmentId) {
		return fragmentId == Constants.FRAGMENT_AP_INVENTORY || fragmentId == Constants.FRAGMENT_AP_MAP
				|| fragmentId == Constants.FRAGMENT_AP_REPORTING || fragmentId == Constants.FRAGMENT_AP_NOTES
				|| fragmentId == Constants.FRAGMENT_AP_HELP;
	}

	public void closeDrawer() {
		if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up leaves a pushed screen; on a tool's own screen it toggles the drawer.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			} else if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
				drawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				drawerLayout.openDrawer(Gravity.LEFT);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			displayLogoutConfirmation();
		}
	}

	/**
	 * Asks before logging out; yes sends the logout request and returns to the login screen
	 * whatever the answer, at the latest after 5 seconds.
	 */
	public void displayLogoutConfirmation() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.setContentView(R.layout.swipe_dialogs);
		((TextView) dialog.findViewById(R.id.dilog_title)).setText(R.string.dialog_confirmation);
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(R.string.sure_you_want_to_logout);
		Button btnNo = (Button) dialog.findViewById(R.id.btn_one);
		btnNo.setText(R.string.dialog_no);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		Button btnYes = (Button) dialog.findViewById(R.id.btn_two);
		btnYes.setVisibility(View.VISIBLE);
		btnYes.setText(R.string.dialog_yes);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				RWAnalytics.onClick(LinemanActivity.this, "LinemanDelegate : Quits the application whenever "
						+ "the user clicks on logout.", "ClickLogoutButton", "LogsOutApplication", null);
				final NetworkHandlerCallback callback = new NetworkHandlerCallback() {
					@Override
					public void onSuccess(String response) {
						launchLogin();
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						launchLogin();
					}
				};
				networkHandler.performLogout(LinemanActivity.this, LinemanApplication.SVG_v_30, callback);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isDestroyed() && !isFinishing()) {
							callback.onFailure(0, null, "");
						}
					}
				}, 5000);
			}
		});
		dialog.findViewById(R.id.divider).setVisibility(View.VISIBLE);
		dialog.show();
	}

	private void launchLogin() {
		if (isFinishing()) {
			return;
		}
		deFreezeScreen();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Lost connectivity ends the session, except while a bootstrap has moved the device to the AP's
	 * own network.
	 */
	@Override
	protected void showAlertIfWifiNotConnected() {
		if (RemoteAccessController.getInstance(this).getBootstrappProgressStatus()) {
			return;
		}
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.swipe_dialogs);
		((TextView) dialog.findViewById(R.id.dilog_title)).setText(R.string.app_name);
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(R.string.network_connectivity);
		Button btnOk = (Button) dialog.findViewById(R.id.btn_one);
		btnOk.setText(android.R.string.ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinemanApplication.SVG_v_30 = false;
				dialog.dismiss();
				launchLogin();
			}
		});
		dialog.findViewById(R.id.btn_two).setVisibility(View.GONE);
		dialog.findViewById(R.id.divider).setVisibility(View.GONE);
		dialog.show();
	}

	/**
	 * Bootstrap step two: the AP's network could not be joined on its own, so the nearby AP
	 * networks are listed; picking one joins it and lets the bootstrap go on.
	 */
	public void showDialogWifiNetworks() {
		final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		stopScanUpdates();
		scanAdapter = new WiFiScanResultAdapter(LinemanUtils.getFilteredResults(wifiManager.getScanResults()), this);
		scanReceiver = new WiFiConfigurationReceiver<WifiConfigurationNotifier>(
				LinemanUtils.WiFiAssignment.WIFI_CONFIGURATION);
		scanReceiver.setWifiSateNotification(this);
		register(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		wifiManager.startScan();
		final RemoteAccessController raController = RemoteAccessController.getInstance(this);
		wifiDialog = new AlertDialog.Builder(this).setTitle("Choose the AP's Wi-Fi network")
				.setAdapter(scanAdapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ScanResult result = (ScanResult) scanAdapter.getItem(which);
						String mac = raController.getMacAddress() == null ? "" : raController.getMacAddress().replace(":", "");
						// Configure.Me networks take the AP's serial number as key, island
						// networks the key derived from its MAC.
						LinemanUtils.isIsland = !result.SSID.toLowerCase().startsWith("configure.me");
						String key = LinemanUtils.isIsland ? LinemanUtils.getSSIDPassword(mac.substring(Math.max(0, mac.length() - 6)))
								: LinemanUtils.apSelectedSerialNumber;
						stopScanUpdates();
						// connectToAP first records the network in use, the one a bootstrap goes back to
						raController.connectToAP();
						Wifi.connectToNewNetwork(LinemanActivity.this, wifiManager, result, key, 10);
					}
				}).setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						stopScanUpdates();
						raController.cancelTask();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// the back key or a tap outside leaves the picker as its cancel button does
						if (dialog == wifiDialog && scanReceiver != null) {
							stopScanUpdates();
							raController.cancelTask();
						}
					}
				}).create();
		wifiDialog.show();
	}

	@Override
	public void onWifiScanListUpdate(List<ScanResult> scanResultList) {
		if (scanAdapter != null) {
			scanAdapter.updateScanResults(scanResultList);
		}
	}

	private void stopScanUpdates() {
		if (scanReceiver != null) {
			unregisterReceiver(scanReceiver);
			scanReceiver = null;
		}
		if (wifiDialog != null && wifiDialog.isShowing()) {
			wifiDialog.cancel();
		}
	}

	/**
	 * Bootstrap step three: asks the user to join the AP's network in the Wi-Fi settings and then
	 * carries on with the bootstrap.
	 */
	public void showWifiConnectionBootStrapDialog() {
		final RemoteAccessController raController = RemoteAccessController.getInstance(this);
		String mac = raController.getMacAddress() == null ? "" : raController.getMacAddress().replace(":", "");
		String suffix = mac.length() >= 6 ? mac.substring(mac.length() - 6) : mac;
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.wifi_connctetion_needed);
		((TextView) dialog.findViewById(R.id.textviewConfigMeName)).setText("Configure.Me-" + suffix);
		((TextView) dialog.findViewById(R.id.textviewIslandName)).setText("island-" + suffix);
		dialog.findViewById(R.id.textviewGoToSetting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
			}
		});
		dialog.findViewById(R.id.cross_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				raController.cancelTask();
			}
		});
		dialog.findViewById(R.id.textviewYesIAmConnected).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				raController.connectToAP();
			}
		});
		dialog.show();
	}

	/**
	 * Result of the AP update that records a checklist step from a screen (map, report): the screen
	 * on show is reloaded so that it reflects the recorded step.
	 */
	public class UpdateAPDetailCallBack implements PatchNetworkHandlerCallback {

		@Override
		public void onSuccess(HttpResponse response) {
			deFreezeScreen();
			reloadCurrentScreen();
		}

		@Override
		public void onFailure(HttpResponse response) {
			deFreezeScreen();
			LinemanUtils.showToast(getString(R.string.fetch_checklist_update_error), LinemanActivity.this);
			reloadCurrentScreen();
		}

		private void reloadCurrentScreen() {
			Fragment current = linemanApp.getCurrentFragment();
			if (current instanceof BaseFragment && current.isAdded() && !isFinishing()) {
				((BaseFragment) current).loadData();
			}
		}
	}
}
