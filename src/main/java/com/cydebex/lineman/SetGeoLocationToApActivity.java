/*
 * Guides a technician through three steps for recording an access point's position: confirm the AP
 * is found (optionally blinking its LED), capture GPS coordinates, and enter a floor number. Each
 * step's tick image is the only record of progress; onClick and setCompletedSteps read and set its
 * visibility, and the apply button shows only when all three ticks are visible. Coordinates come
 * from the fused location provider once the map fragment reports ready, and are written into
 * TextViews that setApLocation later reads back. If no fix is obtained, step two instead asks the
 * server to calculate the location from neighbour APs. On either server success the activity
 * returns RESULT_OK carrying the MAC and finishes.
 */
package com.cydebex.lineman;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.cydebex.lineman.images.AsyncImageView;
import com.cydebex.lineman.utils.LinemanSharedPreference;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.scg.network.NetworkHandlerCallback;
import com.cydebex.scg.network.SCGNetworkHandler;
import com.cydebex.speedflex.utils.Utils;

import org.json.JSONObject;

/**
 * The framework calls onClick for every step control and onMapReady once the map fragment has
 * loaded, so neither is called directly from this class.
 */
public class SetGeoLocationToApActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback{
    private TextView blink_ap_led;
    private LinemanApplication linemanInstance;
    private SCGNetworkHandler networkHandler;
    /**
     * The three collapsible step panels, plus the layout that shows the fetched coordinates and
     * their accuracy.
     */
    private LinearLayout get_gps_cordinate_ui, complete_the_ap_location_data_gps_ui,
            locate_this_ap_ui, location_layout;
    private ProgressBar location_progress;
    /**
     * Visibility of these ticks is the completion state of steps one to three; no separate flags
     * are kept.
     */
    private ImageView first_tick, second_tick,third_tick;
    private EditText floor_number;
    /**
     * Taken from the "mac" intent extra and stays null when the extra is absent; it is passed
     * unchanged to the blink, calculate and set calls.
     */
    private String mac;
    private GoogleMap googleMap;
    /**
     * The latitude and longtitude views double as storage: setApLocation and isValidValues read
     * their text back as the values to send.
     */
    private TextView latitude, longtitude, unable_to_fetch_location,step_first,step_two,step_three,located_this_ap,
            gps_cordinates_have_set, ap_location_have_set, apply_location;
    /**
     * Created lazily on first use and then reused for every later request.
     */
    private Dialog progressDialog;
    /**
     * Holds the most recent closer-AP dialog so onResume can avoid opening a second one on top of
     * it.
     */
    private Dialog closerApDialog;
    /**
     * Stays 0 when no fix arrives or the fix has no accuracy, and is then sent as "0.0"; a fix
     * with 4.5 m accuracy is sent as "4.5".
     */
    private float uncertainityLitrelInMeter = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_jeolocation);
        findViewById(R.id.prefLabel).setOnClickListener(this);

        //first step views
        findViewById(R.id.locate_this_ap).setOnClickListener(this);

        //Second step views
        findViewById(R.id.get_gps_coordinates).setOnClickListener(this);

        //third step views
        findViewById(R.id.complete_the_ap_location_data_gps).setOnClickListener(this);
        apply_location = (TextView) findViewById(R.id.apply_location);
        apply_location.setOnClickListener(this);

        // Initialised here because onResume, which always runs after onCreate, reads
        // LinemanSharedPreference.getInstance().
        LinemanSharedPreference.initializeInstance(getSharedPreferences("linemanpref", Activity.MODE_PRIVATE));

        // The header is filled only when a "mac" extra exists; otherwise the MAC, serial and image
        // keep their layout defaults.
        if (getIntent() != null && getIntent().hasExtra("mac")) {
        	mac = getIntent().getStringExtra("mac");
            TextView ap_mac = (TextView) findViewById(R.id.ap_mac);
            ap_mac.setText("Mac - "+mac);

			// Unlike ap_mac and ap_serial, this view is null-checked before use, so the layout may
			// omit it.
			TextView device_name = (TextView) findViewById(R.id.device_name);
			if (device_name != null) {
				device_name.setVisibility(View.VISIBLE);
				device_name.setText(getIntent().getStringExtra("deviceName"));
			}

			TextView ap_serial = ((TextView) findViewById(R.id.ap_serial));
            ap_serial.setText("Serial - "+getIntent().getStringExtra("serial"));
            // The image is requested only for a non-null, non-empty URL; the default is set first,
            // and exceptions from either call are printed and swallowed so setup continues.
            String image_url = LinemanUtils.getImageUrl(mac);
            if(image_url != null && !image_url.isEmpty()) {
                AsyncImageView apImage = (AsyncImageView) findViewById(R.id.apImage);
                try {
                    apImage.setDefaultImage(R.drawable.ap_left_image);
                    apImage.loadImage(image_url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        located_this_ap = (TextView) findViewById(R.id.located_this_ap);
        gps_cordinates_have_set = (TextView) findViewById(R.id.gps_cordinates_have_set);
        ap_location_have_set = (TextView) findViewById(R.id.ap_location_have_set);
        unable_to_fetch_location = (TextView) findViewById(R.id.unable_to_fetch_location);
        location_layout = (LinearLayout) findViewById(R.id.location_layout);
        latitude = (TextView) findViewById(R.id.latitude);
        longtitude = (TextView) findViewById(R.id.longtitude);
        // The handler is fetched only when the application instance exists; blink, calculate and
        // set requests all go through it.
        linemanInstance = LinemanApplication.getInstance();
        if (linemanInstance != null)
            networkHandler = linemanInstance.getNetworkHandler();
        step_first = (TextView) findViewById(R.id.step_first);
        step_two = (TextView) findViewById(R.id.step_two);
        step_three = (TextView) findViewById(R.id.step_three);
        located_this_ap.setOnClickListener(this);
        gps_cordinates_have_set.setOnClickListener(this);
        ap_location_have_set.setOnClickListener(this);
        blink_ap_led = (TextView) findViewById(R.id.blink_ap_led);
        first_tick = (ImageView) findViewById(R.id.first_tick);
        second_tick = (ImageView) findViewById(R.id.second_tick);
        third_tick = (ImageView) findViewById(R.id.third_tick);
        floor_number = (EditText) findViewById(R.id.floor_number);
        blink_ap_led.setOnClickListener(this);
        locate_this_ap_ui = (LinearLayout)
                findViewById(R.id.locate_this_ap_ui);
        get_gps_cordinate_ui = (LinearLayout)
                findViewById(R.id.get_gps_cordinate_ui);
        complete_the_ap_location_data_gps_ui = (LinearLayout)
                findViewById(R.id.complete_the_ap_location_data_gps_ui);
        location_progress = (ProgressBar) findViewById(R.id.location_progress);
        // getMapAsync returns at once and onMapReady runs later, so the location request, and with
        // it step two's data, always arrives after onCreate has finished.
        SupportMapFragment mFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mFragment != null)
            mFragment.getMapAsync(this);

        // Registers the base class's Wi-Fi receiver; the three-argument overload with
        // RECEIVER_NOT_EXPORTED is used only on API 26 and up, which keeps broadcasts from other
        // apps out.
        if (mWIFIStateChangedReceiver != null && mIntentFilter != null) {
            if(Build.VERSION.SDK_INT >= 26){
                registerReceiver(mWIFIStateChangedReceiver,
                        mIntentFilter,Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mWIFIStateChangedReceiver, mIntentFilter);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors the registration in onCreate.
        if (mWIFIStateChangedReceiver != null) {
            unregisterReceiver(mWIFIStateChangedReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void showAlertIfWifiNotConnected() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(1);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(R.layout.swipe_dialogs);
        ((TextView)dialog.findViewById(R.id.dilog_title)).setText(R.string.app_name);
        ((TextView)dialog.findViewById(R.id.dialog_message)).setText(R.string.network_connectivity);

        // btn_one serves as the only button; btn_two and the divider are hidden further down.
        Button dismiss = (Button)dialog.findViewById(R.id.btn_one);
        dismiss.setText(android.R.string.ok);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinemanApplication.SVG_v_30 = false;
                startActivity(new Intent(SetGeoLocationToApActivity.this, LoginActivity.class));
                dialog.dismiss();
                finish();
            }
        });

        (dialog.findViewById(R.id.btn_two)).setVisibility(View.GONE);
        dialog.findViewById(R.id.divider).setVisibility(View.GONE);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for all step headers, confirm buttons, the blink control and apply,
        // switching on the clicked view's id.
        switch (v.getId()) {
            case R.id.prefLabel:
                finish();
                break;
            case R.id.locate_this_ap:
                // Reopening step one clears its tick and grey-styles the header, so it must be
                // confirmed again through located_this_ap; ticks of later steps are left as they
                // are.
                if (locate_this_ap_ui.getVisibility() == View.VISIBLE)
                    locate_this_ap_ui.setVisibility(View.GONE);
                else
                    locate_this_ap_ui.setVisibility(View.VISIBLE);
                get_gps_cordinate_ui.setVisibility(View.GONE);
                complete_the_ap_location_data_gps_ui.setVisibility(View.GONE);
                first_tick.setVisibility(View.GONE);
                step_first.setBackgroundColor(getResources().getColor(R.color.quantum_grey));
                step_first.setTextColor(getResources().getColor(R.color.black_text));
                apply_location.setVisibility(View.GONE);
                break;
            case R.id.get_gps_coordinates:
                // Step two opens only after step one is ticked; otherwise a toast asks the user to
                // finish step one first.
                if (first_tick.getVisibility() == View.VISIBLE) {
                    // location_progress stays visible until onMapReady's callbacks hide it, so the
                    // panel cannot be toggled while a fix is still pending.
                    if (location_progress != null && location_progress.getVisibility() == View.VISIBLE) {
                        Toast.makeText(linemanInstance, "Please wait...", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (get_gps_cordinate_ui.getVisibility() == View.VISIBLE)
                        get_gps_cordinate_ui.setVisibility(View.GONE);
                    else
                        get_gps_cordinate_ui.setVisibility(View.VISIBLE);
                    complete_the_ap_location_data_gps_ui.setVisibility(View.GONE);
                    apply_location.setVisibility(View.GONE);
                    second_tick.setVisibility(View.GONE);
                    step_two.setBackgroundColor(getResources().getColor(R.color.quantum_grey));
                    step_two.setTextColor(getResources().getColor(R.color.black_text));
                    locate_this_ap_ui.setVisibility(View.GONE);
                } else {
                    Toast.makeText(linemanInstance, "Please complete first step.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.complete_the_ap_location_data_gps:
                // Step three opens only after step two is ticked, with the same panel toggling and
                // tick reset as the steps before it.
                if (second_tick.getVisibility() == View.VISIBLE) {
                    if (complete_the_ap_location_data_gps_ui.getVisibility() == View.VISIBLE)
                        complete_the_ap_location_data_gps_ui.setVisibility(View.GONE);
                    else
                        complete_the_ap_location_data_gps_ui.setVisibility(View.VISIBLE);
                    locate_this_ap_ui.setVisibility(View.GONE);
                    get_gps_cordinate_ui.setVisibility(View.GONE);
                    third_tick.setVisibility(View.GONE);
                    step_three.setBackgroundColor(getResources().getColor(R.color.quantum_grey));
                    step_three.setTextColor(getResources().getColor(R.color.black_text));
                    apply_location.setVisibility(View.GONE);
                } else {
                    Toast.makeText(linemanInstance, "Please complete second step.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.blink_ap_led:
                // Fades 0 to 1 over 600 ms, with 7 reversed repeats giving 8 passes, about 4.8 s
                // of pulsing unless cancelled earlier.
                Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
                animation1.setDuration(600);
                animation1.setRepeatMode(Animation.REVERSE);
                animation1.setRepeatCount(7);
                animation1.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                        // The blink request goes out from onAnimationStart, so each tap sends one
                        // request, and the animation is cancelled as soon as the reply or failure
                        // arrives.
                        networkHandler.performBlinkLed(mac, new NetworkHandlerCallback() {
                            @Override
                            public void onSuccess(String content) {
                                Log.i("performBlinkLed", "success");
                                try {
                                    // A reply whose "status" equals "success" in any case shows
                                    // the confirmation; any other status shows the "desc" field,
                                    // which optString gives as "" when missing.
                                    JSONObject jobj = new JSONObject(content);
                                    String status = jobj.optString("status");
                                    if (status != null && status.equalsIgnoreCase("success"))
                                        Utils.showToast("Blinking AP Now...", Toast.LENGTH_SHORT, SetGeoLocationToApActivity.this);
                                    else
                                        Utils.showToast("" + jobj.optString("desc"), Toast.LENGTH_SHORT, SetGeoLocationToApActivity.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Utils.showToast(""+e.getMessage(), Toast.LENGTH_SHORT, SetGeoLocationToApActivity.this);
                                }finally {
                                    // In finally so the pulse stops on every success path,
                                    // including when the JSON cannot be parsed.
                                    animation1.cancel();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Throwable error, String content) {
                                Log.i("performBlinkLed", "onFailure");
                                // Shows the server's content, or a fixed message when the content
                                // is null.
                                Utils.showToast(content == null ? "Server Error..." : content, Toast.LENGTH_SHORT, SetGeoLocationToApActivity.this);
                                animation1.cancel();
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                    }
                });
                blink_ap_led.startAnimation(animation1);
                break;
            case R.id.apply_location:
                // Nothing is sent unless latitude, longitude and floor all pass the non-blank
                // checks.
                if (isValidValues())
                    setApLocation();
                break;
            case R.id.ap_location_have_set:
                // The floor is trimmed before the check, so a value of only spaces does not
                // complete step three.
                if (floor_number != null && floor_number.getText().toString().trim().length() != 0) {
                    complete_the_ap_location_data_gps_ui.setVisibility(View.GONE);
                    setCompletedSteps(3);
                } else
                    Toast.makeText(this, "Please enter floor number.", Toast.LENGTH_SHORT).show();
                break;
            case R.id.gps_cordinates_have_set:
                // The label text chooses the action: onMapReady sets it to the "have been set"
                // string only after a real fix, so tapping then confirms step two; otherwise the
                // label holds the neighbour-AP text and tapping asks the server to calculate the
                // location instead.
                if(gps_cordinates_have_set.getText().toString()
                        .equalsIgnoreCase(getString(R.string.gps_coordinates_have_been_set))) {
                    get_gps_cordinate_ui.setVisibility(View.GONE);
                    setCompletedSteps(2);
                } else {
                    // The progress dialog is shown here, not inside calculateAPLoctaion, whose
                    // callbacks hide it.
                    showProgressBarDialog();
                    calculateAPLoctaion(mac);
                }
                break;
            case R.id.located_this_ap:
                // Step one needs no input; tapping the confirm control is enough to tick it.
                locate_this_ap_ui.setVisibility(View.GONE);
                setCompletedSteps(1);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the MAC, longitude, latitude, floor and horizontal uncertainty as strings; note the
     * longitude goes before the latitude in the argument list, and the floor is sent untrimmed.
     */
    private void setApLocation() {
        showProgressBarDialog();
        networkHandler.setAbsoluteGeoLocationToAP(new NetworkHandlerCallback() {
                    @Override
                    public void onSuccess(String content) {
                        // Called before finish(), because hideProgressBarDialog skips the cancel
                        // once isFinishing() is true.
                        hideProgressBarDialog();
                        Utils.showToast("Absolute location is being set to AP...", Toast.LENGTH_SHORT,
                                SetGeoLocationToApActivity.this);
                        Intent intent = new Intent();
                        // The caller gets the MAC back so it can tell which AP was updated.
                        intent.putExtra("mac", mac);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        hideProgressBarDialog();
                        // Session timeout is checked first, and the generic API error handling
                        // runs only when it is not a timeout.
                        if (!isSessionTimeout(content))
                            apiErrorHandling(content);
                    }

                }, mac, longtitude.getText().toString(),
                latitude.getText().toString(), floor_number.getText().toString(),
                String.valueOf(uncertainityLitrelInMeter));
    }

    /**
     * Only the MAC is sent, and the server works out the position, so on success the screen
     * finishes without step three or apply being used.
     */
    private void calculateAPLoctaion(final String macAddr) {
        networkHandler.calculateGeoLocation(new NetworkHandlerCallback() {
                    @Override
                    public void onSuccess(String content) {
                        hideProgressBarDialog();
                        Utils.showToast("Location has been set to APs...", Toast.LENGTH_SHORT,
                                SetGeoLocationToApActivity.this);
                        Intent intent = new Intent();
                        intent.putExtra("mac", macAddr);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        hideProgressBarDialog();
                        if (!isSessionTimeout(content))
                            apiErrorHandling(content);
                    }

                }, macAddr);
    }

    /**
     * Checks latitude, then longitude, then floor; the first blank or whitespace-only value shows
     * its toast and returns false, so only one message appears per tap.
     */
    private boolean isValidValues() {
        if (latitude == null || latitude.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Location is not available.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (longtitude == null || longtitude.getText().toString().trim().length()
                == 0) {
            Toast.makeText(this, "Location is not available.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (floor_number == null || floor_number.getText().toString().trim().length()
                == 0) {
            Toast.makeText(this, "Please enter floor number.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Any value other than 1 or 2 is treated as step three.
     */
    private void setCompletedSteps(int step) {
        if (step == 1) {
            first_tick.setVisibility(View.VISIBLE);
            step_first.setBackgroundColor(getResources().getColor(R.color.uplink_textview_textcolor));
            step_first.setTextColor(getResources().getColor(R.color.white));
        }else if(step == 2 ){
            second_tick.setVisibility(View.VISIBLE);
            step_two.setBackgroundColor(getResources().getColor(R.color.uplink_textview_textcolor));
            step_two.setTextColor(getResources().getColor(R.color.white));
        }else{
            third_tick.setVisibility(View.VISIBLE);
            step_three.setBackgroundColor(getResources().getColor(R.color.uplink_textview_textcolor));
            step_three.setTextColor(getResources().getColor(R.color.white));
        }

        // Apply is recomputed from all three ticks on every call, so after ticking steps one and
        // three only, it stays hidden.
        if(first_tick.getVisibility() == View.VISIBLE && second_tick.getVisibility() == View.VISIBLE
                && third_tick.getVisibility() == View.VISIBLE)
            apply_location.setVisibility(View.VISIBLE);
        else
            apply_location.setVisibility(View.GONE);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Kept in a field so the location callback can move the camera later.
        googleMap = map;
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Continues when either fine or coarse location is granted; with both denied it shows the
        // neighbour-AP fallback, and no permission is requested here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            location_progress.setVisibility(View.GONE);
            unable_to_fetch_location.setVisibility(View.VISIBLE);
            location_layout.setVisibility(View.GONE);
            gps_cordinates_have_set.setText(getString(R.string.calculate_afc_location_from_neighbour_aps));
            return;
        }

        // Enabled only after the permission check, since the my-location layer requires one of
        // these permissions.
        googleMap.setMyLocationEnabled(true);

        // Asks for a single high-accuracy fix with no cancellation token; the listeners are tied
        // to this activity, so they are dropped when it stops.
        fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        location_progress.setVisibility(View.GONE);
                        // The current location can be null if no fix could be obtained.
                        if (location != null) {
                            unable_to_fetch_location.setVisibility(View.GONE);
                            location_layout.setVisibility(View.VISIBLE);
                            gps_cordinates_have_set.setText(getString(R.string.gps_coordinates_have_been_set));
                            // Zoom level 18 frames the fix at close street level.
                            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                            // String concatenation gives the double's full decimal form, e.g.
                            // "12.9716", which is later sent unchanged.
                            latitude.setText("" + location.getLatitude());
                            longtitude.setText("" + location.getLongitude());
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                            // getAccuracy is the horizontal accuracy radius in meters; storing it
                            // in the field is how setApLocation learns the uncertainty.
                            if (location.hasAccuracy()) {
                                uncertainityLitrelInMeter = location.getAccuracy();
                                ((TextView) findViewById(R.id.accuracy))
                                        .setText("Literal Uncertainty in meters: " + uncertainityLitrelInMeter);
                            } else
                                ((TextView) findViewById(R.id.accuracy)).setVisibility(View.GONE);

                            // getVerticalAccuracyMeters exists only from API 26, so older devices
                            // hide the line; newer ones without vertical accuracy leave the view
                            // as the layout defines it.
                            if (Build.VERSION.SDK_INT < 26) {
                                ((TextView) findViewById(R.id.verticalaccuracy)).setVisibility(View.GONE);
                            } else {
                                if (location.hasVerticalAccuracy())
                                    ((TextView) findViewById(R.id.verticalaccuracy))
                                            .setText("Vertical Uncertainty in meters: " + location.getVerticalAccuracyMeters());
                            }
                        } else {
                            // With no fix, the label switches to the neighbour-AP text, which
                            // changes what tapping it does in onClick.
                            unable_to_fetch_location.setVisibility(View.VISIBLE);
                            location_layout.setVisibility(View.GONE);
                            gps_cordinates_have_set.setText(getString(R.string.calculate_afc_location_from_neighbour_aps));
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed request gets the same fallback as a null fix.
                        location_progress.setVisibility(View.GONE);
                        unable_to_fetch_location.setVisibility(View.VISIBLE);
                        location_layout.setVisibility(View.GONE);
                        gps_cordinates_have_set.setText(getString(R.string.calculate_afc_location_from_neighbour_aps));
                    }
                });
    }

    /**
     * Built once and reused; touches are consumed and cancelling is disabled, so the user cannot
     * close it and it stays until a callback hides it.
     */
    public void showProgressBarDialog() {
		try {
            if (progressDialog == null) {
                progressDialog = new Dialog(this) {
                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        // Consume all touches so the dialog can't be dismissed.
                        return true;
                    }
                };
                progressDialog.setCancelable(false);
                progressDialog.requestWindowFeature(1);
                progressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                progressDialog.setContentView(R.layout.progress_layout_with_text);
            }
            // Showing only when not already visible keeps repeated calls from stacking dialogs.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public void hideProgressBarDialog() {
		// Skipped after destroy or finishing, and when no dialog was ever created.
		if (!isDestroyed() && !isFinishing() && progressDialog != null){
			progressDialog.cancel();
		}
	}

    @Override
    protected void onResume() {
        // The preference read here is the one saved by the checkbox in showAlertToCloserAP.
        super.onResume();
        // Shown on every resume where it is not already up, until the user ticks "don't ask again".
        if (!LinemanSharedPreference.getInstance().isDoneAskAgainCloserAP()
                && (closerApDialog == null || !closerApDialog.isShowing()))
            showAlertToCloserAP();
    }

    /**
     * Returns early when the activity is going away; otherwise it builds a new non-cancelable
     * dialog each call and records it in closerApDialog before showing it.
     */
    public void showAlertToCloserAP() {
        if (isDestroyed() || isFinishing())
            return;

        final Dialog dialog = new Dialog(this);
        closerApDialog = dialog;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.setContentView(R.layout.alert_reboot_aps);
		dialog.setCancelable(false);
        TextView ok = (TextView) dialog.findViewById(R.id.btn_ok);
        CheckBox dont_Ask_again = (CheckBox) dialog.findViewById(R.id.dont_ask_again);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        msg.setText(getString(R.string.make_sure_statding_under_ap));
        dont_Ask_again.setVisibility(View.VISIBLE);

        // Each toggle writes the preference at once, so unticking before OK brings the prompt back
        // on the next resume.
        dont_Ask_again.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                LinemanSharedPreference.getInstance().setDoneAskAgainCloserAP(isChecked);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// OK only closes the dialog; the preference has already been saved by the checkbox
				// listener.
				if (dialog != null)
					dialog.cancel();
			}
		});
		dialog.show();
	}

}
