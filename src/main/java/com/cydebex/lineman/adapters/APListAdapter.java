/*
 * Backs a list view of access points; each row shows the AP's name, a MAC or distance line, a
 * status badge and an image fetched from a URL. setAPData installs the list and refreshes. sort
 * reorders that same list in place by name, distance or error status and records the mode in a
 * static field, which getView reads to decide whether rows show distance. Proximity mode takes a
 * GPS fix, keeps it in static latitude and longitude shared by all instances, and measures each
 * AP's stored coordinates against it. When LinemanApplication.SVG_v_30 is set, non-OK badges get a
 * click handler that fetches the AP's serial and zone and starts AP configuration.
 */
package com.cydebex.lineman.adapters;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.lineman.images.AsyncImageView;
import com.cydebex.lineman.utils.GPSTracker;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.lineman.views.APInventoryFragment;
import com.cydebex.rwanalytics.RWAnalytics;
import com.cydebex.scg.datasource.ChecklistDataSource;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.model.Zone;
import com.cydebex.scg.network.NetworkHandlerCallback;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class APListAdapter extends BaseAdapter {
	private final Logger log = Logger.getLogger(APListAdapter.class);
	private static final String TAG = APListAdapter.class.getName();

	private LayoutInflater mInflater;

	/**
	 * Held by reference from setAPData, so sort reorders the caller's own list. It is null until
	 * setAPData is called, and getCount reports 0 meanwhile.
	 */
	private List<APModel> apList;
	/**
	 * Overwritten on every getView call, so it only holds the row being bound at that moment; the
	 * click handler receives its values as parameters instead.
	 */
	private APModel apInfo;
	private Context context;
	/**
	 * Origin for each row's distance, set by sort(PROXIMITY) from a fresh GPS fix.
	 */
	private Location deviceLoc;
	private String checklistAP;
	private String checklistScan;
	private ChecklistDataSource checklistDataSource;
	private int selectedIndex = -1;// -1 is previous index as on start there is no selected index

	/**
	 * Static last GPS fix, shared by every instance and written only by getDeviceLocation; it
	 * stays 0,0 until a fix is obtained.
	 */
	private static double latitude = 0;

	private static double longitude = 0;

	public static final int NAME = 1;
	public static final int PROXIMITY = 2;
	public static final int ERROR = 3;
	/**
	 * Static current sort mode, one of NAME, PROXIMITY or ERROR. It is -1 until sort is first
	 * called, and rows then show only the MAC.
	 */
	private static int SORT_PRIORITY = -1;

	public APListAdapter(Context context, String checklistAP, String checklistScan
			, ChecklistDataSource checklistDataSource) {
		log.debug(TAG + "," + "constructor" + "," + "Start");
		this.context = context;
		this.checklistAP = checklistAP;
		this.checklistScan = checklistScan;
		this.checklistDataSource = checklistDataSource;
		mInflater = LayoutInflater.from(context);
		log.debug(TAG + "," + "constructor" + "," + "Start");

	}

	public void setAPData(List<APModel> apList) {
		log.debug(TAG + "," + "setAPData" + "," + "Start");
		this.apList = apList;
		notifyDataSetChanged();
		log.debug(TAG + "," + "setAPData" + "," + "End");
	}

	public List<APModel> getAPList() {
		log.debug(TAG + "," + "getAPList" + "," + "Start");
		log.debug(TAG + "," + "getAPList" + "," + "End");
		return apList;

	}

	private static class ViewHolder {
		TextView apName;
		TextView apLocation;
		ImageView apStatusImage;
		AsyncImageView apIcon;

	}
	@Override
	public int getCount() {	
		if(apList==null){
			return 0;
		}
		log.debug(TAG + "," + "getCount" + "," + "apList.size()=" + apList.size());
		log.debug(TAG + "," + "getCount" + "," + "End");
		return apList.size();
	}

	@Override
	public APModel getItem(int position) {
		log.debug(TAG +","+ "getItem" + "," + "position=" + position);
		log.debug(TAG +","+ "getItem" + "," + "End");
		return apList.get(position);
	}

	@Override
	public long getItemId(int position) {
		log.debug(TAG +","+ "getItemId" + "," + "Start" + "," + "position=" +
				position);
		log.debug(TAG +","+ "getItemId" + "," + "End");
		return position;
	}

	/**
	 * Marks the row to treat as selected on the next draw. getView sets it back to -1 after
	 * drawing that row unless APInventoryFragment.searchBackCheck is set.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		log.debug(TAG + "," + "getView" + "," + "Start");
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.aplistitem, parent, false);
			holder.apName = (TextView) convertView.findViewById(R.id.apName);
			holder.apLocation = (TextView) convertView
					.findViewById(R.id.apLocation);
			holder.apStatusImage = (ImageView) convertView
					.findViewById(R.id.apStatusImage);
			holder.apIcon = (AsyncImageView) convertView
					.findViewById(R.id.apImage);
			holder.apIcon.setDefaultImage(R.drawable.ap_new_icon);
			convertView.setTag(holder);

		} else
			holder = (ViewHolder) convertView.getTag();

		apInfo = apList.get(position);

		// With SVG_v_30 off, every bind calls insertOrUpdateChecklistRecord for this AP's MAC with
		// both checklist strings from the constructor, so this repeats each time the row is
		// redrawn.
		if(!LinemanApplication.SVG_v_30){
			checklistDataSource.insertOrUpdateChecklistRecord(apInfo.getApMac(), checklistAP);
			checklistDataSource.insertOrUpdateChecklistRecord(apInfo.getApMac(), checklistScan);
		}

		holder.apName.setText(apInfo.getDeviceName());

		if (SORT_PRIORITY == PROXIMITY) {

			String GPS_Coordinates = apInfo.getDeviceGps();

			// Coordinates are stored as "lat,lon"; e.g. "37.40,-122.10" splits into 37.40 and
			// -122.10. A value that fails to parse or has no second part falls back to 0,0 in the
			// catch below.
			String[] coordinates = GPS_Coordinates.split(",");

			if (!GPS_Coordinates.equalsIgnoreCase("")) {

				Location pointLocation = new Location("");

				try{
					pointLocation.setLatitude(Double.valueOf(coordinates[0]));
					pointLocation.setLongitude(Double.valueOf(coordinates[1]));
				}catch(Exception e){
					pointLocation.setLatitude(0.0);
					pointLocation.setLongitude(0.0);
				}

				double distance = 0.0;
				try{
					// deviceLoc is set by sort(PROXIMITY) on this instance. The sort mode is
					// static, so another instance may have chosen PROXIMITY; then the stored
					// last fix is used. The factor converts metres to miles.
					if(deviceLoc==null) {
						deviceLoc = new Location("device");
						deviceLoc.setLatitude(latitude);
						deviceLoc.setLongitude(longitude);
					}
					// Example: distanceTo gives 2000 metres, times the factor 1.242742 miles,
					// which the trimming below cuts to 1.24. Any exception in this block, such as
					// text with no decimal point to split on, makes the distance 0.0.
					distance = deviceLoc.distanceTo(pointLocation) * 0.000621371;

					String str=String.valueOf(distance);
					String[] distanceStr = String.valueOf(distance).split("\\.");
					if(distanceStr.length>=1) {
						// keep at most two decimal digits
						if (distanceStr[1].length() > 2) {
							str = distanceStr[0] + "." + distanceStr[1].substring(0, 2);
						} else {
							str = distanceStr[0] + "." + distanceStr[1];
						}
					}
					distance = Double.valueOf(str);
				}catch(Exception e){
					distance = 0.0;
				}

				holder.apLocation.setText(apInfo.getApMac()
						+ ", " + distance + " miles");

				// When the AP has no location text, the MAC is dropped and only the distance is
				// shown.
				if (apInfo.getLocation().equalsIgnoreCase("")) {
					holder.apLocation.setText(distance + " miles");
				}

			} else {
				// Without coordinates the row shows the MAC and "No location" whether or not the
				// location field is set.
				if (apInfo.getLocation().equalsIgnoreCase("")) {
					holder.apLocation.setText(apInfo.getApMac()
							+ ", " + "No location");
				} else {
					holder.apLocation.setText(apInfo.getApMac()
							+ ", " + "No location");
				}
			}

		} else {
			holder.apLocation.setText(apInfo.getApMac());
		}

		// The image is requested only when a non-empty URL comes back. Load errors are swallowed,
		// so the row keeps the default icon set at inflation.
		final String imgURL = LinemanUtils.getImageUrl(apInfo.getApMac());

		if (imgURL != null && !imgURL.isEmpty() ) {
			try {
				holder.apIcon.loadImage(imgURL);
			}catch (Exception ex){

			}
		}

		int successState = LinemanUtils.getConfigStatusPriority(apInfo
				.getConfigStatus());

		// A recycled row may still carry the previous AP's click handler, so it is cleared first.
		// OK-status rows (case 3) then stay unclickable, while every other status rebinds with
		// this row's MAC, serial and name.
		if(LinemanApplication.SVG_v_30){
			unbindAPView(holder.apStatusImage);
		}

		switch (successState) {
		case 2: // WARN_CONFIG
			log.debug(TAG + "," + "getView" + "," + "WARN_CONFIG" + "," + "Start");
			holder.apStatusImage.setImageResource(R.drawable.badge_alert_new);
			if(LinemanApplication.SVG_v_30){
				bindAPView(holder.apStatusImage, apInfo.getApMac(), apInfo.getSerial(), apInfo.getDeviceName());
			}
			log.debug(TAG + "," + "getView" + "," + "WARN_CONFIG" + "," + "End");
			break;
		case 1: // ERROR_CONFIG
			log.debug(TAG + "," + "getView" + "," + "ERROR_CONFIG" + "," + "Start");
			holder.apStatusImage.setImageResource(R.drawable.badge_error_new);
			if(LinemanApplication.SVG_v_30){
				bindAPView(holder.apStatusImage, apInfo.getApMac(), apInfo.getSerial(), apInfo.getDeviceName());
			}
			log.debug(TAG + "," + "getView" + "," + "ERROR_CONFIG" + "," + "End");
			break;
		case 3: // GOOD_CONFIG
			log.debug(TAG + "," + "getView" + "," + "GOOD_CONFIG" + "," + "Start");
			holder.apStatusImage.setImageResource(R.drawable.badge_ok_new);
			log.debug(TAG + "," + "getView" + "," + "GOOD_CONFIG" + "," + "End");
			break;
		default:
			log.debug(TAG + "," + "getView" + "," + "default" + "," + "Start");
			holder.apStatusImage.setImageResource(R.drawable.badge_alert_new);
			if(LinemanApplication.SVG_v_30){
				bindAPView(holder.apStatusImage, apInfo.getApMac(), apInfo.getSerial(), apInfo.getDeviceName());
			}
			log.debug(TAG + "," + "getView" + "," + "default" + "," + "End");
			break;
		}

		// Each branch applies the same white background with black name text and gray location
		// text; only the reset of selectedIndex differs.
		if (selectedIndex != -1) {
			if (position == selectedIndex) {
				convertView.setBackgroundColor(Color.WHITE);
				holder.apName.setTextColor(context.getResources().getColor(
						R.color.black_text));
				holder.apLocation.setTextColor(context.getResources().getColor(
						android.R.color.darker_gray));

				if (!APInventoryFragment.searchBackCheck)
					selectedIndex = -1;
			} else {
				convertView.setBackgroundColor(Color.WHITE);
				holder.apName.setTextColor(context.getResources().getColor(
						R.color.black_text));
				holder.apLocation.setTextColor(context.getResources().getColor(
						android.R.color.darker_gray));
			}
		} else {
			convertView.setBackgroundColor(Color.WHITE);
			holder.apName.setTextColor(context.getResources().getColor(
					R.color.black_text));
			holder.apLocation.setTextColor(context.getResources().getColor(
					android.R.color.darker_gray));
		}

		log.debug(TAG + "," + "getView" + "," + "End");
		return convertView;
	}

	/**
	 * Each mode stores itself in the static field before sorting, so the mode changes even if
	 * sorting then fails. PROXIMITY and ERROR sort by name first. Collections.sort is stable, so
	 * APs with equal distance or equal error rank stay in name order. Unknown values do nothing.
	 * Exceptions, such as a null list before setAPData, are only logged.
	 */
	public void sort(int SORT_PRIORITY) {
		log.debug(TAG + "," + "sort" + "," + "Start" + "," + "priority="
				+ SORT_PRIORITY);
		try{
			switch (SORT_PRIORITY) {
				case NAME:
					APListAdapter.SORT_PRIORITY = NAME;
					log.debug(TAG + "," + "sort" + "," + "NAME" + "," + "Start");
					if(context!=null) {
						RWAnalytics.onClick(context, "ManageAPView",
								"ClickNameSort", "SortsAPListAccordingToName", null);
					}
					Collections.sort(apList, new LinemanUtils.NameComparator());
					notifyDataSetChanged();
					log.debug(TAG + "," + "sort" + "," + "NAME" + "," + "End");
					break;
				case PROXIMITY:
					APListAdapter.SORT_PRIORITY = PROXIMITY;
					log.debug(TAG + "," + "sort" + "," + "PROXIMITY" + "," +
							"Start");
					if(context!=null) {
						RWAnalytics.onClick(context, "ManageAPView",
								"ClickProximitySort", "SortsAPListAccordingToProximity",
								null);
					}
					// Proximity mode needs a current fix, so GPS is queried here; the result also
					// becomes deviceLoc, which getView uses to label distances.
					double[] latLong = getDeviceLocation();
					deviceLoc = new Location("device");
					deviceLoc.setLatitude(latLong[0]);
					deviceLoc.setLongitude(latLong[1]);
					Collections.sort(apList, new LinemanUtils.NameComparator());
					Collections.sort(apList, new LinemanUtils.ProximityComparator(
							deviceLoc));
					notifyDataSetChanged();
					log.debug(TAG + "," + "sort" + "," + "PROXIMITY" + "," + "End");
					break;
				case ERROR:
					APListAdapter.SORT_PRIORITY = ERROR;
					log.debug(TAG + "," + "sort" + "," + "ERROR" + "," + "Start");
					if(context!=null) {
						RWAnalytics.onClick(context, "ManageAPView",
								"ClickErrorSort", "SortsAPListAccordingToError", null);
					}
					Collections.sort(apList, new LinemanUtils.NameComparator());
					Collections.sort(apList, new LinemanUtils.ErrorComparator());
					notifyDataSetChanged();
					log.debug(TAG + "," + "sort" + "," + "ERROR" + "," + "End");
					break;
			}
		}catch(Exception e){
			Log.d(TAG,e.toString());
		}
		log.debug(TAG + "," + "sort" + "," + "End");
	}

	/**
	 * Refreshes the static fix from GPSTracker when it can get a location. Otherwise it shows the
	 * settings alert and returns the previous fix, which is 0,0 if none was ever obtained.
	 */
	private double[] getDeviceLocation() {
		double[] location = new double[2];

		GPSTracker gps;

		// create class object
		gps = new GPSTracker(context);

		// check if GPS enabled
		if (gps.canGetLocation()) {


			latitude = gps.getLatitude();
			longitude = gps.getLongitude();

		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			gps.showSettingsAlert();
		}

		location[0] = latitude;
		location[1] = longitude;

		return location;
	}
	/**
	 * Returns the last stored fix without querying GPS.
	 */
	public double[] getCurrentDeviceLocation() {
		double[] location = new double[2];
		location[0] = latitude;
		location[1] = longitude;

		return location;
	}

	//swipe code
	private void bindAPView(ImageView field, final String macAddress, final String serial, final String apName){
		// On click, fetches the AP's checklist info to get its serial, settles
		// LinemanUtils.zoneId, then calls LinemanUtils.performAPConfig. Every failure path ends in
		// the same toast.
		if(field != null){
			field.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					LinemanApplication application = LinemanApplication.getInstance();
					// Both the application instance and a non-empty MAC are needed before any
					// request is made; otherwise only the toast is shown.
					if (application != null && macAddress != null && !(macAddress.equalsIgnoreCase(""))) {
						//get Serial no.

						application.getNetworkHandler().retrieveChecklistInfo(macAddress, new NetworkHandlerCallback() {
							@Override
							public void onSuccess(String response) {
								String serialNo="";
								try {

									JSONObject obj=new JSONObject(response);

									// isNull is true both for a missing key and for a JSON null,
									// and either case gives an empty serial.
									if(obj.isNull("serial")){
										serialNo="";
									}else{
										serialNo=obj.getString("serial");
									}
									Log.e("SWIPE AP Serial:", serialNo+"");
									// On SCG 3.5 and above, the zone comes from the selected_zone
									// JSON saved in the linemanpref preferences.
									// LinemanUtils.zoneId changes only when that zone has a
									// non-empty mobility zone name. Older versions ask
									// performAPDetail for the AP's zoneId instead.
									if(LinemanUtils.is3_5_andAbove(LinemanApplication.getInstance().getScgVersion())){
										String jsonZone = context.getSharedPreferences("linemanpref", Context.MODE_PRIVATE)
												.getString("selected_zone", "");
										Zone selectedZone = new Gson().fromJson(jsonZone, Zone.class);
										if(selectedZone!=null && selectedZone.getMobilityZoneName()!=null && selectedZone.getMobilityZoneName().length()>0)
											LinemanUtils.zoneId = selectedZone.getMobilityZoneName();
										if(serialNo!=null){
											LinemanUtils.performAPConfig(macAddress, serialNo, apName, context);
										}else{
											Toast.makeText(context, "Failed to load serial no. Can not perform bootstrap", Toast.LENGTH_SHORT).show();
										}
									}else{
										// look up the zone id from the AP details
										LinemanApplication application = LinemanApplication.getInstance();
										if (application != null) {
											APModel apModel=new APModel();
											apModel.setApMac(macAddress);
											final String apSerialNumber = serialNo;
											// Configuration runs from both callbacks, so a failed
											// detail lookup still configures with whatever
											// LinemanUtils.zoneId already holds.
											application.getNetworkHandler().performAPDetail(apModel, new NetworkHandlerCallback() {
												@Override
												public void onSuccess(String response) {
													try {
														JSONObject obj = new JSONObject(response);
														if(!obj.isNull("zoneId")) {
															String zoneId = obj.getString("zoneId");
															LinemanUtils.zoneId=zoneId;
														}
														if(apSerialNumber!=null){
															LinemanUtils.performAPConfig(macAddress, apSerialNumber, apName, context);
														}else{
															Toast.makeText(context, "Failed to load serial no. Can not perform bootstrap", Toast.LENGTH_SHORT).show();
														}

													} catch (JSONException ex) {
														ex.printStackTrace();
													}
												}

												@Override
												public void onFailure(int statusCode, Throwable error, String content) {
													if(apSerialNumber!=null){
														LinemanUtils.performAPConfig(macAddress, apSerialNumber, apName, context);
													}else{
														Toast.makeText(context, "Failed to load serial no. Can not perform bootstrap", Toast.LENGTH_SHORT).show();
													}
												}
											});
										}
									}
								}catch(Exception e){
									// Any exception while parsing the checklist response or
									// reading the stored zone ends here with the toast and no
									// configuration.
									Toast.makeText(context, "Failed to load serial no. Can not perform bootstrap", Toast.LENGTH_SHORT).show();
								}
							}
							@Override
							public void onFailure(int statusCode, Throwable error, String content) {
								Toast.makeText(context, "Failed to load serial no. Can not perform bootstrap", Toast.LENGTH_SHORT).show();
							}
						});
					}else{
						Toast.makeText(context, "Failed to load serial no. Can not perform bootstrap", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	/**
	 * Clears the badge's click handler. getView calls it before binding a status badge, so a
	 * recycled row never keeps another AP's handler.
	 */
	private void unbindAPView(ImageView field){
		if(field != null){
			try{
				field.setOnClickListener(null);
			}catch(Exception e){

			}
		}
	}
}
