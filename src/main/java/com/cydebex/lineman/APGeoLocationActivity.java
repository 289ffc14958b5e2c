/*
 * Lists 6 GHz access points, split by whether each has a geo-location, and lets the user clear
 * reboot warnings on selected rows. get6GhzApList fetches the list through the shared network
 * handler, parses it, and refills two tab lists; the tab chosen in tabSelected decides which one
 * the adapter shows. A Handler re-polls every 30 seconds from onCreate until onDestroy removes the
 * callback. The text of zone_height doubles as selection state: back, tap and reset logic all
 * compare it to the zone_height string. Shared preferences hold recently set MACs with timestamps
 * so rows can show a spinner for five minutes.
 */
package com.cydebex.lineman;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydebex.lineman.adapters.APLocationAdapter;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.lineman.utils.LinemanSharedPreference;
import com.cydebex.scg.model.Aps6GhzModel;
import com.cydebex.scg.network.NetworkHandlerCallback;
import com.cydebex.scg.network.SCGNetworkHandler;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class APGeoLocationActivity extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout swipeView;
    /**
     * Row adapter; the adapter calls onRowSelected as rows are toggled, and its list is swapped
     * between the two tab lists.
     */
    private APLocationAdapter mAPLocationAdapter;
    /**
     * zone_height is a dual-purpose button: it opens ZoneHeightActivity while it shows the
     * zone_height string, otherwise it resets the selected rows; dismiss_all replaces it when two
     * or more rows are selected.
     */
    private TextView zone_height, dismiss_all;
    private Dialog progressDialog;
    /**
     * Most recent alert built by alertForRebootedAPs, kept so onResume can tell whether one is
     * already on screen.
     */
    private Dialog rebootAlert;
    private LinemanApplication linemanInstance;
    private SCGNetworkHandler networkHandler;
    private TextView no_geolocation_set;
    private TextView geolocation_set;
    /**
     * Full parsed list from the last successful fetch; null until a fetch returns at least one AP.
     */
    private ArrayList<Aps6GhzModel> aps6GhzList;
    /**
     * Both tab lists are created once and only cleared and refilled in place, never reassigned.
     */
    private ArrayList<Aps6GhzModel> geoLocationNotSetList = new ArrayList<Aps6GhzModel>();
    private ArrayList<Aps6GhzModel> setGeoLocationList = new ArrayList<Aps6GhzModel>();
    /**
     * 0 means the "No Geo-Location" tab is active, 1 means the "Geo-Location set" tab; fetch
     * callbacks and onActivityResult branch on it.
     */
    private int  tabSelected = 0;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_geolocation);
        // Back button
        findViewById(R.id.back_button).setOnClickListener(this);

        swipeView = findViewById(R.id.swipe_refresh);
        swipeView.setColorScheme(android.R.color.holo_blue_dark, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_green_light);
        ListView list = findViewById(R.id.listview_ap_geolocation);
        zone_height = findViewById(R.id.zone_height);
        dismiss_all = findViewById(R.id.dismiss_all);
        // Initialised here before onResume and the fetch callbacks call
        // LinemanSharedPreference.getInstance().
        LinemanSharedPreference.initializeInstance(getSharedPreferences("linemanpref",Context.MODE_PRIVATE));
        list.setEmptyView(findViewById(android.R.id.empty));
        linemanInstance = LinemanApplication.getInstance();
        // The Wi-Fi receiver and filter come from BaseActivity; from API 26 the receiver is
        // registered as not exported.
        if (mWIFIStateChangedReceiver != null && mIntentFilter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                registerReceiver(mWIFIStateChangedReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            }else {
                registerReceiver(mWIFIStateChangedReceiver, mIntentFilter);
            }
        }

        if (null != linemanInstance) {
            networkHandler = linemanInstance.getNetworkHandler();
        }
        zone_height.setOnClickListener(this);
        dismiss_all.setOnClickListener(this);
        no_geolocation_set = findViewById(R.id.no_geolocation_set);
        geolocation_set = findViewById(R.id.geolocation_set);
        no_geolocation_set.setOnClickListener(this);
        geolocation_set.setOnClickListener(this);
        mAPLocationAdapter = new APLocationAdapter(this);
        list.setAdapter(mAPLocationAdapter);
        // Pull-to-refresh fetches without the blocking dialog; the fetch callbacks stop the
        // refresh spinner.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeView.setRefreshing(true);
                get6GhzApList(false);
            }
        });

        // The first fetch shows the progress dialog; startRepeatingTask then runs the poller at
        // once, so a second, silent fetch starts right after.
        get6GhzApList(true);
        startRepeatingTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The location alert appears on every resume where it is not already up, until "don't ask again" has been ticked.
        if (!LinemanSharedPreference.getInstance().isDoneAskAgain()
                && (rebootAlert == null || !rebootAlert.isShowing())) {
            alertForRebootedAPs(true);
        }
    }

    /**
     * Polls without the progress dialog; the finally block reposts itself even when a fetch
     * throws, so polling continues every 30 000 ms until stopRepeatingTask.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                get6GhzApList(false);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                handler.postDelayed(mStatusChecker, 30000L);
            }
        }
    };

    /**
     * Calls run directly instead of posting, so the first poll happens immediately and the
     * 30-second delay applies only afterwards.
     */
    void startRepeatingTask() {
        Log.e("timer","timer started");
        mStatusChecker.run();
    }

    void stopRepeatingTask() {
        Log.e("timer","timer stoed");
        handler.removeCallbacks(mStatusChecker);
    }


    /**
     * Clears every row's selection and restores zone_height to its default text, which also makes
     * back and the zone_height tap return to their normal actions.
     */
    public void resetAllSelection() {
        if (mAPLocationAdapter != null) {
            ArrayList<Aps6GhzModel> list = mAPLocationAdapter.getList();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelected(false);
                mAPLocationAdapter.notifyDataSetChanged();
            }
            dismiss_all.setVisibility(View.GONE);
            zone_height.setText(getString(R.string.zone_height));
            zone_height.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts selected rows to switch the button bar: one row shows zone_height as "reset", two or
     * more hide it and show dismiss_all, zero restores the default. For example, selecting rows 2
     * and 4 gives count 2, so dismiss_all appears.
     */
    public void onRowSelected(ArrayList<Aps6GhzModel> list) {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                count++;
            }
        }
        if (count == 1) {
            zone_height.setText(getString(R.string.reset));
            zone_height.setVisibility(View.VISIBLE);
            dismiss_all.setVisibility(View.GONE);
        } else if (count >= 2) {
            // zone_height is hidden here, but its text must still differ from the default so that
            // back and the back button clear the selection rather than leave.
            zone_height.setText(R.string.reset_nwarning_s);
            zone_height.setVisibility(View.GONE);
            dismiss_all.setVisibility(View.VISIBLE);
        } else {
            zone_height.setText(getString(R.string.zone_height));
            zone_height.setVisibility(View.VISIBLE);
            dismiss_all.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        // Any non-default zone_height text means rows are selected, so back clears them first; a
        // second back then leaves.
        if (!zone_height.getText().toString().equalsIgnoreCase(getString(R.string.zone_height))) {
            resetAllSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                if (!zone_height.getText().toString().equalsIgnoreCase(getString(R.string.zone_height)))
                    resetAllSelection();
                else
                    finish();
                break;
            case R.id.zone_height:
                // Default text means nothing is selected and the tap opens the zone-height screen;
                // any other text means exactly one row is selected and the tap resets it.
                if (zone_height.getText().toString().equalsIgnoreCase(getString(R.string.zone_height)))
                    startActivity(new Intent(this, ZoneHeightActivity.class));
                else {
                    showProgressBarDialog();
                    if (mAPLocationAdapter != null && mAPLocationAdapter.getList() != null) {
                        // If no row is selected (last is -1) the dialog is hidden at once, because
                        // no success callback would ever match and trigger the re-fetch that hides
                        // it.
                        int last = lastSelectedIndex();
                        if (last < 0)
                            hideProgressBarDialog();
                        for (int i = 0; i < mAPLocationAdapter.getList().size(); i++) {
                            if (mAPLocationAdapter.getList().get(i).isSelected()) {
                                String macId = mAPLocationAdapter.getList().get(i).getApMac();
                                mAPLocationAdapter.getList().get(i).setSelected(false);
                                mAPLocationAdapter.notifyDataSetChanged();
                                // Passes the row index and the last selected row's index. Only a
                                // success callback where the two are equal triggers a re-fetch.
                                deleteRebootIcon(macId, i, last);
                            }
                        }
                    } else {
                        hideProgressBarDialog();
                    }
                }
                break;
            // Removes reboot warnings for every selected row. For example, with rows 1 and 3
            // selected, last is 3; requests go out for (1, 3) and (3, 3), and only row 3's success
            // re-fetches and hides the dialog.
            case R.id.dismiss_all:
                showProgressBarDialog();
                if (mAPLocationAdapter != null && mAPLocationAdapter.getList() != null && mAPLocationAdapter.getList().size() > 0) {
                    int last = lastSelectedIndex();
                    if (last < 0)
                        hideProgressBarDialog();
                    for (int i = 0; i < mAPLocationAdapter.getList().size(); i++) {
                        if (mAPLocationAdapter.getList().get(i).isSelected()) {
                            String macId = mAPLocationAdapter.getList().get(i).getApMac();
                            mAPLocationAdapter.getList().get(i).setSelected(false);
                            mAPLocationAdapter.notifyDataSetChanged();
                            deleteRebootIcon(macId, i, last);
                        }
                    }
                } else {
                    hideProgressBarDialog();
                }
                break;
            // Switching to the geo-location tab shows the reboot alert, without the "don't ask
            // again" box, when any AP in that list has its reboot flag set.
            case R.id.geolocation_set:
                boolean isRebootAlert = false;
                tabSelected = 1;
                if( setGeoLocationList != null){
                    for(int i =0; i <  setGeoLocationList.size(); i++){
                        if( setGeoLocationList.get(i).isReboot()){
                            isRebootAlert = true;
                            break;
                        }
                    }
                    if( isRebootAlert)
                        alertForRebootedAPs(false);
                    mAPLocationAdapter.setList(setGeoLocationList);
                }
                no_geolocation_set.setBackgroundColor(getResources().getColor(R.color.quantum_grey));
                geolocation_set.setBackgroundColor(getResources().getColor(R.color.uplink_textview_textcolor));
                no_geolocation_set.setTextColor(getResources().getColor(R.color.black_text));
                geolocation_set.setTextColor(getResources().getColor(R.color.white));
                break;
            // Resetting zone_height text here drops the single-selection "reset" mode when leaving
            // the other tab.
            case R.id.no_geolocation_set:
                zone_height.setText(getString(R.string.zone_height));
                tabSelected = 0;
                if( geoLocationNotSetList != null)
                mAPLocationAdapter.setList(geoLocationNotSetList);

                no_geolocation_set.setBackgroundColor(getResources().getColor(R.color.uplink_textview_textcolor));
                no_geolocation_set.setTextColor(getResources().getColor(R.color.white));
                geolocation_set.setTextColor(getResources().getColor(R.color.black_text));
                geolocation_set.setBackgroundColor(getResources().getColor(R.color.quantum_grey));
                break;
            default:
        }
    }


    /** The index of the last selected row, -1 when none is. */
    private int lastSelectedIndex() {
        int last = -1;
        for (int i = 0; i < mAPLocationAdapter.getList().size(); i++)
            if (mAPLocationAdapter.getList().get(i).isSelected()) last = i;
        return last;
    }

    /**
     * Sends a remove-reboot-warning request for one MAC. Success re-fetches only when index equals
     * count, so a batch refreshes once; any failure hides the progress dialog. Returns without a
     * request or callback when no network handler is set.
     */
    private void deleteRebootIcon(String mac, final int index, final int count) {
        if (networkHandler == null)
            return;
        networkHandler.removeRebootWarningFromAP(new NetworkHandlerCallback() {
            @Override
            public void onSuccess(String response) {
                if (index == count) {
                    get6GhzApList(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, String response) {
                hideProgressBarDialog();
            }
        }, mac, LinemanApplication.SVG_v_30);
    }


    /**
     * Builds a non-cancelable dialog that only its OK button closes. With true it shows the
     * location message plus a "don't ask again" box; with false it shows the reboot message
     * without the box. Does nothing while the activity is finishing or destroyed.
     */
    public void alertForRebootedAPs( boolean isShowlocationAlert) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(this);
        // Stored before show so onResume sees this dialog as showing and does not stack another.
        rebootAlert = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.setContentView(R.layout.alert_reboot_aps);
        dialog.setCancelable(false);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        CheckBox dont_ask_again = dialog.findViewById(R.id.dont_ask_again);
        TextView msg = dialog.findViewById(R.id.msg);
        if (isShowlocationAlert){
            msg.setText(getString(R.string.location_msg));
            dont_ask_again.setVisibility(View.VISIBLE);
        }else {
            msg.setText(getString(R.string.rebbot_msg));
            dont_ask_again.setVisibility(View.GONE);
        }


        // The preference is written on every toggle, not on OK, so unticking before OK re-enables
        // the alert on the next resume.
        dont_ask_again.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                LinemanSharedPreference.getInstance().setDoneAskAgain(b);
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.cancel();
            }
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with a MAC from the geo-location setter is handled by tab: on tab 0 the MAC is
        // saved with the current time so its row shows a spinner for five minutes, then the list
        // is re-fetched; on tab 1 its reboot warning is removed.
        if (requestCode == Constants.SET_AP_GEO_LOCATOIN) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("mac")) {
                if( tabSelected == 0 ) {
                    if( LinemanSharedPreference.getInstance() != null)
                    LinemanSharedPreference.getInstance().saveMacWithTimestamp(data.getStringExtra("mac"),System.currentTimeMillis());
                    get6GhzApList(false);
                }else if(tabSelected == 1){
                    // Passing equal index and count makes a successful removal always re-fetch.
                    deleteRebootIcon(data.getStringExtra("mac"),1,1);
                }
            }
        }
    }

    /**
     * Fetches the AP list and rebuilds both tab lists. needToShow controls only the blocking
     * dialog; both callbacks rebind the adapter to the current tab and stop the dialog and refresh
     * spinner.
     */
    private void get6GhzApList(boolean needToShow) {
        if( needToShow)
            showProgressBarDialog();
        networkHandler.fetch6GhzApList(new NetworkHandlerCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("AP jeo Location ", "success---" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject listModel = json.getJSONObject("listModel");
                    // Only a response whose listModel has a "list" array changes the lists;
                    // otherwise the finally block rebinds the existing lists unchanged.
                    if( listModel!= null){
                        if( listModel.has("list")){
                            JSONArray jsonArray = listModel.getJSONArray("list");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                if (aps6GhzList == null) {
                                    aps6GhzList = new ArrayList<>();
                                }else{
                                    aps6GhzList.clear();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    Aps6GhzModel model = new Aps6GhzModel();
                                    model.setDeviceName(object.optString("deviceName"));
                                    model.setApMac(object.optString("apMac"));
                                    model.setSerialNo(object.optString("serialNo"));
                                    model.setHasGeoLocation(object.optBoolean("hasGeoLocation"));
                                    model.setLocationSource(object.optString("locationSource"));
                                    model.setReboot(object.optBoolean("reboot"));

                                    // An AP without a geo-location keeps a spinner while its MAC
                                    // was saved within the last five minutes; once a location is
                                    // reported, or the window has passed, the saved MAC is
                                    // dropped.
                                    if (!model.isHasGeoLocation()) {
                                        boolean isMacFound = checkIfMacExistAndTimestampIsNotExpired(object.optString("apMac"));
                                        if( isMacFound) {
                                            model.setProgressbarNeedToShow(true);
                                        }else{
                                            model.setProgressbarNeedToShow(false);
                                            removeMacIfExist(object.optString("apMac"));
                                        }
                                    }else{
                                        model.setProgressbarNeedToShow(false);
                                        removeMacIfExist(object.optString("apMac"));
                                    }
                                    aps6GhzList.add(model);
                                }
                            }

                            if( aps6GhzList != null){
                                if( setGeoLocationList != null){
                                    setGeoLocationList.clear();
                                }
                                if( geoLocationNotSetList != null){
                                    geoLocationNotSetList.clear();
                                }
                                // Partitions by hasGeoLocation: located APs go to the "set" tab
                                // and the rest to the "No Geo-Location" tab; both are cleared
                                // first so a re-fetch never duplicates rows.
                                for(int i = 0; i < aps6GhzList.size(); i++){
                                    if( aps6GhzList.get(i).isHasGeoLocation()){
                                        setGeoLocationList.add(aps6GhzList.get(i));
                                    }else{
                                        geoLocationNotSetList.add(aps6GhzList.get(i));
                                    }
                                }
                            }
                            // The tab labels show the counts, for example "Geo-Location set (3)"
                            // and "No Geo-Location (5)" for eight APs.
                            geolocation_set.setText("Geo-Location set ("+setGeoLocationList.size()+")");
                            no_geolocation_set.setText("No Geo-Location ("+geoLocationNotSetList.size()+")");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mAPLocationAdapter != null) {
                        if( tabSelected == 0)
                            mAPLocationAdapter.setList(geoLocationNotSetList);
                        else
                            mAPLocationAdapter.setList(setGeoLocationList);
                    }
                    hideProgressBarDialog();
                    swipeView.setRefreshing(false);
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, String response) {
                Log.i("AP jeo Location", "onFailure");
                if (mAPLocationAdapter != null) {
                    if( tabSelected == 0)
                        mAPLocationAdapter.setList(geoLocationNotSetList);
                    else
                        mAPLocationAdapter.setList(setGeoLocationList);
                }
                hideProgressBarDialog();
                swipeView.setRefreshing(false);
            }
        });
    }

    /**
     * Returns true only when the MAC was saved less than five minutes ago. For example, saved at
     * T: at T+3 min, T+300 000 ms is still ahead, so true; at T+6 min the entry is removed and
     * false is returned.
     */
    private boolean checkIfMacExistAndTimestampIsNotExpired(String macAddress) {
        boolean isNeedToExpired = false;
        if( LinemanSharedPreference.getInstance() != null && LinemanSharedPreference.getInstance().isMacExist(macAddress)){
           long timestamp =  LinemanSharedPreference.getInstance().getMacWithTimestamp(macAddress);
           Long timeWithIn5min = timestamp + TimeUnit.MINUTES.toMillis(5);
            if(timeWithIn5min.compareTo(System.currentTimeMillis()) > 0){
               isNeedToExpired = true;
           }else{
                LinemanSharedPreference.getInstance().removeMac(macAddress);
            }
        }
        return isNeedToExpired;
    }

    private void removeMacIfExist( String mac){
        if( LinemanSharedPreference.getInstance() != null)
            LinemanSharedPreference.getInstance().removeMac(mac);
    }


    /**
     * The dialog is created once and reused; it is non-cancelable and its onTouchEvent consumes
     * touches, so the user waits until hideProgressBarDialog. Exceptions while building or showing
     * are printed and ignored.
     */
    public void showProgressBarDialog() {
        try {
            if (progressDialog == null) {
                progressDialog = new Dialog(this) {
                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        return true;
                    }
                };
                progressDialog.setCancelable(false);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                progressDialog.setContentView(R.layout.progress_layout_with_text);
                TextView loading = progressDialog.findViewById(R.id.text_msg);
                loading.setText(getResources().getString(R.string.please_wait));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped while the activity is finishing or destroyed; onDestroy then dismisses a dialog that
     * is still showing.
     */
    public void hideProgressBarDialog() {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Unregisters the Wi-Fi receiver, stops the polling task and invokes activity onDestroy.
     */
    @Override
    protected void onDestroy() {
        // Stops the 30-second poll so the Handler no longer re-posts callbacks after the activity
        // is gone.
        if (null != mWIFIStateChangedReceiver)
            unregisterReceiver(mWIFIStateChangedReceiver);
        stopRepeatingTask();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void showAlertIfWifiNotConnected() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(R.layout.swipe_dialogs);
        ( (TextView) dialog.findViewById(R.id.dilog_title)).setText(R.string.app_name);
        ( (TextView) dialog.findViewById(R.id.dialog_message)).setText(R.string.network_connectivity);
        Button btnOk = dialog.findViewById(R.id.btn_one);
        btnOk.setText(android.R.string.ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinemanApplication.SVG_v_30 = false;
                startActivity(new Intent(APGeoLocationActivity.this, LoginActivity.class));
                dialog.dismiss();
                finish();
            }
        });
        Button cancle = dialog.findViewById(R.id.btn_two);
        cancle.setVisibility(View.GONE);
        dialog.findViewById(R.id.divider).setVisibility(View.GONE);
        dialog.show();
    }
}
