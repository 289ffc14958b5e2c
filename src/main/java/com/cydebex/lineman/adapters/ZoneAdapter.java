/*
 * Lists zones by name and lets the user pick one. Each zone carries its own selected flag. Tapping
 * a row clears the flag on every zone, sets it on the tapped one and calls notifyDataSetChanged.
 * The rebind then shows the arrow only on the selected row and makes the hosting ZoneActivity's
 * done button visible.
 */
package com.cydebex.lineman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydebex.lineman.R;
import com.cydebex.lineman.ZoneActivity;
import com.cydebex.scg.model.Zone;

import java.util.List;

import org.apache.log4j.Logger;

public class ZoneAdapter extends BaseAdapter {

	private final Logger log = Logger.getLogger(ZoneAdapter.class);
	private static final String TAG = ZoneAdapter.class.getName();
	
	private final LayoutInflater mInflater;
	private final Context context;
	private List<Zone> zoneList;

	public ZoneAdapter(Context context, List<Zone> zoneList) {
		
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.zoneList = zoneList;
	};

	/**
	 * Only replaces the list; the caller must call notifyDataSetChanged for the rows to change.
	 */
	public void setZoneList(List<Zone> zoneList) {
		this.zoneList = zoneList;
	}

	@Override
	public int getCount() {
		return zoneList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so a zone has to be read from the list rather than through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		log.debug(TAG + ",getView,Start");
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.zone_list_item, parent, false);
			viewHolder.zoneName = (TextView) view.findViewById(R.id.zone_name);
			viewHolder.root_view = (LinearLayout) view.findViewById(R.id.root_view);
			viewHolder.arrow_icon = (ImageView) view.findViewById(R.id.arrow_icon);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Concatenating with an empty string shows a null zone name as the text "null".
		viewHolder.zoneName.setText("" + zoneList.get(position).getMobilityZoneName());
		// The context must be a ZoneActivity; with any other context, binding a selected zone
		// throws ClassCastException at the cast below.
		if (zoneList.get(position).isSelected()) {
			viewHolder.arrow_icon.setVisibility(View.VISIBLE);
			((ZoneActivity) context).doneBtn.setVisibility(View.VISIBLE);
		} else {
			viewHolder.arrow_icon.setVisibility(View.INVISIBLE);
		}
		// A new listener is set on every bind so that it captures this row's current position,
		// which matters when a recycled view is reused for another row.
		viewHolder.root_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				for(int i=0; i < zoneList.size(); i++) {
					zoneList.get(i).setSelected(false);
				}
				zoneList.get(position).setSelected(true);
				ZoneAdapter.this.notifyDataSetChanged();
				
			}
		});
		return view;
	}

	private static class ViewHolder {
		TextView zoneName;
		ImageView arrow_icon;
		LinearLayout root_view;
	}

	
}
