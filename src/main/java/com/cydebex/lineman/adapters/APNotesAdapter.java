/*
 * Shows one row per AP model, with its device name and its description as the note. aplist starts
 * null and is set only by setAPData, so that call must come before the list asks for a count.
 */
package com.cydebex.lineman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydebex.lineman.R;
import com.cydebex.scg.model.APModel;

import java.util.List;

import org.apache.log4j.Logger;

public class APNotesAdapter extends BaseAdapter {

	private static final String TAG = APClientsAdapter.class.getName();
	private final Logger log = Logger.getLogger(APClientsAdapter.class);
	private LayoutInflater mInflater;
	private List<APModel> aplist;

	public APNotesAdapter(Context ctx) {
		log.debug(TAG + ",constructor,Start");
		mInflater = LayoutInflater.from(ctx);
		log.debug(TAG + ",constructor,End");
	}

	/**
	 * The list is stored by reference, and a redraw is requested.
	 */
	public void setAPData(List<APModel> aplist) {
		log.debug(TAG + ",setAPData,Start");
		this.aplist = aplist;
		this.notifyDataSetChanged();
		log.debug(TAG + ",setAPData,End");
	}
	
	public List<APModel> getAPList(){
		log.debug(TAG + ",getAPList,Start");
		log.debug(TAG + ",getAPList,End");
		return this.aplist;
	}

	@Override
	public int getCount() {
		// The log message reads aplist.size(), so a null list throws here before the return.
		log.debug(TAG + ",getCount,Start,aplist.size()=" + aplist.size());
		log.debug(TAG + ",getCount,End");
		return aplist.size();
	}

	@Override
	public APModel getItem(int position) {
		log.debug(TAG + ",getItem,Start");
		log.debug(TAG + ",getItem,End");
		return aplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		log.debug(TAG + ",getItemId,Start,position=" + position);
		log.debug(TAG + ",getItemId,End");
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		log.debug(TAG + ",getView,Start,position=" + position);
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.notelistitem, parent,
					false);
			holder.apname = (TextView) convertView.findViewById(R.id.apName);
			holder.note = (TextView) convertView.findViewById(R.id.note);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both texts come straight from the model, with no fallback for missing values.
		holder.apname.setText(aplist.get(position).getDeviceName());
		holder.note.setText(aplist.get(position).getDescription());
		log.debug(TAG + ",getView,End");
		return convertView;

	}

	private static class ViewHolder {
		TextView apname, note;
	}

}
