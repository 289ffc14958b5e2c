/*
 * Android application object that registers itself as a process-wide singleton in onCreate and
 * then holds session state shared across screens: controller addresses, zone and model lists, the
 * selected MAC address, the workflow model and the current and previous fragments. getInstance,
 * getNetworkHandler and getSharedPrefs return null until onCreate has run, because all three are
 * assigned there. The accessors read or write fields directly, with no locking or copying. The one
 * exception is getWorkflowModel, which creates an empty model on demand.
 */
package com.cydebex.lineman;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.cydebex.application.RuckusApplication;
import com.cydebex.scg.model.WorkFlowModel;
import com.cydebex.scg.model.Zone;
import com.cydebex.scg.network.SCGNetworkHandler;

import java.util.List;

import org.apache.log4j.Logger;

public class LinemanApplication extends RuckusApplication {

	private static final String TAG = LinemanApplication.class.getName();
	public static final boolean DEBUG = false;


	public static boolean SVG_v_30 = true;
	public static boolean isAppPersistingData = false;

	private static LinemanApplication linemanInstance = null;
	private SCGNetworkHandler networkHandler = null;
	private SharedPreferences sharedPrefs;
	private String linemanUrl;
	private List<Zone> zoneList;
	private String selectedMacAddress;
	private WorkFlowModel workflowModel;
	/**
	 * Starts as an empty string rather than null, so getWorkFlowUrl never returns null unless null
	 * is passed to the setter.
	 */
	private String workFlowUrl = "";
	/**
	 * Static, so every instance shares it. The instance getter getScanOpen and the static
	 * setScanOpen both act on this single value, which is true until it is first set.
	 */
	private static boolean scanOpen = true;
	private Fragment previousFragment;
	private Fragment currentFragment;
	private String scgVersion;
	private List<String> modelsList;
	private String controlNatIp;
	private String controllerIP;
	/**
	 * Defaults to false until set3_5_above is called.
	 */
	private boolean is3_5_above;
	public String version;
	public boolean isAdminuser;
	private final Logger log = Logger.getLogger(LinemanApplication.class);
	
	public boolean isLocationset=false;

	public boolean isAdminuser() {
		return isAdminuser;
	}

	public void setAdminuser(boolean isAdminuser) {
		this.isAdminuser = isAdminuser;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String versionName) {
		this.version = versionName;
	}

	public boolean is3_5_above() {
		return is3_5_above;
	}

	public void set3_5_above(boolean is3_5_above) {
		this.is3_5_above = is3_5_above;
	}

	@Override
	public void onCreate() {
		log.debug(TAG + "," + "onCreate" + "," + "Start");

		super.onCreate();
		Log.d(TAG, "Lineman Application init");
		// assign the singleton instance
		synchronized (this) {
			linemanInstance = this;

			// initialize the network Handler
			networkHandler = SCGNetworkHandler.getInstance();
			// The handler receives the application context rather than an activity.
			networkHandler.setContext(this);
		}

		
		// Opened in private mode under the name held in the prefs_name string resource.
		// getSharedPrefs returns this same object.
		sharedPrefs = getSharedPreferences(getString(R.string.prefs_name),
				Context.MODE_PRIVATE);
		log.debug(TAG + "," + "onCreate" + "," + "End");
	}
	
	public void setWorkflowModel(WorkFlowModel workflowModel)
	{
		log.debug(TAG + "," + "setWorkflowModel" + "," + "Start");
		this.workflowModel = workflowModel;
	
		log.debug(TAG + "," + "setWorkflowModel" + "," + "End");
	}
	
	public WorkFlowModel getWorkflowModel()
	{
		log.debug(TAG + "," + "getWorkflowModel" + "," + "Start");
		// Lazily creates a model on first read, and keeps returning that instance until
		// setWorkflowModel replaces it. Passing null to the setter makes the next read create a
		// fresh empty model.
		if (workflowModel == null)
		{
			workflowModel = new WorkFlowModel();
		}
		log.debug(TAG + "," + "getWorkflowModel" + "," + "End");
		return workflowModel;
	}

	public SharedPreferences getSharedPrefs() {
		log.debug(TAG + "," + "getSharedPrefs" + "," + "Start");
		log.debug(TAG + "," + "getSharedPrefs" + "," + "End");
		return sharedPrefs;
	}

	public String getLinemanUrl() {
		return linemanUrl;
	}

	public void setLinemanUrl(String url) {
		linemanUrl = url;
	}

	public boolean isTablet() {

		// Hard-coded to false, so any caller branch for tablet layouts is never taken.
		return false;

	}

	public boolean isExtraLargeTablet() {

		// Also hard-coded to false, like isTablet.
		return false;

	}

	/**
	 * Returns whatever onCreate last stored. Before onCreate this is null.
	 */
	public static LinemanApplication getInstance() {

		// return the singleton
		return linemanInstance;
	}

	/**
	 * @return the networkHandler
	 */

	public SCGNetworkHandler getNetworkHandler() {
		return networkHandler;
	}

	public void setZoneList(List<Zone> zoneList) {
		this.zoneList = zoneList;
	}

	public List<Zone> getZoneList() {
		return zoneList;
	}

	public String getSelectedMacAddress() {
		return selectedMacAddress;
	}

	public void setSelectedMacAddress(String selectedMacAddress) {
		this.selectedMacAddress = selectedMacAddress;
	}

	public String getWorkFlowUrl() {
		return workFlowUrl;
	}

	public void setWorkFlowUrl(String workFlowUrl) {
		this.workFlowUrl = workFlowUrl;
	}

	public boolean getScanOpen() {
		return scanOpen;
	}

	/**
	 * Static, unlike its getter, so it can be called without getInstance.
	 */
	public static void setScanOpen(boolean set) {
		scanOpen = set;
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(Fragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	public Fragment getPreviousFragment() {
		return previousFragment;
	}

	public void setPreviousFragment(Fragment previousFragment) {
		this.previousFragment = previousFragment;
	}

	public String getScgVersion() {
		return scgVersion;
	}

	public void setScgVersion(String scgVersion) {
		this.scgVersion = scgVersion;
	}

	public List<String> getModelsList() {
		return modelsList;
	}

	public void setModelsList(List<String> modelsList) {
		this.modelsList = modelsList;
	}

	public void setControllerIP(String controllerIP) {
		this.controllerIP = controllerIP;
	}
	
	public String getControllerIP() {
		return controllerIP;
	}

	public void setControlNatIp(String controlNatIp) {
		this.controlNatIp = controlNatIp;
	}
	
	public String getControlNatIp() {
		return controlNatIp;
	}

}
