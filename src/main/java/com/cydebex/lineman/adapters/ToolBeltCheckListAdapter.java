/*
 * Binds CheckListItem entries to checklist rows that show the step name, the help link text and a
 * fixed forward arrow. Rows are recycled through a ViewHolder stored in the view tag, and getItem
 * returns the CheckListItem at a position.
 */
package com.cydebex.lineman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydebex.lineman.R;
import com.cydebex.scg.model.CheckListItem;

import java.util.List;

public class ToolBeltCheckListAdapter extends BaseAdapter {
	private Context context;
	private List<CheckListItem> checklistArray;

	/**
	 * The id argument is not stored, so both constructors build the same adapter.
	 */
	public ToolBeltCheckListAdapter(Context context, List<CheckListItem> checklistArray, String id) {
		this.context = context;
		this.checklistArray = checklistArray;
	}

	public ToolBeltCheckListAdapter(Context context, List<CheckListItem> checklistArray) {
		this.context = context;
		this.checklistArray = checklistArray;
	}

	public int getCount() {
		// The list given to the constructor must not be null.
		return this.checklistArray.size();
	}

	public CheckListItem getItem(int position) {
		return this.checklistArray.get(position);
	}

	
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView; 
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			 // Inflated without a parent, so the inflater does not apply the root element's layout
			 // parameters.
			 rowView = inflater.inflate(R.layout.helpchecklistitem, null);
				
			 ViewHolder viewHolder = new ViewHolder();
				 
			 viewHolder.stepName=(TextView)rowView.findViewById(R.id.stepName);
			 viewHolder.stepDescription=(TextView)rowView.findViewById(R.id.stepDescription);
			 viewHolder.image=(ImageView) rowView.findViewById(R.id.icon);
			 rowView.setTag(viewHolder);
		}
	   	
		// Reached by new and recycled rows alike, so the binds below overwrite whatever a recycled
		// row showed before.
		ViewHolder holder = (ViewHolder) rowView.getTag();
		
		CheckListItem item = this.checklistArray.get(position);
		
		holder.stepName.setText(item.getStepName());
		holder.stepDescription.setText(item.getStepHelpLink());
		  		   
        // Every row gets the same arrow image.
        holder.image.setImageResource(R.drawable.forward_arrow);
			
		return rowView;
	}
	
	private static class ViewHolder {
		public TextView stepName;
		public TextView stepDescription;
		public ImageView image;
	}
}
