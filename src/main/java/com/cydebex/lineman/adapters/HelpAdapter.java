/*
 * Binds a list of CheckListItem to help rows that show each item's step name and its help link
 * text in fixed colors. Rows are recycled through a ViewHolder kept in the view tag, and getItem
 * returns the CheckListItem at a position. The list is held by reference, so changes the caller
 * makes to it appear on the next redraw.
 */
package com.cydebex.lineman.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydebex.lineman.R;
import com.cydebex.scg.model.CheckListItem;

import java.util.List;

import org.apache.log4j.Logger;

public class HelpAdapter extends BaseAdapter {

	private static final String TAG = HelpAdapter.class.getName();
	private final Logger log = Logger.getLogger(HelpAdapter.class);

	private Context context;
	private List<CheckListItem> checklistArray;

	public HelpAdapter(Context context, List<CheckListItem> checkListArray) {
		log.debug(TAG + ",constructor,Start");
		this.context = context;
		this.checklistArray = checkListArray;
		log.debug(TAG + ",constructor,End");
	}

	public int getCount() {
		// Assumes the list passed to the constructor is not null.
		return checklistArray.size();
	}

	public CheckListItem getItem(int position) {
		return checklistArray.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		log.debug(TAG + ",getView,Start,position=" + position);
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row is inflated without a parent, so the inflater does not apply layout
			// parameters from the row's root element.
			rowView = inflater.inflate(R.layout.helpitem, null);

			ViewHolder viewHolder = new ViewHolder();

			viewHolder.stepName = (TextView) rowView.findViewById(R.id.stepName);
			viewHolder.stepDescription = (TextView) rowView.findViewById(R.id.stepDescription);
			viewHolder.image = (ImageView) rowView.findViewById(R.id.icon);
			rowView.setTag(viewHolder);
		}

		// Read after the if-block so that new and recycled rows take the same path from here on.
		ViewHolder holder = (ViewHolder) rowView.getTag();

		CheckListItem item = checklistArray.get(position);

		holder.stepName.setText(item.getStepName());
		// The description field shows the help link string.
		holder.stepDescription.setText(item.getStepHelpLink());

		// Colors are reapplied on every bind. The holder's image view is looked up but is not set
		// in this method.
		holder.stepName.setTextColor(Color.rgb(222, 100, 18));
		holder.stepDescription.setTextColor(Color.GRAY);

		log.debug(TAG + ",getView,End");
		return rowView;
	}

	private static class ViewHolder {
		public TextView stepName;
		public TextView stepDescription;
		public ImageView image;
	}
}
