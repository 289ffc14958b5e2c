/*
 * Static helpers for an Android app that lists and configures access points, plus a chain of
 * dialogs that takes a user from choosing an AP to having the controller connect to it. The small
 * helpers rank and describe AP config statuses, parse GPS strings, build URLs and cache keys,
 * validate input, wrap preferences and the clipboard, sort AP lists, map error codes to messages
 * and compare controller versions. The connection flow runs from performAPConfig through the
 * confirmation dialog and goBootstrap into wifiDialogLauchingChecks. It then fetches the mesh SSID
 * and passphrase and shows Wi-Fi and IP-address pop-ups, which probe fixed AP addresses on a
 * background thread before calling RemoteAccessController.connectToAP. The steps share static
 * fields (the current dialog, contextInstance, the selected MAC, serial and name, ssidInstance and
 * zoneId), so wifiDialogLauchingChecks must run before any later step reads them, and contextUtil
 * must be set before getSSID.
 */
package com.cydebex.lineman.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.lineman.ssh.RemoteAccessController;
import com.cydebex.rwanalytics.RWAnalytics;
import com.cydebex.scg.datasource.APListDataSource;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.model.Domain;
import com.cydebex.scg.model.Zone;
import com.cydebex.scg.network.NetworkHandlerCallback;
import com.cydebex.scg.network.SCGNetworkHandler;
import com.testfairy.TestFairy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All the common functionality to be defined in one class which will be used
 * throughout the application
 * 
 */
public class LinemanUtils {

	/**
	 * Status values ranked by getConfigStatusPriority, matched ignoring case: GOOD ranks 3, WARN 2
	 * and ERROR 1, so ErrorComparator puts failed APs ahead of ones still changing and up-to-date
	 * ones last.
	 */
	private static final String[] GOOD_CONFIG_STATUS = { "completed",
			"configApplied", "fwCompleted" };
	private static final String[] WARN_CONFIG_STATUS = { "fwDownloaded",
			"fwApplied", "newConfig", "not yet provisioned" };
	private static final String[] ERROR_CONFIG_STATUS = { "fwFailed",
			"configFailed" };

	private static final String TAG = LinemanUtils.class.getName();
	private static final Logger log = Logger.getLogger(LinemanUtils.class);

	/**
	 * Current step of the bootstrap process; goBootstrap sets it to STEP_NUMBER_THREE. The step
	 * constants below are not final, so they hold whatever value was last assigned.
	 */
	public static int processStepNumber;
	public static int STEP_NUMBER_ONE = 1;
	public static int STEP_NUMBER_TWO = 2;
	public static int STEP_NUMBER_THREE = 3;

	 /**
	  * Reads the whole asset into a buffer sized by InputStream.available() with a single read,
	  * decodes it as UTF-8 and parses it as one JSON object. Any failure, whether a missing file,
	  * an I/O error or invalid JSON, is logged and turns into a null return, so callers must check
	  * for null.
	  */
	 public static JSONObject loadJSONFromAsset(Context context, String filename) { log.debug(TAG+",loadJSONFromAsset,Start,filename="+filename); String json = null; JSONObject j = null; try { 
		 InputStream is = context.getAssets().open(filename); 
		 int size = is.available(); 
		 byte[] buffer = new byte[size];
	  is.read(buffer); 
	  is.close();
	  json = new String(buffer, "UTF-8");
	   j = new JSONObject(json);
	   } 
	   catch (Exception ex) {
		   log.error(TAG+",loadJSONFromAsset,Start,Exception="+ex.getMessage()); ex.printStackTrace(); return null; } 
	   log.debug(TAG+",loadJSONFromAsset,Start,End"); 
	   return j; 
	    }
	

	/**
	 * Get the url of AP image
	 * 
	 * @param mac
	 * @return
	 */
	public static String getImageUrl(String mac) {
		// Builds the AP picture URL from the controller host held by LinemanApplication. The
		// SVG_v_30 flag picks between the /wsg/api/scg path and the /api/public path that embeds
		// the application's API version string. With no host known the method returns an empty
		// string, not null.
		log.debug(TAG + ",getImageUrl,Start,macAddress=" + mac);
		String base = LinemanApplication.getInstance().getLinemanUrl();
	if (base != null) {
		if(!LinemanApplication.SVG_v_30){
				return "https://" + base + "/wsg/api/scg/aps/" + mac + "/picture";
		}else{
			return "https://" + base + "/api/public/"+ LinemanApplication.getInstance().getVersion()+"/aps/" + mac + "/picture";
		}
		} else {
			log.debug(TAG + ",getImageUrl,End,baseUrl=" + base);
		}
		return "";
	}

	/**
	 * Get the config status priority
	 * 
	 * @param priority
	 * @return
	 */
	public static int getConfigStatusPriority(String priority) {
		log.debug(TAG + ",getConfigStatusPriority,Start,configStatus="
				+ priority);
		// Null and unknown statuses share -1, which sorts below every known status. Example:
		// "FWFAILED" matches "fwFailed" ignoring case and returns 1, while "pending" returns -1.
		if (priority == null) {
			return -1;
		}
		for (String status : GOOD_CONFIG_STATUS) {
			if ((priority.equalsIgnoreCase(status))) {
				return 3;
			}
		}
		for (String status : WARN_CONFIG_STATUS) {
			if (priority.equalsIgnoreCase(status)) {
				return 2;
			}
		}
		for (String status : ERROR_CONFIG_STATUS) {
			if (priority.equalsIgnoreCase(status)) {
				return 1;
			}
		}
		log.debug(TAG + ",getConfigStatusPriority,End");

		return -1;
	}

	/**
	 * Check if camera available
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isCameraAvailable(Context context) {
		log.debug(TAG + ",isCameraAvailable,Start");

		// FEATURE_CAMERA reports a back-facing camera, so a device with only a front camera gives
		// false; the check says nothing about whether the app holds camera permission.
		boolean val = context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);

		log.debug(TAG + ",isCameraAvailable,Start,isCameraAvailable=" + val);

		return val;

	}

	/**
	 * validate IP Address
	 * */
	public static boolean validateIPAddress(String ipAddress) {
		// Null and empty input fail at once; otherwise matches() requires the whole string to fit
		// Patterns.IP_ADDRESS, so leading or trailing spaces make it fail.
		if (ipAddress == null || ipAddress.equalsIgnoreCase(""))
			return false;

		if (!Patterns.IP_ADDRESS.matcher(ipAddress).matches()) {
			return false;
		}
		return true;
	}

	/**
	 * Get Image Uri
	 * 
	 * @param inContext
	 * @param inImage
	 * @param model
	 * @return
	 */
	public static Uri getImageUri(Context inContext, Bitmap inImage,
			APModel model) {
		try {
			log.debug(TAG + ",getImageUri,Start");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			// insertImage stores the bitmap in the media store and returns the new content URI as
			// a string, or null when the insert fails; everything below depends on that string.
			String path = MediaStore.Images.Media.insertImage(
					inContext.getContentResolver(), inImage, "Title", null);
			try {
				// GPS tags are written only when the AP model carries a non-empty "lat,lon"
				// string. The content URI is first turned into a file path because ExifInterface
				// is opened here on a path.
				if (path != null && path.length() > 0 && model != null
						&& model.getDeviceGps() != null
						&& !model.getDeviceGps().equals("")) {
					String loc = model.getDeviceGps();
					if (loc != null) {
						String[] lat_lon = loc.split(",");
						String realPath = getRealPathFromURI(inContext, Uri.parse(path));
						if (lat_lon != null && lat_lon.length > 1 && realPath != null) {
							ExifInterface exif = new ExifInterface(realPath);
							// EXIF takes unsigned degrees,minutes,seconds rationals and an N/S or E/W
							// reference; a plain decimal is rejected.
							double lat = Double.parseDouble(lat_lon[0].trim());
							double lon = Double.parseDouble(lat_lon[1].trim());
							// Each coordinate becomes whole degrees as a rational with millionth
							// precision, with zero minutes and seconds, and its sign moves into
							// the reference tag. Example: "-33.8688, 151.2093" gives latitude
							// 33868800/1000000,0/1,0/1 with ref S and longitude
							// 151209300/1000000,0/1,0/1 with ref E.
							exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
									Math.round(Math.abs(lat) * 1000000) + "/1000000,0/1,0/1");
							exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat < 0 ? "S" : "N");
							exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
									Math.round(Math.abs(lon) * 1000000) + "/1000000,0/1,0/1");
							exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lon < 0 ? "W" : "E");
							// saveAttributes rewrites the file in place; without it the tags set
							// above are discarded.
							exif.saveAttributes();
						}
					}
				}
			} catch (IOException | RuntimeException e) {
				// A tagging failure, including a coordinate that does not parse, only skips the
				// GPS tags; the image URI is still returned below.
				log.debug(TAG + ",getImageUri" + ",End");
			}

			log.debug(TAG + ",getImageUri,End");
			// The media-store URI is returned even when tagging was skipped; a null or empty path,
			// or an exception from the insert, yields null.
			if (path != null && path.length() > 0) {
				return Uri.parse(path);
			}
		} catch (Exception ex) {
			log.debug(TAG + ",getImageUri,IOException" + ex.getMessage());
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Get real path from URI
	 * 
	 * @param context
	 * @param contentUri
	 * @return
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
		log.debug(TAG + ",getRealPathFromURI,Start,contentUri" + contentUri);
		Cursor cursor = null;
		// Reads the DATA column of the first row for the URI, which holds the file path of the
		// stored image. A null context, URI, resolver or cursor gives null.
		if (context != null && contentUri != null) {
			try {
				String[] proj = { MediaStore.Images.Media.DATA };
				ContentResolver resolver = context.getContentResolver();
				if (resolver != null) {
					cursor = resolver.query(contentUri, proj, null, null, null);
					if (cursor != null) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						return cursor.getString(column_index);
					}

				}
			} finally {
				// The finally block closes the cursor after the return value has been read from
				// it, so the path string is already in hand when the close happens.
				log.debug(TAG + ",getRealPathFromURI,End");
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}
		// Reached only when the context or URI is null; the cursor is still null here, so the
		// close below does not run.
		log.debug(TAG + ",getRealPathFromURI,End");
		if (cursor != null) {
			cursor.close();
		}

		return null;
	}

	/**
	 * Get image url
	 * 
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public static String getImageUrl(String latitude, String longitude) {
		log.debug(TAG + ",getImageUrl,Start,latitude=" + latitude
				+ ",longitude=" + longitude);
		// Builds a 50x50 static roadmap tile at scale 2 with one red mid-size marker labelled C at
		// the given point; %7C is the URL-encoded pipe that separates marker options. Latitude and
		// longitude are inserted as given, with no encoding or validation.
		String url = "http://maps.googleapis.com/maps/api/staticmap?scale=2&size=50x50&maptype=roadmap"
				+ "&markers=size:mid%7Ccolor:red%7Clabel:C%7C"
				+ latitude
				+ ","
				+ longitude + "&sensor=false";
		log.debug(TAG + ",getImageUrl,End");
		return url;
	}

	/**
	 * Locate AP in the map
	 * 
	 * @param model
	 * @return
	 */
	public static LatLng locateAP(APModel model) {
		// Parses the model's deviceGps as "lat,lon". Example: "12.5,-3.25" gives LatLng(12.5,
		// -3.25). A non-numeric part, a null model, or a null or empty string returns null.
		if (model != null && model.getDeviceGps() != null) {
			log.debug(TAG + ",locateAP,Start");
			String loc = model.getDeviceGps();
			if (loc != null && !loc.isEmpty()) {
				String[] lat_lon = loc.split(",");
				try {
					double lat = Double.parseDouble(lat_lon[0]);
					double lon = Double.parseDouble(lat_lon[1]);
					return new LatLng(lat, lon);
				} catch (NumberFormatException ne) {
				}
			}
			log.debug(TAG + ",locateAP,End");
		}
		return null;
	}
	
	/*
	 *  updated lat/lon in the map
	 */	
	public static LatLng getUpdatedLatLong(String loc) {

		// Same parsing as locateAP but on a raw string: null returns at once, and a
		// NumberFormatException yields null.
		if (loc == null) {
			return null;
		}
		log.debug(TAG + ",locateAP,Start");
		if (loc != null && !loc.isEmpty()) {
			String[] lat_lon = loc.split(",");
			try {
				double lat = Double.parseDouble(lat_lon[0]);
				double lon = Double.parseDouble(lat_lon[1]);
				return new LatLng(lat, lon);
			} catch (NumberFormatException ne) {
			}
		}
		log.debug(TAG + ",locateAP,End");
		return null;
	}

	/**
	 * Show Toast
	 * 
	 * @param toastMessage
	 * @param context
	 */
	public static void showToast(String toastMessage, Context context) {
		log.debug(TAG + ",showToast,toastMessage");
		// Skips a null context and a null or empty message, so callers can pass unchecked values;
		// the duration is always the short one.
		if (context != null && toastMessage != null
				&& !toastMessage.equalsIgnoreCase("")) {
			Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
		}
		log.debug(TAG + ",showToast,End");
	}

	/**
	 * Checks if it an alphanumeric
	 * 
	 * @param param
	 * @return
	 */
	public static boolean isAlphaNumeric(String param) {
		log.debug(TAG + ",isAlphaNumeric,Start,param=" + param);
		log.debug(TAG + ",isAlphaNumeric,End");
		// Returns true as soon as any character is a letter, so "AP12" and "x" give true while
		// "1234" and "" give false; digits are not required. A null argument throws
		// NullPointerException at length().
		for (int i = 0; i < param.length(); i++) {
			if (Character.isLetter(param.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get Ip Address regular expression
	 * 
	 * @return
	 */
	public static String getIpAddressRegularExpr() {
		log.debug(TAG + ",getIpAddressRegularExpr,Start");
		// Accepts one to four dot-separated groups of one to three digits, with a trailing dot
		// allowed, so partial text such as "10" or "10.1." matches. Group values are not
		// range-checked, so "999" matches as well.
		return "^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?";
	}

	/**
	 * Clean url to key
	 * 
	 * @param url
	 * @return
	 */
	public static String cleanUrlToCacheKey(String url) {
		log.debug(TAG + ",cleanUrlToCacheKey,Start");
		log.debug(TAG + ",cleanUrlToCacheKey,End");
		if (url == null) {
			return null;
		}
		String result = url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+",
				"+");
		return result;
	}

	/**
	 * gets apply status message
	 */
	public static String applyStatusMsg(String configStatus) {
		log.debug(TAG + ",applyStatusMsg,Start,configStatus=" + configStatus);

		// Starts from the raw status, so any value not listed below is returned unchanged and null
		// stays null. Matching is case-sensitive, unlike getConfigStatusPriority, so "FWFAILED"
		// passes through as is.
		String status = null;
		status = configStatus;
		if (configStatus != null) {

			if (configStatus.equals("fwApplied")) {
				status = "Downloading Firmware...";
			} else if (configStatus.equals("fwDownloaded")) {
				status = "Firmware Downloaded";
			} else if (configStatus.equals("configApplied")) {
				status = "Updating...";
			} else if (configStatus.equals("newConfig")) {
				status = "New Configuration";
			} else if (configStatus.equals("completed")) {
				status = "Up-to-date";
			} else if (configStatus.equals("configFailed")) {
				status = "Update Failed";
			} else if (configStatus.equals("not yet provisioned")) {
				status = "Not yet provisioned";
			} else if (configStatus.equals("fwFailed")) {
				status = "Firmware Upgrade Failed";
			} else if (configStatus.equals("fwCompleted")) {
				status = "Firmware Completed";
			} else if (configStatus.equals("null")) {
				status = "N/A";
			}

		}
		log.debug(TAG + ",applyStatusMsg,End,status=" + status);
		return status;
	}

	/**
	 * Checks network connectivity
	 * 
	 * @param context
	 * @return
	 */
	public static boolean haveNetworkConnection(Context context) {
		ConnectivityManager systemService = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getAllNetworkInfo lists every network type the platform tracks; only entries whose type
		// name is WIFI or MOBILE count, and one connected entry of either kind is enough for true.
		// Other types such as Ethernet are ignored.
		NetworkInfo[] allNetworkInfo = systemService
				.getAllNetworkInfo();

		boolean wifiConnected = false;
		boolean mobileConnected = false;

		for (NetworkInfo netInfo : allNetworkInfo) {
			if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
				if (netInfo.isConnected())
					wifiConnected = true;
			if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
				if (netInfo.isConnected())
					mobileConnected = true;
		}
		if (wifiConnected || mobileConnected) {
			return true;
		} else {
			return false;
		}

	}
	
	/*
	 * hideKeyboard
	 */
	public static void hideKeyboard(Activity activity) {

		log.debug(TAG + ",hideKeyboard,Start");

		if (activity != null) {
		    InputMethodManager imm = (InputMethodManager)activity.getSystemService(
		        Context.INPUT_METHOD_SERVICE);

		    // The window token comes from the focused view; with no focused view there is no token
		    // to pass, so the method returns early without hiding anything.
		    View view = activity.getCurrentFocus();
		    if (view == null) {
		        return;
		    }
		    if (imm != null) {
		    	imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    }
		}
		log.debug(TAG + ",hideKeyboard,End");
	}

	/**
	 * Sorting names
	 */
	public static class NameComparator implements Comparator<APModel> {

		@Override
		public int compare(APModel o1, APModel o2) {
			log.debug(TAG + ",NameComparator,compare,Start");

			log.debug(TAG + ",NameComparator,compare,End");

			// Orders device names naturally and ignoring case: each name is lower-cased, split
			// into runs that are all digits or all non-digits, and the runs are compared pairwise.
			// Example: "AP-2" against "ap-10" compares "ap-" with "ap-" (equal), then 2 with 10 by
			// value, so AP-2 comes first where plain text order would put ap-10 first.
			String s1 = o1.getDeviceName().toLowerCase();
			String s2 = o2.getDeviceName().toLowerCase();
			if (s2 == null || s1 == null) {
				return 0;
			}
			int thisMarker = 0;
			int thatMarker = 0;

			while ((thisMarker < s1.length()) && (thatMarker < s2.length())) {

				char thisChar = s1.charAt(thisMarker);

				char thatChar = s2.charAt(thatMarker);

				// Each chunk buffer is sized to the whole name, the longest a run can be.
				char[] thisChunk = new char[s1.length()];

				char[] thatChunk = new char[s2.length()];

				int thisChunkLocation = 0;

				// Collects one run: characters are appended until the name ends or a character's
				// digit-ness differs from the run's first character.
				while (true) {
					thisChunk[thisChunkLocation++] = thisChar;
					thisMarker++;
					if (thisMarker >= s1.length()) {
						break;
					}
					thisChar = s1.charAt(thisMarker);

					if (Character.isDigit(thisChar) != Character
							.isDigit(thisChunk[0])) {
						break;
					}
				}
				int thatChunkLocation = 0;

				while (true) {

					thatChunk[thatChunkLocation++] = thatChar;
					thatMarker++;
					if (thatMarker >= s2.length()) {
						break;
					}
					thatChar = s2.charAt(thatMarker);
					if (Character.isDigit(thatChar) != Character
							.isDigit(thatChunk[0])) {
						break;
					}
				}

				String thisChunkVal = new String(thisChunk, 0, thisChunkLocation);
				String thatChunkVal = new String(thatChunk, 0, thatChunkLocation);
				int result = 0;
				// Two numeric runs compare by value, so "9" is less than "10". Any other pair
				// compares as text.
				if (Character.isDigit(thisChunk[0])
						&& Character.isDigit(thatChunk[0])) {

					Integer val1;
					Integer val2;
					// unparsable chunks count as 0
					try {
						val1 = new Integer(Integer.parseInt(thisChunkVal.trim()));
						try {
							val2 = new Integer(Integer.parseInt(thatChunkVal.trim()));
						} catch (Exception e) {
							val2 = 0;
						}
					} catch (Exception e) {
						val1 = 0;
						val2 = 0;
					}
					result = val1.compareTo(val2);

				} else {
					result = thisChunkVal.compareTo(thatChunkVal);
				}
				// The first unequal pair of runs decides the order.
				if (result != 0)
					return result;
			}

			// When every compared run matched and a name ran out, the shorter name sorts first.
			// Example: "ap" against "ap1" gives 2 - 3 = -1, and "a1" sorts before "a01" although
			// both numbers are 1.
			return s1.length() - s2.length();
		}

	}

	/**
	 * Comparator for JSON rows that applies the same natural, case-insensitive ordering as
	 * NameComparator to the DEVICENAME string.
	 */
	public static class NameJsonComparator implements Comparator<JSONObject> {

		@Override
		public int compare(JSONObject o1, JSONObject o2) {
			log.debug(TAG + ",NameComparator,compare,Start");

			log.debug(TAG + ",NameComparator,compare,End");

			String s1 = null;
			String s2 = null;
			try {
				// A row without DEVICENAME throws JSONException, which leaves one or both strings
				// null and makes the pair compare equal.
				s1 = o1.getString("DEVICENAME").toLowerCase();
				s2 = o2.getString("DEVICENAME").toLowerCase();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (s2 == null || s1 == null) {
				return 0;
			}
			int thisMarker = 0;
			int thatMarker = 0;

			while ((thisMarker < s1.length()) && (thatMarker < s2.length())) {

				char thisChar = s1.charAt(thisMarker);

				char thatChar = s2.charAt(thatMarker);

				char[] thisChunk = new char[s1.length()];

				char[] thatChunk = new char[s2.length()];

				int thisChunkLocation = 0;

				while (true) {
					thisChunk[thisChunkLocation++] = thisChar;
					thisMarker++;
					if (thisMarker >= s1.length()) {
						break;
					}
					thisChar = s1.charAt(thisMarker);

					if (Character.isDigit(thisChar) != Character
							.isDigit(thisChunk[0])) {
						break;
					}
				}
				int thatChunkLocation = 0;

				while (true) {

					thatChunk[thatChunkLocation++] = thatChar;
					thatMarker++;
					if (thatMarker >= s2.length()) {
						break;
					}
					thatChar = s2.charAt(thatMarker);
					if (Character.isDigit(thatChar) != Character
							.isDigit(thatChunk[0])) {
						break;
					}
				}

				String thisChunkVal = new String(thisChunk, 0, thisChunkLocation);
				String thatChunkVal = new String(thatChunk, 0, thatChunkLocation);
				int result = 0;
				if (Character.isDigit(thisChunk[0])
						&& Character.isDigit(thatChunk[0])) {

					Integer val1;
					Integer val2;
					// Here a numeric run that fails to parse, such as one too long for an int,
					// leaves result at 0, so the comparison moves on to the next pair of runs
					// instead of treating the value as 0.
					try {
						val1 = new Integer(Integer.parseInt(thisChunkVal
								.trim()));
						val2 = new Integer(Integer.parseInt(thatChunkVal
								.trim()));
						result = val1.compareTo(val2);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				} else {
					result = thisChunkVal.compareTo(thatChunkVal);
				}
				if (result != 0)
					return result;
			}

			return s1.length() - s2.length();
		}

	}

	/**
	 * Sorting Error and config status field
	 */
	public static class ErrorComparator implements Comparator<APModel> {
		@Override
		public int compare(APModel o1, APModel o2) {
			log.debug(TAG + ",ErrorComparator,compare,Start");

			// Sorts ascending by getConfigStatusPriority: error statuses (1) come before warnings
			// (2) and good statuses (3), and unknown statuses (-1) come ahead of all of them.
			String s1 = o1.getConfigStatus();
			String s2 = o2.getConfigStatus();
			if (s1 != null && s2 != null) {
				int p1 = getConfigStatusPriority(s1);
				int p2 = getConfigStatusPriority(s2);
				if (p1 < p2) {
					return -1;
				}
				if (p2 < p1) {
					return 1;
				}
				return 0;
			}
			log.debug(TAG + ",ErrorComparator,compare,END");

			// When either status is null it ranks as -1, like an unknown status.
			return getConfigStatusPriority(s1) - getConfigStatusPriority(s2);
		}
	}

	/**
	 * Orders APs by distance from the device location given at construction, nearest first;
	 * deviceLoc must be non-null because every comparison measures from it.
	 */
	public static class ProximityComparator implements Comparator<APModel> {
		private Location deviceLoc;

		public ProximityComparator(final Location deviceLoc) {
			this.deviceLoc = deviceLoc;
		}

		@Override
		public int compare(final APModel aObject0, final APModel aObject1) {
			log.debug(TAG + ",ErrorComparator,compare,Start");

			// APs with an empty GPS string sort before any located AP and equal to each other.
			// getDeviceGps must not return null here, since trim() is called on it.
			String s1 = aObject0.getDeviceGps().trim();
			String s2 = aObject1.getDeviceGps().trim();
			if (s1.equalsIgnoreCase("")) {
				return s2.equalsIgnoreCase("") ? 0 : -1;
			}
			if (s2.equalsIgnoreCase("")) {
				return 1;
			}
			if (s1.equalsIgnoreCase("") && s2.equalsIgnoreCase("")) {
				return 0;
			}

			String[] latlon0 = s1.split(",");
			String[] latlon1 = s2.split(",");

			Location dest0 = new Location("obj1Loc");
			Location dest1 = new Location("obj2Loc");
			try {

				// Each coordinate is rounded half-up to five decimal places before it is set on a
				// Location.
				BigDecimal big1 = new BigDecimal(latlon0[0].trim());
				BigDecimal big2 = new BigDecimal(latlon0[1].trim());
				double lat2 = big1.setScale(5, RoundingMode.HALF_UP)
						.doubleValue();
				double lon2 = big2.setScale(5, RoundingMode.HALF_UP)
						.doubleValue();

				dest0.setLatitude(lat2);
				dest0.setLongitude(lon2);

				BigDecimal big3 = new BigDecimal(latlon1[0].trim());
				BigDecimal big4 = new BigDecimal(latlon1[1].trim());
				double lat3 = big3.setScale(5, RoundingMode.HALF_UP)
						.doubleValue();
				double lon3 = big4.setScale(5, RoundingMode.HALF_UP)
						.doubleValue();

				dest1.setLatitude(lat3);
				dest1.setLongitude(lon3);
			} catch (Exception e) {
				// If either GPS string fails to parse, both destinations fall back to 0,0, so the
				// pair compares equal.
				dest0.setLatitude(0.0);
				dest0.setLongitude(0.0);
				dest1.setLatitude(0.0);
				dest1.setLongitude(0.0);
			}
			// distanceTo returns metres. The next lines convert to miles.
			double distanceToObj0Metres = deviceLoc.distanceTo(dest0);
			double distanceToObj1Metres = deviceLoc.distanceTo(dest1);

			double distanceToObj0 = distanceToObj0Metres * 0.000621371; // miles
			double distanceToObj1 = distanceToObj1Metres * 0.000621371; // miles

			// Truncates each distance in miles to two decimals by cutting its decimal string, not
			// by rounding. Example: 1234.5 m × 0.000621371 = 0.76708… miles, which becomes 0.76,
			// so APs whose distances share the same hundredth of a mile compare equal. A failure
			// in this block leaves any value not yet truncated as it was.
			try {
				String distanceToObj0Str = String.valueOf(distanceToObj0);
				String[] distanceToObj0array = distanceToObj0Str.split("\\.");
				String distString = "";
				if (distanceToObj0array.length >= 1) {
					String beforeDot = distanceToObj0array[0];
					String afterDot = distanceToObj0array[1];
					if (afterDot.length() > 2) {
						distString = beforeDot + "." + afterDot.substring(0, 2);
					} else {
						distString = beforeDot + "." + afterDot;
					}
				} else {
					distString = distanceToObj0array[0];
				}
				distanceToObj0 = Double.valueOf(distString);

				String distanceToObj1Str = String.valueOf(distanceToObj1);
				String[] distanceToObj1array = distanceToObj1Str.split("\\.");
				String distString1 = "";
				if (distanceToObj1array.length >= 1) {
					String beforeDot = distanceToObj1array[0];
					String afterDot = distanceToObj1array[1];
					if (afterDot.length() > 2) {
						distString1 = beforeDot + "." + afterDot.substring(0, 2);
					} else {
						distString1 = beforeDot + "." + afterDot;
					}
				} else {
					distString1 = distanceToObj1array[0];
				}
				distanceToObj1 = Double.valueOf(distString1);

			} catch (Exception e) {
			}

			// Only the sign of Double.compare is used; the lines printed below go to standard
			// output on every comparison.
			int d2dCompare = Double.compare(distanceToObj0, distanceToObj1);

			if (d2dCompare > 0) {
				System.out.println("d1 is greater than d2");
				return 1;
			} else if (d2dCompare < 0) {
				System.out.println("d1 is less than d2");
				return -1;
			} else {
				System.out.println("d1 is equal to d2");
				return 0;
			}
		}
	}

	/**
	 * 
	 * Enum to store configuration status
	 * */

	public static enum WiFiAssignment {
		WIFI_STATE, WIFI_CONFIGURATION
	};

	  /**
	   * A hostname is one or more labels, each 1 to 63 letters, digits or hyphens, not starting or
	   * ending with a hyphen and followed by a dot, then a final label of 2 to 6 letters. A single
	   * label with no dot, or a final label containing a digit, does not match.
	   */
	  private static final String HOSTNAME_REGULAR_EXP =  
	            "^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}$";  


	/**
	 * validate Hostname
	 * */
	public static boolean getValidIPHostname(String hostNameIp) {
		// Null, empty and anything longer than 63 characters are rejected before any pattern runs.
		if (hostNameIp == null || hostNameIp.equalsIgnoreCase("")){
			return false;
		}
		if(hostNameIp.length() > 63){
			return false;
		}
		//Replace whitespaces with ""
		String noWhiteSpacesHostNameIp = hostNameIp.replaceAll("\\s+", "");
		
		// The presence of any letter decides the branch: a string with a letter must be a
		// hostname, one with none must be an IPv4 address. The letter test uses the
		// whitespace-stripped copy, but the hostname pattern runs on the original string, so a
		// space inside a hostname makes it fail while spaces in an IP are removed before matching.
		if(noWhiteSpacesHostNameIp.matches(".*[a-zA-Z]+.*")){
			//Check if it is a hostname with at least one word
			if(!hostNameIp.matches(HOSTNAME_REGULAR_EXP)){
				return false;
			}
		} else {
			
		 if(!Patterns.IP_ADDRESS.matcher(noWhiteSpacesHostNameIp).matches())
		        {
		            return false;
		        }
		}
		return true;
	}


	/**
	 * Save the props to the shared preferences
	 * 
	 * @param preferences
	 * @param key
	 * @param value
	 */
	public static void saveKeyValuesWithSharedComponent(
			SharedPreferences preferences, String key, String value) {
		if (preferences != null && key != null) {

			// commit() writes synchronously on the calling thread and its result is not checked;
			// null preferences or a null key do nothing.
			Editor editor = preferences.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	
	/**
	 * Save the props to the shared preferences
	 * 
	 * @param preferences
	 * @param key
	 * @param value
	 */
	public static void saveKeyValuesWithSharedComponent(
			SharedPreferences preferences, String key, boolean value) {
		if (preferences != null && key != null) {

			// Same rules as the String overload: a synchronous commit, and nothing done for null
			// preferences or a null key.
			Editor editor = preferences.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}
	
	/**
	 * Retrieve values for key
	 */
	public static String getValueForKeyWithSharedComponent(
			SharedPreferences preferences, String key) {
		if (preferences != null && key != null) {
			// A missing key reads as an empty string, the same value returned for null preferences
			// or key, so callers cannot tell an absent value from an empty one.
			return preferences.getString(key, "");
		}
		return "";
	}
	
	/**
	 * 
	 * @param preferences
	 * @param key
	 * @return
	 */
	public static boolean getBoolValueForKeyWithSharedComponent(
			SharedPreferences preferences, String key ) {
		if (preferences != null && key != null) {
			// Missing keys and null arguments both read as false.
			return preferences.getBoolean(key,false);
		}
		return false;
	}

	/**
	 * Set by performAPConfig and read by goBootstrap, which relaunches the Wi-Fi flow with these
	 * values rather than with its own parameters.
	 */
	public static String apSelectedMacAddress;
	public static String apSelectedSerialNumber;
	public static String apSelectedName;

	/**
	 * Handles the AP bottom swipe layout config me operation
	 */
	public static void performAPConfig(String macAddress, String serialNumber,
			String apName, Context context) {
		// Clears isSecondTry and records the chosen AP in the apSelected fields before showing the
		// confirmation; goBootstrap depends on these fields being set first.
		isSecondTry = false;
		apSelectedName = apName;
		apSelectedMacAddress = macAddress;
		apSelectedSerialNumber = serialNumber;
		performAPConfigOld(macAddress, serialNumber, apName, context);
	}

	/**
	 * The one dialog this class shows for the bootstrap flow; each entry point cancels the
	 * previous one before building a new one.
	 */
	private static Dialog dialog = null;
	/**
	 * contextInstance and the other Instance fields are written by wifiDialogLauchingChecks and
	 * read by every later step of the Wi-Fi flow, including callbacks that run after the network
	 * reply.
	 */
	private static Context contextInstance;
	/**
	 * MAC with colons removed; its last six characters become ssidInstance and the suffix for the
	 * copy dialog's passphrase.
	 */
	private static String macAddressInstance;
	private static String serialNumberInstance;
	private static String apNameInstance;
	/**
	 * Last six characters of macAddressInstance, set in wifiConnectionNeededDialog and appended to
	 * the Configure.Me- and island- network names that later checks compare against.
	 */
	private static String ssidInstance;
	/**
	 * Zone key used to fetch the mesh SSID and passphrase. It is cleared after each fetch, success
	 * or failure, and wifiDialogGetDataBeforeLaunching looks it up again when it is null.
	 */
	public static String zoneId;
	/**
	 * Copy of zoneId that goBootstrap takes before the fetch callbacks clear zoneId.
	 */
	public static String bkp_zone_id;
	public static boolean isSecondTry = false;
	/**
	 * Set by getSSID to true for an island network and false for a Configure.Me network; left
	 * unchanged when no scan result matches.
	 */
	public static boolean isIsland;
	/**
	 * Context that getSSID uses for the Wi-Fi service; it must be set before getSSID is called.
	 */
	public static Context contextUtil;

	/**
	 * Shows the bootstrap confirmation dialog for the selected AP
	 */
	public static void performAPConfigOld(final String macAddress,
			final String serialNumber, final String apName, final Context context) {
		// Three outcomes: with no controller IP a bootstrap-failed dialog appears; with a
		// bootstrap already in progress an information dialog names that AP; otherwise a
		// confirmation dialog offers to bootstrap this AP.
		String ip = LinemanApplication.getInstance().getControllerIP();
		if (ip != null && !ip.trim().equalsIgnoreCase("")) {

			final RemoteAccessController raController = RemoteAccessController
					.getInstance(LinemanApplication.getInstance()
							.getApplicationContext());
			// Cancels any dialog left from an earlier call, so only one is on screen and the
			// static field does not keep the old one.
			if (dialog != null) {
				dialog.cancel();
				dialog = null;
			}
			dialog = new Dialog(context);
			if (dialog != null) {
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

				if (raController.getBootstrappProgressStatus()) {

					dialog.setContentView(R.layout.swipe_dialogs);
					TextView dialogTitle = (TextView) dialog
							.findViewById(R.id.dilog_title);
					TextView dialogMessage = (TextView) dialog
							.findViewById(R.id.dialog_message);

					dialogTitle
							.setText(R.string.bootstrap_progress_title);

					// Formats the progress message with the name of the AP currently being
					// bootstrapped, or an empty name when the controller has none.
					String bootstrapApName = raController.getBootstrapApName();
					if (bootstrapApName != null && bootstrapApName.trim().length() > 0) {
						dialogMessage.setText(String.format(LinemanApplication
								.getInstance().getResources()
								.getString(R.string.bootstrap_progress), bootstrapApName));
					} else {
						dialogMessage.setText(String.format(LinemanApplication
								.getInstance().getResources()
								.getString(R.string.bootstrap_progress), ""));

					}
					Button btn_ok = (Button) dialog.findViewById(R.id.btn_one);
					btn_ok.setText(R.string.dialog_ok);
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								if (dialog != null) {
									dialog.cancel();
								}
								Log.i(TAG,
										"bootstrap is in progress");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					((Button) dialog.findViewById(R.id.btn_two))
							.setVisibility(View.GONE);
					View divider = dialog.findViewById(R.id.divider);
					divider.setVisibility(View.GONE);

				} else {
					// In the confirmation layout, btn_one only closes the dialog; btn_two, held as
					// btn_cancel, is the button that starts the bootstrap.
					dialog.setContentView(R.layout.bootstrap_confirm_alert);
					TextView textviewRuckusAP = (TextView) dialog.findViewById(R.id.textviewRuckusAP);
					textviewRuckusAP.setText(apName);
					TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_one);
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								if (dialog != null) {
									dialog.cancel();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_two);
					btn_cancel.setVisibility(View.VISIBLE);
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The cast requires context to be an Activity. Bootstrap runs only
							// after location permission is granted and either the GPS or the
							// network location provider is on; otherwise a GPS alert appears, a
							// permission denied with never-ask-again shows a snackbar, and a plain
							// denial does nothing.
							MpermissionManager.getInstance().checkPermission((Activity) context,
									new MpermissionManager.PermissionType[]{MpermissionManager.PermissionType.LOCATION},
									new MpermissionManager.PermissionCallback() {
										@Override
										public void permissionAllowed() {

											//Bootstrap only when a location provider is enabled
											LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
											if (lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
													|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
												goBootstrap(macAddress, serialNumber, apName, context, raController);
											} else {
												showGPSAlert(context);
											}
										}

										@Override
										public void permissionDeniedWithNeverAskAgain() {
											String message = "Please enable Location permission.";
											MpermissionManager.getInstance().showSnakBarPermissionAlert(message);
										}

										@Override
										public void permissionDenied() {
										}
									});
						}
					});

				}

				// Shown for both the progress layout and the confirmation layout.
				dialog.show();
			} else {
				LinemanUtils.showToast(
						"Unable to get controller IP",
						LinemanApplication.getInstance()
								.getApplicationContext());
			}

		} else {
			// A local dialog rather than the shared field, so a later call cannot cancel it.
			Dialog dlg = new Dialog(context);
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			dlg.setContentView(R.layout.swipe_dialogs);
			TextView dialogTitle = (TextView) dlg
					.findViewById(R.id.dilog_title);
			TextView dialogMessage = (TextView) dlg
					.findViewById(R.id.dialog_message);

			dialogTitle.setText(R.string.login_failed);
			dialogMessage.setText("Bootstrap failed! Unable to get controller IP.");
			Button buttonOk = (Button) dlg.findViewById(R.id.btn_one);
			buttonOk.setText(R.string.dialog_ok);
			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						if (dlg != null) {
							dlg.cancel();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			((Button) dlg.findViewById(R.id.btn_two)).setVisibility(View.GONE);
			View divider = dlg.findViewById(R.id.divider);
			divider.setVisibility(View.GONE);
			dlg.show();
		}

	}

	/**
	 * Shows the location not enabled alert
	 *
	 */
	private static void showGPSAlert(Context context) {
		log.debug(TAG + ",showAlert,Start");

		// The dialog is made non-cancelable below, so back and outside taps do nothing and the OK
		// button is the only way to close it.
		if (context != null) {
			Dialog dlg = new Dialog(context);
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			dlg.setContentView(R.layout.swipe_dialogs);
			TextView dialogTitle = (TextView) dlg
					.findViewById(R.id.dilog_title);
			TextView dialogMessage = (TextView) dlg
					.findViewById(R.id.dialog_message);

			dialogTitle.setText(R.string.gps);
			dialogMessage.setText(R.string.gps_network_provider_disabled_in_device);
			Button buttonOk = (Button) dlg.findViewById(R.id.btn_one);
			buttonOk.setText(R.string.dialog_ok);
			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						if (dlg != null) {
							dlg.cancel();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			((Button) dlg.findViewById(R.id.btn_two)).setVisibility(View.GONE);
			View divider = dlg.findViewById(R.id.divider);
			divider.setVisibility(View.GONE);
			dlg.setCancelable(false);
			dlg.show();
		}
		log.debug(TAG + ",showAlert,End");

	}

	/**
	 * All the checks to be made before invoking connect to AP
	 */
	public static void wifiDialogLauchingChecks(final String macAddress,
												final String serialNumber,
												final String apName, final Context context) {
		String ip = LinemanApplication.getInstance().getControllerIP();
		// Stores the context and AP details for the later steps before anything else; macAddress
		// must be non-null because replace is called on it, and a colon-separated MAC becomes
		// twelve characters.
		contextInstance = context;
		macAddressInstance = macAddress.replace(":", "");
		serialNumberInstance = serialNumber;
		apNameInstance = apName;

		if (ip != null && !ip.trim().equalsIgnoreCase("")) {

			final RemoteAccessController raController = RemoteAccessController
					.getInstance(LinemanApplication.getInstance()
							.getApplicationContext());
			if (dialog != null) {
				dialog.cancel();
				dialog = null;
			}
			dialog = new Dialog(context);
			if (dialog != null) {
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

				// While another bootstrap is in progress only the information dialog appears;
				// otherwise the flow moves on to fetching the mesh SSID and passphrase.
				if (raController.getBootstrappProgressStatus()) {

					dialog.setContentView(R.layout.swipe_dialogs);
					TextView dialogTitle = (TextView) dialog
							.findViewById(R.id.dilog_title);
					TextView dialogMessage = (TextView) dialog
							.findViewById(R.id.dialog_message);

					dialogTitle
							.setText(R.string.bootstrap_progress_title);

					String bootstrapApName = raController.getBootstrapApName();
					if (bootstrapApName != null && bootstrapApName.trim().length() > 0) {
						dialogMessage.setText(String.format(LinemanApplication
								.getInstance().getResources()
								.getString(R.string.bootstrap_progress), bootstrapApName));
					} else {
						dialogMessage.setText(String.format(LinemanApplication
								.getInstance().getResources()
								.getString(R.string.bootstrap_progress), ""));

					}
					Button btn_ok = (Button) dialog.findViewById(R.id.btn_one);
					btn_ok.setText(R.string.dialog_ok);
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								if (dialog != null) {
									dialog.cancel();
								}
								Log.i(TAG,
										"bootstrap is in progress");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					((Button) dialog.findViewById(R.id.btn_two))
							.setVisibility(View.GONE);
					View divider = dialog.findViewById(R.id.divider);
					divider.setVisibility(View.GONE);
					dialog.show();
				} else {
					wifiDialogGetDataBeforeLaunching(raController, macAddress,
							apName, serialNumber, context);
				}
			} else {
				LinemanUtils.showToast(
						"Unable to get controller IP",
						LinemanApplication.getInstance()
								.getApplicationContext());
			}

		} else {
			Dialog dlg = new Dialog(context);
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			dlg.setContentView(R.layout.swipe_dialogs);
			TextView dialogTitle = (TextView) dlg
					.findViewById(R.id.dilog_title);
			TextView dialogMessage = (TextView) dlg
					.findViewById(R.id.dialog_message);

			dialogTitle.setText(R.string.login_failed);
			dialogMessage.setText("Bootstrap failed! Unable to get controller IP.");
			Button buttonOk = (Button) dlg.findViewById(R.id.btn_one);
			buttonOk.setText(R.string.dialog_ok);
			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						if (dlg != null) {
							dlg.cancel();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			((Button) dlg.findViewById(R.id.btn_two)).setVisibility(View.GONE);
			View divider = dlg.findViewById(R.id.divider);
			divider.setVisibility(View.GONE);
			dlg.show();
		}

	}

	/**
	 * Wifi dialog work flow step 1
	 *
	 * @param raController
	 * @param macAddress
	 * @param serialNumber
	 * @param apName
	 * @param context
	 */
	private static void wifiConnectionNeededDialog(
			final RemoteAccessController raController, final String macAddress,
			final String serialNumber, final String apName, final Context context) {
		final Dialog dialog1 = new Dialog(contextInstance);
		// ssidInstance is the last six characters of the colon-free MAC, so macAddressInstance
		// must have at least six characters or subSequence throws.
		ssidInstance = "" + macAddressInstance.subSequence(macAddressInstance.length() - 6, macAddressInstance.length());
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		//setting content
		dialog1.setContentView(R.layout.wifi_connctetion_needed);
		//settings values
		ImageView configMeIcon = (ImageView) dialog1.findViewById(R.id.config_i_icon);

		TextView configMeTextView = (TextView) dialog1.findViewById(R.id.textviewConfigMeName);
		TextView textviewIslandName = (TextView) dialog1.findViewById(R.id.textviewIslandName);

		configMeTextView.setText("Configure.Me-" + macAddressInstance.subSequence(macAddressInstance.length() - 6, macAddressInstance.length()));
		textviewIslandName.setText("island-" + macAddressInstance.subSequence(macAddressInstance.length() - 6, macAddressInstance.length()));

		// The info icons open the copy dialog: the Configure.Me icon passes true, which hides the
		// passphrase, and the island icon passes false, which shows it. The new dialog is built
		// before this one is cancelled.
		configMeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Launch configme
				if (dialog1 != null && dialog1.isShowing()) {
					LinemanUtils.passwordCopyDialog(raController,
							macAddress, serialNumber, apName, context, true);
					dialog1.cancel();
				}
			}
		});
		ImageView islandIcon = (ImageView) dialog1.findViewById(R.id.island_i_icon);
		islandIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Launch island
				if (dialog1 != null && dialog1.isShowing()) {
					LinemanUtils.passwordCopyDialog(raController,
							macAddress, serialNumber, apName, context, false);
					dialog1.cancel();
				}
			}
		});
		TextView goToSettingsTextView = (TextView) dialog1.findViewById(R.id.textviewGoToSetting);
		goToSettingsTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contextInstance.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));

			}
		});
		View crossIconImageView = dialog1.findViewById(R.id.cross_icon);
		crossIconImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog1 != null && dialog1.isShowing()) {
					dialog1.cancel();
				}
			}
		});
		TextView textviewYesIAmConnected = (TextView) dialog1.findViewById(R.id.textviewYesIAmConnected);
		textviewYesIAmConnected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches continue to the 169.254.1 pop-up with isCallFromHandler false, so
				// the SSID check here does not change the next step; the address check in that
				// method decides whether a probe runs at once.
				if (checkConnectedToWifiSSID(contextInstance, "Configure.Me" + "-" + ssidInstance) ||
						checkConnectedToWifiSSID(contextInstance, "island" + "-" + ssidInstance)
						) {
					if (dialog1 != null && dialog1.isShowing()) {
						dialog1.cancel();
					}
					ipAddressChangeNeededPopUpFor169_254_1(raController,
							macAddress, apName, serialNumber, context, false);
				} else {
					if (dialog1 != null && dialog1.isShowing()) {
						dialog1.cancel();
					}
					//showing ip address dialog pop up
					ipAddressChangeNeededPopUpFor169_254_1(raController,
							macAddress, apName, serialNumber, context, false);
				}
			}
		});
		dialog1.show();
	}

	/**
	 * Checks reachability when already on the 169.254.1.x subnet, otherwise
	 * asks the user to switch to it
	 */
	private static void ipAddressChangeNeededPopUpFor169_254_1(final RemoteAccessController raController,
															   final String macAddress,
															   final String serialNumber,
															   final String apName,
															   final Context context,
															   boolean isCallFromHandler) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		String ipAddress = Formatter.formatIpAddress(ip);
		// On a first visit, a phone that already holds a 169.254.1. address skips the pop-up and
		// probes at once. isCallFromHandler is true when a failed probe calls back here, which
		// forces the pop-up so a failed probe does not start another probe straight away.
		if (!isCallFromHandler && ipAddress != null && ipAddress.startsWith("169.254.1.")) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			check164SeriesReachableFollowedBy169_254_1_PopUpOnFailure(raController,
					macAddress,
					apName,
					serialNumber,
					context);
		} else {
			final Dialog dialog1 = new Dialog(contextInstance);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			dialog1.setContentView(R.layout.ip_address_change_pop_up);
			TextView goToSettingsTextView = (TextView) dialog1.findViewById(R.id.textviewGoToSetting);
			ImageView ipAddressCopy = (ImageView) dialog1.findViewById(R.id.ipAddress1Copy);
			// The copy buttons put the address and mask the user should set on the clipboard and
			// confirm each copy with a dialog.
			ipAddressCopy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setClipboardIP(contextInstance, "169.254.1.100", true);
				}
			});
			ImageView ipSubnetCopy = (ImageView) dialog1.findViewById(R.id.subnetMask1Copy);
			ipSubnetCopy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setClipboardIP(contextInstance, "255.255.255.0", false);
				}
			});

			goToSettingsTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					contextInstance.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));

				}
			});
			View crossIconImageView = dialog1.findViewById(R.id.cross_icon);
			crossIconImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog1 != null && dialog1.isShowing()) {
						dialog1.cancel();
					}
				}
			});
			TextView textviewYesIAmConnected = (TextView) dialog1.findViewById(R.id.textviewYesIAmConnected);
			textviewYesIAmConnected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!checkConnectedToWifiSSID(contextInstance, "Configure.Me" + "-" + ssidInstance) &&
							!checkConnectedToWifiSSID(contextInstance, "island" + "-" + ssidInstance)
							) {
						if (dialog1 != null && dialog1.isShowing()) {
							dialog1.cancel();
						}
						check164SeriesReachableFollowedBy10_154SeriesPopUpOnFailure(raController,
								macAddress,
								apName,
								serialNumber,
								context);
					} else {
						if (dialog1 != null && dialog1.isShowing()) {
							dialog1.cancel();
						}
						WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						int ip = wifiInfo.getIpAddress();
						String ipAddress = Formatter.formatIpAddress(ip);
						if (ipAddress != null && ipAddress.startsWith("169.254.1.")) {
							check164SeriesReachableFollowedBy10_154SeriesPopUpOnFailure(raController,
									macAddress,
									apName,
									serialNumber,
									context);
						} else {
							ipAddressChangeNeededPopUpFor10_154_231(raController, macAddress, apName, serialNumber,
									context, false);
						}
					}
				}
			});
			dialog1.show();
		}

	}

	/**
	 * Checks reachability when already on the 10.154.231.x subnet, otherwise
	 * asks the user to switch to it
	 */
	private static void ipAddressChangeNeededPopUpFor10_154_231(final RemoteAccessController raController,
																final String macAddress,
																final String serialNumber,
																final String apName,
																final Context context,
																boolean
																		isCallFromHandler) {

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		String ipAddress = Formatter.formatIpAddress(ip);
		// Same pattern as the 169.254.1 step for the 10.154.231. prefix; a failed probe returns
		// here with isCallFromHandler true so the pop-up appears instead of another probe.
		if (!isCallFromHandler && ipAddress != null && ipAddress.startsWith("10.154.231.")) {
			//checking 10 series IPs
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			check10SeriesReachableWith10_154SeriesPopUpOnFailure(raController,
					macAddress,
					apName,
					serialNumber,
					context);
		} else {
			final Dialog dialog1 = new Dialog(contextInstance);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			dialog1.setContentView(R.layout.ip_address_change_pop_up_2);
			ImageView ipAddressCopy = (ImageView) dialog1.findViewById(R.id.ipAddress2Copy);
			ipAddressCopy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setClipboardIP(contextInstance, "10.154.231.100", true);
				}
			});
			ImageView ipSubnetCopy = (ImageView) dialog1.findViewById(R.id.subnetMask2Copy);
			ipSubnetCopy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setClipboardIP(contextInstance, "255.255.255.0", false);
				}
			});
			TextView goToSettingsTextView = (TextView) dialog1.findViewById(R.id.textviewGoToSetting);
			goToSettingsTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					contextInstance.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));

				}
			});
			View crossIconImageView = dialog1.findViewById(R.id.cross_icon);
			crossIconImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog1 != null && dialog1.isShowing()) {
						dialog1.cancel();
					}
				}
			});
			TextView textviewYesIAmConnected = (TextView) dialog1.findViewById(R.id.textviewYesIAmConnected);
			textviewYesIAmConnected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!checkConnectedToWifiSSID(contextInstance, "Configure.Me" + "-" + ssidInstance) &&
							!checkConnectedToWifiSSID(contextInstance, "island" + "-" + ssidInstance)
							) {
						if (dialog1 != null && dialog1.isShowing()) {
							dialog1.cancel();
						}
						check10SeriesReachableWithFinalFailureToastOnFailure(raController,
								macAddress,
								apName,
								serialNumber,
								context);
					} else {
						if (dialog1 != null && dialog1.isShowing()) {
							dialog1.cancel();
						}
						WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						int ip = wifiInfo.getIpAddress();
						String ipAddress = Formatter.formatIpAddress(ip);
						if (ipAddress != null && ipAddress.startsWith("10.154.231.")) {
							if (dialog1 != null && dialog1.isShowing()) {
								dialog1.cancel();
							}
							check10SeriesReachableWithFinalFailureToastOnFailure(raController,
									macAddress,
									apName,
									serialNumber,
									context);
						} else {
							LinemanUtils.showToast("You are not connected to Configure.Me" + "-" +
									ssidInstance + " or island" + "-" +
									ssidInstance + " network", contextInstance);
						}
					}


				}
			});
			dialog1.show();
		}


	}

	/**
	 * @param raController
	 * @param macAddress
	 * @param serialNumber
	 * @param apName
	 * @param context
	 */
	private static void check164SeriesReachableFollowedBy169_254_1_PopUpOnFailure(
			final RemoteAccessController raController, final String macAddress,
			final String serialNumber,
			final String apName, final Context context) {

		isIPResolvedWithoutPause(
				new OnResolvecallback() {
					@Override
					public void onCallback(boolean bool) {
						if (bool) {
							// new Handler() binds to the looper of the thread running the
							// callback, which is resolveHandler's thread, so the follow-up runs
							// there after the current message.
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									LinemanSharedPreference.getInstance().saveNewPassword("");
									raController.connectToAP();
								}
							});
						} else {
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									ipAddressChangeNeededPopUpFor169_254_1(raController, macAddress,
											apName, serialNumber,
											context, true);
								}
							});
						}

					}
				},
				"169.254.1.1"
		);
	}

	/**
	 * @param raController
	 * @param macAddress
	 * @param serialNumber
	 * @param apName
	 * @param context
	 */
	private static void check164SeriesReachableFollowedBy10_154SeriesPopUpOnFailure(final RemoteAccessController raController, final String macAddress,
																					final String serialNumber,
																					final String apName, final Context context) {
		// Shows the blocking progress dialog before the probe. Only the failure path hides it
		// here, before moving to the 10.154.231 pop-up with isCallFromHandler false, which probes
		// at once if the phone already holds a 10.154.231. address.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				showProgressDialog();
			}
		});

		isIPResolvedWithoutPause(
				new OnResolvecallback() {
					@Override
					public void onCallback(boolean bool) {
						if (bool) {
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									LinemanSharedPreference.getInstance().saveNewPassword("");
									raController.connectToAP();
								}
							});
						} else {
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									hideProgressDialog();
									ipAddressChangeNeededPopUpFor10_154_231(raController, macAddress,
											apName, serialNumber,
											context, false);
								}
							});
						}

					}
				},
				"169.254.1.1"
		);
	}

	/**
	 * @param raController
	 * @param macAddress
	 * @param serialNumber
	 * @param apName
	 * @param context
	 */
	private static void check10SeriesReachableWith10_154SeriesPopUpOnFailure(
			final RemoteAccessController raController,
			final String macAddress,
			final String serialNumber,
			final String apName,
			final Context context) {
		isIPResolvedWithoutPause(
				new OnResolvecallback() {
					@Override
					public void onCallback(boolean bool) {
						if (bool) {
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									LinemanSharedPreference.getInstance().saveNewPassword("");
									raController.connectToAP();
								}
							});
						} else {
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									//not reachable: show the 10.154.231 pop up again
									ipAddressChangeNeededPopUpFor10_154_231(raController, macAddress,
											apName, serialNumber,
											context, true);
								}
							});
						}

					}
				},
				"10.154.231.125"
		);
	}

	/**
	 * @param raController
	 * @param macAddress
	 * @param serialNumber
	 * @param apName
	 * @param context
	 */
	private static void check10SeriesReachableWithFinalFailureToastOnFailure(
			final RemoteAccessController raController,
			final String macAddress,
			final String serialNumber,
			final String apName,
			final Context context) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				showProgressDialog();
			}
		});

		isIPResolvedWithoutPause(
				new OnResolvecallback() {
					@Override
					public void onCallback(boolean bool) {
						if (bool) {
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									LinemanSharedPreference.getInstance().saveNewPassword("");
									raController.connectToAP();
								}
							});
						} else {
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									hideProgressDialog();
									LinemanUtils.showToast("You are not connected to Configure.Me" + "-"
											+ ssidInstance + " or island" + "-" + ssidInstance + " network",
											contextInstance);
								}
							});
						}

					}
				},
				"10.154.231.125"
		);
	}

	/**
	 * @param raController
	 * @param macAddress
	 * @param serialNumber
	 * @param apName
	 * @param context
	 * @param isConfigMe
	 */
	private static void passwordCopyDialog(
			final RemoteAccessController raController,
			final String macAddress,
			final String serialNumber,
			final String apName,
			final Context context,
			boolean isConfigMe) {
		final Dialog dialog1 = new Dialog(contextInstance);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog1.setContentView(R.layout.password_genrate_alert);
		TextView serialNumberTitle = (TextView) dialog1.findViewById(R.id.textviewSerialNoTitle);
		LinearLayout layoutSerialNumber = (LinearLayout) dialog1.findViewById(R.id.textviewSerialNoLayout);

		TextView serialNumberText = (TextView) dialog1.findViewById(R.id.textviewSerialNo);
		ImageView serialNumberCopy = (ImageView) dialog1.findViewById(R.id.serialNumberCopy);

		TextView passwordTitle = (TextView) dialog1.findViewById(R.id.textviewPasswordTitle);
		LinearLayout passwordLayout = (LinearLayout) dialog1.findViewById(R.id.textviewPasswordLayout);

		TextView password = (TextView) dialog1.findViewById(R.id.textviewPassword);
		ImageView passwordCopy = (ImageView) dialog1.findViewById(R.id.passwordCopy);

		TextView goBack = (TextView) dialog1.findViewById(R.id.textviewBack);
		//island passphrase is derived from the MAC address
		String pass = getSSIDPassword(macAddressInstance.substring(Math.max(0, macAddressInstance.length() - 6)));
		// Uses the serial number stored by wifiDialogLauchingChecks, not the serialNumber
		// parameter.
		String sn = serialNumberInstance;
		// For Configure.Me the passphrase row is hidden and its copy button made unclickable,
		// leaving only the serial number; for island both are shown.
		if (isConfigMe) {
			passwordTitle.setVisibility(View.INVISIBLE);
			passwordLayout.setVisibility(View.INVISIBLE);
			password.setVisibility(View.INVISIBLE);
			passwordCopy.setVisibility(View.INVISIBLE);
			passwordCopy.setClickable(false);
			serialNumberText.setText(sn);
		} else {
			password.setText(pass);
			serialNumberText.setText(sn);
		}
		serialNumberCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setClipboard(contextInstance, sn, false);
			}
		});
		passwordCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setClipboard(contextInstance, pass, true);
			}
		});
		// Going back rebuilds step one before dismissing this dialog.
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wifiConnectionNeededDialog(raController, macAddress,
						serialNumber, apName, context);
				if (dialog1 != null && dialog1.isShowing()) {
					dialog1.dismiss();
				}
			}
		});
		dialog1.show();
	}

	/**
	 * Set data to paste board
	 */
	@SuppressWarnings("deprecation")
	private static void setClipboard(Context context, String text, boolean isPassword) {
		// Below API 11 only the legacy text ClipboardManager exists; newer levels set a plain-text
		// ClipData on the content ClipboardManager. Both paths then show a confirmation that
		// includes the copied text.
		if (Build.VERSION.SDK_INT < 11) {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData
					.newPlainText("Copied Text", text);
			clipboard.setPrimaryClip(clip);
		}
		// true selects the Passphrase wording and false the Password wording; passwordCopyDialog
		// passes false when copying the serial number.
		if (isPassword) {
			passwordCopied("Passphrase " + text + " copied to clipboard");
		} else {
			passwordCopied("Password " + text + " copied to clipboard");
		}

	}

	/**
	 * Set data to paste board
	 */
	@SuppressWarnings("deprecation")
	private static void setClipboardIP(Context context, String text, boolean isIp) {
		if (Build.VERSION.SDK_INT < 11) {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData
					.newPlainText("Copied Text", text);
			clipboard.setPrimaryClip(clip);
		}
		// true labels the copied text as an IP and false as a subnet mask.
		if (isIp) {
			passwordCopied("IP " + text + " copied to clipboard");
		} else {
			passwordCopied("Subnet Mask " + text + " copied to clipboard");
		}

	}

	/**
	 * @param msg
	 */
	private static void passwordCopied(String msg) {
		// Built on contextInstance, so wifiDialogLauchingChecks must have run; the dialog cannot
		// be cancelled and only OK closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				contextInstance);
		builder.setTitle("SWIPE");
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int id) {
								dialog.dismiss();
							}
						});
		builder.create().show();

	}

	/**
	 * @param raController
	 * @param macAddress
	 * @param apName
	 * @param serialNumber
	 * @param context
	 */
	private static void wifiDialogGetDataBeforeLaunching(
			final RemoteAccessController raController, final String macAddress,
			final String apName, final String serialNumber, final Context context) {

		// Records the AP on the controller first; the fetch below only adds the mesh SSID and
		// passphrase.
		raController.setMacAddress(macAddress);
		raController.setBootstrapApName(apName);
		raController.setSerialNumber(serialNumber);
		Log.i(TAG,
				"connect To AP");
		SCGNetworkHandler networkHandler =
				LinemanApplication.getInstance().getNetworkHandler();
		try {

			// With no zone chosen earlier, the zone is found by name from the stored AP entry that
			// matches the saved MAC. Any exception, such as no matching AP, is printed and leaves
			// zoneId null, which skips the fetch.
			if (zoneId == null) {
				zoneId = getZoneIdByName(getAPModel().getZoneName());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (networkHandler != null && zoneId != null) {
			networkHandler.retrieveMeshSSIDPassphrase(zoneId,
					new NetworkHandlerCallback() {

						@Override
						public void onSuccess(String response) {
							// Only a non-null reply moves on to step one. ssid and passphrase are
							// each stored only if present, and a JSON error still continues with
							// whatever was already stored.
							if (response != null) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									if (jsonObject != null) {

										if (jsonObject.has("ssid")) {
											Log.d(TAG, "Passed " +
													jsonObject.getString("ssid"));
											raController.setMeshSSID(jsonObject.getString("ssid"));

										}
										if (jsonObject.has("passphrase")) {
											raController.setPassPhrase(jsonObject.getString("passphrase"));

										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								wifiConnectionNeededDialog(raController, macAddressInstance, serialNumberInstance,
										apNameInstance, contextInstance);
							}
							// zoneId is cleared after every reply, so the next run resolves the
							// zone again.
							zoneId = null;

						}

						@Override
						public void onFailure(int statusCode, Throwable error,
											  String content) {
							Log.d(TAG, error.toString());
							zoneId = null;
							// A failed fetch still continues to step one, with no mesh credentials
							// from this call.
							wifiConnectionNeededDialog(raController, macAddressInstance, serialNumberInstance,
									apNameInstance, contextInstance);
						}
					});

		} else {
			wifiConnectionNeededDialog(raController, macAddressInstance, serialNumberInstance,
					apNameInstance, contextInstance);
		}
	}

	/**
	 * Check if connected to a particular SSID
	 *
	 * @param ssid
	 * @return true if connected to ssid
	 */
	public static boolean checkConnectedToWifiSSID(Context context, String ssid) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null || ssid == null) {
			return false;
		}
		// The quotes added here are stripped again below; WifiInfo.getSSID returns a UTF-8 name
		// wrapped in double quotes, so both sides are compared without them.
		ssid = "\"" + ssid + "\"";
		WifiInfo info = wifiManager.getConnectionInfo();
		boolean connectionFlag = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] infos = cm.getAllNetworkInfo();
		// Requires some Wi-Fi network in the CONNECTED state as well as an SSID match that ignores
		// case, so a remembered SSID while disconnected gives false.
		for (int i = 0; i < infos.length; i++) {
			if (infos[i] != null && infos[i].getType() == ConnectivityManager.TYPE_WIFI
					&& infos[i].getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
				connectionFlag = true;
			}
		}
		String consideredSSID = info.getSSID();
		if (consideredSSID != null) {

			String consideredFinalSSID = consideredSSID.replace("\"", "");
			String ssidToCheck = ssid.replace("\"", "");

			return consideredFinalSSID.equalsIgnoreCase(ssidToCheck)
					&& connectionFlag;

		} else {
			return false;
		}
	}

	/**
	 * @return
	 */
	private static APModel getAPModel() {
		APListDataSource apListDataSource = new APListDataSource(
				contextInstance);
		// Finds the AP whose MAC equals, ignoring case, the MAC saved in LinemanSharedPreference;
		// returns null if the list is empty, the MAC is unset or nothing matches.
		List<APModel> allAPlist = apListDataSource.getApList();
		String macAddress = LinemanSharedPreference.getInstance()
				.getMacAddress();
		if (allAPlist != null
				&& allAPlist.size() > 0
				&& macAddress != null
				&& macAddress.length() > 0) {
			for (APModel apModel : allAPlist) {
				if (apModel.getApMac().equalsIgnoreCase(macAddress)) {
					return apModel;
				}
			}
		}
		return null;

	}

	/**
	 * @param zoneName
	 * @return
	 */
	private static String getZoneIdByName(String zoneName) {

		SCGNetworkHandler networkHandler =
				LinemanApplication.getInstance().getNetworkHandler();
		// Returns the key of the first zone whose mobility zone name equals zoneName exactly, case
		// included; null when the handler's list is null or nothing matches.
		ArrayList<Zone> zoneList = networkHandler.getZoneList();
		Log.d(TAG, (zoneList != null ? zoneList.size() : 0) + "");
		if (zoneList != null) {
			for (Zone zone : zoneList) {

				Log.d(TAG, zone.getKey() + zone.getMobilityZoneName());
				if (zone.getMobilityZoneName().equals(zoneName)) {

					return zone.getKey();
				}

			}
		}

		return null;
	}

	/**
	 * retrieve SSID of the WiFi network
	 *
	 * @param macAddress
	 * @return
	 */
	public static String getSSID(String macAddress) {

		String sSID = "";
		// contextUtil must be set before this call, because the Wi-Fi service is taken from it.
		WifiManager systemService = (WifiManager) contextUtil.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> list= systemService.getScanResults();
		if (macAddress == null || macAddress.trim().equalsIgnoreCase(""))
			return "";
		// Takes at most the last eight characters and removes colons, which gives the six hex
		// digits of a colon-separated MAC; for example "…:DD:EE:FF" gives "DDEEFF".
		String ssidLastDigit = macAddress.substring(Math.max(0, macAddress.length() - 8));
		ssidLastDigit = ssidLastDigit.replace(":", "");
		Log.e("DEBUG", "ssidLastDigit  " + ssidLastDigit);
		if (list != null) {
			Log.e("DEBUG", "list  " + list.size());
			for (ScanResult item : list) {
				Log.e("DEBUG", "item.SSID " + item.SSID);
				// The first scan result whose SSID ends with those digits, tested
				// case-sensitively, and starts with one of the island or Configure.Me spellings
				// decides the result. The returned name is rebuilt from the fixed prefix and the
				// digits rather than copied from the scan, and isIsland records which kind
				// matched; a suffix match with another prefix is skipped.
				if (item.SSID.endsWith(ssidLastDigit)) {
					Log.e("DEBUG", "comparison success");
					if (item.SSID.startsWith("island") || item.SSID.startsWith("ISLAND")) {
						sSID =	"island" + "-" +  ssidLastDigit;
						Log.e("DEBUG", "ssid " + sSID  + " " + item.SSID);
						isIsland = true;
						return sSID;
					} else if (item.SSID.startsWith("Configure.Me") ||
							item.SSID.startsWith("CONFIGURE.ME") ) {

						sSID = "Configure.Me" + "-" +  ssidLastDigit;
						Log.e("DEBUG", "ssid " + sSID + " " + item.SSID);
						isIsland = false;
						return sSID;
					}
				}
			}
		}
		// No match returns the empty string and leaves isIsland as it was.
		return sSID;
	}


	/**
	 * retrieve PASSWORD of the WiFi network
	 *
	 * @param macAddress
	 * @return
	 */
	public static String getSSIDPassword(String macAddress) {

		String sSIDPassword = "";
		if (macAddress == null || macAddress.trim().equalsIgnoreCase(""))
			return "";
		// Keeps at most the last eight characters, then drops colons. A colon-separated MAC yields
		// its last six hex digits (8 characters minus 2 colons), the digits of the island SSID; so
		// do those six digits alone. A full colon-free MAC would yield eight.
		String ssidLastDigit = macAddress.substring(Math.max(0, macAddress.length() - 8));
		ssidLastDigit = ssidLastDigit.replace(":", "");

		// Returns PSKGenerator's result for the suffix; null or blank input returns an empty
		// string without calling it.
		sSIDPassword = PSKGenerator.generatePSK(ssidLastDigit);
		return sSIDPassword;

	}



	/**
	 * Keeps island networks, and for 3.6 and above also Configure.Me
	 * networks, without duplicate SSIDs
	 *
	 * @param scanResultList
	 * @return
	 */
	public static List<ScanResult> getFilteredResults(
			List<ScanResult> scanResultList) {
		Log.d("DEBUG", "actual size of wifi list : "+scanResultList.size());
		List<ScanResult> listForSeriveView = new ArrayList<ScanResult>();
		// Below controller 3.6 only island networks are kept; from 3.6 on, Configure.Me networks
		// are kept too. Prefixes are tested in the two spellings shown, and a later result whose
		// SSID was already kept, ignoring case, is dropped. Example: scanning island-A1, ISLAND-A1
		// and Configure.Me-B2 on 3.5 keeps only island-A1.
		boolean isGreaterVersion = LinemanUtils.is3_6_andAbove(LinemanApplication.getInstance().getScgVersion());
		try {
			// Any exception in the loop, such as a null SSID, ends it and returns what was
			// collected so far.
			for (ScanResult item : scanResultList) {
				Log.e("DEBUG","getFilteredResults  " + item.SSID);
				if (!item.SSID.isEmpty() &&
						(item.SSID.startsWith("island") || item.SSID.startsWith("ISLAND") ) &&
						!isGreaterVersion) {
					if (!isDuplicateItemExists(listForSeriveView, item)) {
						listForSeriveView.add(item);
					}
				} else if (!item.SSID.isEmpty() &&
						(item.SSID.startsWith("Configure.Me") ||
								item.SSID.startsWith("CONFIGURE.ME") ||
								item.SSID.startsWith("island") || item.SSID.startsWith("ISLAND")) &&
						isGreaterVersion) {
					if (!isDuplicateItemExists(listForSeriveView, item)) {
						listForSeriveView.add(item);
					}
				}
			}
		} catch (Exception e) {

		}
		return listForSeriveView;
	}

	/**
	 * 
	 * @param listForSeriveView
	 * @param fitem
	 * @return
	 */
	private static boolean isDuplicateItemExists(List<ScanResult> listForSeriveView,
			ScanResult fitem) {
		// A null item or list counts as a duplicate, so the caller never adds a null result.
		if (fitem != null && listForSeriveView != null) {
			for (ScanResult citem : listForSeriveView) {
				if (citem != null && citem.SSID.equalsIgnoreCase(fitem.SSID)) {
					return true;
				}
			}
		} else {
			return true;
		}
		return false;

	}

	public static int pxToDp(int px) {
		Resources resource = LinemanApplication.getInstance()
				.getResources();
		DisplayMetrics displayMetrics = resource.getDisplayMetrics();
		// Divides by xdpi, the physical horizontal density, over the 160 dpi baseline, rather than
		// by the density scale that dpToPx uses. Example: xdpi 320 gives a factor of 2, so 100 px
		// becomes 50.
		return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	public static int dpToPx(int dp) {
		Resources resource = LinemanApplication.getInstance()
				.getResources();
		DisplayMetrics displayMetrics = resource.getDisplayMetrics();
		// Multiplies by the density scale and adds 0.5 before truncating, which rounds to nearest
		// for positive values. Example: density 1.5 and 11 dp give 16.5 + 0.5, which truncates to
		// 17 px.
		return (int) (dp * (displayMetrics.density) + 0.5f);
	}

	/**
	 * HTTP status codes followed by the controller's own R_ codes, each mapped to a message string
	 * by getMessageForErrorCode.
	 */
	public static enum ErrorCode {
		BAD_REQUEST(400),
		UNAUTHORIZED(401),
		FORBIDDEN(403),
		NOT_FOUND(404),
		METHOD_NOT_ALLOW(405),
		NOT_ACCEPTABLE(406),
		UNPROCESSABLE_ENTRY(422),
		INTERNAL_SERVER_ERROR(500),
		SERVICE_UNAVAILABLE(503),
		R_INTERNAL_SERVER_ERROR(0),
		R_BAD_HTTP_REQUEST(101),
		R_BAD_HTTP_RESPONSE(102),
		R_INVALID_HTTP_REQUEST_BODY(103),
		R_HTTP_RESPONSE_NOT_GENERATED(104),
		R_UNSUPPORTED_API_VERSION(105),
		R_CLUSTER_NOT_IN_SERVICE(150),
		R_CONTROLLER_NODE_NOT_IN_SERVICE(151),
		R_NO_ACTIVE_SESSION(201),
		R_LOGIN_DENIED(202),
		R_LACK_OF_ADMIN_PRIVILEGE(211),
		R_RESOURCE_ACCESS_DENIED(212);

		private int value;

		ErrorCode(int value) {
			this.value = value;
		}

		public static ErrorCode getByValue(int value){
			// Linear search over all constants; every code value appears once, so the first match
			// is the only one.
			for (ErrorCode key : EnumSet.allOf(ErrorCode.class)) {
				if (key.value == value) {
					return key;
				}
			}

			// Any code not listed throws. getMessageForErrorCode catches this and falls back to
			// its placeholder message.
			throw new IllegalArgumentException("Can not find " + value);
		}

		public int getValue() {
			return value;
		}

	}
	
	/**
	 * Returns the string for a known code, or the caller's placeholder string for any code not in
	 * ErrorCode. Example: 404 gives R.string.status_code_404, while 418 gives the placeholder,
	 * which must therefore be a valid string resource id.
	 */
	public static String getMessageForErrorCode (int errorCodeValue,int errorMessagePlaceholder){
		ErrorCode errorCode;
		try {
			errorCode = ErrorCode.getByValue(errorCodeValue);
		} catch (IllegalArgumentException e) {
			return LinemanApplication.getInstance().getResources().getString(errorMessagePlaceholder);
		}
		 switch (errorCode) {
		case BAD_REQUEST:
			errorMessagePlaceholder = R.string.status_code_400;
			break;
		case UNAUTHORIZED:
			errorMessagePlaceholder = R.string.status_code_401;
			break;
		case FORBIDDEN:
			errorMessagePlaceholder = R.string.status_code_403;
			break;
		case NOT_FOUND:
			errorMessagePlaceholder = R.string.status_code_404;
			break;
		case METHOD_NOT_ALLOW:
			errorMessagePlaceholder = R.string.status_code_405;
			break;
		case NOT_ACCEPTABLE:
			errorMessagePlaceholder = R.string.status_code_406;
			break;
		case UNPROCESSABLE_ENTRY:
			errorMessagePlaceholder = R.string.status_code_422;
			break;
		case INTERNAL_SERVER_ERROR:
			errorMessagePlaceholder = R.string.status_code_500;
			break;
		case SERVICE_UNAVAILABLE:
			errorMessagePlaceholder = R.string.status_code_503;
			break;
		case R_INTERNAL_SERVER_ERROR:
			errorMessagePlaceholder = R.string.r_status_code_0;
			break;
		case R_BAD_HTTP_REQUEST:
			errorMessagePlaceholder = R.string.r_status_code_101;
			break;
		case R_BAD_HTTP_RESPONSE:
			errorMessagePlaceholder = R.string.r_status_code_102;
			break;
		case R_INVALID_HTTP_REQUEST_BODY:
			errorMessagePlaceholder = R.string.r_status_code_103;
			break;
		case R_HTTP_RESPONSE_NOT_GENERATED:
			errorMessagePlaceholder = R.string.r_status_code_104;
			break;
		case R_UNSUPPORTED_API_VERSION:
			errorMessagePlaceholder = R.string.r_status_code_105;
			break;
		case R_CLUSTER_NOT_IN_SERVICE:
			errorMessagePlaceholder = R.string.r_status_code_150;
			break;
		case R_CONTROLLER_NODE_NOT_IN_SERVICE:
			errorMessagePlaceholder = R.string.r_status_code_151;
			break;
		case R_NO_ACTIVE_SESSION:
			errorMessagePlaceholder = R.string.r_status_code_201;
			break;
		case R_LOGIN_DENIED:
			errorMessagePlaceholder = R.string.r_status_code_202;
			break;
		case R_LACK_OF_ADMIN_PRIVILEGE:
			errorMessagePlaceholder = R.string.r_status_code_211;
			break;
		case R_RESOURCE_ACCESS_DENIED:
			errorMessagePlaceholder = R.string.r_status_code_212;
			break;
		default:
			break;
		}
	   	String message = LinemanApplication.getInstance().getResources().getString(errorMessagePlaceholder);
	   	
	   	if (message != null) {
	   		return message;
	   	} else {
	   		return "";
	   	}
	}
	
	public static int getRandomInt(int min, int max) {
		Random random = new Random();
		// Inclusive of both ends: nextInt(max - min + 1) gives 0 to max - min, then min is added.
		// Example: (1, 6) gives 1 to 6. A max below min makes the bound zero or negative, and
		// nextInt throws IllegalArgumentException.
		return random.nextInt((max - min) + 1) + min;
	}
	public static  String returnAPIVersion(String scgVersion){
	 String apiVersion = "";
	 // Longer prefixes are tested before the shorter ones they contain, 3.1.1 before 3.1 and 3.2.1
	 // before 3.2, so that order must be kept when adding versions. Example: "3.1.1.0.20" gives
	 // v2_1, "3.1.0" gives v2_0, and "3.3" or "6.0" falls through to v10_0. A null version throws
	 // NullPointerException.
	 if(scgVersion.startsWith("3.0")){
		 apiVersion = "v1_0";
	 }else if(scgVersion.startsWith("3.1.1")){
		 apiVersion = "v2_1";
		 
	 }else if(scgVersion.startsWith("3.1")){
		 apiVersion = "v2_0";
		 
	 }else if(scgVersion.startsWith("3.2.1")){
		 apiVersion = "v3_1";
		 
	 }else if(scgVersion.startsWith("3.2")){
		 apiVersion = "v3_0";
		 
	 }else if(scgVersion.startsWith("3.4")){
		 apiVersion = "v4_0";
		 
	 }else if(scgVersion.startsWith("3.5")){
		 apiVersion = "v5_0";
		 
	 }else if(scgVersion.startsWith("3.6") || scgVersion.startsWith("3.7") ||
			 scgVersion.startsWith("3.8") || scgVersion.startsWith("3.9") ||
			 scgVersion.startsWith("5.1") || scgVersion.startsWith("5.2") ||
			 scgVersion.startsWith("5.3")
			 ){
		 apiVersion = "v6_0";
		 
	 }else if(scgVersion.startsWith("7.0")){
		 apiVersion = "v12_0";
		 
	 } else if(scgVersion.startsWith("7.1")){
		 apiVersion = "v13_0";
		 
	 }else {
	 apiVersion = "v10_0";
	 }
	return apiVersion;
	}
	
	/**
	 * 
	 * @param scgVersion
	 * @return
	 */
	public static  boolean is3_5_andAbove(String scgVersion){
		Log.e("is3_5_andAbove", "is3_5_andAbove" + scgVersion);
		// Only the first two dot-separated parts are read, as integers. Example: "3.5.0" and "5.1"
		// give true and "3.4.9" gives false, while "3" or "3.x" fails to parse and gives false. A
		// null version throws before the try block.
		String[] versionArray = scgVersion.split("\\.");
		Log.e("is3_5_andAbove", "versionArray" + versionArray);
			int index_1 = 0;
			int index_2 = 0;
			try {
				index_1 = Integer.parseInt(versionArray[0]);
				index_2 = Integer.parseInt(versionArray[1]);
								Log.e("is3_5_andAbove", "index_1" + index_1);
				Log.e("is3_5_andAbove", "index_2" + index_2);
			} catch (Exception e) {
				return false;
			}
			if (index_1 > 3 || (index_1 == 3 &&  index_2 >= 5)){
				Log.e("is3_5_andAbove", "check version true");
				return true;
			} else {
				Log.e("is3_5_andAbove", "check version false");
				return false;
			}
	 }
	

	
	/**
	 * 
	 * @param scgVersion
	 * @return
	 */
	public static  boolean is3_6_andAbove(String scgVersion){
		Log.e("DEBUG", "is3_6_andAbove" + scgVersion);
		// Same parsing as is3_5_andAbove with a minor threshold of 6. Example: "3.6.1" and "7.0"
		// give true, "3.5.2" gives false.
		String[] versionArray = scgVersion.split("\\.");
		Log.e("DEBUG", "is3_6_andAbove versionArray" + versionArray);
			int index_1 = 0;
			int index_2 = 0;
			try {
				index_1 = Integer.parseInt(versionArray[0]);
				index_2 = Integer.parseInt(versionArray[1]);
				Log.e("DEBUG", "is3_6_andAbove index_1" + index_1);
				Log.e("DEBUG", "is3_6_andAbove index_2" + index_2);
			} catch (Exception e) {
				return false;
			}
			if (index_1 > 3 || (index_1 == 3 &&  index_2 >= 6)){
				Log.e("DEBUG", "is3_6_andAbov check version true");
				return true;
			} else {
				Log.e("DEBUG", "is3_6_andAbov check version false");
				return false;
			}
	
	}
	
	public static String appendDomainAndZoneWithTitle(Activity mActivity) {
		// Reads the selected zone and domain as JSON from the linemanpref preferences and decodes
		// them with Gson; an absent entry reads as the empty string, which Gson decodes to null.
		SharedPreferences pref = mActivity.getSharedPreferences("linemanpref", Activity.MODE_PRIVATE);
		
		String selectedZone = pref.getString("selected_zone", "");
		String selectedDomain = pref.getString("selected_domain", "");
		
		Gson gson = new Gson();
		Zone selectedZoneObj = gson.fromJson(selectedZone, Zone.class);
		Domain selectedDomainObj = gson.fromJson(selectedDomain, Domain.class);
		
		String domainKey = "";
		// A domain name longer than 11 characters is cut to its first 10 plus "...", while a name
		// of exactly 11 is kept. Example: a 15-character name becomes 13 characters.
		if(selectedDomainObj != null && selectedDomainObj.getName() != null
				&& selectedDomainObj.getName().length() > 11){
			selectedDomainObj.getName().length();
			domainKey = selectedDomainObj.getName().substring(0, 10) + "...";
		}else if(selectedDomainObj != null){
			domainKey = selectedDomainObj.getName();
		}
		
		// The result starts with a space and uses " / " as separator; a missing zone leaves that
		// side empty.
		return " " + domainKey + " / " + (selectedZoneObj != null ? selectedZoneObj.getMobilityZoneName() : "");
	}
	
	
	/**
	 * Created when LinemanUtils is first loaded, so it posts to that thread's looper, which must
	 * exist; every probe result from isIPResolvedWithoutPause runs there.
	 */
	public static Handler resolveHandler = new Handler();

	/**
	 * Checks on a background thread whether the IP is reachable and reports
	 * the result on resolveHandler
	 *
	 * @param callback
	 * @param ipValue
	 */
	public static void isIPResolvedWithoutPause(
			final OnResolvecallback callback, final String ipValue) {
		// Starts a new thread on each call so the blocking reachability test stays off the
		// caller's thread.
		new Thread() {
			public void run() {
				try {
					// lineman.ap.host (system property) points the fixed AP addresses at a test AP
					InetAddress address  = InetAddress.getByName(System.getProperty("lineman.ap.host", ipValue));
					// isReachable waits up to 5000 ms. An exception instead reports false after a
					// 500 ms delay.
					final boolean reached = address
							.isReachable(5000);
					resolveHandler.post(new Runnable() { 
					    @Override
					    public void run() {
					    	callback.onCallback(reached);
					    }
					});
				} catch (Exception e) {

					resolveHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							callback.onCallback(false);
						}
					}, 500);
				}

			}
		}.start();
	}

	/**
	 * @param macAddress
	 * @param serialNumber
	 * @param apName
	 * @param context
	 * @param raController
	 */
	public static void goBootstrap(final String macAddress,
								   final String serialNumber,
								   final String apName,
								   final Context context,
								   final RemoteAccessController raController) {
		// Closes the confirmation dialog before the flow continues.
		if (dialog != null) {
			dialog.cancel();
		}
		// Records the start of bootstrap with the analytics and test-event libraries, and moves
		// processStepNumber to step three before any network work.
		RWAnalytics.onClick(context, "Bootstrap","Initial Auto Bootstrap initiated","Initial Auto Bootstrap initiated",new Long(1));
		TestFairy.addEvent("Bootstrap: Initial Auto Bootstrap initiated");
		LinemanUtils.processStepNumber = LinemanUtils.STEP_NUMBER_THREE;
		LinemanUtils.showToast("Initiating bootstrapping process", context);
		raController.setMacAddress(macAddress);
		raController.setBootstrapApName(apName);
		raController.setSerialNumber(serialNumber);
		Log.i(TAG,
				"connect To AP");
		SCGNetworkHandler networkHandler =
				LinemanApplication.getInstance().getNetworkHandler();
		// With a zone set, its key is kept in bkp_zone_id before the fetch, because both callbacks
		// clear zoneId. Without a handler or a zone the flow continues at once.
		if (networkHandler != null && LinemanUtils.zoneId != null) {

			bkp_zone_id = LinemanUtils.zoneId;
			networkHandler.retrieveMeshSSIDPassphrase(LinemanUtils.zoneId,
					new NetworkHandlerCallback() {

						@Override
						public void onSuccess(String response) {
							if (response != null) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									if (jsonObject != null) {

										if (jsonObject.has("ssid")) {
											Log.d(TAG, "Passed " +
													jsonObject.getString("ssid"));
											raController.setMeshSSID(jsonObject.getString("ssid"));

										}
										if (jsonObject.has("passphrase")) {
											raController.setPassPhrase(jsonObject.getString("passphrase"));

										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The flow continues with the AP recorded by performAPConfig in
								// the apSelected fields, not with this method's parameters. A null
								// reply ends the flow here with no dialog.
								wifiDialogLauchingChecks(
										apSelectedMacAddress,
										apSelectedSerialNumber,
										apSelectedName,
										context);
							}
							LinemanUtils.zoneId = null;

						}

						@Override
						public void onFailure(int statusCode, Throwable error,
											  String content) {
							Log.d(TAG, error.toString());
							LinemanUtils.zoneId = null;
							wifiDialogLauchingChecks(
									apSelectedMacAddress,
									apSelectedSerialNumber,
									apSelectedName,
									context);
						}
					});

		} else {
			wifiDialogLauchingChecks(
					apSelectedMacAddress,
					apSelectedSerialNumber,
					apSelectedName,
					context);
		}
	}



	/**
	 * A single progress dialog reused across calls; progressDialogContext remembers which context
	 * built it, so a different context gets a new dialog.
	 */
	private static Dialog progressDialog;
	private static Context progressDialogContext;

	public static void hideProgressDialog() {
		// Posts the dismissal to the calling thread's looper, so it runs after messages already
		// queued there, such as a pending show.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	private static void showProgressDialog() {
		log.debug(TAG + ",showProgressDialog ,Start");
		Context contextProgress = contextInstance;
		try {
			// A single progress dialog is built and reused. It is rebuilt whenever
			// contextInstance changes.
			if (progressDialog == null || progressDialogContext != contextProgress) {
				progressDialogContext = contextProgress;
				progressDialog = new Dialog(contextProgress) {
					// Returns true for every touch event the dialog receives, and with
					// setCancelable(false) no touch or back press closes it; only
					// hideProgressDialog removes it.
					@Override
					public boolean onTouchEvent(MotionEvent event) {
						return true;
					}
				};

				progressDialog.setCancelable(false);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				Window window = progressDialog.getWindow();
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				progressDialog.setContentView(R.layout.progress_layout);
			}
			if (!progressDialog.isShowing())
				progressDialog.show();

		} catch (Exception e) {
			// Failures to build or show the dialog are logged and ignored, so the flow carries on
			// without it.
			Log.d(TAG, e.toString());
		}
	}



	/**
	 * @param message
	 * @param context
	 */
	public static void showAlertDailog(String message, Context context) {
		// One-button message dialog titled with the app name; the shared layout's second button
		// and divider are hidden, and a fresh dialog is built on every call.
		Dialog dlg = new Dialog(context);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dlg.setContentView(R.layout.swipe_dialogs);
		TextView dialogTitle = (TextView) dlg
				.findViewById(R.id.dilog_title);
		TextView dialogMessage = (TextView) dlg
				.findViewById(R.id.dialog_message);

		dialogTitle.setText(R.string.app_name);
		dialogMessage.setText(message);
		Button buttonOk = (Button) dlg.findViewById(R.id.btn_one);
		buttonOk.setText(R.string.dialog_ok);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (dlg != null && dlg.isShowing()) {
						dlg.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		((Button) dlg.findViewById(R.id.btn_two)).setVisibility(View.GONE);
		View divider = dlg.findViewById(R.id.divider);
		divider.setVisibility(View.GONE);
		dlg.show();

	}

	/**
	 * checking country code is US or not
	 * @param context
	 * @return
	 */
	public static boolean isCountryCodeUS(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The country code comes from the current cell network; only a null result falls back to
		// the locale's country, so an empty code is kept and gives false.
		String countryCode = tm.getNetworkCountryIso();
		if(countryCode == null) {
			try {
				countryCode = context.getResources().getConfiguration().locale
						.getCountry().toUpperCase();
				Log.e("country using locale","" + countryCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The comparison ignores case, so the lower-case ISO code "us" matches.
		if (countryCode != null && countryCode.equalsIgnoreCase("US")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * validating the serial number
	 * @param serialNumber
	 * @return
	 */
	public static boolean isValidSerialNumber(String serialNumber) {
		if (serialNumber != null) {
			// Only the length is checked: any 12 or more characters pass, and null fails.
			return (serialNumber.length() >= 12) ? true : false;
		}
		return false;
	}


	/**
	 * isNull
	 */
	public static String isNull(String message) {

		// Turns null into an empty string so callers can display or concatenate the value without
		// a check; non-null values are returned unchanged.
		if (message == null) {
			return "";
		}
		return message;
	}
}
