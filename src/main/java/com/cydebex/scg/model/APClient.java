/*
 * Holds one wireless client's addresses, the AP it is on, and its radio and traffic readings. It
 * is a plain bean: every field is a String, and each setter stores its argument as given with no
 * parsing, range check or null handling. Callers must convert rssi and the four counters
 * themselves.
 */
package com.cydebex.scg.model;

/**
 * A wireless client associated to an AP, with its traffic counters as text.
 */
public class APClient {

	/**
	 * The client's own IP and MAC; apIp and apMac identify the AP it is associated with.
	 */
	private String deviceIp;
	private String deviceMac;
	private String apIp;
	private String apMac;
	private String osType;
	private String ssid;
	/**
	 * Signal strength is kept as text, so any number, unit or empty value passes through
	 * unchanged.
	 */
	private String rssi;
	/**
	 * The byte and packet counters in each direction are also text, with no overflow or sign
	 * checks.
	 */
	private String bytesReceived;
	private String bytesTransmitted;
	private String packetsReceived;
	private String packetsTransmitted;

	public String getDeviceIp() {
		return deviceIp;
	}
	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}
	public String getDeviceMac() {
		return deviceMac;
	}
	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}
	public String getApIp() {
		return apIp;
	}
	public void setApIp(String apIp) {
		this.apIp = apIp;
	}
	public String getApMac() {
		return apMac;
	}
	public void setApMac(String apMac) {
		this.apMac = apMac;
	}
	public String getOsType() {
		return osType;
	}
	public void setOsType(String osType) {
		this.osType = osType;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getRssi() {
		return rssi;
	}
	public void setRssi(String rssi) {
		this.rssi = rssi;
	}
	public String getBytesReceived() {
		return bytesReceived;
	}
	public void setBytesReceived(String bytesReceived) {
		this.bytesReceived = bytesReceived;
	}
	public String getBytesTransmitted() {
		return bytesTransmitted;
	}
	public void setBytesTransmitted(String bytesTransmitted) {
		this.bytesTransmitted = bytesTransmitted;
	}
	public String getPacketsReceived() {
		return packetsReceived;
	}
	public void setPacketsReceived(String packetsReceived) {
		this.packetsReceived = packetsReceived;
	}
	public String getPacketsTransmitted() {
		return packetsTransmitted;
	}
	public void setPacketsTransmitted(String packetsTransmitted) {
		this.packetsTransmitted = packetsTransmitted;
	}
}
