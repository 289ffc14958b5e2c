/*
 * Holds one test result as mutable fields with plain getters and setters: name, endpoints,
 * protocol, signal readings, speed, location, file path, display colour and image, a wifi channel
 * and a checked flag. Nothing is validated, so any field may stay null, zero or false until a
 * caller sets it. toString builds a labelled text summary of a subset of the fields and also logs
 * that text each time it is called.
 */
package com.cydebex.speedflex.helpers;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class TestResult implements Cloneable, Serializable {
	/**
	 * A fixed serial id means stored objects deserialize against this class only while its field
	 * changes stay serialization-compatible.
	 */
	private static final long serialVersionUID = 1L;
	private final Logger log = Logger.getLogger(TestResult.class);
	private int _id;
	private String name;
	private String date;
	private String time;
	private String scan_time;
	/**
	 * Epoch milliseconds, unlike the date, time and scan time fields, which are kept as strings.
	 */
	private long test_time;
	private String speed_pktloss;
	private String protocol;
	private String src_ip;
	private String dest_ip;
	private String function;
	private String readingsRSSI;
	private String readingsSignalStrength;
	private String sdkspeed;
	/**
	 * Latitude and longitude default to 0.0 when never set, which cannot be told apart from a real
	 * reading at that point.
	 */
	private double latitude;
	private double longitude;
	private String filepath;
	private String frequency;
	private String imagecolour, imagepath;
	private int test_image;
	/**
	 * Only read and written through isChecked and setChecked; nothing in this class changes it.
	 */
	private boolean checked;
	private String link;
	private String wifichannel;

	/**
	 * Stamps creation time as the test time and defaults the colour to white; every other field
	 * keeps its Java default.
	 */
	public TestResult() {
		test_time = System.currentTimeMillis();
		imagecolour = "#FFFFFF";
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Overrides the timestamp taken in the constructor, for example when a stored result is
	 * rebuilt.
	 */
	public void setTestTime(long test_time) {
		this.test_time = test_time;
	}

	public long getTestTime() {
		return test_time;
	}

	public String getImagecolour() {
		return imagecolour;
	}

	public void setImagecolour(String imagecolour) {
		this.imagecolour = imagecolour;
	}

	public String getWifichannel() {
		return wifichannel;
	}

	public void setWifichannel(String wifichannel) {
		this.wifichannel = wifichannel;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public int getTest_image() {
		return test_image;
	}

	public void setTest_image(int test_image) {
		this.test_image = test_image;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public int get_id() {
		return _id;
	}

	public String getReadingsRSSI() {
		return readingsRSSI;
	}

	public void setReadingsRSSI(String readingsRSSI) {
		this.readingsRSSI = readingsRSSI;
	}

	public String getReadingsSignalStrength() {
		return readingsSignalStrength;
	}

	public void setReadingsSignalStrength(String readingsSignalStrength) {
		this.readingsSignalStrength = readingsSignalStrength;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getSdkspeed() {
		return sdkspeed;
	}

	public void setSdkspeed(String sdkspeed) {
		this.sdkspeed = sdkspeed;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getLink() {
		return link;
	}

	@Override
	public String toString() {
		String temp = "name : ";
		temp += name;

		temp += "dest ip : ";
		temp += dest_ip;

		temp += "src ip : ";
		temp += src_ip;

		temp += "link : ";
		temp += link;

		temp += "protocol : ";
		temp += protocol;

		temp += "function : ";
		temp += function;

		temp += "rssi : ";
		temp += readingsRSSI;

		temp += "sdk speed : ";
		temp += sdkspeed;

		temp += "frequency : ";
		temp += frequency;

		temp += "packet loss : ";
		temp += speed_pktloss;

		temp += "latitude : ";
		temp += latitude;

		temp += "longitude : ";
		temp += longitude;

		temp += "file path : ";
		temp += filepath;

		temp += "date : ";
		temp += this.date;

		temp += "time : ";
		temp += this.time;
		// Logging happens inside toString, so any implicit conversion, such as string
		// concatenation or a debugger display, also writes an info log line.
		log.info(temp);

		return temp;
	}

	public void setLink(String link) {
		this.link = link;

	}

	public String getName() {
		return name;
	}

	public void set_id(int id) {
		this._id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSpeed_pktloss() {
		return speed_pktloss;
	}

	public void setSpeed_pktloss(String speed_pktloss) {
		this.speed_pktloss = speed_pktloss;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getSrc_ip() {
		return src_ip;
	}

	public void setSrc_ip(String src_ip) {
		this.src_ip = src_ip;
	}

	public String getDest_ip() {
		return dest_ip;
	}

	public void setDest_ip(String dest_ip) {
		this.dest_ip = dest_ip;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setScanTime(String scanTime) {
		this.scan_time = scanTime;
	}

	public String getScanTime() {
		return scan_time;
	}

}
