/*
 * Serializable bean for one AP holding its MAC, serial number, device name, location source and
 * five boolean flags. Accessors read and write the fields directly with no checks; booleans start
 * false and strings null. It defines no equals or hashCode, so instances compare by identity.
 */
package com.cydebex.scg.model;

import java.io.Serializable;

/**
 * Holds the 6 GHz data of an AP.
 *
 */
public class Aps6GhzModel implements Serializable{

    private boolean hasGeoLocation;

    
    public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

    
	/**
	 * The accessors drop the field's is prefix: isProgressbarNeedToShow() returns the field of the
	 * same name, and setProgressbarNeedToShow writes it.
	 */
	public boolean isProgressbarNeedToShow() {
		return isProgressbarNeedToShow;
	}
	public void setProgressbarNeedToShow(boolean isProgressbarNeedToShow) {
		this.isProgressbarNeedToShow = isProgressbarNeedToShow;
	}

    private boolean isProgressbarNeedToShow;
	
    
    public boolean isSelected() {
		return isSelected;
	}


	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

    private boolean isSelected;
    
	


	/**
	 * Named isHasGeoLocation, so the property reads hasGeoLocation under JavaBeans boolean naming.
	 */
	public boolean isHasGeoLocation() {
		return hasGeoLocation;
	}

	public void setHasGeoLocation(boolean hasGeoLocation) {
		this.hasGeoLocation = hasGeoLocation;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isReboot() {
		return reboot;
	}

	public void setReboot(boolean reboot) {
		this.reboot = reboot;
	}

	public String getApMac() {
		return apMac;
	}

	public void setApMac(String apMac) {
		this.apMac = apMac;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	
	private String locationSource;
	
	public String getLocationSource() {
		return locationSource;
	}

	public void setLocationSource(String locationSource) {
		this.locationSource = locationSource;
	}

	private boolean active;
	private boolean reboot;
    private String apMac;
    private String serialNo;

    private String deviceName;
}
