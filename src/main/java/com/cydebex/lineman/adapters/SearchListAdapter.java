/*
 * Lists access points as rows showing a name, location text, distance from the device in miles, a
 * map image and a config-status badge. For each row it asks GPSTracker for the device position,
 * parses the access point's comma-separated GPS string and measures the distance with
 * Location.distanceTo, rounded to one decimal. The badge comes from
 * LinemanUtils.getConfigStatusPriority. Device coordinates and the settings-alert flag live in
 * fields, so they carry over between rows for the adapter's lifetime.
 */
package com.cydebex.lineman.adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydebex.lineman.R;
import com.cydebex.lineman.images.AsyncImageView;
import com.cydebex.lineman.utils.GPSTracker;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.scg.model.APModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class SearchListAdapter extends BaseAdapter {
	private static final String TAG = SearchListAdapter.class.getName();
	private final Logger log = Logger.getLogger(SearchListAdapter.class);

	public static final int NAME = 1;
	public static final int PROXIMITY = 2;
	public static final int ERROR = 3;

	private Context context;
	private List<APModel> apList;
	private LayoutInflater mInflater;
	/**
	 * Holds the last position read from GPSTracker, reused when a later read is unavailable.
	 */
	private double latitude;
	private double longitude;
	private boolean settingsAlertShown;

	public SearchListAdapter(Context context, List<APModel> list) {
		log.debug(TAG + ",constructor,Start");
		this.context = context;
		this.apList = list;

		mInflater = LayoutInflater.from(context);
		log.debug(TAG + ",constructor,End");
	}

	public int getCount() {
		return apList.size();
	}

	public APModel getItem(int position) {
		return apList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		log.debug(TAG + ",getView,Start,position=" + position);
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.searchlistitem, parent, false);
			holder.apName = (TextView) convertView.findViewById(R.id.apName);
			holder.apLocation = (TextView) convertView.findViewById(R.id.apLocation);
			holder.apStatusImage = (ImageView) convertView.findViewById(R.id.apStatusImage);

			holder.apIcon = (AsyncImageView) convertView.findViewById(R.id.apImage);
			// The default image is set only when a row is first inflated. A recycled row keeps the
			// image of its previous item unless a new URL is loaded below.
			holder.apIcon.setDefaultImage(R.drawable.ap_left_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		APModel apItem = apList.get(position);
		holder.apName.setText(apItem.getDeviceName());

		// The device position is read again for every row. Without a fix the settings alert is
		// shown once per adapter and the last known coordinates are kept, which start at 0,0.
		double[] location = getDeviceLocation();
		Location startPoint = new Location("");
		if (location.length > 0) {
			try {
				startPoint.setLatitude(location[0]);
				startPoint.setLongitude(location[1]);
			} catch (Exception e) {
				startPoint.setLatitude(0);
				startPoint.setLongitude(0);
			}
		}

		// An empty GPS string splits into one empty element, which is why the branch below tests
		// the raw string and not the array length.
		String[] locationSp = apItem.getDeviceGps().split(",");
		double distance = 0;
		if (!apItem.getDeviceGps().equalsIgnoreCase("")) {
			Location endPoint = new Location("");
			// A malformed or single-part string lands in the catch and is measured to 0,0 instead.
			try {
				endPoint.setLatitude(Double.valueOf(locationSp[0]));
				endPoint.setLongitude(Double.valueOf(locationSp[1]));
			} catch (Exception e) {
				endPoint.setLatitude(0);
				endPoint.setLongitude(0);
			}
			distance = startPoint.distanceTo(endPoint);
			// meters to miles
			distance = distance * 0.000621371;

			// Locale.ENGLISH forces a dot as the decimal separator so Double.valueOf can parse the
			// text back. For example, 1609 m times the factor is about 0.9998, which formats to
			// "1.0" and parses to 1.0.
			DecimalFormatSymbols symbolsEnglishFormat = new DecimalFormatSymbols(Locale.ENGLISH);
			DecimalFormat formatter = new DecimalFormat("0.0", symbolsEnglishFormat);
			try {
				distance = Double.valueOf(formatter.format(distance).replace(",", ""));
				formatter.format(distance);
			} catch (Exception e) {
				distance = 0;
			}

			// Writes "location, distance miles" first, then overwrites it with the distance alone
			// when the location name is empty.
			holder.apLocation.setText(apItem.getLocation() + ", " + distance + " miles");
			if (apItem.getLocation().equalsIgnoreCase("")) {
				holder.apLocation.setText(distance + " miles");
			}
			// A map image URL is built only when the GPS string has at least two parts.
			String appItemImageUrl = locationSp.length > 1 ? LinemanUtils.getImageUrl(locationSp[0], locationSp[1]) : null;
			if(appItemImageUrl!=null && !appItemImageUrl.isEmpty()){
                holder.apIcon.loadImage(appItemImageUrl);
                
            }
		} else {
			if (apItem.getLocation().equalsIgnoreCase("")) {
				holder.apLocation.setText("No location");
			} else {
				holder.apLocation.setText(apItem.getLocation() + ", No location");
			}
		}

		// config status priority: 1 = error, 2 = warning, 3 = good
		switch (LinemanUtils.getConfigStatusPriority(apItem.getConfigStatus())) {
		case 1:
			log.debug(TAG + ",getView,ERROR_CONFIG,Start,position=" + position);
			holder.apStatusImage.setImageResource(R.drawable.badge_error_new);
			log.debug(TAG + ",getView,GOOD_CONFIG,End");

			break;
		case 2:
			log.debug(TAG + ",getView,WARN_CONFIG,Start,position=" + position);
			holder.apStatusImage.setImageResource(R.drawable.badge_alert_new);
			log.debug(TAG + ",getView,GOOD_CONFIG,End");

			break;
		case 3:
			log.debug(TAG + ",getView,GOOD_CONFIG,Start,position=" + position);
			holder.apStatusImage.setImageResource(R.drawable.badge_ok_new);
			log.debug(TAG + ",getView,GOOD_CONFIG,End");

			break;
		// Any other priority value falls back to the alert badge, the same one used for a warning.
		default:
			log.debug(TAG + ",getView,ERROR_CONFIG,Start,position=" + position);
			holder.apStatusImage.setImageResource(R.drawable.badge_alert_new);
			log.debug(TAG + ",getView,ERROR_CONFIG,End");
		}

		log.debug(TAG + ",getView,End");
		return convertView;
	}

	/**
	 * Creates a new GPSTracker on every call, which means once for every row drawn.
	 */
	private double[] getDeviceLocation() {
		GPSTracker gps = new GPSTracker(context);
		if (!gps.canGetLocation()) {
			if (!settingsAlertShown) {
				settingsAlertShown = true;
				gps.showSettingsAlert();
			}
		} else {
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();
		}
		// Always returns two values, latitude first, as getView reads them.
		return new double[] { latitude, longitude };
	}

	private static class ViewHolder {
		TextView apName;
		TextView apLocation;
		ImageView apStatusImage;
		AsyncImageView apIcon;
	}
}
