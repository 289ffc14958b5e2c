/*
 * Feeds a list of AP clients to an Android list view, one row per client showing its MAC and IP.
 * The list given to the constructor is kept by reference and read on each getCount, getItem and
 * getView call. getView inflates the apclientitem row only when no recycled view is passed in. It
 * stores the two text views in a ViewHolder set as the row's tag, so later binds skip the lookups.
 */
package com.cydebex.lineman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydebex.lineman.R;
import com.cydebex.scg.model.APClient;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class APClientsAdapter extends BaseAdapter {
	private final Logger log = Logger.getLogger(APClientsAdapter.class);

	private static final String TAG = APClientsAdapter.class.getName();
	private LayoutInflater mInflater;

	private ArrayList<APClient> apClientsList;

	public APClientsAdapter(ArrayList<APClient> apClientsList, Context context) {

		log.debug(TAG + "," + "constructor" + "," + "Start");
		this.apClientsList = apClientsList;
		mInflater = LayoutInflater.from(context);
		log.debug(TAG + "," + "constructor" + "," + "End");
	}

	/**
	 * Holds the row's two text views and is attached as the tag of each inflated row, so a
	 * recycled row can be rebound without findViewById.
	 */
	private static class ViewHolder {
		TextView macValue;
		TextView ipValue;

	}

	@Override
	public int getCount() {
		log.debug(TAG + "," + "getCount" + "," + "Start" + ","
				+ "apClientsList.size=" + apClientsList.size());
		log.debug(TAG + "," + "getCount" + "," + "End");
		return apClientsList.size();
	}

	@Override
	public APClient getItem(int position) {
		log.debug(TAG + "," + "getItem" + "," + "Start" + ","
				+ "position=" + position);
		log.debug(TAG + "," + "getItem" + "," + "End");
		return apClientsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		log.debug(TAG + "," + "getItemId" + "=" + position);
		log.debug(TAG + "," + "getItemId" + "," + "End");
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		log.debug(TAG + "," + "getView" + "," + "Start" + ","
				+ "position=" + position);
		ViewHolder holder = null;

		// A null convertView means no row is available for reuse. Otherwise the view was inflated
		// here earlier, so its tag is a ViewHolder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.apclientitem, parent,
					false);
			holder.macValue = (TextView) convertView
					.findViewById(R.id.macvalue);
			holder.ipValue = (TextView) convertView.findViewById(R.id.ipValue);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		APClient aClient = apClientsList.get(position);

		holder.macValue.setText(aClient.getDeviceMac());
		holder.ipValue.setText(aClient.getDeviceIp());

		log.debug(TAG + "," + "getView" + "," + "End");
		return convertView;
	}

}
