/*
 * Shows Wi-Fi scan results as list rows, each with the network name and its capabilities text,
 * both in the black text color. getView inflates a row only when the list has no view to reuse,
 * and keeps the row's two text views in a ViewHolder stored as the view's tag. updateScanResults
 * swaps the backing list and triggers a redraw.
 */
package com.cydebex.lineman.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydebex.lineman.R;

import java.util.List;

public class WiFiScanResultAdapter extends BaseAdapter {

	private List<ScanResult> scanResult;

	private Resources res;
	private LayoutInflater mInflater;

	public WiFiScanResultAdapter(List<ScanResult> scanResult, Context context) {
		this.scanResult = scanResult;
		this.mInflater = LayoutInflater.from(context);
		this.res = context.getResources();
	};

	@Override
	public int getCount() {
		return scanResult.size();
	}

	@Override
	public Object getItem(int position) {
		return scanResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.scan_result_item, parent, false);
			viewHolder.ssid = (TextView) view.findViewById(R.id.ssid_scan_result_item);
			viewHolder.type = (TextView) view.findViewById(R.id.type_scan_result_item);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		ScanResult wifi = scanResult.get(position);
		viewHolder.ssid.setText(wifi.SSID);
		viewHolder.ssid.setTextColor(this.res.getColor(R.color.black_text));
		viewHolder.type.setText(wifi.capabilities);
		viewHolder.type.setTextColor(this.res.getColor(R.color.black_text));
		return view;
	}

	private static class ViewHolder {
		TextView ssid;
		TextView type;
	}

	public void updateScanResults(List<ScanResult> scanResult) {
		// A null list keeps the old results, but the adapter still notifies, so the rows are
		// redrawn from the previous scan.
		if (scanResult != null) {
			this.scanResult = scanResult;

		}
		this.notifyDataSetChanged();

	}
}
