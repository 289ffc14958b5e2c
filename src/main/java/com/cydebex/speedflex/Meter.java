/*
 * Runs a Wi-Fi throughput test (ZAP) from saved settings. setup reads and checks the preferences
 * and the current Wi-Fi connection into a fresh TestResult. startZAP then launches a ZapTest on
 * the thread-pool executor with this object as its listener, while a NetworkBroadcast receiver
 * cancels the run when Wi-Fi drops. When the saved link is "both", the uplink pass runs first;
 * onZAPExit or onErrorOccur then registers uplinkResult, which builds a second result with setup
 * and starts the downlink pass. The passes coordinate through the both flag, the "link"
 * preference, mainlink, and the static isCanceled, testlink and LINK fields.
 */
package com.cydebex.speedflex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydebex.speedflex.async.ProgressUpdateListener;
import com.cydebex.speedflex.database.TestResultDataSource;
import com.cydebex.speedflex.helpers.TestResult;
import com.cydebex.speedflex.utils.Checks;
import com.cydebex.speedflex.utils.Constants;
import com.cydebex.speedflex.utils.GPSTracker;
import com.cydebex.speedflex.utils.Utils;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Meter implements NetworkBroadcast.ICallback, ProgressUpdateListener, MeterCallBack {

    private static final String TAG = Meter.class.getSimpleName();
    private Context context;
    private SharedPreferences prefs;
    private String host,
            link;
    private String server,
            scan_time, current_time = "", current_date = "", function,
            protocol;
    /**
     * Rebuilt by every setup call; each ZapTest gets the instance that is current when it is
     * constructed.
     */
    private TestResult result;
    /**
     * Created on the first setup that reaches the location step, then reused by later calls.
     */
    private GPSTracker gps;
    private String macAddress;


    private final Logger log = Logger.getLogger(Meter.class);
    private long test_time;
    private LogConfigurator logConfigurator;

    /**
     * Set when the saved link is "both". It is cleared once the downlink pass has been started, so
     * that pass starts at most once, or when the run is cancelled. While it is set, the run goes on.
     */
    private volatile boolean both;
    private NetworkBroadcast networkBroadcast;
    private ZapTest zapTest;
    private MeterActivity meterActivity;
    /**
     * Holds "both" from the onPreExecute that splits a both-direction run until a later
     * onPreExecute clears it; while it is set, a downlink pass writes "both" back to the "link"
     * preference.
     */
    private String mainlink = "";
    /**
     * Static, so shared by all Meter instances; cancelOngoingZap sets it, and onZAPExit and
     * onErrorOccur skip the downlink hand-off while it is true, then reset it to false.
     */
    public static boolean isCanceled;
    /**
     * Starts true and is only read and written through the synchronized accessors below.
     */
    private boolean downLinkCheck = true;
    /**
     * Direction that a both-direction pass takes in onPreExecute; starts as "uplink".
     */
    public static String testlink = "uplink";
    /**
     * Direction code: 2 when setup sees "both", then 1 for uplink and 0 for any other link once
     * onPreExecute runs.
     */
    private static int LINK;

    /**
     * Starts the downlink pass of a "both" run on the uplink pass's result, once ZapTest has read
     * the uplink readings: the engine empties the readings file as a pass starts. The saved link
     * is set to "downlink" so setup builds a downlink result, then it is restored to "both".
     */
    private final BroadcastReceiver uplinkResult = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // Unregisters before anything else, so one registration handles exactly one broadcast;
            // onZAPExit and onErrorOccur register it again when needed.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            // A cancel between registration and delivery clears the flag, so no downlink pass
            // starts.
            if (!isBoth()) {
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("link", "downlink");
            editor.commit();

            // setup reads "link" from preferences, so the "downlink" value must be committed
            // before this call.
            boolean ready = setup();

            editor.putString("link", "both");
            editor.commit();
            setBoth(false);
            if (!ready) {
                // Passes the received intent on again; this receiver is already unregistered, so
                // it does not receive it a second time.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return;
            }
            zapTest = new ZapTest(Meter.this, context, result, prefs, macAddress);
            zapTest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            meterActivity.register();
        }
    };

    /**
     * Starts the GPSTracker service, builds the Checks lookup map and opens the result database
     * before any test can run; the MeterActivity created here reports back to this Meter.
     */
    public Meter(Context context, SharedPreferences pref, String macAddress) {
        this.context = context;
        this.prefs = pref;
        this.macAddress = macAddress;
        context.startService(new Intent(context, GPSTracker.class));
        Checks.createHashMap();
        TestResultDataSource.getDataSource(context).open();
        meterActivity = new MeterActivity();
        meterActivity.setMeterListener(this);
        setBoth(false);
    }

    /**
     * The both flag is read and written only through these synchronized accessors in this class.
     */
    public synchronized boolean isBoth() {
        return both;
    }

    public synchronized void setBoth(boolean both) {
        this.both = both;
    }

    public synchronized void setdownLinkCheck(boolean flag) {
        this.downLinkCheck = flag;
    }


    public synchronized boolean isdownLinkCheck() {
        return downLinkCheck;
    }

    /**
     * Returns false with a toast for an empty address or one that Checks.validate rejects; ip must
     * not be null, because its length is read first.
     */
    public boolean validateSettings(String ip) {
        if (ip.length() <= 0) {
            Utils.showToast("Please enter destination IP address", 2000, context);
            return false;
        } else if (!Checks.validate(ip)) {
            Utils.showToast("IP Address of server is invalid", 2000, context);
            return false;
        }
        return true;
    }

    /**
     * Order matters here. The data directory and log file are prepared first, and setup must
     * succeed before a ZapTest exists. The disconnect receiver is registered before the task
     * starts, so a Wi-Fi drop during the run cancels it.
     */
    public void startZAP() {
        createSFlexDirectory();
        if (!prefs.getBoolean("info", false)) {
            Toast.makeText(context, "Please enter details in the Settings page", Toast.LENGTH_LONG)
                    .show();
        } else {
            if (setup()) {
                zapTest = new ZapTest(this, context, result, prefs, macAddress);
                registerNetworkBroadcast();
                zapTest.setZapRunning(true);
                // The thread-pool executor lets this task run alongside other AsyncTasks instead
                // of queuing behind them on the default serial executor.
                zapTest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                meterActivity.register();
            }
        }
    }

    /**
     * Lets a ZapTest replace the instance that cancelOngoingZap stops.
     */
    public void updateZapTestIstance(ZapTest zapTest) {
        this.zapTest = zapTest;
    }


    private void registerNetworkBroadcast() {
        // Drops any earlier receiver first, so at most one NetworkBroadcast is registered at a
        // time.
        derigesterNetworkBroadcast();
        networkBroadcast = new NetworkBroadcast();
        networkBroadcast.setCallback(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Both supplicant-state and connectivity changes reach NetworkBroadcast.onReceive, which
        // decides whether Wi-Fi has dropped.
        context.registerReceiver(networkBroadcast, filter);
    }

    private void derigesterNetworkBroadcast() {
        if (networkBroadcast != null) {
            context.unregisterReceiver(networkBroadcast);
            // Cleared so a later call does not unregister the same receiver again;
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered.
            networkBroadcast = null;
        }
    }

    /**
     * Public stop: removes the Wi-Fi receiver, then cancels the run in the same way as a
     * disconnect.
     */
    public void dissableZap() {
        derigesterNetworkBroadcast();
        cancelOngoingZap();
    }

    private void createSFlexDirectory() {
        File logDir = new File(Constants.DATA_DIR_PATH);
        if (!logDir.exists()) {
            logDir.mkdir();
        }
        // Runs on every startZAP call, after the directory step.
        configureLogFile();

    }

    public void configureLogFile() {
        // Each call builds and applies a new LogConfigurator; with the root level OFF, only
        // loggers given their own level write anything.
        logConfigurator = new LogConfigurator();
        logConfigurator.setRootLevel(Level.OFF);
        logConfigurator.setFileName(Constants.LOGGER_FILE_PATH);
        logConfigurator.setLevel(context.getString(R.string.app_name), Level.ERROR);
        logConfigurator.setLevel(context.getString(R.string.app_name), Level.INFO);
        logConfigurator.setLevel(context.getString(R.string.app_name), Level.DEBUG);
        logConfigurator.setLevel(context.getString(R.string.app_name), Level.TRACE);
        logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
        // 5 MB
        logConfigurator.setMaxFileSize(5242880L);
        // Each entry is written to the file as it is logged instead of being buffered.
        logConfigurator.setImmediateFlush(true);
        logConfigurator.configure();
    }


    //fill in the result object's attributes with values

    public boolean setup() {

        // Returns true only when every setting and the Wi-Fi connection are usable. Each failing
        // check shows a toast and returns this value while it is still false.
        boolean status = false;
        String sdcard_state = Environment.getExternalStorageState();
        // Unmounted storage only produces a warning; setup carries on regardless.
        if (!Environment.MEDIA_MOUNTED.equals(sdcard_state)) {
            log.debug("External SD card not mounted");
            Toast.makeText(context, "Cannot get access to storage", Toast.LENGTH_LONG).show();
        }
        // A fresh TestResult on every call, so even a failed setup replaces the previous result.
        result = new TestResult();
        log.debug("meter values resetted to 0");
        log.debug("sdcard file variable created");

        if (prefs.getBoolean("info", false)) {

            //get IP of server
            server = prefs.getString("server", "");
            // Server and host must both be non-empty before either is validated, so an empty host
            // reports the fetch error rather than an invalid address.
            if (server.equalsIgnoreCase("")) {
                log.debug("Error retrieving server ip address");
                Toast.makeText(context, "Error fetching ip address of server", Toast.LENGTH_LONG)
                        .show();
                return status;
            }

            //get IP of host
            host = prefs.getString("host", "");
            if (host.equalsIgnoreCase("")) {
                log.debug("Error retrieving host ip address");
                Toast.makeText(context, "Error fetching ip address of client", Toast.LENGTH_LONG)
                        .show();
                return status;

            }

            if (!Checks.validate(server)) {
                Toast.makeText(context, "IP Address of server is invalid", Toast.LENGTH_LONG)
                        .show();
                return status;
            }

            if (!Checks.validate(host)) {
                Toast.makeText(context, "IP Address of client is invalid", Toast.LENGTH_LONG)
                        .show();
                return status;
            }

            //get scan time
            scan_time = prefs.getString("scan_time", "");
            if (scan_time.equalsIgnoreCase("")) {
                log.debug("Error retrieving scan time");
                Toast.makeText(context, "Invalid scan time selected", Toast.LENGTH_LONG).show();
                return status;
            }

            //get protocol value
            protocol = prefs.getString("protocol", "");
            if (protocol.equalsIgnoreCase("")) {
                log.debug("Error retrieving type of protocol");
                Toast.makeText(context, "Invalid protocol selected", Toast.LENGTH_LONG).show();
                return status;
            }

            // Defaults to "zap" when the key is absent; an empty stored value skips to the "Cannot
            // get the selected function" toast.
            function = prefs.getString("function", "zap");
            if (!(function == null || function.equalsIgnoreCase(""))) {
                //get link value
                link = prefs.getString("link", "");
                if (link.equalsIgnoreCase("")) {
                    log.debug("Error retrieving type of link");
                    Toast.makeText(context, "Cannot get the selected link", Toast.LENGTH_LONG)
                            .show();
                    return status;
                } else {
                    result.setLink(link);
                    // For "both", LINK becomes 2 and the both flag is set. uplinkResult calls
                    // setup again with "link" temporarily set to "downlink", so the second pass
                    // does not take this branch.
                    if (result.getLink().equalsIgnoreCase("both")) {
                        LINK = 2;
                        setBoth(true);
                    }
                }

                Locale locale = Locale.getDefault();


                SimpleDateFormat ft = new SimpleDateFormat("HH:mm:ss", locale);
                Calendar c = Calendar.getInstance();
                // current_time uses the pattern HH:mm:ss and current_date uses MMddyyyy; both go
                // into the output file path below, while test_time keeps the same instant in epoch
                // milliseconds.
                current_time = ft.format(c.getTime());
                test_time = c.getTimeInMillis();
                SimpleDateFormat currentDate = new SimpleDateFormat("MMddyyyy", locale);
                Date date = new Date();
                current_date = currentDate.format(date);

                //get scanresults
                WifiManager mainWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // The connection's SSID and BSSID pick out its entry in the scan list.
                WifiInfo wifiInfo = mainWifi.getConnectionInfo();
                List<ScanResult> scanResults = mainWifi.getScanResults();

                if (wifiInfo != null) {
                    log.debug("got the scan results : " + scanResults.size());
                    String macAdd = wifiInfo.getBSSID();
                    String ssid = wifiInfo.getSSID();

                    // An empty SSID ends setup with false. WifiInfo wraps UTF-8 SSIDs in double
                    // quotes, so "\"Lab\"" becomes "Lab" before it is compared with
                    // ScanResult.SSID, which carries no quotes.
                    if (ssid.contains("") && ssid.length() > 0) {
                        if (ssid.charAt(0) == '"') {
                            ssid = ssid.substring(1, ssid.length());
                            if (ssid.charAt(ssid.length() - 1) == '"') {
                                ssid = ssid.substring(0, ssid.length() - 1);
                            }
                        }

                        int scan_result_size = scanResults.size();

                        // Every non-matching entry sets frequency to "N/A", and the first entry
                        // matching both SSID and BSSID overwrites it and stops the loop. For
                        // entries [other, match], the result holds the match's frequency; with no
                        // match it holds "N/A"; and for an empty list, frequency is left unset.
                        for (int i = 0; i < scan_result_size; i++) {
                            if (scanResults.get(i).SSID.trim().equals(ssid.trim()) &&
                                    scanResults.get(i).BSSID.trim().equals(macAdd.trim())) {
                                result.setFrequency(scanResults.get(i).frequency + "");
                                // The frequency string, e.g. "2437", is parsed back to an int, and
                                // Checks.getChannelFromFrequency maps it to the channel that is
                                // stored as text.
                                int frequency = Checks.getChannelFromFrequency(Integer.valueOf(result.getFrequency()));

                                result.setWifichannel(frequency + "");
                                break;
                            } else {
                                log.debug("*** Thread1 *** unmatched" + scanResults.get(i).SSID.trim());
                                result.setFrequency("N/A");
                            }

                        }
                        int linkSpeed = wifiInfo.getLinkSpeed();
                        // Float.toString on the int adds a decimal part, so a link speed of 72 is
                        // stored as "72.0".
                        String sdk_link_speed = Float.toString(linkSpeed);
                        result.setSdkspeed(sdk_link_speed);
                        int rssi = wifiInfo.getRssi();
                        String rssiString = Integer.toString(rssi);
                        result.setReadingsRSSI(rssiString);

                        double lat;
                        double lon;
                        if (null == gps) {
                            gps = new GPSTracker(context);
                        }
                        log.error("Location::  " + gps.getLocation());
                        Location loc = gps.getLocation();
                        // Without a location fix, latitude and longitude stay 0 and are stored as
                        // 0. The unconditional setters below store the same numbers that the if
                        // branch already set.
                        lat = 0;
                        lon = 0;
                        if (loc != null) {
                            lat = gps.getLocation().getLatitude();
                            lon = gps.getLocation().getLongitude();
                            result.setLatitude(lat);
                            result.setLongitude(lon);
                            log.debug("Latitude : " + lat + " Longitude : " + lon);
                        } else {
                            log.debug("lat/long is null");
                        }
                        result.setLatitude(lat);
                        result.setLongitude(lon);

                        result.setTime(current_time);
                        result.setTestTime(test_time);
                        // OUTPUT_FILE_PATH_2 is formatted with the time first and the date second.
                        result.setFilepath(String.format(Constants.OUTPUT_FILE_PATH_2, current_time,
                                current_date));
                        result.setDate(current_date);

                        result.setDest_ip(server);
                        result.setScanTime(scan_time);

                        result.setSrc_ip(host);
                        result.setProtocol(protocol);
                        result.setFunction(function);
                        result.setName("Untitled");
                        String color = Checks.getRandomImage();

                        result.setImagecolour(color);
                        result.setSpeed_pktloss("0");
                        status = true;
                        log.debug("Successfully done.. setup");
                        return status;
                    } else {
                        return status;
                    }

                }
                // Reached only when getConnectionInfo returns null: the result gets "0" speed and
                // RSSI, and setup returns false.
                result.setSdkspeed("0");
                result.setReadingsRSSI("0");
                return status;

            }
            // Reached when the stored function preference is empty.
            Toast.makeText(context, "Cannot get the selected function", Toast.LENGTH_LONG)
                    .show();
            return status;
        } else {
            // The "info" flag is not set, so none of the settings are read.
            Toast.makeText(context, "Please enter details in settings page", Toast.LENGTH_LONG)
                    .show();
            return status;
        }

    }


    @Override
    public void onNetworkConnected() {

    }


    /**
     * Called by NetworkBroadcast. The receiver is unregistered before the cancel, so no further
     * connectivity events arrive for this run.
     */
    @Override
    public void onNetworkDisconnected() {
        Log.e("onNetworkDisconnected", "onNetworkDisconnected");
        derigesterNetworkBroadcast();
        cancelOngoingZap();
    }

    /**
     * Marks the run cancelled and clears the both flag, so no downlink pass follows. cancel(true)
     * also interrupts the task's thread if it is running. MeterActivity.cancelZAP is called even
     * when no ZapTest exists.
     */
    private void cancelOngoingZap() {
        isCanceled = true;
        setBoth(false);
        if (zapTest != null) {
            zapTest.setZapRunning(false);
            zapTest.cancel(true);
        }
        MeterActivity.cancelZAP();
    }


    /**
     * These dialog and progress callbacks do nothing in Meter.
     */
    @Override
    public void showPDialog(String title, String message) {
    }

    @Override
    public void dismissPDiaog() {

    }

    @Override
    public void setMaxProgress(int progress) {

    }

    /**
     * The result parameter shadows the field, so the link set at the end goes on the TestResult
     * passed in. For a saved "both" link, this pass takes testlink's direction and mainlink
     * remembers the run. When a later downlink pass runs under a remembered "both", the preference
     * is written back to "both" and mainlink is cleared.
     */
    @Override
    public void onPreExecute(TestResult result) {
        if (link.equalsIgnoreCase("both")) {
            setBoth(true);
            link = testlink;
            mainlink = "both";
        } else if (mainlink.equalsIgnoreCase("both") && testlink.equalsIgnoreCase("downlink")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("link", "both");
            editor.commit();
            mainlink = "";
        } else {
            mainlink = "";
        }
        /*get direction. If client is uploading to server then direction will be 1
          If client is downloading from the server then direction will be 0
        */
        if (link.equalsIgnoreCase("uplink")) {
            LINK = 1;
        } else {
            // For any link other than uplink, the addresses in host and server are swapped: host A
            // and server B become host B and server A. The next setup reads both back from
            // preferences.
            LINK = 0;
            String temp = host;
            host = server;
            server = temp;
        }
        result.setLink(link);
    }

    /**
     * After the uplink pass of a "both" run, the downlink pass starts on its result (uplinkResult).
     * A cancelled run skips this.
     */
    @Override
    public void onZAPExit() {
        Log.e("", "onZAPExit-------------");
        // Waits for the broadcast carrying the uplink readings; uplinkResult then starts the
        // downlink pass.
        if (isBoth() && !isCanceled) {
            LocalBroadcastManager.getInstance(context).registerReceiver(uplinkResult,
                    new IntentFilter(Constants.ZAP_TEST_GAUGE_DISPLAY_UPDATION));
        }
        // Reset so the next run is not treated as cancelled.
        isCanceled = false;
    }

    @Override
    public void onErrorOccur(int errorCode) {
        Log.e("", "onErrorOccur :: " + errorCode);
        // Broadcasts the result field under the "testResult" extra on a literal action string
        // before the downlink hand-off below.
        Intent intent = new Intent("com.cydebex.lineman.gauge" +
                ".results.display");
        intent.putExtra("testResult", result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // Same hand-off as onZAPExit, so an uplink pass that ends in an error still leads into the
        // downlink pass.
        if (isBoth() && !isCanceled) {
            LocalBroadcastManager.getInstance(context).registerReceiver(uplinkResult,
                    new IntentFilter(Constants.ZAP_TEST_GAUGE_DISPLAY_UPDATION));
        }
        isCanceled = false;
    }

    @Override
    public void onUIUpdateOnStart() {
    }

    @Override
    public void onProgressUpdate(int progress) {
    }

    @Override
    public void onPublishProgress(String status) {
    }

    @Override
    public void onUpdateUI(String phase, TestResult result) {
    }

    @Override
    public void onUpdateSignalStrengthUI(float rssi) {
    }

    @Override
    public void onReceiveThroughput(double[] finalResult) {
    }


    @Override
    public void updateKeyLink() {
    }


}
