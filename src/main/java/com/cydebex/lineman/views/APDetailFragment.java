/*
 * Shows one access point's details and lets the user edit its name, GPS text, model, zone and (in
 * 3.0 mode) group, attach a camera photo, delete it, or open its alarms, logs, clients and map
 * screens. The APModel given to the constructor fills the views in onCreateView, and onResume
 * loads AFC power data into extra rows. Edits only reveal the action-bar save controls, which
 * renderActionBar creates from onCreateOptionsMenu, so those views must exist before any edit or
 * spinner callback touches them. On save, areApValuesValid checks the input and isSaveAPDetail
 * decides whether to send anything. Legacy mode chains ConfigAPRequestHandler into
 * SaveAPRequestHandler; 3.0 mode runs one UpdateAPDetail task, and a pending photo is uploaded
 * separately. Every network callback is an inner class that writes this fragment's fields, hides
 * progressBar and calls deFreezeScreen to undo the freezeScreen made when the request started.
 */
package com.cydebex.lineman.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.gson.Gson;
import com.cydebex.lineman.BaseActivity;
import com.cydebex.lineman.BaseFragment;
import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.lineman.images.AsyncImageView;
import com.cydebex.lineman.ssh.RemoteAccessController;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.lineman.utils.MpermissionManager;
import com.cydebex.rwanalytics.RWAnalytics;
import com.cydebex.scg.datasource.APListDataSource;
import com.cydebex.scg.model.APGroup;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.model.Zone;
import com.cydebex.scg.network.NetworkHandlerCallback;
import com.cydebex.scg.network.PatchNetworkHandlerCallback;
import com.cydebex.scg.network.SCGNetworkHandler;
import com.cydebex.scg.parser.APGroupListParser;
import com.cydebex.scg.parser.JSONParser;
import com.cydebex.speedflex.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the single click and editor-action listener for its own views and for the custom
 * action bar. All network results come back through the inner callback classes, which read and
 * change this fragment's fields directly.
 */
public class APDetailFragment extends BaseFragment implements
		OnClickListener, OnEditorActionListener {
	private final Logger log = Logger.getLogger(APDetailFragment.class);

	private static final String TAG = APDetailFragment.class.getName();
	private TextView apConfigStatus;
	private TextView serial;
	private TextView apMac;
	private TextView lastseen;
	private TextView swVersion;
	private EditText deviceGPS;
	private TextView privateIp;
	private TextView publicIp;
	private TextView apClients;
	private EditText apName;
	private TextView apNameText;
	private ImageView apStatusImage;
	private RelativeLayout logs;
	private RelativeLayout alarms;
	private AsyncImageView deviceImage;
	private ProgressBar progressBar;
	private Spinner modelSpinner;
	private Spinner zoneSpinner;
	private Spinner groupSpinner;
	private LinearLayout gpsExplore;
	private RelativeLayout clients;
	private TextView alarmText;
	private TextView logText;
	private TextView updateLocation;
	private TextView afc_geolocation_source;
	private TextView power_mode;
	private TextView min_power;
	private TextView max_power;
	private TextView afc_available;
	private TextView afc_status;
	private TextView calculate_ap_location_from_neighbor;
	private RelativeLayout afc_geolocation_source_parent;
	private RelativeLayout power_mode_parent;
	private RelativeLayout min_power_parent;
	private RelativeLayout max_power_parent;
	private RelativeLayout afc_available_parent;
	private RelativeLayout afc_status_parent;
	private Activity activity;
	private APModel apModel;
	/**
	 * Filled by ConfigAPRequestHandler.updateContent with the server's values for each listed
	 * overwrite key, then passed to saveAPRequest. Only the APModel constructor creates it.
	 */
	private Map<String, String> out;
	/**
	 * Model chosen in the model spinner: set to the AP's own model when a matching item is
	 * preselected, and to "" when the user picks position 0. While it is null, the save handler
	 * sends the model from apModel instead.
	 */
	private String modelSpinnerName;
	/**
	 * Priority from LinemanUtils.getConfigStatusPriority. The switch in onCreateView maps 3 to the
	 * OK badge, 2 to the alert badge and 1 to the error badge; any other value also gets the alert
	 * badge.
	 */
	private int configPriority;
	private DrawerLayout drawerLayout;
	private Menu menuObj;
	private final SCGNetworkHandler handler;
	private RemoteAccessController raController;
	private BaseFragment currentfragment;
	private LinearLayout saveLabel;
	private ImageView tickWhite;
	private TextView apdetailLabel;
	private FrameLayout deleteLabel;
	private ImageView backButton;
	/**
	 * Static, so it is shared by every instance. It holds the last camera thumbnail so that a
	 * recreated view shows it instead of loading the AP's image URL. The constructor and onDestroy
	 * both clear it.
	 */
	private static Bitmap photo = null;
	private Context context;

	private List<String> modelsList;
	private List<Place.Field> fields;

	private ArrayAdapter<String> modelListAdapter;
	private ArrayAdapter<String> groupListAdapter;

	private ImageView divider;
	/**
	 * Baseline for the zone spinner listener: while it is null the first selection is only
	 * recorded, and after that any different item marks the form as changed.
	 */
	private String zoneSpinnerName = null;

	private String groupSpinnerName = null;

	private ArrayList<String> zonesList;

	private ArrayList<APGroup> apGroupList;

	private ArrayAdapter<String> zoneListAdapter;

	/**
	 * Set once any field or spinner changes, so that renderActionBar shows the save controls again
	 * whenever the action bar is rebuilt.
	 */
	private boolean saveButtonFlag = false;

	/**
	 * Static flag set when a camera photo is attached. Like saveButtonFlag, it makes
	 * renderActionBar show the save controls.
	 */
	private static boolean setImageFlag = false;

	/**
	 * Static file path of the captured photo. A non-null value makes a save upload it.
	 * APImageRequestHandler.onSuccess clears it, and so does the constructor.
	 */
	private static String selectedImagePath = null;

	/**
	 * Name and GPS text captured when save is clicked. isSaveAPDetail, the legacy updateContent
	 * step and the 3.0 update task all read these copies, not the live EditTexts.
	 */
	private String apNameEdit = "";
	private String deviceGPSEdit = "";

	private String imageCachePath;
	private static final String CACHE_PATH = "/ruckus_image_cache/";

	/**
	 * Severity counts filled by AlarmLogSummaryCallBack, one group for alarms and one for logs.
	 * They are passed as strings to the alarm/log screen when its row is clicked.
	 */
	private int criticalAlarmCount, majorAlarmCount, minorAlarmCount,
			criticalLogCount, majorLogCount, minorLogCount;

	/**
	 * Set by settingDeviceGPSwithFormat after it writes new coordinates. onResume shows the save
	 * label once and then clears the flag.
	 */
	private boolean isNeedToupdated;
	private String initialName;
	private String initialGPS;

	/**
	 * Each new instance clears the static photo state, so a photo or upload path left over from a
	 * previously viewed AP is neither shown nor sent.
	 */
	public APDetailFragment() {
		log.debug(TAG + ",contructor,Start");
		handler = LinemanApplication.getInstance().getNetworkHandler();
		log.debug(TAG + ",contructor,End");
		photo = null;
		setImageFlag = false;
		selectedImagePath = null;
		zoneSpinnerName = null;
		groupSpinnerName = null;

	}

	/**
	 * Calls the no-argument constructor first so the static image state is reset, then keeps the
	 * model and derives configPriority from its config status.
	 */
	public APDetailFragment(APModel obj) {
		this();
		// Kept through a rotation, which would recreate it without the values given here.
		setRetainInstance(true);
		log.debug(TAG + ",contructor,Start");
		apModel = obj;
		// Only this constructor creates out. ConfigAPRequestHandler.updateContent writes into it
		// later.
		out = new HashMap<String, String>();

		// A missing config status falls back to 2, which the badge switch in onCreateView shows as
		// the alert state.
		if (apModel.getConfigStatus() != null) {
			configPriority = LinemanUtils.getConfigStatusPriority(apModel
					.getConfigStatus());
		} else {
			configPriority = 2;
		}

		log.debug(TAG + ",contructor,End");
	}

	/**
	 * Restores action-bar state each time the fragment becomes visible again, registers this
	 * fragment as the current one, and fetches fresh AFC data.
	 */
	@Override
	public void onResume() {
		log.debug(TAG + ",onResume,Start");
		super.onResume();
		if (activity != null) {

			((AppCompatActivity) activity).getSupportActionBar()
					.setNavigationMode(
							ActionBar.NAVIGATION_MODE_STANDARD);
		}
		// onPause nulls groupSpinnerName. Re-reading the current item here gives the group
		// listener a baseline again, so a callback after returning is compared against it instead
		// of being ignored.
		groupSpinnerName = (String) groupSpinner.getSelectedItem();
		currentfragment = this;
		if (null != saveLabel) {
			saveLabel.setVisibility(View.GONE);
		}
		if (activity != null)
			((AppCompatActivity) activity).getSupportActionBar().show();

		// Records the GPS text as it is on screen now, including any value written while a
		// location or place screen was open.
		initialGPS = deviceGPS.getText().toString();

		// A location picked while the fragment was away changed the GPS text, so the save label is
		// revealed here once and the flag is reset.
		if (isNeedToupdated) {
			saveLabel.setVisibility(View.VISIBLE);
			isNeedToupdated = false;
		}

		log.debug(TAG + ",onResume,End");
		LinemanActivity.currentlyShownFragment = Constants.FRAGMENT_AP_DETAIL;
		// The application-level current fragment is what the back-button branch of onClick uses to
		// rebuild the options menu.
		LinemanApplication.getInstance().setCurrentFragment(this);

		// Requested on every resume, so the AFC rows reflect the server's data each time the
		// screen is shown.
		if (handler != null)
			handler.getAfcDataUsingAPDetail(apModel, new NetworkHandlerCallback() {

				@Override
				public void onSuccess(String result) {
					try {
						JSONObject json = new JSONObject(result);
						// Only the first element of "list" is used. A response without "list", or
						// with an empty list, leaves every AFC row as it was.
						if (json.has("list")) {
							JSONArray list = json
									.getJSONArray("list");
							if (list != null && list.length() > 0
									&& list.get(0) != null) {
								JSONObject jsonObject = list.getJSONObject(0);

								String afcStatus = jsonObject
										.optString("afcStatus");
								String availableChannel = jsonObject
										.optString("availableChannel");
								String maxPowerDbm = jsonObject
										.optString("maxPowerDbm");
								String minPowerDbm = jsonObject
										.optString("minPowerDbm");
								String powerMode = jsonObject
										.optString("powerMode");
								String afcGeoLocationSource = jsonObject
										.optString("afcGeoLocationSource");

								// optString returns the value as text. A field is skipped only
								// when it equals a single space or the text "null", ignoring case;
								// otherwise its row is filled and made visible. Nothing here hides
								// a row again.
								if (!afcGeoLocationSource
										.equalsIgnoreCase(" ")
										&& !afcGeoLocationSource
												.equalsIgnoreCase("null")) {
									afc_geolocation_source
											.setText(afcGeoLocationSource);
									afc_geolocation_source_parent
											.setVisibility(View.VISIBLE);
								}
								if (!powerMode.equalsIgnoreCase(" ")
										&& !powerMode.equalsIgnoreCase("null")) {
									power_mode.setText(powerMode);
									power_mode_parent
											.setVisibility(View.VISIBLE);
								}
								if (!minPowerDbm.equalsIgnoreCase(" ")
										&& !minPowerDbm
												.equalsIgnoreCase("null")) {
									min_power.setText(minPowerDbm);
									min_power_parent.setVisibility(View.VISIBLE);
								}
								if (!maxPowerDbm.equalsIgnoreCase(" ")
										&& !maxPowerDbm
												.equalsIgnoreCase("null")) {
									max_power.setText(maxPowerDbm);
									max_power_parent.setVisibility(View.VISIBLE);
								}
								if (!availableChannel.equalsIgnoreCase(" ")
										&& !availableChannel
												.equalsIgnoreCase("null")) {
									afc_available.setText(availableChannel);
									afc_available_parent
											.setVisibility(View.VISIBLE);
								}
								if (!afcStatus.equalsIgnoreCase(" ")
										&& !afcStatus.equalsIgnoreCase("null")) {
									afc_status.setText(afcStatus);
									afc_status_parent.setVisibility(View.VISIBLE);
								}

								// The neighbour-based location action is offered only for an AFC
								// status other than a single space, "null" or AFC_NOT_REQUIRED.
								// Any other status text makes it visible.
								if (afcStatus.equalsIgnoreCase(" ")
										|| afcStatus.equalsIgnoreCase("null")
										|| afcStatus
												.equalsIgnoreCase("AFC_NOT_REQUIRED")) {
									calculate_ap_location_from_neighbor
											.setVisibility(View.GONE);
								} else {
									calculate_ap_location_from_neighbor
											.setVisibility(View.VISIBLE);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {
					// Errors from the AFC request are passed to the activity's general API error
					// handling and do not change the AFC rows.
					if (getActivity() != null)
						((BaseActivity) getActivity())
								.apiErrorHandling(content);
				}
			});
	}

	@Override
	public void onStart() {
		log.debug(TAG + ",onStart,Start");
		super.onStart();
		// loadData only writes log lines here.
		loadData();
		log.debug(TAG + ",onStart,End");
	}

	@Override
	public void loadData() {
		log.debug(TAG + ",loadData,Start");
		log.debug(TAG + ",loadData,End");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		log.debug(TAG + ",onActivityCreated,Start");
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		// Image cache folder inside the app cache directory. writeToCache writes into it.
		imageCachePath = activity.getApplicationContext().getCacheDir()
				.getAbsolutePath()
				+ CACHE_PATH;
		log.debug(TAG + ",onActivityCreated,End");
	}

	/**
	 * Inflates the layout, finds the views and wires listeners to this fragment, fills the fields
	 * from apModel, and sets up the zone, group and model spinners. In 3.0 mode it also starts the
	 * group and alarm/log summary requests. The badge switch at the end enables or disables the
	 * model spinner according to configPriority.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The container's context is kept for dialogs, toasts, the location manager and the Places
		// builder used later.
		context = container.getContext();
		activity = getActivity();

		View view = inflater.inflate(R.layout.apdetail, container, false);
		log.debug(TAG + ",onCreateView,Start");

		setHasOptionsMenu(true);

		drawerLayout = (DrawerLayout) activity
				.findViewById(R.id.drawer_layout);
		modelsList = LinemanApplication.getInstance().getModelsList();
		// A missing model list becomes an empty one, so the adapter below can still be built and
		// the AP's own model added to it.
		if (modelsList == null) {
			modelsList = new ArrayList<String>();
		}
		apName = (EditText) view.findViewById(R.id.apDetail_name);

		// Limits the name field to 64 characters, the same limit that areApValuesValid checks
		// again before saving.
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(64);
		apName.setFilters(filterArray);

		apNameText = (TextView) view.findViewById(R.id.ap_name_txt);

		apConfigStatus = (TextView) view.findViewById(R.id.apDetail_status);
		serial = (TextView) view.findViewById(R.id.apDetail_SN);
		apMac = (TextView) view.findViewById(R.id.apDetail_MAC);
		lastseen = (TextView) view.findViewById(R.id.apDetail_lastseen);
		swVersion = (TextView) view.findViewById(R.id.apDetail_SW_version);

		deviceGPS = (EditText) view.findViewById(R.id.apDetail_GPS);
		privateIp = (TextView) view.findViewById(R.id.apDetail_privateip);
		publicIp = (TextView) view.findViewById(R.id.apDetail_publicip);
		apClients = (TextView) view.findViewById(R.id.apDetial_clients);
		apStatusImage = (ImageView) view
				.findViewById(R.id.apDetails_statusimage);
		deviceImage = (AsyncImageView) view.findViewById(R.id.apDetail_image);
		progressBar = (ProgressBar) view.findViewById(R.id.apDetailProgress);

		logs = (RelativeLayout) view.findViewById(R.id.apDetail_log_wrapper);

		alarms = (RelativeLayout) view
				.findViewById(R.id.apDetial_alarm_wrapper);
		alarmText = (TextView) view.findViewById(R.id.apDetial_alarm);
		logText = (TextView) view.findViewById(R.id.apDetial_log);

		clients = (RelativeLayout) view
				.findViewById(R.id.apDetial_clients_wrapper);
		gpsExplore = (LinearLayout) view.findViewById(R.id.apDetail_GPS_explore);

		modelSpinner = (Spinner) view.findViewById(R.id.model_spinner);
		zoneSpinner = (Spinner) view.findViewById(R.id.zone_spinner);
		groupSpinner = (Spinner) view.findViewById(R.id.group_spinner);

		updateLocation = (TextView) view.findViewById(R.id.update_location);

		afc_geolocation_source = (TextView) view
				.findViewById(R.id.afc_geolocation_source);
		power_mode = (TextView) view.findViewById(R.id.power_mode);
		min_power = (TextView) view.findViewById(R.id.min_power);
		max_power = (TextView) view.findViewById(R.id.max_power);
		afc_available = (TextView) view.findViewById(R.id.afc_available);
		afc_status = (TextView) view.findViewById(R.id.afc_status);
		calculate_ap_location_from_neighbor = (TextView) view
				.findViewById(R.id.calculate_ap_location_from_neighbor);

		afc_geolocation_source_parent = (RelativeLayout) view
				.findViewById(R.id.afc_geolocation_source_parent);
		power_mode_parent = (RelativeLayout) view
				.findViewById(R.id.power_mode_parent);
		min_power_parent = (RelativeLayout) view
				.findViewById(R.id.min_power_parent);
		max_power_parent = (RelativeLayout) view
				.findViewById(R.id.max_power_parent);
		afc_available_parent = (RelativeLayout) view
				.findViewById(R.id.afc_available_parent);
		afc_status_parent = (RelativeLayout) view
				.findViewById(R.id.afc_status_parent);

		calculate_ap_location_from_neighbor.setOnClickListener(this);

		deviceImage.setOnClickListener(this);
		apName.setOnClickListener(this);
		deviceGPS.setOnClickListener(this);
		logs.setOnClickListener(this);
		alarms.setOnClickListener(this);

		gpsExplore.setOnClickListener(this);
		clients.setOnClickListener(this);

		apName.setOnEditorActionListener(this);
		deviceGPS.setOnEditorActionListener(this);
		updateLocation.setOnClickListener(this);
		// In 3.0 mode the name is marked mandatory and the alarms row is shown. Otherwise the
		// group label, frame and spinner are hidden, because groups are only loaded in 3.0 mode.
		if (LinemanApplication.SVG_v_30) {
			apName.setHint("Mandatory");
			alarms.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) apNameText
					.getLayoutParams();
			layoutParams.setMargins(0, 10, 0, 0);
			apNameText.setLayoutParams(layoutParams);

			// In a new instance the counts are still zero here, so the text becomes "0" until
			// AlarmLogSummaryCallBack fills it. A retained instance whose view is rebuilt shows
			// the counts it last received.
			if (apModel.getAlarm() != null) {
				String alarm = "";
				// Counts above 9 are capped as "9+". For example critical 12, major 3 and minor 0
				// give "Critical: 9+ Major: 3".
				if (criticalAlarmCount > 0) {
					if (criticalAlarmCount > 9) {
						alarm += "Critical: 9+";
					} else {
						alarm += "Critical: " + criticalAlarmCount;
					}
				}
				if (majorAlarmCount > 0) {
					if (majorAlarmCount > 9) {
						alarm += " Major: 9+";
					} else {
						alarm += " Major: " + majorAlarmCount;
					}
				}
				if (minorAlarmCount > 0) {
					if (minorAlarmCount > 9) {
						alarm += " Minor: 9+";
					} else {
						alarm += " Minor: " + minorAlarmCount;
					}
				}
				if (alarm.equals("")) {
					alarmText.setText("0");
				} else {
					alarmText.setText(Html.fromHtml(alarm));
				}
			}

		} else {
			TextView group_txt = (TextView) view.findViewById(R.id.group_txt);
			group_txt.setVisibility(View.GONE);
			FrameLayout group_spinner_frame = (FrameLayout) view
					.findViewById(R.id.group_spinner_frame);
			group_spinner_frame.setVisibility(View.GONE);
			groupSpinner.setVisibility(View.GONE);
		}

		// starting of Zone spinner implementation
		final ArrayList<Zone> listOfZones = LinemanApplication.getInstance()
				.getNetworkHandler().getZoneList();
		String zoneName = "";
		zonesList = new ArrayList<String>();
		// Spinner items are the zones' mobility zone names, in the order the network handler
		// returns them.
		if (listOfZones != null) {
			for (Zone zone : listOfZones) {
				zonesList.add(zone.getMobilityZoneName());
			}
		}

		zoneListAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, zonesList);
		// Specify the layout to use when the list of choices appears

		zoneListAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		if (zoneSpinner != null) {
			zoneSpinner.setAdapter(zoneListAdapter);
			// Legacy mode takes the zone name straight from the model. 3.0 mode looks the name up
			// from the model's mobility zone UUID and gets null when no zone has that key.
			if (!LinemanApplication.SVG_v_30) {
				zoneName = apModel.getZoneName();
			} else {
				zoneName = getZoneNameById(apModel.getMobilityZoneUUID());
			}
			// The preselection runs only while no baseline exists. The text of the item actually
			// selected then becomes the baseline that the listener compares against.
			if (zoneSpinnerName == null) {
				if (zoneName != null) {
					zoneSpinner.setSelection(zoneListAdapter.getPosition(zoneName), false);

					Object item = zoneSpinner.getSelectedItem();

					if (null != item) {
						zoneSpinnerName = item.toString();
					}
				}
			}
			Handler mainHandler = new Handler();

			// The listener is attached one second after the preselection above. Any callback that
			// still arrives is compared with zoneSpinnerName, so re-selecting the same zone does
			// not reveal the save controls.
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					zoneSpinner
							.setOnItemSelectedListener(new OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int pos, long id) {
									// The form counts as changed only when a baseline exists and
									// the newly picked name differs from it. The baseline then
									// moves to the new name.
									if (null != zoneSpinnerName) {
										if (!zoneSpinnerName.equals(parent
												.getItemAtPosition(pos)
												.toString())) {
											saveLabel
													.setVisibility(View.VISIBLE);
											tickWhite
													.setVisibility(View.VISIBLE);
											divider.setVisibility(View.VISIBLE);
											saveButtonFlag = true;
										}
									}
									zoneSpinnerName = parent.getItemAtPosition(
											pos).toString();
									// In 3.0 mode every zone selection reloads the group list for
									// that zone, even when the zone is unchanged.
									if (LinemanApplication.SVG_v_30) {
										fetchGroupForSCG3_0();
									}
								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parent) {
								}
							});
				}
			}, 1000);
		}

		if (groupSpinner != null && LinemanApplication.SVG_v_30) {

			Handler mainHandler = new Handler();

			// Posted to the main thread's queue, so it runs after the current layout pass rather
			// than during onCreateView.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					groupSpinner
							.setOnItemSelectedListener(new OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int pos, long id) {

									// Same change test as the zone listener: a different group
									// from a non-null baseline reveals the save controls and sets
									// saveButtonFlag.
									if (null != groupSpinnerName) {
										if (!groupSpinnerName
												.equals(parent.getItemAtPosition(
														pos).toString())) {
											saveLabel
													.setVisibility(View.VISIBLE);
											tickWhite
													.setVisibility(View.VISIBLE);
											divider.setVisibility(View.VISIBLE);
											saveButtonFlag = true;
										}
									}
									groupSpinnerName = parent
											.getItemAtPosition(pos)
											.toString();
								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parent) {
								}
							});
				}
			});
		}

		// ends Zone spinner implementation

		if (LinemanApplication.SVG_v_30) {
			// The group list is requested for the zone resolved above, which is "" when the zone
			// spinner was missing. Two summary requests follow: true asks for alarms and false for
			// logs, and the counts go into the matching fields.
			progressBar.setVisibility(View.VISIBLE);
			handler.retrieveGroupList(zoneName, new GroupListCallBack());
			handler.retriveAlarmLogSummary(apModel.getApMac(), true,
					new AlarmLogSummaryCallBack(true));
			handler.retriveAlarmLogSummary(apModel.getApMac(), false,
					new AlarmLogSummaryCallBack(false));
		}

		if (activity != null) {
			if (modelsList != null && apModel != null) {
				if (apModel.getModel() != null) {
					// Adds the AP's own model when the shared list lacks it, so the spinner can
					// preselect it.
					if (!modelsList.contains(apModel.getModel())) {
						modelsList.add(apModel.getModel());
					}
				}
			}
			// Create an ArrayAdapter using the string array and a default
			// spinner layout
			modelListAdapter = new ArrayAdapter<String>(activity,
					android.R.layout.simple_spinner_item, modelsList);
			// Specify the layout to use when the list of choices appears

			modelListAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Apply the adapter to the spinner
			if (null != modelSpinner) {
				modelSpinner.setAdapter(modelListAdapter);
				ArrayAdapter modelListAdapter = ((ArrayAdapter) modelSpinner
						.getAdapter());
				// Matching ignores case, but modelSpinnerName takes the model's own spelling. An
				// analytics event is logged for each matching item.
				for (int i = 0; i < modelListAdapter.getCount(); i++) {
					String item = (String) modelListAdapter.getItem(i);
					if (item.equalsIgnoreCase(apModel.getModel())) {
						modelSpinner.setSelection(i, false);
						modelSpinnerName = apModel.getModel();
						RWAnalytics
								.onClick(
										activity,
										"Admin can select/unselect the model name to change the configuration.",
										"ClickModelToConfigure",
										"DisplayModelList", null);

					}
				}
				Handler mainHandler = new Handler();

				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						modelSpinner
								.setOnItemSelectedListener(new OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int pos, long id) {

										if (null != modelSpinnerName) {
											if (!modelSpinnerName
													.equals(parent.getItemAtPosition(
															pos).toString())) {
												saveLabel
														.setVisibility(View.VISIBLE);
												tickWhite
														.setVisibility(View.VISIBLE);
												divider.setVisibility(View.VISIBLE);
												saveButtonFlag = true;
											}
										}
										// Position 0 is treated as choosing no model and stores
										// "". That is different from null, which makes the save
										// handler fall back to the model's own value.
										if (pos == 0) {
											modelSpinnerName = "";
										} else {
											modelSpinnerName = parent
													.getItemAtPosition(pos)
													.toString();
										}
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> parent) {
									}
								});
					}
				});

			}

		}

		apName.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		if (null != apModel) {
			if (apModel.getDeviceName() != null) {
				// Server fields holding the text "null" are shown as empty. The serial, MAC,
				// version and IP fields below also treat "" that way.
				apName.setText(apModel.getDeviceName().equals("null") ? ""
						: apModel.getDeviceName());
			}
			if (apModel.getConfigStatus() != null) {
				// applyStatusMsg turns the server status code into a label; for example
				// "fwDownloaded" becomes "Firmware Downloaded".
				String status = apModel.getConfigStatus() == null ? ""
						: applyStatusMsg(apModel.getConfigStatus());
				apConfigStatus.setText(apModel.getConfigStatus().equals("null") ? ""
						: status);
			}
			if (apModel.getSerial() != null) {
				serial.setText(apModel.getSerial().equals("null")
						|| apModel.getSerial().equals("") ? "" : apModel
						.getSerial());
			}
			if (apModel.getApMac() != null) {
				apMac.setText(apModel.getApMac().equals("null")
						|| apModel.getApMac().equals("") ? "" : apModel
						.getApMac());
			}
			// A positive last-seen value is read as epoch milliseconds and formatted in the
			// device's time zone as yyyy-MM-dd HH:mm:ss. Zero or a negative value gives an empty
			// field.
			if (apModel.getLastSeenTime() > 0) {
				long time = Long
						.parseLong(String.valueOf(""
								+ apModel.getLastSeenTime()));
				Date lastseendDate = new Date(time);

				String dateText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(lastseendDate);
				lastseen.setText(dateText);
			} else {
				lastseen.setText("");
			}
			if (apModel.getFwVersion() != null) {
				swVersion.setText(apModel.getFwVersion().equals("null")
						|| apModel.getFwVersion().equals("") ? "" : apModel
						.getFwVersion());
			}
			if (apModel.getDeviceGps() != null) {
				deviceGPS.setText(apModel.getDeviceGps().equals("null") ? ""
						: apModel.getDeviceGps());
			}
			if (apModel.getIp() != null) {
				privateIp.setText(apModel.getIp().equals("null")
						|| apModel.getIp().equals("") ? "" : apModel.getIp());
			}
			if (apModel.getExtIp() != null) {
				publicIp.setText(apModel.getExtIp().equals("null")
						|| apModel.getExtIp().equals("") ? "" : apModel
						.getExtIp());
			}
			apClients.setText(String.valueOf(apModel.getClientCount()));
			String imageURL = LinemanUtils
					.getImageUrl(apModel.getApMac());
			if (imageURL != null && !imageURL.isEmpty()) {
				// A photo captured in this session takes priority. Otherwise the default drawable
				// is shown while AsyncImageView loads the AP's image URL. When the URL is null or
				// empty, neither happens.
				if (photo != null) {
					deviceImage.setImageBitmap(photo);
				} else {
					deviceImage.setDefaultImage(R.drawable.ap_left_image);
					deviceImage.loadImage(imageURL);
				}
			}
		}

		// A good config (3) disables model changes. Warning, error and unknown priorities keep the
		// model spinner visible, and in 3.0 mode they also make the status badge open the AP
		// configuration flow through bindAPView.
		switch (configPriority) {
		case 3:
			log.debug(TAG + ",onCreateView,GOOD_CONFIG,Start");
			apStatusImage.setImageResource(R.drawable.badge_ok_new);
			modelSpinner.setEnabled(false);
			log.debug(TAG + ",onCreateView,GOOD_CONFIG,End");
			break;
		case 2:
			log.debug(TAG + ",onCreateView,WARN_CONFIG,Start");
			apStatusImage.setImageResource(R.drawable.badge_alert_new);
			modelSpinner.setVisibility(View.VISIBLE);
			if (LinemanApplication.SVG_v_30) {
				bindAPView(apStatusImage, apModel.getApMac(),
						apModel.getSerial(), apModel.getDeviceName());
			}
			log.debug(TAG + ",onCreateView,WARN_CONFIG,End");
			break;
		case 1:
			log.debug(TAG + ",onCreateView,ERROR_CONFIG,Start");
			apStatusImage.setImageResource(R.drawable.badge_error_new);
			modelSpinner.setVisibility(View.VISIBLE);
			if (LinemanApplication.SVG_v_30) {
				bindAPView(apStatusImage, apModel.getApMac(),
						apModel.getSerial(), apModel.getDeviceName());
			}
			log.debug(TAG + ",onCreateView,ERROR_CONFIG,End");
			break;
		default:
			log.debug(TAG + ",onCreateView,default,Start");
			apStatusImage.setImageResource(R.drawable.badge_alert_new);
			modelSpinner.setVisibility(View.VISIBLE);
			if (LinemanApplication.SVG_v_30) {
				bindAPView(apStatusImage, apModel.getApMac(),
						apModel.getSerial(), apModel.getDeviceName());
			}
			log.debug(TAG + ",onCreateView,default,End");
			break;
		}
		// The failure callbacks check this controller's bootstrap flag before showing error
		// toasts.
		raController = RemoteAccessController.getInstance(LinemanApplication
				.getInstance().getApplicationContext());
		return view;
	}

	/**
	 * Maps known status codes to display labels. "null" becomes "N/A", and any other value, such
	 * as an unlisted code, is returned unchanged.
	 */
	private String applyStatusMsg(String configStatus) {
		log.debug(TAG + ",onCreateView,applyStatusMsg,Start");

		if (configStatus != null) {
			if (configStatus.equals("fwApplied")) {
				configStatus = "Downloading Firmware...";
			} else if (configStatus.equals("fwDownloaded")) {
				configStatus = "Firmware Downloaded";
			} else if (configStatus.equals("configApplied")) {
				configStatus = "Updating...";
			} else if (configStatus.equals("newConfig")) {
				configStatus = "New Configuration";
			} else if (configStatus.equals("completed")) {
				configStatus = "Up-to-date";
			} else if (configStatus.equals("configFailed")) {
				configStatus = "Update Failed";
			} else if (configStatus.equals("not yet provisioned")) {
				configStatus = "Not yet provisioned";
			} else if (configStatus.equals("fwFailed")) {
				configStatus = "Firmware Upgrade Failed";
			} else if (configStatus.equals("fwCompleted")) {
				configStatus = "Firmware Completed";
			} else if (configStatus.equals("null")) {
				configStatus = "N/A";
			}
		}
		log.debug(TAG + ",onCreateView,applyStatusMsg,End");
		return configStatus;
	}

	/**
	 * Stores the bitmap as PNG under a file name derived from the URL by
	 * LinemanUtils.cleanUrlToCacheKey. A recycled bitmap still creates the file but writes nothing
	 * into it. A missing folder only logs an error.
	 */
	private void writeToCache(String url, Bitmap bitmap) {
		log.debug(TAG + ",writeToCache,Start");
		BufferedOutputStream out = null;

		try {
			out = new BufferedOutputStream(new FileOutputStream(new File(
					imageCachePath, LinemanUtils.cleanUrlToCacheKey(url))));

			if (!bitmap.isRecycled()) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (FileNotFoundException ex) {
			Log.e(TAG,
					"Error writing image to disk cache: "
							+ ex.toString());
		} finally {
			// Flush and close run in finally so the stream is released whether or not compression
			// succeeded.
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					log.debug(TAG + ",writeToCache,IOException="
							+ e.getMessage());
					e.printStackTrace();
				}
			}
		}
		log.debug(TAG + ",writeToCache,End");
	}

	/**
	 * Request code 0 is the camera capture started from the image click, and 1 is the Places
	 * autocomplete started from the location dialog. Any other code only logs.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log.debug(TAG + ",onActivityResult,Start");
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

			if (data != null) {
				try {
					// Without an output Uri the camera returns a thumbnail bitmap in the "data"
					// extra. It is kept in the static photo so a rebuilt view can show it.
					Bitmap mainimage = (Bitmap) data.getExtras().get("data");
					photo = mainimage;
					if (apModel != null && photo != null && deviceImage != null) {
						deviceImage.setImageBitmap(photo);
						setImageFlag = true;
						// The bitmap is turned into a Uri and then a file path by LinemanUtils.
						// Only a non-null path is kept, and that path is what the next save
						// uploads.
						Uri uri = LinemanUtils.getImageUri(
								activity.getBaseContext(), photo, apModel);
						if (uri != null) {
							String realPath = LinemanUtils.getRealPathFromURI(
									activity.getBaseContext(), uri);
							if (realPath != null) {
								selectedImagePath = realPath;
							}
						}
					}
				} catch (Exception e) {
					log.debug(TAG + ",onActivityResult,Exception is  "
							+ e.getLocalizedMessage());

				}
			}
		} else {

			if (requestCode == 1) {
				Log.i("OnResultPlace", "REsult--:");
				if (resultCode == Activity.RESULT_OK) {
					// Cleared first; settingDeviceGPSwithFormat sets it again, so it ends up true
					// only when the place carried a LatLng and the GPS text was written.
					isNeedToupdated = false;
					progressBar.setVisibility(View.VISIBLE);
					if (getActivity() != null)
						((BaseActivity) getActivity()).freezeScreen();
					// Only the coordinates of the chosen place are used. A place without a LatLng
					// leaves the GPS field unchanged, but the screen is still unfrozen.
					Place place = Autocomplete.getPlaceFromIntent(data);
					LatLng latlng = place.getLatLng();
					if (latlng != null) {
						double latitude = latlng.latitude;
						double longitude = latlng.longitude;

						String converted_lat = String.valueOf(latitude);
						String converted_long = String.valueOf(longitude);

						settingDeviceGPSwithFormat(converted_lat,
								converted_long);

					}
					progressBar.setVisibility(View.GONE);
					if (getActivity() != null)
						((BaseActivity) getActivity()).deFreezeScreen();
				} else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
					Status status = Autocomplete.getStatusFromIntent(data);
					Log.i("place Api error", "" + status.getStatusMessage());
				} else if (resultCode == Activity.RESULT_CANCELED) {
					// The user canceled the operation.
					Log.i("place Api cancel", "RESULT_CANCELED");
				}
			}
		}
		log.debug(TAG + ",onActivityResult,End");
	}

	/**
	 * Clears whatever menu the activity built and installs this screen's custom action bar. This
	 * is where saveLabel, tickWhite and divider are first assigned.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflator) {
		super.onCreateOptionsMenu(menu, menuInflator);
		menuObj = menu;
		menuObj.clear();
		renderActionBar();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		log.debug(TAG + ",onClick,Start,id=" + viewId);
		switch (v.getId()) {
		case R.id.delete:
			log.debug(TAG + ",onClick,deleteAP,Start");
			showAlert();
			log.debug(TAG + ",onClick,deleteAP,End");
			break;
		case R.id.saveLabel:
			log.debug(TAG + ",onClick,saveAP,Start");
			// Nothing is saved unless the name length and GPS text pass validation, which shows
			// its own toast on failure.
			if (areApValuesValid()) {
				hideKeyboard();
				apNameEdit = apName.getText().toString();
				deviceGPSEdit = deviceGPS.getText().toString();
				String url = "";
				if (!LinemanApplication.SVG_v_30) {
					url = "https://"
							+ SCGNetworkHandler.getInstance().getBaseURL()
							+ "/wsg/api/scg/aps/" + apModel.getApMac()
							+ "/picture";
				} else {
					url = "https://"
							+ SCGNetworkHandler.getInstance().getBaseURL()
							+ "/api/public/"
							+ LinemanApplication.getInstance().getVersion()
							+ "/aps/" + apModel.getApMac() + "/picture";
				}
				apModel.setPic(url);
				progressBar.setVisibility(View.VISIBLE);
				if (getActivity() != null)
					((BaseActivity) getActivity()).freezeScreen();

				// When a field changed, a pending photo is uploaded with callCheck false, so the
				// image callback does not leave the screen; the details callbacks do that. Legacy
				// mode starts the config fetch, whose handler then sends the save request. 3.0
				// mode runs one update task.
				if (isSaveAPDetail()) {
					if (selectedImagePath != null)
						handler.apSaveImageRequest(apModel, new File(
										selectedImagePath),
								LinemanApplication.SVG_v_30,
								new APImageRequestHandler(false));

					if (!LinemanApplication.SVG_v_30) {
						handler.configurationAPRequest(apModel,
								new ConfigAPRequestHandler());
					} else {
						// Sets the global ZONE_CHANGED flag when the chosen zone name differs from
						// the model's zone name, ignoring case.
						if (zoneSpinnerName != null
								&& !zoneSpinnerName.equalsIgnoreCase(apModel.getZoneName()))
							Constants.ZONE_CHANGED = true;

						apNameEdit = LinemanUtils.isNull(apNameEdit).trim();

						// The model falls back to apModel's model only when the spinner never set
						// a value. The group is sent as an id looked up by name, which is null
						// when no loaded group matches. An empty description is replaced by "AP
						// Notes".
						SCGNetworkHandler.UpdateAPDetail task = handler.new UpdateAPDetail(apNameEdit, deviceGPSEdit,
								modelSpinnerName == null ? apModel.getModel() : modelSpinnerName,
								zoneSpinnerName,
								getGroupIdByName(groupSpinnerName),
								(apModel.getDescription() == null || apModel
										.getDescription().equals("")) ? "AP Notes"
										: apModel.getDescription(), apModel, apModel.getProvisionChecklist(), new UpdateAPDetailCallBack());
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
					}

				} else {
					// With no field changes, a pending photo is uploaded with callCheck true so
					// its success leaves the screen. Without a photo the screen unfreezes and pops
					// at once.
					if (selectedImagePath != null)
						handler.apSaveImageRequest(apModel, new File(
										selectedImagePath),
								LinemanApplication.SVG_v_30,
								new APImageRequestHandler(true));

					else {
						progressBar.setVisibility(View.GONE);
						FragmentActivity lActivity = getActivity();
						if (lActivity != null) {
							if (lActivity instanceof BaseActivity) {
								((BaseActivity) lActivity).deFreezeScreen();
								if (lActivity instanceof FragmentActivity) {
									lActivity
											.getSupportFragmentManager()
											.popBackStack();
								}
							}
						}
					}
				}

				initialName = apName.getText().toString();
				initialGPS = deviceGPS.getText().toString();
			}
			log.debug(TAG + ",onClick,saveAP,End");
			break;

		case R.id.apDetail_GPS_explore:
			// After the location permission is granted and GPS or network location is enabled, an
			// unnamed top back-stack entry is popped, the input is validated and the AP-locate
			// screen opens. Empty GPS text only shows a hint toast before navigating.
			MpermissionManager.getInstance().checkPermission(activity, new MpermissionManager.PermissionType[]{MpermissionManager.PermissionType.LOCATION}, new MpermissionManager.PermissionCallback() {
				@Override
				public void permissionDeniedWithNeverAskAgain() {
					MpermissionManager.getInstance().showSnakBarPermissionAlert("Please enable location permission.");
				}

				@Override
				public void permissionAllowed() {
					log.debug(TAG + ",onClick,apDetail_GPS_explore,Start");
					LocationManager locationManager = (LocationManager) activity
							.getSystemService(Context.LOCATION_SERVICE);
					if (locationManager != null
							&& (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
						if (getActivity()
								.getSupportFragmentManager()
								.getBackStackEntryAt(
										getActivity().getSupportFragmentManager()
												.getBackStackEntryCount() - 1)
								.getName() == null && activity != null) {
							getActivity().getSupportFragmentManager().popBackStack();
						}
						if (areApValuesValid() && activity != null) {
							if (deviceGPS != null
									&& deviceGPS.getText().toString().trim()
									.length() > 0) {
								apModel.setUpdatedLatlongForMap(deviceGPS
										.getText().toString().trim());
							} else {
								LinemanUtils
										.showToast(
												getResources()
														.getString(
																R.string.ap_detail_location),
												activity);
							}
							((LinemanActivity) activity).swapCurrentView(
									Constants.FRAGMENT_AP_LOCATE,
									apModel);
						}
					} else {
						showGPSAlert();
					}
					log.debug(TAG + ",onClick,apDetail_GPS_explore,End");
				}

				@Override
				public void permissionDenied() {

				}
			});

			break;
		case R.id.apDetail_image:
			// The camera is launched with request code 0 only after the camera permission is
			// granted. The result arrives in onActivityResult.
			MpermissionManager.getInstance().checkPermission(getActivity(), new MpermissionManager.PermissionType[]{MpermissionManager.PermissionType.CAMERA}, new MpermissionManager.PermissionCallback() {
				@Override
				public void permissionDeniedWithNeverAskAgain() {
					MpermissionManager.getInstance().showSnakBarPermissionAlert("Camera Permission needed !");
				}

				@Override
				public void permissionAllowed() {
					log.debug(TAG + ",onClick,apDetail_image,Start");
					Intent photoIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					photoIntent
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(photoIntent, 0);
					log.debug(TAG + ",onClick,apDetail_image,End");
				}

				@Override
				public void permissionDenied() {

				}
			});

			break;
		// Tapping the name or GPS field shows its cursor. onEditorAction hides it again when the
		// keyboard's Done action is used.
		case R.id.apDetail_name:
		case R.id.apDetail_GPS:
			log.debug(TAG + ",onClick,apDetail_GPS,Start");
			if (activity != null) {
				((AppCompatActivity) activity).getSupportActionBar().hide();
			}
			((EditText) v).setCursorVisible(true);

			if (activity != null)
				((AppCompatActivity) activity).getSupportActionBar().show();
			log.debug(TAG + ",onClick,apDetail_GPS,End");
			break;
		case R.id.apDetail_log_wrapper:
			log.debug(TAG + ",onClick,apDetail_Log_wrapper,Start");
			if (activity != null) {

				// Legacy mode opens the AP log screen. 3.0 mode opens the shared alarm/log screen
				// with the log counts and "false", while the alarm row below passes the alarm
				// counts and "true".
				if (!LinemanApplication.SVG_v_30) {
					((LinemanActivity) activity).swapCurrentView(
							Constants.FRAGMENT_AP_LOG, apModel);
				} else {
					((LinemanActivity) activity).swapCurrentView(
							Constants.FRAGMENT_ALARM_LOG, apModel, String.valueOf(criticalLogCount), String.valueOf(majorLogCount), String.valueOf(minorLogCount), "false");
				}

			}
			log.debug(TAG + ",onClick,apDetail_Log_wrapper,End");
			break;

		case R.id.apDetial_alarm_wrapper:
			log.debug(TAG + ",onClick,apDetail_alarm_wrapper,Start");
			if (activity != null) {
				((LinemanActivity) activity).swapCurrentView(
						Constants.FRAGMENT_ALARM_LOG, apModel, String.valueOf(criticalAlarmCount), String.valueOf(majorAlarmCount), String.valueOf(minorAlarmCount), "true");
			}
			log.debug(TAG + ",onClick,apDetail_alarm_wrapper,End");
			break;

		case R.id.apDetial_clients_wrapper:
			log.debug(TAG + ",onClick,apDetial_clients_wrapper,Start");
			if (activity != null) {
				((LinemanActivity) activity).swapCurrentView(
						Constants.FRAGMENT_AP_CLIENTS, apModel);
			}
			log.debug(TAG + ",onClick,apDetial_clients_wrapper,End");
			break;
		// Leaves this screen, and if the drawer is open, closes it and lets the now-current
		// fragment rebuild the cleared menu. A tap on the title label does the same.
		case R.id.back_button:
			getActivity().getSupportFragmentManager().popBackStack();
			if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
				drawerLayout.closeDrawers();
				drawerLayout.closeDrawer(Gravity.LEFT);
				menuObj.clear();
				LinemanApplication.getInstance().getCurrentFragment()
						.onCreateOptionsMenu(menuObj,
								getActivity().getMenuInflater());
			}
			break;
		case R.id.apDetailLabel:
			getActivity().getSupportFragmentManager().popBackStack();
			if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
				drawerLayout.closeDrawers();
				drawerLayout.closeDrawer(Gravity.LEFT);
				menuObj.clear();
				LinemanApplication.getInstance().getCurrentFragment()
						.onCreateOptionsMenu(menuObj,
								getActivity().getMenuInflater());
			}
			break;
		case R.id.update_location:
			updateLocationDialog();
			break;
		case R.id.calculate_ap_location_from_neighbor: {
			if (apModel != null)
				calculateAPLoctaion(apModel.getApMac());
			break;
		}

		}
	}

	/**
	 * Makes the status badge start AP configuration. The zone id is looked up from the zone name
	 * selected at click time, not the one shown when the view was built.
	 */
	private void bindAPView(ImageView imageView, final String macAddress,
			final String serialNumber, final String apName) {
		if (imageView != null) {
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LinemanUtils.zoneId = getZoneIdByName(zoneSpinnerName);
					LinemanUtils.performAPConfig(macAddress, serialNumber,
							apName, context);
				}
			});
		}
	}

	/**
	 * Shows progress and freezes the screen until either callback runs. On failure the generic API
	 * error handling is skipped when the activity reports the content as a session timeout.
	 */
	private void calculateAPLoctaion(String macAddress) {
		if (handler != null) {
			progressBar.setVisibility(View.VISIBLE);
			if (getActivity() != null)
				((BaseActivity) getActivity()).freezeScreen();

			handler.calculateGeoLocation(new NetworkHandlerCallback() {

				@Override
				public void onSuccess(String result) {
					Utils.showToast("Location has been set to APs...",
							Toast.LENGTH_SHORT, context);
					progressBar.setVisibility(View.GONE);
					if (getActivity() != null)
						((BaseActivity) getActivity()).deFreezeScreen();
				}

				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {
					progressBar.setVisibility(View.GONE);
					if (getActivity() != null) {
						((BaseActivity) getActivity()).deFreezeScreen();

						if (!((BaseActivity) getActivity())
								.isSessionTimeout(content))
							((BaseActivity) getActivity())
									.apiErrorHandling(content);
					}
				}
			}, macAddress);
		}

	}

	/**
	 * Linear search for an exact zone-name match. It returns the zone's key, or null when the list
	 * is missing or no name matches.
	 */
	private String getZoneIdByName(String name) {
		ArrayList<Zone> zones = LinemanApplication.getInstance()
				.getNetworkHandler().getZoneList();

		if (zones != null) {
			Log.d(TAG, "" + zones.size());
			for (Zone zone : zones) {
				Log.d(TAG, zone.getKey() + zone.getMobilityZoneName());
				if (zone.getMobilityZoneName().equals(name)) {
					return zone.getKey();
				}
			}
		}
		return null;
	}

	/**
	 * With no focused view there is nothing to hide, so it returns before the end log.
	 */
	private void hideKeyboard() {
		log.debug(TAG + ",hideKeyboard,Start");
		if (getActivity() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = getActivity().getCurrentFocus();

			if (view == null) {
				return;
			}

			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		log.debug(TAG + ",hideKeyboard,End");
	}

	/**
	 * Returns false, after a toast, for a name over 64 characters or bad GPS text. Empty GPS
	 * passes. "12.5" fails as a single value. "1,2,3" fails as having too many parts.
	 * "12.1234567,77.5" fails by having more than six decimals. "91,10" fails the latitude range.
	 * " 12.5, 77.5" passes, because parseFloat ignores surrounding spaces.
	 */
	public Boolean areApValuesValid() {
		log.debug(TAG + ",areApValuesValid,Start");
		String gpsTxt = deviceGPS.getText().toString();
		String apNameTxt = apName.getText().toString();

		if (apNameTxt.length() > 64) {
			LinemanUtils
					.showToast(
							getResources().getString(
									R.string.ap_name_length_check), activity);
			return false;
		}
		String[] gpsTxtArray = gpsTxt.split(",");
		String[] latArray = null;
		String[] longArray = null;
		if (gpsTxtArray != null && gpsTxtArray.length == 2) {
			latArray = gpsTxtArray[0].split("\\.");
			longArray = gpsTxtArray[1].split("\\.");
		}

		// split drops trailing empty strings, so "" yields one empty part and is accepted, while
		// "12," also yields one part and is rejected.
		if (gpsTxtArray.length == 1) {
			if (!gpsTxtArray[0].equalsIgnoreCase("")) {
				LinemanUtils.showToast(
						getResources().getString(
								R.string.invalid_gps_lat_long), activity);
				return false;
			}
		} else if (gpsTxtArray.length == 2) {

			// Only a part with exactly one dot is measured. "1.2.3" splits into three pieces,
			// skips this test and then fails in parseFloat below.
			if ((latArray != null && latArray.length == 2 && latArray[1]
					.length() > 6)
					|| (longArray != null && longArray.length == 2 && longArray[1]
							.length() > 6)) {
				LinemanUtils.showToast(
						getResources().getString(R.string.invalid_gps_values),
						activity);
				return false;
			}
			
			float lat = 0;
			float longitute = 0;
			try {
				lat = Float.parseFloat(gpsTxtArray[0]);
				longitute = Float.parseFloat(gpsTxtArray[1]);
			} catch (Exception e) {
				if(activity != null)
					LinemanUtils.showToast(
							getResources().getString(R.string.invalid_gps_values),
							activity);
				return false;
			}
			// Inclusive ranges: latitude from -90 to 90, longitude from -180 to 180.
			if (lat > 90 || lat < -90) {
				LinemanUtils.showToast(
						getResources().getString(
								R.string.invalid_gps_lat_value), activity);
				return false;
			} else if (longitute > 180 || longitute < -180) {
				LinemanUtils.showToast(
						getResources().getString(
								R.string.invalid_gps_long_value), activity);
				return false;
			}
		} else {
			LinemanUtils
					.showToast(
							getResources()
									.getString(R.string.invalid_gps_values),
							activity);
			return false;
		}

		log.debug(TAG + ",areApValuesValid,End");
		return true;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		log.debug(TAG + ",onEditorAction,Start");
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			v.setCursorVisible(false);
		}
		log.debug(TAG + ",onEditorAction,End");
		// Returning false lets the editor's default handling of the action continue after the
		// cursor is hidden.
		return false;
	}

	@Override
	public void onPause() {
		log.debug(TAG + ",onPause,Start");
		super.onPause();
		// Cleared so onResume can take a fresh baseline from whatever the group spinner shows
		// then.
		groupSpinnerName = null;
		log.debug(TAG + ",onPause,End");
	}

	/**
	 * Confirms deletion in a two-button dialog. In 3.0 mode, "yes" is refused with an information
	 * dialog when a bootstrap is in progress for the same MAC address, compared ignoring case;
	 * otherwise it calls deleteAp.
	 */
	private void showAlert() {
		log.debug(TAG + ",showAlert,Start");
		if (null != activity) {

			Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			dialog.setContentView(R.layout.swipe_dialogs);

			TextView headerText = (TextView) dialog
					.findViewById(R.id.dilog_title);
			headerText.setText(R.string.delete_ap_title);
			TextView msg = (TextView) dialog
					.findViewById(R.id.dialog_message);
			msg.setText(R.string.delete_ap);
			Button btn = (Button) dialog.findViewById(R.id.btn_one);
			btn.setText(R.string.dialog_no);
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (dialog != null)
							dialog.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			Button btnTwo = (Button) dialog.findViewById(R.id.btn_two);
			btnTwo.setVisibility(View.VISIBLE);
			btnTwo.setText(R.string.dialog_yes);
			btnTwo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null)
						dialog.cancel();
					if (LinemanApplication.SVG_v_30) {
						String apMac = raController.getMacAddress();
						String macAddress = apModel.getApMac();
						if (raController.getBootstrappProgressStatus()
								&& apMac != null
								&& macAddress != null
								&& apMac.equalsIgnoreCase(macAddress)) {
							final Dialog progressDialog = new Dialog(context);
							progressDialog
									.requestWindowFeature(Window.FEATURE_NO_TITLE);
							progressDialog
									.getWindow()
									.setSoftInputMode(
											WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
							progressDialog.setContentView(R.layout.swipe_dialogs);
							TextView headerText = (TextView) progressDialog
									.findViewById(R.id.dilog_title);
							headerText
									.setText(R.string.bootstrap_progress_title);
							TextView msg = (TextView) progressDialog
									.findViewById(R.id.dialog_message);
							String bootstrapapname = raController
									.getBootstrapApName();
							// A blank bootstrap AP name is shown as an empty string in the
							// formatted message.
							if (bootstrapapname != null
									&& bootstrapapname.trim().length() > 0) {
								msg.setText(String.format(LinemanApplication
										.getInstance()
										.getResources()
										.getString(R.string.bootstrap_progress),
										bootstrapapname));
							} else {
								msg.setText(String.format(LinemanApplication
										.getInstance()
										.getResources()
										.getString(R.string.bootstrap_progress),
										""));
							}
							Button btn = (Button) progressDialog
									.findViewById(R.id.btn_one);
							btn.setText(R.string.dialog_ok);
							btn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										if (progressDialog != null)
											progressDialog.cancel();
										Log.i(TAG, "bootstarp is in progress");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

							Button btnTwo = (Button) progressDialog
									.findViewById(R.id.btn_two);
							btnTwo.setVisibility(View.GONE);

							View divider = progressDialog
									.findViewById(R.id.divider);
							divider.setVisibility(View.GONE);
							progressDialog.show();
						} else {
							deleteAp();
						}
					} else {
						deleteAp();
					}
				}
			});
			View divider = dialog.findViewById(R.id.divider);
			divider.setVisibility(View.VISIBLE);

			dialog.show();
		}
		log.debug(TAG + ",showAlert,End");
	}

	/**
	 * Starts the delete request. The handler receives the same mode flag, so it knows whether to
	 * parse a JSON reply or compare the raw reply text.
	 */
	private void deleteAp() {
		if (null != progressBar) {
			progressBar.setVisibility(View.VISIBLE);
		}
		if (getActivity() != null)
			((BaseActivity) getActivity()).freezeScreen();
		handler.deleteAPRequest(LinemanApplication.SVG_v_30, apModel,
				new DeleteAPRequestHandler(LinemanApplication.SVG_v_30));
	}

	/**
	 * Single-button dialog that cannot be dismissed by back or outside taps, so the user must
	 * press OK.
	 */
	private void showGPSAlert() {
		log.debug(TAG + ",showAlert,Start");
		if (null != activity) {

			Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			dialog.setContentView(R.layout.swipe_dialogs);

			TextView headerText = (TextView) dialog
					.findViewById(R.id.dilog_title);
			TextView msg = (TextView) dialog
					.findViewById(R.id.dialog_message);

			headerText.setText(R.string.gps);
			msg.setText(R.string.gps_network_provider_disabled_in_device);

			Button btn = (Button) dialog.findViewById(R.id.btn_one);
			btn.setText(R.string.dialog_ok);
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (dialog != null)
							dialog.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			Button btnTwo = (Button) dialog.findViewById(R.id.btn_two);
			btnTwo.setVisibility(View.GONE);

			View divider = dialog.findViewById(R.id.divider);
			divider.setVisibility(View.GONE);
			dialog.setCancelable(false);
			dialog.show();
		}
		log.debug(TAG + ",showAlert,End");
	}

	/**
	 * Flattens nested JSON objects into out. Keys whose value is an object are not stored
	 * themselves; their inner keys are merged in instead. Every other value is stored as text via
	 * getString. For example {"a":{"b":1},"c":"x"} gives b="1" and c="x". A repeated inner key
	 * overwrites the earlier entry in iteration order.
	 */
	public static Map<String, String> parse(JSONObject jObject,
			Map<String, String> out) throws JSONException {
		Iterator<String> keys = jObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			String val = null;
			try {
				// getJSONObject throws for a value that is not an object, and the catch then
				// stores that value as text.
				JSONObject value = jObject.getJSONObject(key);
				parse(value, out);
			} catch (Exception e) {
				val = jObject.getString(key);
			}

			if (val != null) {
				out.put(key, val);
			}
		}
		return out;
	}

	/**
	 * Installs the custom action-bar view and binds its title, back, delete and save controls to
	 * this fragment. Each call adds two more identical text watchers, so any later text change,
	 * including one made by settingDeviceGPSwithFormat, reveals the save controls.
	 */
	public void renderActionBar() {
		ActionBar actionbar = ((AppCompatActivity) activity)
				.getSupportActionBar();
		actionbar.setCustomView(R.layout.apdetails_action_bar);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		apdetailLabel = (TextView) actionbar.getCustomView().findViewById(
				R.id.apDetailLabel);
		apdetailLabel.setText(apModel.getDeviceName());

		backButton = (ImageView) actionbar.getCustomView().findViewById(
				R.id.back_button);

		deleteLabel = (FrameLayout) actionbar.getCustomView().findViewById(
				R.id.delete);
		deleteLabel.setOnClickListener(this);

		apdetailLabel.setOnClickListener(this);
		backButton.setOnClickListener(this);

		saveLabel = (LinearLayout) actionbar.getCustomView().findViewById(
				R.id.saveLabel);
		tickWhite = (ImageView) actionbar.getCustomView().findViewById(
				R.id.menu_divider);
		divider = (ImageView) actionbar.getCustomView().findViewById(
				R.id.divider);

		// Restores the visible save controls when the bar is rebuilt after a photo was attached or
		// a field was edited.
		if (setImageFlag || saveButtonFlag) {
			saveLabel.setVisibility(View.VISIBLE);
			tickWhite.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
		saveLabel.setOnClickListener(this);

		if (activity != null) {
			// Enlarge the title label's touch area within the back button's parent
			final View parent = (View) backButton.getParent();
			parent.post(new Runnable() {
				@Override
				public void run() {
					// Grows the title's hit rectangle by 50 pixels on every side inside its
					// parent; a 200×40 label becomes 300×140. This runs in a post because the hit
					// rectangle is only valid after layout.
					final Rect rect = new Rect();
					apdetailLabel.getHitRect(rect);
					rect.left -= 50; // increase left hit area
					rect.right += 50; // increase right hit area
					rect.top -= 50; // increase top hit area
					rect.bottom += 50; // increase bottom hit area
					parent.setTouchDelegate(new TouchDelegate(rect,
							apdetailLabel));
				}
			});
		}

		apName.addTextChangedListener(new SaveDeleteTextWatcher());
		deviceGPS.addTextChangedListener(new SaveDeleteTextWatcher());

	}

	/**
	 * Callback for the photo upload. With callCheck true, success also leaves the screen, which
	 * the save handler uses when the photo was the only change.
	 */
	public class APImageRequestHandler implements NetworkHandlerCallback {
		private boolean callCheck;

		public APImageRequestHandler(boolean callCheck) {
			this.callCheck = callCheck;
		}

		@Override
		public void onSuccess(String content) {
			log.debug(TAG + ",APImageRequestHandler,onSuccess,Start");
			try {
				progressBar.setVisibility(View.GONE);
				String errorMsg = null;
				if (content != null) {
					JSONObject jsonObject = new JSONObject(content);
					// A reply with "success" false and noSession "__no_session__" ends the
					// session. The return still runs the finally block, which clears the upload
					// path and unfreezes the screen.
					if (jsonObject.has("success")) {
						boolean success = jsonObject.isNull("success") ? false
								: jsonObject.getBoolean("success");
						if (!success) {
							errorMsg = jsonObject.isNull("noSession") ? null
									: jsonObject.getString("noSession");
							if (activity != null && errorMsg != null
									&& errorMsg.equals("__no_session__")) {
								((BaseActivity) activity).sessionTimeOut();
								return;
							}
						}
					}
				}
				if (callCheck) {
					getActivity().getSupportFragmentManager().popBackStack();
				}
				LinemanUtils
						.showToast(
								getResources().getString(
										R.string.ap_image_updated_successfully),
								activity);
			} catch (Exception e) {
				log.error(TAG + ",APImageRequestHandler,onSuccess,Exception="
						+ e.getMessage());
				e.printStackTrace();
				progressBar.setVisibility(View.GONE);
				if (isAdded() && activity != null) {
					LinemanUtils
							.showToast(
									getResources().getString(
											R.string.error_updating_ap_image),
									activity);
				}
				Log.d(TAG, e.getMessage());
			} finally {
				// Clearing the path means a later save does not upload the same photo again.
				selectedImagePath = null;
				if (getActivity() != null)
					((BaseActivity) getActivity()).deFreezeScreen();
			}
			log.debug(TAG + ",APImageRequestHandler,onSuccess,End");
		}

		@Override
		public void onFailure(int statusCode, Throwable arg1, String content) {
			// All failure callbacks here first test the body for an expired session: in legacy
			// mode noSession "__no_session__" together with success not true, in 3.0 mode
			// errorType "No active session". An unparseable body falls through to the generic
			// error path below.
			try {
				if (content != null) {
					JSONObject jsonObject = new JSONObject(content);
					FragmentActivity lActivity = getActivity();
					if (lActivity != null && lActivity instanceof BaseActivity) {
						boolean success = false;
						String errorMsg = null;
						if (!LinemanApplication.SVG_v_30) {
							errorMsg = jsonObject.isNull("noSession") ? null
									: jsonObject.getString("noSession");
							success = jsonObject.isNull("success") ? false
									: jsonObject.getBoolean("success");
							if (errorMsg != null
									&& errorMsg.equals("__no_session__")
									&& !success) {
								((BaseActivity) lActivity).sessionTimeOut();
								return;
							}
						} else {
							errorMsg = jsonObject.isNull("errorType") ? null
									: jsonObject.getString("errorType");
							if (errorMsg != null
									&& errorMsg.equals("No active session")) {
								((BaseActivity) lActivity).sessionTimeOut();
								return;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				progressBar.setVisibility(View.GONE);
				log.debug(TAG
						+ ",APImageRequestHandler,onFailure,Start,statusCode="
						+ statusCode);
				// The error toast is suppressed while a remote bootstrap is in progress, and the
				// screen is unfrozen either way.
				if (raController != null) {
					if (!raController.getBootstrappProgressStatus())
						LinemanUtils
								.showToast(
										getResources().getString(
												R.string.error_updating_ap_image),
										activity);
				}
				log.debug(TAG + ",APImageRequestHandler,onFailure,End");
				if (getActivity() != null)
					((BaseActivity) getActivity()).deFreezeScreen();
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}

	/**
	 * First legacy save step. A successful config reply is passed to updateContent, which sends
	 * the actual save request.
	 */
	public class ConfigAPRequestHandler implements NetworkHandlerCallback {
		@Override
		public void onSuccess(String content) {
			log.debug(TAG + ",ConfigAPRequestHandler,onSuccess,Start");
			try {
				JSONObject jObject = new JSONObject(content);
				String errorMsg = null;
				if (jObject.has("success")) {
					boolean success = jObject.isNull("success") ? false : jObject
							.getBoolean("success");
					if (!success) {
						errorMsg = jObject.isNull("noSession") ? null : jObject
								.getString("noSession");

						if (activity != null && errorMsg != null
								&& errorMsg.equals("__no_session__")) {
							((BaseActivity) activity).sessionTimeOut();
							return;
						}
					}
				}
				// "success" is read as text and must equal "true", ignoring case. A missing key
				// throws, and the catch shows the save-error toast.
				if (Boolean.valueOf(jObject.getString("success")))
					updateContent(jObject);
				else {
					progressBar.setVisibility(View.GONE);
					if (getActivity() != null)
						((BaseActivity) getActivity()).deFreezeScreen();
					LinemanUtils
							.showToast(
									getResources().getString(
											R.string.error_saving_ap_details),
									activity);
				}

			} catch (Exception e) {
				log.error(TAG + ",ConfigAPRequestHandler,onSuccess,Exception="
						+ e.getMessage());
				if (getActivity() != null)
					((BaseActivity) getActivity()).deFreezeScreen();
				LinemanUtils
						.showToast(
								getResources().getString(
										R.string.error_saving_ap_details),
								activity);
				e.printStackTrace();
			}
			log.debug(TAG + ",ConfigAPRequestHandler,onSuccess,Start");
		}

		@Override
		public void onFailure(int statusCode, Throwable arg1, String content) {

			try {
				if (content != null) {
					FragmentActivity lActivity = getActivity();
					JSONObject jsonObject = new JSONObject(content);
					if (lActivity != null && lActivity instanceof BaseActivity) {
						boolean success = false;
						String errorMsg = null;
						if (!LinemanApplication.SVG_v_30) {
							errorMsg = jsonObject.isNull("noSession") ? null
									: jsonObject.getString("noSession");
							success = jsonObject.isNull("success") ? false
									: jsonObject.getBoolean("success");
							if (errorMsg != null
									&& errorMsg.equals("__no_session__")
									&& !success) {
								((BaseActivity) lActivity).sessionTimeOut();
								return;
							}
						} else {
							errorMsg = jsonObject.isNull("errorType") ? null
									: jsonObject.getString("errorType");
							if (errorMsg != null
									&& errorMsg.equals("No active session")) {
								((BaseActivity) lActivity).sessionTimeOut();
								return;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				log.debug(TAG + ",ConfigAPRequestHandler,onFailure,Start");
				progressBar.setVisibility(View.GONE);
				if (raController != null) {
					if (!raController.getBootstrappProgressStatus()
							&& (activity != null)) {
						LinemanUtils.showToast(LinemanUtils
								.getMessageForErrorCode(statusCode,
										R.string.error_saving_ap_details),
								activity);
						((BaseActivity) activity).deFreezeScreen();
					}
				}

				log.debug(TAG + ",ConfigAPRequestHandler,onFailure,End");
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}

		/**
		 * Copies from data.config into out the value of each key listed in
		 * data.overwriteApConfigKeys, skipping keys config lacks. It then sends the save with the
		 * edited fields, the config priority and the selected zone.
		 */
		private void updateContent(JSONObject jObject) {
			try {
				JSONObject data = jObject.getJSONObject("data");
				JSONArray overWriteKeys = data
						.getJSONArray("overwriteApConfigKeys");
				JSONObject config = data.getJSONObject("config");
				for (int index = 0; index < overWriteKeys.length(); index++) {
					String key = overWriteKeys.getString(index);

					String val = null;
					try {
						val = config.getString(key);
					} catch (Exception e) {

					}
					if (val != null) {
						out.put(key, val);
					}
				}

				handler.saveAPRequest(apNameEdit, deviceGPSEdit,
						modelSpinnerName, apModel.getDescription(), apModel,
						configPriority, new SaveAPRequestHandler(), out,
						zoneSpinnerName);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Final legacy save step. Success shows the updated toast and leaves the screen, and finally
	 * always unfreezes.
	 */
	public class SaveAPRequestHandler implements NetworkHandlerCallback {

		@Override
		public void onSuccess(String content) {
			log.debug(TAG + ",SaveAPRequestHandler,onSuccess,Start");
			progressBar.setVisibility(View.GONE);
			try {
				JSONObject jObject = new JSONObject(content);
				String errorMsg = null;
				if (jObject.has("success")) {
					boolean success = jObject.isNull("success") ? false : jObject
							.getBoolean("success");
					if (!success) {
						errorMsg = jObject.isNull("noSession") ? null : jObject
								.getString("noSession");
						if (activity != null && errorMsg != null
								&& errorMsg.equals("__no_session__")) {
							((BaseActivity) activity).sessionTimeOut();
							return;
						}
					}
				}
				LinemanUtils
						.showToast(
								getResources().getString(
										R.string.ap_details_updated), activity);
				getActivity().getSupportFragmentManager().popBackStack();
			} catch (Exception e) {
				log.error(TAG + ",SaveAPRequestHandler,onSuccess,Start,Exception="
						+ e.getMessage());
				if (activity != null && isAdded()) {
					LinemanUtils
							.showToast(
									getResources().getString(
											R.string.error_saving_ap_details),
									activity);
				}
				Log.d(TAG, e.getMessage());

			} finally {
				if (getActivity() != null) {
					((BaseActivity) getActivity()).deFreezeScreen();
				}
			}
			log.debug(TAG + ",SaveAPRequestHandler,onSuccess,End");
		}

		@Override
		public void onFailure(int statusCode, Throwable arg1, String content) {

			try {
				if (content != null) {
					JSONObject jsonObject = new JSONObject(content);
					FragmentActivity lActivity = getActivity();
					if (lActivity != null && lActivity instanceof BaseActivity) {
						boolean success = false;
						String errorMsg = null;
						if (!LinemanApplication.SVG_v_30) {
							errorMsg = jsonObject.isNull("noSession") ? null
									: jsonObject.getString("noSession");
							success = jsonObject.isNull("success") ? false
									: jsonObject.getBoolean("success");
							if (errorMsg != null
									&& errorMsg.equals("__no_session__")
									&& !success) {
								((BaseActivity) lActivity).sessionTimeOut();
								return;
							}
						} else {
							errorMsg = jsonObject.isNull("errorType") ? null
									: jsonObject.getString("errorType");
							if (errorMsg != null
									&& errorMsg.equals("No active session")) {
								((BaseActivity) lActivity).sessionTimeOut();
								return;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				log.debug(TAG + ",SaveAPRequestHandler,onFailure,Start");
				progressBar.setVisibility(View.GONE);
				if (raController != null
						&& !raController.getBootstrappProgressStatus()
						&& activity != null) {
					LinemanUtils.showToast(LinemanUtils
							.getMessageForErrorCode(statusCode,
									R.string.error_saving_ap_details), activity);
					((BaseActivity) activity).deFreezeScreen();
				}
				log.debug(TAG + ",SaveAPRequestHandler,onFailure,Stop");
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}

	/**
	 * The mode flag decides how success is read: legacy replies are JSON with a "success" field,
	 * 3.0 replies are the text "success", compared ignoring case. Success removes the AP from the
	 * local database and opens the inventory screen.
	 */
	public class DeleteAPRequestHandler implements NetworkHandlerCallback {

		private boolean scg_v_30;

		public DeleteAPRequestHandler(boolean scg_v_30) {
			this.scg_v_30 = scg_v_30;
		}

		@Override
		public void onSuccess(String content) {
			progressBar.setVisibility(View.GONE);

			log.debug(TAG + ",DeleteAPRequestHandler,onSuccess,Start");
			try {
				JSONObject jObject = null;
				boolean success = false;
				if (!scg_v_30) {
					jObject = new JSONObject(content);
					success = Boolean.valueOf(jObject.getString("success"));
				} else {
					success = content.equalsIgnoreCase("success");
				}
				final FragmentActivity lActivity = getActivity();
				if (success) {
					if (lActivity != null) {
						RWAnalytics
								.onClick(
										lActivity,
										"Action sheet has option to delete the AP clicking on which it deletes that AP.",
										"ClickDeleteAP", "PresentsActionSheet",
										null);
						RWAnalytics
								.onClick(
										lActivity,
										"AP is deleted after checking if it is present in the current list.",
										"ClickDeleteAP", "APDeleted", null);
					}
					APListDataSource dataSource = new APListDataSource(
							getActivity());
					dataSource.deleteApEntryFromDB(apModel);

					Resources resources = getResources();
					if (resources != null)
						LinemanUtils
								.showToast(
										resources
												.getString(R.string.ap_deleted_successfully),
										lActivity);

					if (lActivity instanceof LinemanActivity) {
						((LinemanActivity) lActivity).swapCurrentView(
								Constants.FRAGMENT_AP_INVENTORY, null);
					}
				} else {
					String errorMsg = jObject.isNull("noSession") ? null
							: jObject.getString("noSession");
					if (lActivity != null && null != errorMsg
							&& errorMsg.equals("__no_session__")) {
						((BaseActivity) lActivity).sessionTimeOut();
						return;
					}
					if (lActivity != null) {
						RWAnalytics
								.onClick(
										lActivity,
										"APInfoView",
										"ClickDeleteAP",
										"ApNotDeleteFailure",
										null);
					}

					// In legacy mode the server's cluster state is appended to the delete-error
					// message.
					String clusterState = null;
					if (!scg_v_30) {
						clusterState = jObject.getString("clusterState");
					}

					if ((null != clusterState)) {
						LinemanUtils
								.showToast(
										getResources()
												.getString(
														R.string.error_deleting_ap)
												+ clusterState, lActivity);
					} else {
						LinemanUtils
								.showToast(
										getResources().getString(
												R.string.error_deleting_ap),
										lActivity);
					}
				}
			} catch (Exception e) {
				log.error(TAG
						+ ",DeleteAPRequestHandler,onSuccess,Exception="
						+ e.getMessage());
				e.printStackTrace();
				if (activity != null) {
					LinemanUtils.showToast(getResources().getString(
							R.string.error_deleting_ap), activity);
				}
				Log.d(TAG, e.getMessage());
			} finally {
				if (getActivity() != null)
					((BaseActivity) getActivity()).deFreezeScreen();
			}
			log.debug(TAG + ",DeleteAPRequestHandler,onSuccess,End");
		}

		@Override
		public void onFailure(int statusCode, Throwable arg1, String content) {

			try {
				if (content != null) {
					FragmentActivity lActivity = getActivity();
					JSONObject jsonObject = new JSONObject(content);
					if (lActivity != null && lActivity instanceof BaseActivity) {
						boolean success = false;
						String errorMsg = null;
						if (!LinemanApplication.SVG_v_30) {
							errorMsg = jsonObject.isNull("noSession") ? null
									: jsonObject.getString("noSession");
							success = jsonObject.isNull("success") ? false
									: jsonObject.getBoolean("success");
							if (errorMsg != null
									&& errorMsg.equals("__no_session__")
									&& !success) {
								((BaseActivity) lActivity).sessionTimeOut();
								return;
							}
						} else {
							errorMsg = jsonObject.isNull("errorType") ? null
									: jsonObject.getString("errorType");
							if (errorMsg != null
									&& errorMsg.equals("No active session")) {
								((BaseActivity) lActivity).sessionTimeOut();
								return;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				log.debug(TAG + ",DeleteAPRequestHandler,onFailure,Start,"
						+ "statusCode=" + statusCode);
				progressBar.setVisibility(View.GONE);
				if (raController != null
						&& !raController.getBootstrappProgressStatus()) {
					if (null != getActivity()) {
						((BaseActivity) getActivity()).deFreezeScreen();
					}
					LinemanUtils.showToast(LinemanUtils
							.getMessageForErrorCode(statusCode,
									R.string.error_deleting_ap), activity);

				}
				log.debug(TAG + ",DeleteAPRequestHandler,onFailure,End");
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}

	/**
	 * Any text change reveals the save controls and sets saveButtonFlag, even if the text ends up
	 * the same as before.
	 */
	public class SaveDeleteTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			saveLabel.setVisibility(View.VISIBLE);
			tickWhite.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			saveButtonFlag = true;
		}

	}

	/**
	 * Each instance collects names into its own list. The parsed groups replace the shared
	 * apGroupList, which getGroupIdByName also reads. The AP's group is preselected by id, or
	 * "default" when the AP has no group id. An empty result leaves the spinner's previous adapter
	 * in place.
	 */
	public class GroupListCallBack implements NetworkHandlerCallback {

		private ArrayList<String> groupList;

		public GroupListCallBack() {
			this.groupList = new ArrayList<String>();
		}

		@Override
		public void onSuccess(String result) {
			try {
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				((BaseActivity) activity).deFreezeScreen();

				JSONParser<ArrayList<APGroup>> APListParser = new APGroupListParser();
				apGroupList = APListParser.parse(new JSONObject(result));
				if (apGroupList.size() > 0) {
					for (APGroup group : apGroupList) {
						groupList.add(group.getGroupName());
					}
					if (getActivity() != null) {
						groupListAdapter = new ArrayAdapter<String>(
								getActivity(),
								android.R.layout.simple_spinner_item, groupList);
						groupListAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						groupSpinner.setAdapter(groupListAdapter);
						if (apModel.getApGroupId() != null) {
							String groupName = getGroupNameById(apModel
									.getApGroupId());
							groupSpinner.setSelection(groupListAdapter
									.getPosition(groupName), false);
						} else {
							groupSpinner.setSelection(groupListAdapter
									.getPosition("default"), false);
						}
					}
				}
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			if (content != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					FragmentActivity lActivity = getActivity();
					if (lActivity != null && lActivity instanceof BaseActivity) {
						boolean success = false;
						String errorMsg = null;
						if (!LinemanApplication.SVG_v_30) {
							errorMsg = jsonObject.isNull("noSession") ? null
									: jsonObject.getString("noSession");
							success = jsonObject.isNull("success") ? false
									: jsonObject.getBoolean("success");
							if (errorMsg != null
									&& errorMsg.equals("__no_session__")
									&& !success) {
								((BaseActivity) lActivity).sessionTimeOut();
								return;
							}
						} else {
							errorMsg = jsonObject.isNull("errorType") ? null
									: jsonObject.getString("errorType");
							if (errorMsg != null
									&& errorMsg.equals("No active session")) {
								((BaseActivity) lActivity).sessionTimeOut();
								return;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				((BaseActivity) activity).deFreezeScreen();

				// The error toast is skipped while a bootstrap is in progress.
				if (raController != null
						&& !raController.getBootstrappProgressStatus()) {
					LinemanUtils
							.showToast(
									getResources().getString(
											R.string.error_loading_group),
									activity);
				}

			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}

		private String getGroupNameById(String groupId) {
			if (apGroupList != null) {
				for (APGroup group : apGroupList) {
					if (group.getGroupId().equals(groupId)) {
						return group.getGroupName();
					}
				}
			}
			return null;
		}
	}

	/**
	 * Exact name match against the last loaded groups. null means the list is not loaded or no
	 * group has that name, and isSaveAPDetail then treats the group as unchanged.
	 */
	private String getGroupIdByName(String name) {
		if (apGroupList != null) {
			for (APGroup group : apGroupList) {
				if (group.getGroupName().equals(name)) {
					return group.getGroupId();
				}
			}
		}
		return null;
	}

	/**
	 * Reverse of getZoneIdByName: finds the zone whose key equals the id and returns its mobility
	 * zone name, or null.
	 */
	private String getZoneNameById(String zoneId) {
		ArrayList<Zone> zones = LinemanApplication.getInstance()
				.getNetworkHandler().getZoneList();

		if (zones != null) {
			for (Zone zone : zones) {
				if (zone.getKey().equals(zoneId)) {
					return zone.getMobilityZoneName();
				}
			}
		}
		return null;
	}

	/**
	 * Tells the user the edited AP now belongs to the chosen zone. Closing it only dismisses the
	 * dialog, so the screen stays open.
	 */
	public void showAlertifDiffrentZoneSelected(Activity mContext) {

		Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.zone_dialog);
		TextView text = (TextView) dialog.findViewById(R.id.dialog_message);
		text.setText("AP is edited but will only be visible in Zone "
				+ zoneSpinnerName);
		Button dialogButton = (Button) dialog.findViewById(R.id.btn_one);
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.show();

	}

	/**
	 * Result of the 3.0 update task. Below 3.5 success shows the toast and leaves the screen. From
	 * 3.5 it compares the saved "selected_zone" preference with the chosen zone: Gson returns null
	 * for the empty default, so no stored zone or the same name leaves the screen, while a
	 * different zone shows the zone dialog.
	 */
	public class UpdateAPDetailCallBack implements PatchNetworkHandlerCallback {

		@Override
		public void onSuccess(HttpResponse response) {
                                              Log.e("", "AP detail Response: "+response.toString());
			try {
				if (!LinemanApplication.getInstance().is3_5_above()) {
					LinemanUtils
							.showToast(
									getResources().getString(
											R.string.ap_details_updated),
									activity);
					getActivity().getSupportFragmentManager().popBackStack();
				}

				else {
					String selected_zone_json_string = activity
							.getSharedPreferences("linemanpref", 0)
							.getString("selected_zone", "");
					Zone selectedzone = new Gson().fromJson(
							selected_zone_json_string, Zone.class);

					if (selectedzone == null || selectedzone.getMobilityZoneName().equals(
							zoneSpinnerName)) {

						LinemanUtils.showToast(
								getResources().getString(
										R.string.ap_details_updated), activity);
						getActivity().getSupportFragmentManager().popBackStack();
					} else {
						showAlertifDiffrentZoneSelected(activity);
					}
				}
			} catch (Exception e) {
				log.error(TAG + ",SaveAPRequestHandler,onSuccess,Start,Exception="
						+ e.getMessage());
				if (activity != null && isAdded()) {
					LinemanUtils
							.showToast(
									getResources().getString(
											R.string.error_saving_ap_details),
									activity);
				}
				Log.d(TAG, e.getMessage());

			} finally {
				// Runs on every path, including the early leave and the exception, so progress and
				// the frozen screen are always released here.
				progressBar.setVisibility(View.GONE);
				if (getActivity() != null) {
					((BaseActivity) getActivity()).deFreezeScreen();
				}
			}
		}

		@Override
		public void onFailure(HttpResponse response) {
			try {
				progressBar.setVisibility(View.GONE);
				if (response != null) {

					// The status code chooses the message through getMessageForErrorCode. No toast
					// appears for a null response or during a bootstrap, but finally still
					// unfreezes.
					int statusCode = response.getStatusLine().getStatusCode();
					if (raController != null
							&& !raController.getBootstrappProgressStatus()) {
						if (activity != null) {
							if (activity instanceof BaseActivity) {
								LinemanUtils
										.showToast(
												LinemanUtils
														.getMessageForErrorCode(
																statusCode,
																R.string.error_saving_ap_details),
												activity);
								((BaseActivity) activity).deFreezeScreen();
							}
						}
					}
				}
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			} finally {
				if (activity != null && activity instanceof BaseActivity) {

					((BaseActivity) activity).deFreezeScreen();

				}

			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the static thumbnail so the next instance does not reuse it.
		if (photo != null) {
			photo = null;
		}
	}

	/**
	 * The flag chooses whether the reply fills the alarm counts and text or the log counts and
	 * text. A null count becomes 0, and the summary uses the same "9+" capping as onCreateView.
	 */
	public class AlarmLogSummaryCallBack implements NetworkHandlerCallback {
		private boolean alarmCallBack;

		public AlarmLogSummaryCallBack(boolean alarmCallBack) {
			this.alarmCallBack = alarmCallBack;
		}

		@Override
		public void onSuccess(String content) {
			String errorMsg = null;
			Resources res = null;
			try {
				res = getResources();
				JSONObject jObject = new JSONObject(content);

				boolean success = false;
				if (jObject.has("success")) {
					success = jObject.isNull("success") ? false : jObject
							.getBoolean("success");
					if (!success) {
						errorMsg = jObject.isNull("noSession") ? null : jObject
								.getString("noSession");
						if (activity != null && errorMsg != null
								&& errorMsg.equals("__no_session__")) {
							((BaseActivity) activity).sessionTimeOut();
							// The early return leaves the progress bar and the frozen screen as
							// they were, since neither is reset before this point.
							return;
						}
					}

				}
				if (null != progressBar)
					progressBar.setVisibility(View.GONE);
				if (activity != null) {
					if (activity instanceof BaseActivity)
						((BaseActivity) activity).deFreezeScreen();
				}

				String alarm = "";
				if (alarmCallBack) {
					criticalAlarmCount = jObject.isNull("criticalCount") ? 0
							: jObject.getInt("criticalCount");
					majorAlarmCount = jObject.isNull("majorCount") ? 0 : jObject
							.getInt("majorCount");
					minorAlarmCount = jObject.isNull("minorCount") ? 0 : jObject
							.getInt("minorCount");

					if (criticalAlarmCount > 0) {
						if (criticalAlarmCount > 9) {
							alarm += "Critical: 9+";
						} else {
							alarm += "Critical: " + criticalAlarmCount;
						}
					}
					if (majorAlarmCount > 0) {
						if (majorAlarmCount > 9) {
							alarm += " Major: 9+";
						} else {
							alarm += " Major: " + majorAlarmCount;
						}
					}
					if (minorAlarmCount > 0) {
						if (minorAlarmCount > 9) {
							alarm += " Minor: 9+";
						} else {
							alarm += " Minor: " + minorAlarmCount;
						}
					}
					if (alarm.equals("")) {
						alarmText.setText("0");
					} else {
						alarmText.setText(Html.fromHtml(alarm));
					}
				} else {
					criticalLogCount = jObject.isNull("criticalCount") ? 0
							: jObject.getInt("criticalCount");
					majorLogCount = jObject.isNull("majorCount") ? 0 : jObject
							.getInt("majorCount");
					minorLogCount = jObject.isNull("minorCount") ? 0 : jObject
							.getInt("minorCount");

					if (criticalLogCount > 0) {
						if (criticalLogCount > 9) {
							alarm += "Critical: 9+";
						} else {
							alarm += "Critical: " + criticalLogCount;
						}
					}
					if (majorLogCount > 0) {
						if (majorLogCount > 9) {
							alarm += " Major: 9+";
						} else {
							alarm += " Major: " + majorLogCount;
						}
					}
					if (minorLogCount > 0) {
						if (minorLogCount > 9) {
							alarm += " Minor: 9+";
						} else {
							alarm += " Minor: " + minorLogCount;
						}
					}
					if (alarm.equals("")) {
						logText.setText("0");
					} else {
						logText.setText(Html.fromHtml(alarm));
					}
				}
			} catch (Exception e) {
				if (null != progressBar)
					progressBar.setVisibility(View.GONE);
				if (activity != null) {
					if (activity instanceof BaseActivity)
						((BaseActivity) activity).deFreezeScreen();
				}
				if (res != null) {
					if (alarmCallBack) {
						LinemanUtils
								.showToast(
										res.getString(R.string.error_loading_alarm),
										activity);
					} else {
						LinemanUtils
								.showToast(
										res.getString(R.string.error_loading_logs),
										activity);
					}
				}
				Log.d(TAG, e.toString());
			}

		}

		@Override
		public void onFailure(int statusCode, Throwable arg1, String content) {
			String errorMsg = null;
			if (content != null) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					FragmentActivity lActivity = getActivity();
					if (lActivity != null && lActivity instanceof BaseActivity) {
						// Only the 3.0 session error form is checked here, since these summaries
						// are requested only in 3.0 mode.
						errorMsg = jsonObject.isNull("errorType") ? null
								: jsonObject.getString("errorType");
						if (errorMsg != null
								&& errorMsg.equals("No active session")) {
							((BaseActivity) lActivity).sessionTimeOut();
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
				if (null != progressBar)
					progressBar.setVisibility(View.GONE);
				if (activity != null) {
					if (activity instanceof BaseActivity)
						((BaseActivity) activity).deFreezeScreen();
				}

				if (raController != null) {
					if (!raController.getBootstrappProgressStatus()) {
						if (alarmCallBack) {
							LinemanUtils
									.showToast(
											getResources().getString(
													R.string.error_loading_alarm),
											activity);
						} else {
							LinemanUtils
									.showToast(
											getResources().getString(
													R.string.error_loading_logs),
											activity);
						}
					}
				}
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}

	/**
	 * Returns true when the name or GPS text differs exactly from the model's values (a null model
	 * value always counts as different). Otherwise it returns true only for a different model,
	 * zone or, in 3.0 mode, group id. For example, an unchanged name and GPS with the model
	 * spinner at position 0 ("") against model "X" gives true.
	 */
	private boolean isSaveAPDetail() {
		String modelName = apModel.getModel();
		String zoneCurrentName = apModel.getZoneName();
		if (apNameEdit.equals(apModel.getDeviceName())
				&& deviceGPSEdit.equals(apModel.getDeviceGps())) {
			if (null != modelName) {
				if (null != modelSpinnerName) {
					if (!modelSpinnerName.equals(modelName)) {
						return true;
					}
				}
			}
			if (null != zoneCurrentName) {
				if (null != zoneSpinnerName) {
					if (!zoneSpinnerName.equals(zoneCurrentName)) {
						return true;
					}
				}
			}

			if (LinemanApplication.SVG_v_30) {
				String groupId = getGroupIdByName(groupSpinnerName);
				if (null != groupId && !groupId.equals(apModel.getApGroupId())) {
					return true;
				}

			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Shows progress and freezes the screen, then reloads groups for the currently selected zone.
	 * GroupListCallBack releases both.
	 */
	private void fetchGroupForSCG3_0() {
		if (LinemanApplication.SVG_v_30) {
			progressBar.setVisibility(View.VISIBLE);
			((BaseActivity) activity).freezeScreen();
			handler.retrieveGroupList(zoneSpinnerName, new GroupListCallBack());
		}
	}

	/**
	 * Non-cancelable dialog with three choices: use the device location, search for a place, or
	 * cancel.
	 */
	private void updateLocationDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.location_update_dialog);
		dialog.setCancelable(false);

		TextView cancel_btn = (TextView) dialog.findViewById(R.id.btn_cancel);
		TextView add_nearby_place = (TextView) dialog
				.findViewById(R.id.location_name);
		TextView currentlocationuse = (TextView) dialog
				.findViewById(R.id.currentlocationuse);

		currentlocationuse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkLocationPermission();
				dialog.dismiss();
			}
		});

		add_nearby_place.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Keeps the soft keyboard hidden when returning from the full-screen place search.
				getActivity()
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				callPlaceAutocompleteActivityIntent();
			}
		});

		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Reads the device location only when permission is granted and a GPS or network provider is
	 * enabled; otherwise it shows the GPS dialog.
	 */
	private void checkLocationPermission() {
		MpermissionManager.getInstance().checkPermission(activity, new MpermissionManager.PermissionType[]{MpermissionManager.PermissionType.LOCATION}, new MpermissionManager.PermissionCallback() {
			@Override
			public void permissionDeniedWithNeverAskAgain() {
				MpermissionManager.getInstance().showSnakBarPermissionAlert("Please enable location permission.");
			}

			@Override
			public void permissionAllowed() {
				LocationManager locationManager = (LocationManager) activity
						.getSystemService(Context.LOCATION_SERVICE);
				if (locationManager != null
						&& (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
						locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
					updateCurrentLocation();
				} else {
					showGPSAlert();
				}
			}

			@Override
			public void permissionDenied() {

			}
		});
	}

	/**
	 * Progress and freeze are released in the callback. A null location leaves the GPS text
	 * unchanged.
	 */
	private void updateCurrentLocation() {
		progressBar.setVisibility(View.VISIBLE);
		if (getActivity() != null)
			((BaseActivity) getActivity()).freezeScreen();
		requestCurrentLocation(new LocationCallback() {
			@Override
			public void onNewLocationAvailable(final Location location) {
				if (null != location) {
					settingDeviceGPSwithFormat(String.valueOf(location
							.getLatitude()), String.valueOf(location
							.getLongitude()));
				}
				progressBar.setVisibility(View.GONE);
				if (getActivity() != null)
					((BaseActivity) getActivity()).deFreezeScreen();
			}
		});
	}

	/**
	 * A coordinate part with more than six decimals is cut, not rounded, to four; for example
	 * "12.97159123" becomes "12.9715". Six or fewer decimals are kept, which matches the six-digit
	 * limit in areApValuesValid. Any write sets isNeedToupdated.
	 */
	private void settingDeviceGPSwithFormat(String lat, String lng) {
		try {
			if (null != lat && null != lng) {
				String[] latArray = lat.split("\\.");
				String[] longArray = lng.split("\\.");
				if (latArray != null && latArray.length == 2
						&& latArray[1].length() > 6) {
					lat = latArray[0] + "." + latArray[1].substring(0, 4);
				}

				if (longArray != null && longArray.length == 2
						&& longArray[1].length() > 6) {
					lng = longArray[0] + "." + longArray[1].substring(0, 4);
				}
			}
			deviceGPS.setText(lat + "," + lng);
			isNeedToupdated = true;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Prefers one coarse fix from the network provider and falls back to one fine GPS fix.
	 * Provider status, enable and disable events report null. When neither provider is enabled, no
	 * request is made and the callback is not called.
	 */
	@SuppressLint("MissingPermission")
	public void requestCurrentLocation(final LocationCallback callback) {
		LocationManager mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isNetworkPermitted = (mLocationManager != null) && mLocationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (isNetworkPermitted) {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			mLocationManager.requestSingleUpdate(criteria,
					new LocationListener() {

						@Override
						public void onLocationChanged(Location location) {
							callback.onNewLocationAvailable(location);
						}

						@Override
						public void onStatusChanged(String s, int i, Bundle bundle) {
							callback.onNewLocationAvailable(null);
						}

						@Override
						public void onProviderEnabled(String s) {
							callback.onNewLocationAvailable(null);
						}

						@Override
						public void onProviderDisabled(String s) {
							callback.onNewLocationAvailable(null);
						}
					}, null);
		} else {
			boolean isGpsPermitted = (mLocationManager != null)
					&& mLocationManager
							.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (isGpsPermitted) {
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				mLocationManager.requestSingleUpdate(criteria,
						new LocationListener() {

							@Override
							public void onLocationChanged(Location location) {
								callback.onNewLocationAvailable(location);
							}

							@Override
							public void onStatusChanged(String s, int i, Bundle bundle) {
								callback.onNewLocationAvailable(null);
							}

							@Override
							public void onProviderEnabled(String s) {
								callback.onNewLocationAvailable(null);
							}

							@Override
							public void onProviderDisabled(String s) {
								callback.onNewLocationAvailable(null);
							}
						}, null);
			}
		}
	}

	/**
	 * Receives a single location result, or null when the provider reported a change instead of a
	 * fix.
	 */
	public interface LocationCallback {
		void onNewLocationAvailable(android.location.Location location);
	}

	/**
	 * Initializes Places once with the map key from resources, then opens the full-screen search
	 * asking for address components, coordinates and address. The result comes back to
	 * onActivityResult with request code 1.
	 */
	public void callPlaceAutocompleteActivityIntent() {
		// initialize the Places SDK
		if (!Places.isInitialized()) {
			Places.initialize(context, getResources().getString(R.string.google_maps_key));
		}
		// set the fields to be returned when a place is selected
		fields = Arrays.asList(Place.Field.ADDRESS_COMPONENTS, Place.Field.LAT_LNG, Place.Field.ADDRESS);
		// start the autocomplete intent
		Intent intent = new Autocomplete.IntentBuilder(
				AutocompleteActivityMode.FULLSCREEN, fields)
				.build(context);
		startActivityForResult(intent, 1);
	}
}
