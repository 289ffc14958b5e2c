/*
 * Keeps the app's settings in one SharedPreferences store behind a process-wide instance, with a
 * typed getter and setter pair for each key. initializeInstance must run before getInstance, which
 * otherwise throws IllegalStateException, and only the first initialization takes effect. Every
 * setter writes through commit(), so the value is on disk when the call returns. Every getter
 * returns false, an empty string or 0 when its key was never written. The MAC timestamp methods
 * use the MAC text itself as a key, so those entries share the store with the fixed keys above.
 */
package com.cydebex.lineman.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LinemanSharedPreference {

    /**
     * Name of the preferences file opened by the Context constructor.
     */
    private static final String LINEMAN_APP_PREF = "linemanpref";
    private static final String ENCRYPT_FILE_PATH = "encryptfilepath";
    public static final String DONE_ASK_AGAIN = "dontaskagain";
    public static final String DONE_ASK_AGAIN_CLOSER_AP = "dontaskagaincloserap";
    public static final String IS_M100_RUN = "ism100run";

    public static final String IS_ZONE_HEIGHT_SAVED = "zoneHeight";
    public static final String IS_PASSWORD_SAVED = "isPasswordChanged";
    private static final String IS_FINGER_TOUCH_OPTION_ENABLED = "finger";
    private static final String IS_FINGER_SCAN_SDK_AVAILABLE = "finger_touch_sdk";
    private static final String IS_FINGER_TOUCH_REGISTERED = "finger_registered";
    public static final String PERMISSION_STATUS = "permission_status";

    public static final String PASSWORD = "password";
    public static final String NEW_PASSWORD = "newPass";
    public static final String SIM_1_ACTIVE = "sim1active";
    public static final String SIM_2_ACTIVE = "sim2active";
    public static final String SIM_1_PRESENT = "sim1notpresent";
    public static final String SIM_2_PRESENT = "sim2notpresent";
    public static final String FIRST_TIME_FINGETPRINT = "first_time_fingerprint";

    public static final String LTE_STATE = "final_state";
    public static final String IMEI_NUMBER = "imei_number";

    public static final String MAC_ADDRESS = "mac_address";

    /**
     * Backing store that every accessor reads and writes, set by whichever constructor built this
     * instance.
     */
    private SharedPreferences mPref;

    /**
     * Shared instance, assigned once by initializeInstance and handed out by getInstance.
     */
    private static LinemanSharedPreference sInstance;

    private static String TAG = "LinemanSharedPreference";

    /**
     * MODE_PRIVATE limits the file to this app, and here the store is chosen by file name rather
     * than passed in.
     */
    private LinemanSharedPreference(Context context) {
        mPref = context.getSharedPreferences(LINEMAN_APP_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Wraps a store the caller supplies; an object built here is independent of the shared
     * instance returned by getInstance.
     */
    public LinemanSharedPreference(SharedPreferences pref) {
        mPref = pref;
    }

    /**
     * Synchronized together with getInstance so that concurrent first calls create a single
     * instance; once it exists, a later pref argument is ignored, even if it is a different store.
     */
    public static synchronized void initializeInstance(SharedPreferences pref) {
        if (sInstance == null) {
            sInstance = new LinemanSharedPreference(pref);
        }
    }

    private LinemanSharedPreference() {
    }

    /**
     * Never creates an instance on demand, so the store must already have been supplied through
     * initializeInstance.
     */
    public static synchronized LinemanSharedPreference getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(LinemanSharedPreference.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return sInstance;
    }


    /**
     * commit() writes synchronously and blocks the calling thread until the disk write finishes,
     * unlike apply().
     */
    public void setDoneAskAgain(boolean isAskAgain) {
        mPref.edit().putBoolean(DONE_ASK_AGAIN, isAskAgain).commit();
    }

    /**
     * Reads false until setDoneAskAgain has stored a value.
     */
    public boolean isDoneAskAgain() {
        return mPref.getBoolean(DONE_ASK_AGAIN, false);
    }

    public void setDoneAskAgainCloserAP(boolean isAskAgain) {
        mPref.edit().putBoolean(DONE_ASK_AGAIN_CLOSER_AP, isAskAgain).commit();
    }

    public boolean isDoneAskAgainCloserAP() {
        return mPref.getBoolean(DONE_ASK_AGAIN_CLOSER_AP, false);
    }

    public void setZoneHeightStatus(boolean isZoneHeightSaved) {
        mPref.edit().putBoolean(IS_ZONE_HEIGHT_SAVED, isZoneHeightSaved).commit();
    }

    public boolean isZoneHeightStatus() {
        return mPref.getBoolean(IS_ZONE_HEIGHT_SAVED, false);
    }

    /**
     * An unset path and a stored empty path both come back as an empty string.
     */
    public String getEncryptFilePath() {
        return mPref.getString(ENCRYPT_FILE_PATH, "");
    }

    public void setEncryptFilePath(String encryptFilePath) {
        mPref.edit().putString(ENCRYPT_FILE_PATH, encryptFilePath).commit();
    }

    /**
     * Reads only the PASSWORD key; the NEW_PASSWORD key used by saveNewPassword is a separate
     * entry.
     */
    public String getPassword() {
        return mPref.getString(PASSWORD, "");
    }

    public void setPassword(String password) {
        mPref.edit().putString(PASSWORD, password).commit();
    }

    public void setIsFingerRegistered(boolean isFingerRegistered) {
        mPref.edit().putBoolean(IS_FINGER_TOUCH_REGISTERED, isFingerRegistered).commit();
    }

    public boolean isFingerRegistered() {
        return mPref.getBoolean(IS_FINGER_TOUCH_REGISTERED, false);
    }

    public void setIsFingerScannerSDKAvailable(boolean isFingerScannerSDKAvailable) {
        mPref.edit().putBoolean(IS_FINGER_SCAN_SDK_AVAILABLE, isFingerScannerSDKAvailable).commit();
    }

    public boolean isFingerScannerSDKAvailable() {
        return mPref.getBoolean(IS_FINGER_SCAN_SDK_AVAILABLE, false);
    }

    public boolean isFirstTimeFingurePrint() {
        return mPref.getBoolean(FIRST_TIME_FINGETPRINT, false);
    }

    public void setFirstTimeFingurePrint(boolean isFirstTimeFingurePrint) {
        mPref.edit().putBoolean(FIRST_TIME_FINGETPRINT, isFirstTimeFingurePrint).commit();
    }

    public boolean isFingerTouchScannerOptionEnable() {
        return mPref.getBoolean(IS_FINGER_TOUCH_OPTION_ENABLED, false);
    }

    public void setFingerTouchScannerOptionEnable(boolean isFingerTouchScannerOptionEnable) {
        mPref.edit().putBoolean(IS_FINGER_TOUCH_OPTION_ENABLED, isFingerTouchScannerOptionEnable).commit();
    }

    /**
     * Defaults to false, so a SIM state that was never written reads as inactive.
     */
    public boolean getSim1Active() {
        return mPref.getBoolean(SIM_1_ACTIVE, false);
    }

    public void setSim1Active(boolean isSim1Active) {
        mPref.edit().putBoolean(SIM_1_ACTIVE, isSim1Active).commit();
    }

    public boolean getSim2Active() {
        return mPref.getBoolean(SIM_2_ACTIVE, false);
    }

    public void setSim2Active(boolean isSim2Active) {
        mPref.edit().putBoolean(SIM_2_ACTIVE, isSim2Active).commit();
    }

    public void setPermission(boolean isPermissionAllowed) {
        mPref.edit().putBoolean(PERMISSION_STATUS, isPermissionAllowed).commit();
    }

    public boolean isPermission() {
        return mPref.getBoolean(PERMISSION_STATUS, false);
    }

    /**
     * Returns what setLTEState stored under the key "final_state", or an empty string if nothing
     * was stored.
     */
    public String getLTEState() {
        return mPref.getString(LTE_STATE, "");
    }

    public void setLTEState(String lte_state) {
        mPref.edit().putString(LTE_STATE, lte_state).commit();
    }

    public String getIMEINumber() {
        return mPref.getString(IMEI_NUMBER, "");
    }

    public void setIMEINumber(String imeiNumber) {
        mPref.edit().putString(IMEI_NUMBER, imeiNumber).commit();
    }

    public boolean getSim1Present() {
        return mPref.getBoolean(SIM_1_PRESENT, false);
    }

    /**
     * getSim1Present returns exactly the boolean passed here, or false if this was never called.
     */
    public void setSim1Present(boolean isSim1NotPresent) {
        mPref.edit().putBoolean(SIM_1_PRESENT, isSim1NotPresent).commit();
    }

    public boolean getSim2Present() {
        return mPref.getBoolean(SIM_2_PRESENT, false);
    }

    public void setSim2Present(boolean isSim2NotPresent) {
        mPref.edit().putBoolean(SIM_2_PRESENT, isSim2NotPresent).commit();
    }

    public void setMacAddress(String macAddress) {
        mPref.edit().putString(MAC_ADDRESS, macAddress).commit();
    }

    public String getMacAddress() {
        return mPref.getString(MAC_ADDRESS, "");
    }

    public boolean isM100Run() {
        return mPref.getBoolean(IS_M100_RUN, false);
    }

    public void setIsM100Run(boolean isM100Run) {
        mPref.edit().putBoolean(IS_M100_RUN, isM100Run).commit();
    }

    public void saveNewPassword(String savepass) {
        mPref.edit().putString(NEW_PASSWORD, savepass).commit();
    }

    public String getNewPassword() {
        return mPref.getString(NEW_PASSWORD, "");
    }

    /**
     * Writes the IS_PASSWORD_SAVED flag that getIsPasswordChanged reads back; despite its name it
     * returns nothing.
     */
    public void isPasswordChanged(boolean isPasswordChanged) {
        mPref.edit().putBoolean(IS_PASSWORD_SAVED, isPasswordChanged).commit();
    }

    public boolean getIsPasswordChanged() {
        return mPref.getBoolean(IS_PASSWORD_SAVED, false);
    }

    /**
     * Each distinct MAC string becomes its own key, so saving the same MAC again overwrites its
     * earlier timestamp.
     */
    public void saveMacWithTimestamp(String macAddress, long timestamp){
        mPref.edit().putLong(macAddress,timestamp).commit();
    }

    /**
     * Returns 0 when the MAC has no entry; use isMacExist to tell that apart from a stored
     * timestamp of 0.
     */
    public long getMacWithTimestamp(String macAddress){
        return mPref.getLong(macAddress,0);
    }

    public boolean isMacExist(String macAddress){
        return mPref.contains(macAddress);
    }

    public void removeMac(String macAddress){
        // Checking contains first skips an edit and a disk commit when there is nothing to remove.
        if (mPref.contains(macAddress)){
            mPref.edit().remove(macAddress).commit();
        }
    }
}
