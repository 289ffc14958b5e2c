/*
 * Shows report format names as rows with a check box and records each row's checked state in a map
 * that the caller passes in and keeps. The constructor loads the names from a string array
 * resource, and setData can replace them. getView binds each recycled row to its name and writes
 * later check changes back into the map, keyed by that name.
 */
package com.cydebex.speedflex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cydebex.speedflex.R;

import java.util.HashMap;

/**
 * Adapter class that displays the List of supported report formats.
 */
public class ReportFormatListAdaptor extends BaseAdapter {

	private String[] resultArray = null;
	private ViewHolder holder = null;
	private LayoutInflater inflater = null;
	/**
	 * Updated in place, so the caller sees the choices. A name with no entry leaves the box as the
	 * reused row last had it.
	 */
	private HashMap<String, Boolean> itemSelectionStatusMap = null;

	public ReportFormatListAdaptor(Context context,
			HashMap<String, Boolean> itemSelectionStatusMap) {
		this.itemSelectionStatusMap = itemSelectionStatusMap;
		this.resultArray = context.getResources().getStringArray(
				R.array.report_formats);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(String[] selectedTestResultArray) {
		this.resultArray = selectedTestResultArray;
	}

	@Override
	public int getCount() {
		if (resultArray != null)
			return resultArray.length;
		else
			return 0;
	}

	@Override
	public String getItem(int position) {
		if (resultArray != null && resultArray.length != 0) {
			// A position past the end yields null instead of throwing. For example, position 3
			// with three names returns null.
			if(resultArray.length > position)
			{
				return resultArray[position];
			}
			else
			{
				return null;
			}
			
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final String item = getItem(position);
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.report_format_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item);
			holder.chkBox = (CheckBox) convertView.findViewById(R.id.check_box);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (holder != null && holder.title != null && holder.chkBox != null
				&& itemSelectionStatusMap != null) 
		{
			holder.title.setText(item);
			// The old listener is removed before setChecked. At this point the box still carries
			// the previous row's name as its tag, so restoring this row's state would otherwise be
			// written into the map under that other name.
			holder.chkBox.setOnCheckedChangeListener(null);
			if (itemSelectionStatusMap.get(item) != null) 
			{
				holder.chkBox.setChecked(itemSelectionStatusMap.get(item));
			}
			// The name is stored on the box so the listener reads the row's key when the box is
			// clicked.
			holder.chkBox.setTag(item);
			holder.chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
				{
					itemSelectionStatusMap.put(buttonView.getTag().toString(), isChecked);
				}
			});
		}

		return convertView;
	}

	private static class ViewHolder 
	{
		TextView title;
		CheckBox chkBox;
	}

}
