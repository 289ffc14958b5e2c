/*
 * Collects an access point's name, MAC address, serial number, optional camera photo and zone,
 * plus a group when SVG_v_30 is set. On save it validates them and sends a registration request
 * through the application's shared SCGNetworkHandler. The LinemanApplication.SVG_v_30 flag chooses
 * between two request shapes, two response formats and two follow-up paths throughout the class.
 * When a registration is accepted, stepsAfterAPiSuccess stores the model in the local AP list,
 * uploads any captured photo and records the checklist steps, either locally or through an
 * UpdateAPDetail request, then opens the checklist fragment or starts AP configuration. UI
 * listeners write apModel, zoneSpinnerName, groupSpinnerName, apGroupList and selectedImagePath,
 * the inner callback classes read them later, and the save, group-list and image requests freeze
 * the screen and show the progress bar until their callbacks undo both.
 */
package com.cydebex.lineman.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.cydebex.lineman.BaseActivity;
import com.cydebex.lineman.BaseFragment;
import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.lineman.ScannerActivity;
import com.cydebex.lineman.images.AsyncImageView;
import com.cydebex.lineman.ssh.RemoteAccessController;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.lineman.utils.GPSTracker;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.lineman.utils.MpermissionManager;
import com.cydebex.lineman.utils.MpermissionManager.PermissionCallback;
import com.cydebex.lineman.utils.MpermissionManager.PermissionType;
import com.cydebex.rwanalytics.RWAnalytics;
import com.cydebex.scg.datasource.APListDataSource;
import com.cydebex.scg.datasource.ChecklistDataSource;
import com.cydebex.scg.model.APGroup;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.model.CheckListItem;
import com.cydebex.scg.model.ToolBeltItem;
import com.cydebex.scg.model.Zone;
import com.cydebex.scg.network.NetworkHandlerCallback;
import com.cydebex.scg.network.PatchNetworkHandlerCallback;
import com.cydebex.scg.network.SCGNetworkHandler;
import com.cydebex.scg.parser.APGroupListParser;
import com.cydebex.scg.parser.JSONParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class APRegisterFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = APRegisterFragment.class.getName();

    private final Logger log = Logger.getLogger(APRegisterFragment.class);

    /**
     * Taken once from the application singleton when the fragment is built; every request in this
     * class goes through it, including the MoveApToZone and UpdateAPDetail tasks created as its
     * inner instances with handler.new.
     */
    private final SCGNetworkHandler handler = LinemanApplication.getInstance().getNetworkHandler();

    private ImageView backButton;

    private TextView apregisterLabel;

    /**
     * Looked up with the same id as imageView in onCreateView, so both fields refer to one view;
     * clicking it starts the camera flow, and onActivityResult shows the photo in it.
     */
    private AsyncImageView deviceImage;

    /**
     * apName is capped at 64 characters by an InputFilter; macEditText and serialEditText start
     * with the constructor's mac and serial, and save reads these text fields rather than the mac
     * and serial fields below.
     */
    private EditText apName, macEditText, serialEditText;

    /**
     * Bound in renderActionBar from the custom action bar, not from the fragment layout, so it
     * stays null until onCreateOptionsMenu has run; the serial field's Done action passes it to
     * onClick.
     */
    private TextView saveLabel;

    private AsyncImageView imageView;

    private ProgressBar progressBar;

    /**
     * Only used to prefill macEditText in onCreateView; the save path validates the text field
     * instead.
     */
    private String mac;

    private String serial;

    /**
     * Filled in on save, then read by the response callbacks and stepsAfterAPiSuccess;
     * onActivityResult keeps a captured photo for upload only when this is already non-null.
     */
    private APModel apModel;

    /**
     * Set by onActivityResult from the captured photo; when non-null, stepsAfterAPiSuccess uploads
     * the file it names.
     */
    private String selectedImagePath;

    /**
     * Names of the AP-details and scan steps found in the toolbelt checklist config in
     * onCreateView; both stay null when no such step exists.
     */
    private String checklistAP, checklistScan;

    /**
     * Created in onCreateView and used only when SVG_v_30 is false, in stepsAfterAPiSuccess, to
     * write one checklist record per step name under the AP's MAC.
     */
    private ChecklistDataSource checklistDataSource;

    private Spinner zoneSpinner, groupSpinner;

    private ArrayAdapter<String> zoneListAdapter, groupListAdapter;

    /**
     * Text of the last selected items, set by the spinner listeners and null until a selection is
     * reported; the zone name goes into the registration, move, group-list and detail-update
     * requests.
     */
    private String zoneSpinnerName, groupSpinnerName;

    private ImageView deleteLabel;

    /**
     * Replaced by each successful GroupListCallBack response; getGroupIdByName and
     * getGroupNameById search it and return null while it is null.
     */
    private ArrayList<APGroup> apGroupList;

    public APRegisterFragment() {
        super();
    }

    /**
     * This constructor creates apModel up front. The no-argument one leaves apModel, mac and serial
     * null, and save then creates apModel. GPS starts as an empty string, so it stays empty if no location is available at save
     * time.
     */
    public APRegisterFragment(String mac, String serial) {
        this();
        // Kept through a rotation, which would recreate it without the values given here.
        setRetainInstance(true);
        this.mac = mac;
        this.serial = serial;
        this.apModel = new APModel();
        this.apModel.setDeviceGps("");
    }

    /**
     * Builds the form, fills the zone spinner from the handler's cached zone list, restores a
     * saved zone selection when is3_5_above() is true, and reads the checklist step names that
     * stepsAfterAPiSuccess needs later. setHasOptionsMenu makes the host call onCreateOptionsMenu,
     * which is where the action bar buttons get bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        log.debug(TAG + ",onCreateView,Start");
        View iView = inflater.inflate(R.layout.registerap, container, false);
        setHasOptionsMenu(true);

        progressBar = (ProgressBar) iView.findViewById(R.id.registerAPProgress);
        deviceImage = (AsyncImageView) iView.findViewById(R.id.registerap_image);
        apName = (EditText) iView.findViewById(R.id.registerap_name);

        // Input beyond 64 characters is rejected as it is typed or pasted, so the name sent on
        // save is never longer than that.
        InputFilter[] devicenamFilter = new InputFilter[1];
        devicenamFilter[0] = new InputFilter.LengthFilter(64);
        apName.setFilters(devicenamFilter);

        macEditText = (EditText) iView.findViewById(R.id.register_mac);
        serialEditText = (EditText) iView.findViewById(R.id.register_serial);
        imageView = (AsyncImageView) iView.findViewById(R.id.registerap_image);
        zoneSpinner = (Spinner) iView.findViewById(R.id.zone_spinner);

        groupSpinner = (Spinner) iView.findViewById(R.id.group_spinner);

        imageView.setDefaultImage(R.drawable.ap_left_image);
        checklistDataSource = new ChecklistDataSource(getActivity());
        imageView.loadImage(null);
        macEditText.setText(mac);
        serialEditText.setText(serial);
        deviceImage.setOnClickListener(this);

        // Pressing Done on the serial keyboard acts like tapping the save label; returning false
        // lets the keyboard's default Done handling run as well.
        serialEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    APRegisterFragment.this.onClick(saveLabel);
                }
                return false;
            }
        });

        // When SVG_v_30 is set the name is required, because save rejects an empty one, and the
        // hint says so.
        if (LinemanApplication.SVG_v_30) {
            apName.setHint("Mandatory");
        }
        // A null zone list leaves the spinner with an empty adapter, so zoneSpinnerName stays null
        // because no zone can be selected.
        ArrayList<Zone> zoneList = LinemanApplication.getInstance().getNetworkHandler().getZoneList();
        ArrayList<String> nameList = new ArrayList<String>();
        if (zoneList != null) {
            for (Zone zone : zoneList) {
                nameList.add(zone.getMobilityZoneName());
            }
        }

        zoneListAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, nameList);
        zoneListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (zoneSpinner != null) {
            zoneSpinner.setAdapter(zoneListAdapter);
            // Selecting a zone records its name and, when SVG_v_30 is set, fetches that zone's AP
            // groups, which refills the group spinner through GroupListCallBack.
            zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    zoneSpinnerName = arg0.getItemAtPosition(arg2).toString();
                    if(LinemanApplication.SVG_v_30){
                        fetchGroupForSCG3_0();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // When is3_5_above() is true, a zone stored as Gson JSON under "selected_zone" in the
            // "linemanpref" preferences is preselected by name; Gson returns null for the empty
            // default, so nothing is preselected when no zone was saved.
            if (LinemanApplication.getInstance().is3_5_above()) {
                SharedPreferences pref = getActivity().getSharedPreferences("linemanpref", Activity.MODE_PRIVATE);
                String zonejson = pref.getString("selected_zone", "");
                if (zonejson != null) {
                    Gson gs = new Gson();
                    Zone zone = gs.fromJson(zonejson, Zone.class);
                    // The count check keeps setSelection from running against an empty adapter.
                    if (zone != null && zoneListAdapter != null && zoneListAdapter.getCount() > 0) {
                        int position = zoneListAdapter.getPosition(zone.getMobilityZoneName());
                        zoneSpinner.setSelection(position);
                    }
                } else {
                    zoneSpinner.setSelection(0);
                }
            } else {
                zoneSpinner.setSelection(0);

            }
        }

        // Finds the first toolbelt item whose tool id is the checklist tool and, inside its
        // checklist, takes the names of the steps whose step tool ids are the AP-details and scan
        // tools; if a step tool id repeats, the later step's name wins. The break stops at that
        // first checklist tool, so any later checklist tools are ignored.
        List<ToolBeltItem> tbConfiglist = LinemanApplication.getInstance().getWorkflowModel().getToolbeltConfig();
        String scanstepName = null;
        String apstepName = null;
        for (int i = 0; i < tbConfiglist.size(); i++) {
            ToolBeltItem tbitem = tbConfiglist.get(i);
            if (tbitem.getToolId().equalsIgnoreCase("com.cydebex.lineman.checklist")) {
                List<CheckListItem> checklistItems = tbitem.getToolOptions().getCheckList();
                for (int k = 0; k < checklistItems.size(); k++) {
                    if (checklistItems.get(k).getStepToolId().equalsIgnoreCase("com.cydebex.lineman.ap_details")) {
                        apstepName = checklistItems.get(k).getStepName();
                    }
                    if (checklistItems.get(k).getStepToolId().equalsIgnoreCase("com.cydebex.lineman.scan")) {
                        scanstepName = checklistItems.get(k).getStepName();
                    }
                }
                break;
            }
        }

        // Keeps the chosen group's name, which stepsAfterAPiSuccess turns into a group id for the
        // detail update.
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                groupSpinnerName = arg0.getItemAtPosition(arg2).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        this.checklistAP = apstepName;
        this.checklistScan = scanstepName;
        log.debug(TAG + ",onCreateView,End");
        iView.setFocusableInTouchMode(true);
        iView.requestFocus();
        return iView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        renderActionBar();
    }

    /**
     * Replaces the action bar content with a custom layout and wires its back button, save label
     * and apregisterLabel to this fragment's onClick; it runs whenever the options menu is
     * created, so the views are looked up afresh each time.
     */
    public void renderActionBar() {
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setCustomView(R.layout.apregister_action_bar);
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        apregisterLabel = (TextView) ab.getCustomView().findViewById(R.id.apRegisterLabel);
        backButton = (ImageView) ab.getCustomView().findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        saveLabel = (TextView) ab.getCustomView().findViewById(R.id.saveLabel);
        saveLabel.setOnClickListener(this);

        apregisterLabel.setOnClickListener(this);

        if (getActivity() != null) {
            final View parent = (View) backButton.getParent();
            // Posted so the hit rect is read after layout, when the label has real bounds. The
            // rect grows by 50 pixels on each side and goes to a TouchDelegate, so taps near
            // apregisterLabel reach it; for example a label at left 100, top 10, right 300, bottom
            // 60 accepts taps from left 50, top -40, right 350, bottom 110.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    final Rect rect = new Rect();
                    APRegisterFragment.this.apregisterLabel.getHitRect(rect);

                    rect.left -= 50;
                    rect.right += 50;
                    rect.top -= 50;
                    rect.bottom += 50;
                    parent.setTouchDelegate(new TouchDelegate(rect, APRegisterFragment.this.apregisterLabel));
                }
            });
        }

    }

    /**
     * Shows the action bar, sets the title, closes the drawer and registers this fragment as the
     * application's current fragment.
     */
    @Override
    public void onResume() {
        log.debug(TAG + ",onResume,Start");
        super.onResume();

        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }

        if (getActivity() != null && getResources() != null) {
            getActivity().setTitle(getResources().getString(R.string.new_ap_title));
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ((LinemanActivity) getActivity()).closeDrawer();
        // The previous fragment is overwritten only when another fragment was current, so resuming
        // this one again keeps the real previous fragment instead of pointing at itself; the back
        // path in onClick restores it.
        if (LinemanApplication.getInstance().getCurrentFragment() != this) {
            LinemanApplication.getInstance().setPreviousFragment(LinemanApplication.getInstance().getCurrentFragment());
        }
        LinemanApplication.getInstance().setCurrentFragment(this);
        log.debug(TAG + ",onResume,End");
    }

    @Override
    public void loadData() {
        log.debug(TAG + ",loadData,Start");
        log.debug(TAG + ",loadData,End");
    }

    @Override
    public void onStart() {
        log.debug(TAG + ",onStart,Start");
        super.onStart();
        loadData();
        log.debug(TAG + ",onStart,End");
    }

    /**
     * Handles three sources. The photo view starts the camera, the save label validates and
     * registers, and apregisterLabel or the back button leave for the scanner.
     */
    @Override
    public void onClick(View v) {
        log.debug(TAG + ",onClick,Start");
        switch (v.getId()) {
        case R.id.registerap_image:
            // The camera intent starts only after CAMERA permission is granted, and because the
            // fragment itself starts it with request code 0, the result comes back to this
            // fragment's onActivityResult. A plain denial does nothing; a never-ask-again denial
            // shows a snackbar.
            MpermissionManager.getInstance().checkPermission(getActivity(), new PermissionType[] { PermissionType.CAMERA }, new PermissionCallback() {

                @Override
                public void permissionDeniedWithNeverAskAgain() {
                    MpermissionManager.getInstance().showSnakBarPermissionAlert("Camera Permission needed !");

                }

                @Override
                public void permissionAllowed() {
                    log.debug(TAG + ",onClick,registerap_image,Start");
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, 0);
                    log.debug(TAG + ",onClick,registerap_image,End");
                }

                @Override
                public void permissionDenied() {

                }
            });

            break;
        // When SVG_v_30 is set, an empty name stops here first. Next, an empty MAC and serial, or
        // just one empty field, gets a toast naming what is missing. Registration goes ahead only
        // when the trimmed MAC is six colon-separated hex pairs such as 0A:1b:2C:3d:4E:5f and
        // LinemanUtils.isAlphaNumeric(serial) returns false; pairs joined by dashes fail the
        // pattern.
        case R.id.saveLabel:
            FragmentActivity activity = getActivity();
            if (activity != null) {
                LinemanUtils.hideKeyboard(activity);
            }
            log.debug(TAG + ",onClick,saveRegisterAP,Start");
            // LinemanUtils.isNull is applied before trim, and the trimmed name is what goes into
            // apModel.
            String deviceName = LinemanUtils.isNull(apName.getText().toString()).trim();
            if (LinemanApplication.SVG_v_30
                    && deviceName.equalsIgnoreCase("")) {
                LinemanUtils.showToast(getResources().getString(R.string.enter_valid_name),
                        getActivity());
                return;
            }
            // These local copies hide the fields of the same name; they are trimmed only for the
            // checks, and apModel receives the text fields as typed.
            String mac = macEditText.getText().toString().trim();
            String serial = serialEditText.getText().toString().trim();
            if (mac.equals("") && serial.equals("")) {
                LinemanUtils.showToast(getResources().getString(R.string.enter_details), getActivity());
            } else if (!mac.equals("") && serial.equals("")) {
                LinemanUtils.showToast(getResources().getString(R.string.enter_serial_number), getActivity());
            } else if (!serial.equals("") && mac.equals("")) {
                LinemanUtils.showToast(getResources().getString(R.string.enter_mac_address), getActivity());
            } else if (mac.matches("^[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}$")
                    && !LinemanUtils.isAlphaNumeric(serial)) {

                if (getActivity() != null) {
                    RWAnalytics.onClick(getActivity(), "RegisterAPInfoView", "ClickAPName", "StartEditingAPName",
                            null);
                }
                // Needed when the no-argument constructor was used. GPS is reset to "" only here
                // and in the other constructor, so on a second save with no location fix the
                // coordinates from the first save are kept.
                if (this.apModel == null) {
                    this.apModel = new APModel();
                    this.apModel.setDeviceGps("");
                }
                this.apModel.setDeviceName(deviceName);
                this.apModel.setApMac(macEditText.getText().toString());
                this.apModel.setSerial(serialEditText.getText().toString());
                // Every model saved from this screen gets the location "Factory".
                this.apModel.setLocation("Factory");
                GPSTracker tracker = new GPSTracker(getActivity());
                if (tracker.canGetLocation()) {
                    double latitude = tracker.getLatitude();
                    double longitude = tracker.getLongitude();
                    try {
                        // Coordinates are rounded to six decimals with English symbols, so the
                        // separator is always a dot that Double.parseDouble accepts, and are then
                        // joined with a comma. For example 12.3456789 and 77.1234567 become
                        // "12.345679,77.123457". 12.5 formats as "12.500000" but parses back to
                        // 12.5, so trailing zeros are dropped.
                        DecimalFormat dfmt = new DecimalFormat("#0.000000", new DecimalFormatSymbols(Locale.ENGLISH));
                        double lat = Double.parseDouble(dfmt.format(latitude));
                        double lng = Double.parseDouble(dfmt.format(longitude));
                        apModel.setDeviceGps(lat + "," + lng);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                // The progress bar and frozen screen remain until RegisterAPRequestHandler, or the
                // move-to-zone callbacks it can start, undo them.
                progressBar.setVisibility(View.VISIBLE);
                RWAnalytics.onClick(getActivity(),
                        "RegisterAPView : Clicking on Next proceeds to register AP Info screen and sets the checklisting enabled for particular mac address.",
                        "ClickNextButton", "ClickNextButton",
                        null);
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).freezeScreen();
                }
                // When SVG_v_30 is set, the whole model goes out with the zone name. Otherwise the
                // request carries the name, GPS, model, description, model object, the constant 2
                // and the zone name, with null in the slot before the zone. Both report to a new
                // RegisterAPRequestHandler.
                if(LinemanApplication.SVG_v_30){
                    handler.registerAPRequest(apModel, zoneSpinnerName, new RegisterAPRequestHandler());
                }else{
                    handler.saveAPRequest(apModel.getDeviceName(), apModel.getDeviceGps(), apModel.getModel(), apModel.getDescription(), apModel, 2, new RegisterAPRequestHandler(), null,
                        zoneSpinnerName);
                }
            } else if (!mac.matches("^[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}$")
                    && !LinemanUtils.isAlphaNumeric(serial)) {
                LinemanUtils.showToast(getResources().getString(R.string.enter_valid_mac_address), getActivity());
            } else if (mac.matches("^[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}$")
                    && LinemanUtils.isAlphaNumeric(serial)) {
                LinemanUtils.showToast(getResources().getString(R.string.enter_valid_serial_number), getActivity());
            } else {
                LinemanUtils.showToast(getResources().getString(R.string.enter_valid_details), getActivity());
            }

            break;
        // Both views open the scanner after CAMERA permission. The previous fragment becomes
        // current again and the previous slot is cleared, then ScannerActivity is started from the
        // host activity, so its result is delivered to the activity rather than to this fragment's
        // onActivityResult.
        case R.id.apRegisterLabel:
        case R.id.back_button:
            MpermissionManager.getInstance().checkPermission(getActivity(), new PermissionType[] { PermissionType.CAMERA }, new PermissionCallback() {

                @Override
                public void permissionDeniedWithNeverAskAgain() {
                    MpermissionManager.getInstance().showSnakBarPermissionAlert("Camera Permission needed !");
                }

                @Override
                public void permissionAllowed() {
                    LinemanApplication.getInstance().setCurrentFragment(LinemanApplication.getInstance().getPreviousFragment());
                    LinemanApplication.getInstance().setPreviousFragment(null);
                    Intent i = new Intent(getActivity(), ScannerActivity.class);
                    final int[] scanModes = new int[] { 39, 128 };
                    i.putExtra("SCAN_MODES", scanModes);
                    i.putExtra("AP_SEARCH_KEY", "toolbelt");
                    getActivity().startActivityForResult(i, 0);
                }

                @Override
                public void permissionDenied() {

                }
            });

            break;
        }
        log.debug(TAG + ",onClick,End");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log.debug(TAG + ",onActivityResult,registerap_image,Start");
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                deviceImage.setImageBitmap(photo);
                if (photo != null && apModel != null) {
                    Uri temp = LinemanUtils.getImageUri(getActivity().getBaseContext(), photo, apModel);
                    final String path = LinemanUtils.getRealPathFromURI(getActivity().getBaseContext(), temp);
                    if (path != null) {
                        selectedImagePath = path;
                    }
                }
            }
        }
        log.debug(TAG + ",onClick,registerap_image,End");

    }

    /**
     * Tries an update first and treats a result of 0 as no matching row, in which case it inserts
     * apModel as a new entry.
     */
    public void addNewOrUpdateExistingEntryInDB() {
        log.debug(TAG + ",addNewOrUpdateExistingEntryInDB,Start");
        APListDataSource dataSource = new APListDataSource(getActivity());
        long id = dataSource.updateEntry(apModel);
        if (id == 0) {
            dataSource.createEntry(apModel);
        }
        log.debug(TAG + ",addNewOrUpdateExistingEntryInDB,End");
    }

    /**
     * Receives the result of either registration request; each of its methods chooses between
     * continuing the flow, a session timeout and an error toast.
     */
    public class RegisterAPRequestHandler implements NetworkHandlerCallback {

        @Override
        public void onSuccess(String response) {
            Log.i(TAG, "RegisterAPRequestHandler Response " + response);
            log.debug(TAG + ",RegisterAPRequestHandler,onSuccess,Start");
            progressBar.setVisibility(View.GONE);
            Activity activity = getActivity();

            try {
                // When SVG_v_30 is set, any onSuccess call counts as success and the body is not
                // parsed. Otherwise the "success" value is read as a string, and Boolean.valueOf
                // gives true only for "true" in any letter case; a missing key throws
                // JSONException, which the catch below handles.
                boolean success = true;
                JSONObject jsonObject = null;
                if (!LinemanApplication.SVG_v_30) {
                    jsonObject = new JSONObject(response);
                    success = Boolean.valueOf(jsonObject.getString("success"));
                }
                if (success) {
                    // When is3_5_above() is true, the zone saved in preferences is compared with
                    // the zone chosen here. No saved zone, or the same name, shows the created
                    // toast and continues at once; a different zone first shows a dialog, and
                    // stepsAfterAPiSuccess runs when its OK button is tapped.
                    if (LinemanApplication.getInstance().is3_5_above()) {
                        SharedPreferences pref = activity.getSharedPreferences("linemanpref", Activity.MODE_PRIVATE);
                        String zonejson = pref.getString("selected_zone", "");
                        Gson gs = new Gson();
                        Zone zone = gs.fromJson(zonejson, Zone.class);
                        if (zone == null || zone.getMobilityZoneName().equals(zoneSpinnerName)) {
                            LinemanUtils.showToast(getResources().getString(R.string.new_ap_created), getActivity());
                            stepsAfterAPiSuccess(activity);
                        } else {
                            showAlertifDiffrentZoneSelected(activity);

                        }

                    } else {
                        LinemanUtils.showToast(getResources().getString(R.string.new_ap_created), getActivity());
                        stepsAfterAPiSuccess(activity);

                    }
                } else {
                    // Reached only when SVG_v_30 is false, where jsonObject was parsed above, so
                    // it is set here.
                    String noSession = null;
                    if (!jsonObject.isNull("noSession")) {
                        noSession = jsonObject.getString("noSession");
                    }
                    // The finally block still runs after this return, so deFreezeScreen is called
                    // after sessionTimeOut.
                    if (activity != null && noSession != null && noSession.equals("__no_session__")) {
                        ((BaseActivity) activity).sessionTimeOut();
                        return;
                    } else {
                        if (jsonObject != null && jsonObject.has("message")) {
                            String message = jsonObject.getString("message");

                            // A message mentioning the batch-provisioning import gets the
                            // failure_creating_ap text; any other message, or none, gets
                            // error_creating_ap, and each toast ends with a period.
                            if (message != null && message.contains("Unable to import the AP batch provisioning")) {
                                LinemanUtils.showToast(getResources().getString(R.string.failure_creating_ap) + ".", activity);
                            } else {
                                LinemanUtils.showToast(getResources().getString(R.string.error_creating_ap) + ".", activity);
                            }
                        } else {
                            LinemanUtils.showToast(getResources().getString(R.string.error_creating_ap) + ".", activity);
                        }

                    }
                }
            } catch (Exception e) {
                if (getActivity() != null) {
                    LinemanUtils.showToast(getResources().getString(R.string.error_creating_ap), getActivity());
                }
                log.debug(TAG + ",RegisterAPRequestHandler,onSuccess,Exception=" + e.getMessage());
                Log.d(TAG, e.getMessage());
            } finally {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).deFreezeScreen();
                }
            }
            log.debug(TAG + ",RegisterAPRequestHandler,onSuccess,Start");
        }

        /**
         * Works in two phases. First it reads session and message details from the error body,
         * ending the flow with sessionTimeOut on a lost session. Then it shows an error or, for an
         * AP that already exists when is3_5_above() is true, moves it to the chosen zone.
         */
        @Override
        public void onFailure(int statusCode, Throwable error, String content) {

            String errormessage = null;
            String noSession = null;
            boolean success = false;
            if (content != null) {
                Log.i(TAG, "onFailure Response : " + content);
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof BaseActivity) {
                        // When SVG_v_30 is false, a lost session shows up as "noSession" set to
                        // "__no_session__" together with a false or absent "success". When it is
                        // set, the key is "errorType" with "No active session". The check runs
                        // only when the host is a BaseActivity.
                        if (!LinemanApplication.SVG_v_30) {

                            if (!jsonObj.isNull("noSession")) {

                                noSession = jsonObj.getString("noSession");
                            }

                            // org.json's isNull is also true for a missing key, so an absent
                            // "success" counts as false.
                            success = jsonObj.isNull("success") ? false : jsonObj.getBoolean("success");
                            if (jsonObj.has("message") && !jsonObj.isNull("message")) {
                                errormessage = jsonObj.getString("message");
                            }
                        } else {
                            if (!jsonObj.isNull("errorType")) {

                                noSession = jsonObj.getString("errorType");
                            }
                            if (jsonObj.has("message")) {
                                errormessage = jsonObj.isNull("message") ? null : jsonObj.getString("message");
                            }
                        }
                        if (LinemanApplication.SVG_v_30) {
                            if (noSession != null && noSession.equals("No active session")) {
                                ((BaseActivity) activity).sessionTimeOut();
                                return;
                            }
                        } else {
                            if (noSession != null && noSession.equals("__no_session__") && !success) {
                                ((BaseActivity) activity).sessionTimeOut();
                                return;

                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                log.debug(TAG + ",RegisterAPRequestHandler,onFailure,Start,statusCode=" + statusCode);
                if (getActivity() != null) {
                    // With no server message, LinemanUtils.getMessageForErrorCode supplies one for
                    // the status code, with error_creating_ap passed as the default.
                    if (errormessage == null) {
                        errormessage = LinemanUtils.getMessageForErrorCode(statusCode, R.string.error_creating_ap);
                    }
                    // A copy the anonymous callback can capture, because errormessage is assigned
                    // more than once and so cannot be used inside it.
                    String ErrorMovemessage = errormessage;
                    // When is3_5_above() is true, an "already exist" message leads to a
                    // MoveApToZone task for the MAC and chosen zone. It runs on the thread-pool
                    // executor, so it runs alongside other AsyncTasks instead of queuing behind
                    // them. On success the flow continues as after a normal registration; the
                    // progress bar and frozen screen are left to its callbacks.
                    if (LinemanApplication.getInstance().is3_5_above() && errormessage != null && errormessage.contains("already exist")) {
                        handler.new MoveApToZone(apModel.getApMac(), zoneSpinnerName, new PatchNetworkHandlerCallback() {
                            public void onSuccess(HttpResponse response) {
                                Activity activity = getActivity();
                                progressBar.setVisibility(View.GONE);
                                stepsAfterAPiSuccess(activity);
                            }

                            public void onFailure(HttpResponse response) {
                                progressBar.setVisibility(View.GONE);
                                try {
                                    if (response != null) {
                                        // parseResponse joins the body lines. A body with
                                        // "message" shows it with a period added, one without
                                        // falls back to the earlier error message, and a null
                                        // response shows error_creating_ap.
                                        JSONObject responseBody = new JSONObject(parseResponse(response));
                                        if (responseBody.has("message")) {
                                            Activity activity = getActivity();
                                            LinemanUtils.showToast(responseBody.getString("message") + ".", activity);
                                        } else {
                                            if (ErrorMovemessage != null) {
                                                LinemanUtils.showToast(ErrorMovemessage, getActivity());
                                            }
                                        }
                                    } else {
                                        Activity activity = getActivity();
                                        LinemanUtils.showToast(getResources().getString(R.string.error_creating_ap) + ".", activity);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (getActivity() != null) {
                                        ((BaseActivity) getActivity()).deFreezeScreen();
                                    }
                                }
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {

                        // Failures that do not trigger a move end here with the error message
                        // toast and an unfrozen screen.
                        progressBar.setVisibility(View.GONE);
                        LinemanUtils.showToast(errormessage, getActivity());
                        ((BaseActivity) getActivity()).deFreezeScreen();
                    }

                }
                log.debug(TAG + ",RegisterAPRequestHandler,onFailure,End");
            } catch (Exception e) {
                progressBar.setVisibility(View.GONE);
                Log.d(TAG, e.toString());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MpermissionManager.getInstance().onRequestPermissionResultCallback(requestCode, permissions, grantResults);
    }

    /**
     * Runs after a registration is accepted: directly from RegisterAPRequestHandler, after OK in
     * the different-zone dialog, or after a successful move to the zone. It writes the local DB
     * entry, uploads the photo if there is one, records the checklist steps, and then navigates or
     * starts AP configuration.
     */
    private void stepsAfterAPiSuccess(Activity activity) {
        addNewOrUpdateExistingEntryInDB();

        // The upload shows the progress bar and freezes the screen again; APImageRequestHandler
        // undoes both.
        if (selectedImagePath != null) {
            progressBar.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).freezeScreen();
            }
            handler.apSaveImageRequest(apModel, new File(selectedImagePath), LinemanApplication.SVG_v_30, new APImageRequestHandler());

        }

        String mac = apModel.getApMac();
        if (!LinemanApplication.SVG_v_30) {

            // When SVG_v_30 is false, the two step names are written against the MAC in the local
            // checklist store, with no network call.
            checklistDataSource.insertOrUpdateChecklistRecord(mac, checklistAP);
            checklistDataSource.insertOrUpdateChecklistRecord(mac, checklistScan);
        } else {
            // For example step names "AP Details" and "Scan" give "AP Details:YES,Scan:YES," with
            // a trailing comma. This string goes, with the model fields, zone name and group id,
            // to an UpdateAPDetail task run on the thread-pool executor.
            String checkstrng = checklistAP + ":" + "YES" + "," + checklistScan + ":" + "YES" + ",";
            // The group id comes from the last selected group name and is null when no group list
            // has loaded or no group matches.
            SCGNetworkHandler.UpdateAPDetail apDetails = handler.new UpdateAPDetail(apModel.getDeviceName(), apModel.getDeviceGps(), apModel.getModel(), zoneSpinnerName, getGroupIdByName(groupSpinnerName),
                    apModel.getDescription(), apModel, checkstrng, new UpdateAPDetailCallBack());
            apDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
        // When SVG_v_30 is false the checklist screen opens right away. When it is set,
        // UpdateAPDetailCallBack opens it once the detail update finishes, and AP configuration
        // starts below without waiting for that.
        if (!LinemanApplication.SVG_v_30) {

            if (activity != null && activity instanceof LinemanActivity) {
                ((LinemanActivity) activity).swapCurrentView(Constants.FRAGMENT_AP_CHECKLIST, apModel);
            }

        } else {

            if (LinemanApplication.SVG_v_30 && activity != null) {
                Log.i(TAG, "Bootstrapping after Scan");
                String ip = LinemanApplication.getInstance().getControllerIP();
                // A null or blank controller IP stops configuration and shows a one-button dialog
                // instead.
                if (ip == null || ip.trim().equalsIgnoreCase("")) {
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    dialog.setContentView(R.layout.swipe_dialogs);
                    (((TextView) dialog.findViewById(R.id.dilog_title))).setText(R.string.login_failed);
                    (((TextView) dialog.findViewById(R.id.dialog_message))).setText("Bootstrap failed! Unable to get controller IP.");

                    // The dialog's single OK button only cancels it; the second button and the
                    // divider are hidden further down.
                    Button dialogbtnOk = (Button) dialog.findViewById(R.id.btn_one);
                    dialogbtnOk.setText(R.string.dialog_ok);
                    dialogbtnOk.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                if (dialog != null) {
                                    dialog.cancel();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    (dialog.findViewById(R.id.btn_two)).setVisibility(View.GONE);
                    (dialog.findViewById(R.id.divider)).setVisibility(View.GONE);
                    dialog.show();
                } else {
                    // The zone id is written to the static LinemanUtils.zoneId just before
                    // performAPConfig is called with the MAC, serial and name; it is null when no
                    // zone in the handler's list has the chosen name.
                    LinemanUtils.zoneId = getZoneIdByName(zoneSpinnerName);
                    LinemanUtils.performAPConfig(apModel.getApMac(), apModel.getSerial(),apModel.getDeviceName(), activity);
                }
            }
        }
    }

    /**
     * Receives the result of the photo upload started in stepsAfterAPiSuccess; its toasts report
     * on the image only, not on the registration.
     */
    public class APImageRequestHandler implements NetworkHandlerCallback {

        @Override
        public void onSuccess(String response) {
            log.debug(TAG + ",APImageRequestHandler,onSuccess,Start");
            try {
                progressBar.setVisibility(View.GONE);
                JSONObject jsonObj = new JSONObject(response);
                String noSession = null;

                // Only a present and false "success" leads to the session check; a lost session
                // hands off to sessionTimeOut, and the finally block still unfreezes the screen.
                if (jsonObj.has("success")) {
                    boolean success = jsonObj.isNull("success") ? false : jsonObj.getBoolean("success");
                    if (!success) {
                        if (!jsonObj.isNull("noSession")) {
                            noSession = jsonObj.getString("noSession");
                        }
                        FragmentActivity activity = getActivity();
                        if (activity != null && noSession != null && noSession.equals("__no_session__")) {
                            ((BaseActivity) activity).sessionTimeOut();
                            return;
                        }
                    }
                }
                // A missing "success" key makes getString throw, and the catch below turns that
                // into the error toast.
                if (Boolean.valueOf(jsonObj.getString("success"))) {
                    LinemanUtils.showToast(getResources().getString(R.string.ap_image_updated_successfully), getActivity());
                } else {
                    LinemanUtils.showToast(getResources().getString(R.string.error_updating_ap_image), getActivity());
                }
            } catch (Exception e) {
                progressBar.setVisibility(View.GONE);
                if (getActivity() != null) {
                    LinemanUtils.showToast(getResources().getString(R.string.error_updating_ap_image), getActivity());
                }
                log.error(TAG + ",APImageRequestHandler,onSuccess,Exception=" + e.getMessage());
                e.printStackTrace();
            } finally {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).deFreezeScreen();
                }
            }
            log.debug(TAG + ",APImageRequestHandler,onSuccess,End");
        }

        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
            String noSession = null;
            boolean success = false;
            if (content != null) {
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof BaseActivity) {
                        if (!LinemanApplication.SVG_v_30) {

                            if (!jsonObj.isNull("noSession")) {
                                noSession = jsonObj.getString("noSession");
                            }
                            success = jsonObj.isNull("success") ? false : jsonObj.getBoolean("success");

                            if (noSession != null && noSession.equals("__no_session__") && !success) {
                                ((BaseActivity) activity).sessionTimeOut();
                                return;
                            }
                        } else {
                            if (!jsonObj.isNull("errorType")) {
                                noSession = jsonObj.getString("errorType");
                            }
                            if (noSession != null && noSession.equals("No active session")) {
                                ((BaseActivity) activity).sessionTimeOut();
                                return;
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                log.debug(TAG + ",APImageRequestHandler,onFailure,Start,statusCode=" + statusCode);
                progressBar.setVisibility(View.GONE);
                // The error toast is skipped while getBootstrappProgressStatus returns true, and
                // also when getInstance returns null.
                RemoteAccessController remoteAccessController = RemoteAccessController.getInstance(LinemanApplication.getInstance().getApplicationContext());
                if (remoteAccessController != null) {
                    if (!remoteAccessController.getBootstrappProgressStatus()) {
                        LinemanUtils.showToast(getResources().getString(R.string.error_updating_ap_image), getActivity());
                    }
                }
                log.debug(TAG + ",APImageRequestHandler,onFailure,End");
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).deFreezeScreen();
                }
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }
    }

    /**
     * Callback for the UpdateAPDetail task. Both outcomes hide the progress bar, open the
     * checklist screen with apModel and unfreeze the screen, so a failed detail update does not
     * stop the flow.
     */
    public class UpdateAPDetailCallBack implements PatchNetworkHandlerCallback {

        @Override
        public void onSuccess(HttpResponse response) {
            progressBar.setVisibility(View.GONE);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                try {
                    if (activity instanceof LinemanActivity) {
                        ((LinemanActivity) activity).swapCurrentView(Constants.FRAGMENT_AP_CHECKLIST, apModel);
                    }
                } catch (Exception e) {
                    log.debug(TAG + ",RegisterAPRequestHandler,onSuccess,Exception=" + e.getMessage());
                    Log.d(TAG, e.getMessage());
                } finally {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).deFreezeScreen();
                    }
                }
            } else if (getActivity() != null) {
                ((BaseActivity) getActivity()).deFreezeScreen();
            }
        }

        @Override
        public void onFailure(HttpResponse response) {
            try {
                progressBar.setVisibility(View.GONE);
                if (getActivity() != null && getActivity() instanceof LinemanActivity) {
                    ((LinemanActivity) getActivity()).swapCurrentView(Constants.FRAGMENT_AP_CHECKLIST, apModel);
                }
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).deFreezeScreen();
                }
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }

        }
    }

    /**
     * Linear search of the handler's cached zones, logging the list size and each zone on the way.
     * Returns the key of the first zone whose name equals the argument exactly, or null when the
     * list is null or nothing matches.
     */
    private String getZoneIdByName(String name) {
        ArrayList<Zone> zoneList = LinemanApplication.getInstance().getNetworkHandler().getZoneList();
        if (zoneList != null) {
            Log.d(TAG, zoneList.size() + "");
            for (Zone zone : zoneList) {
                Log.d(TAG, zone.getKey() + zone.getMobilityZoneName());
                if (zone.getMobilityZoneName().equals(name)) {
                    return zone.getKey();
                }
            }
        }
        return null;

    }

    /**
     * Reads the whole entity as UTF-8 and joins the lines without line breaks, so a multi-line
     * JSON body becomes one string. Returns null on any error; callers build a JSONObject from the
     * result inside try blocks that catch Exception.
     */
    private String parseResponse(HttpResponse response) {
        String resp = "";
        try {
            InputStream is = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            resp = sb.toString();
            return resp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * A new instance is made for each fetch, so its groupList starts empty each time and names
     * from earlier zones do not pile up.
     */
    public class GroupListCallBack implements NetworkHandlerCallback {
        private ArrayList<String> groupList = new ArrayList<String>();

        @Override
        public void onSuccess(String response) {
            try {
                // The progress bar and frozen screen from fetchGroupForSCG3_0 are undone before
                // parsing, so a parse error still leaves the screen usable.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ((BaseActivity) activity).deFreezeScreen();
                }
                JSONParser<ArrayList<APGroup>> parser = new APGroupListParser();
                // The spinner adapter is rebuilt only when the response holds at least one group.
                apGroupList = parser.parse(new JSONObject(response));
                if(apGroupList.size() > 0){
                    for (APGroup apGroup : apGroupList) {
                        groupList.add(apGroup.getGroupName());
                    }
                    if (getActivity() != null) {
                        groupListAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, groupList);
                        groupListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        groupSpinner.setAdapter(groupListAdapter);
                        // The model's own group id is preselected when set; otherwise the group
                        // named "default" is. The false argument skips the selection animation.
                        if(apModel.getApGroupId() != null){
                            String groupName = getGroupNameById(apModel.getApGroupId());
                            groupSpinner.setSelection(groupListAdapter.getPosition(groupName), false);
                        }else{
                            groupSpinner.setSelection(groupListAdapter.getPosition("default"), false);
                        }
                    }
                }

            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }

        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
            String noSession = null;
            boolean success = false;
            if (content != null) {
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof BaseActivity) {
                        if (!LinemanApplication.SVG_v_30) {

                            if (!jsonObj.isNull("noSession")) {
                                noSession = jsonObj.getString("noSession");
                            }
                            success = jsonObj.isNull("success") ? false : jsonObj.getBoolean("success");

                            if (noSession != null && noSession.equals("__no_session__") && !success) {
                                ((BaseActivity) activity).sessionTimeOut();
                                return;
                            }
                        } else {
                            if (!jsonObj.isNull("errorType")) {
                                noSession = jsonObj.getString("errorType");
                            }
                            if (noSession != null && noSession.equals("No active session")) {
                                ((BaseActivity) activity).sessionTimeOut();
                                return;
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ((BaseActivity) activity).deFreezeScreen();
                }
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }

        }

        /**
         * Reverse of getGroupIdByName: the first group with a matching id gives its name, and null
         * is returned otherwise.
         */
        private String getGroupNameById(String groupId) {
            if (apGroupList != null) {
                for (APGroup apGroup : apGroupList) {
                    if (apGroup.getGroupId().equals(groupId)) {
                        return apGroup.getGroupName();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Shows progress, freezes the screen and requests the AP groups of the zone named in
     * zoneSpinnerName. GroupListCallBack unfreezes the screen on success and on failure, except
     * when a lost session goes to sessionTimeOut.
     */
    private void fetchGroupForSCG3_0() {
        if (LinemanApplication.SVG_v_30) {
            progressBar.setVisibility(View.VISIBLE);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ((BaseActivity) activity).freezeScreen();
            }
            handler.retrieveGroupList(zoneSpinnerName, new GroupListCallBack());
        }
    }

    /**
     * Maps a group name to its id by the first exact match in apGroupList; returns null when the
     * list is not loaded, the name is null or nothing matches.
     */
    private String getGroupIdByName(String name) {
        if (apGroupList != null) {
            for (APGroup apGroup : apGroupList) {
                if (apGroup.getGroupName().equals(name)) {
                    return apGroup.getGroupId();
                }
            }
        }
        return null;
    }

    /**
     * Move-to-zone callback with the activity captured when the callback is constructed. Success
     * continues with stepsAfterAPiSuccess, a failure body without "message" shows no toast, and
     * the finally block unfreezes the screen.
     */
    public class MoveApToZoneCallback implements PatchNetworkHandlerCallback {
        final Activity activity = getActivity();

        @Override
        public void onSuccess(HttpResponse response) {
            progressBar.setVisibility(View.GONE);
            stepsAfterAPiSuccess(activity);

        }

        @Override
        public void onFailure(HttpResponse response) {
            progressBar.setVisibility(View.GONE);
            try {
                if (response != null) {
                    JSONObject responseBody = new JSONObject(parseResponse(response));
                    if (responseBody.has("message")) {
                        LinemanUtils.showToast(responseBody.getString("message") + ".", activity);
                    }
                } else {
                    LinemanUtils.showToast(getResources().getString(R.string.error_creating_ap) + ".", activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).deFreezeScreen();
                }
            }

        }

    }

    /**
     * Shows a dialog saying the AP will only be visible in the chosen zone; the post-registration
     * steps run only after OK is tapped, which dismisses the dialog first.
     */
    public void showAlertifDiffrentZoneSelected(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.zone_dialog);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText("AP is added but will only be visible in Zone " + zoneSpinnerName);

        Button dialogbtnOk = (Button) dialog.findViewById(R.id.btn_one);
        dialogbtnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                stepsAfterAPiSuccess(activity);
            }
        });

        dialog.show();

    }
}
