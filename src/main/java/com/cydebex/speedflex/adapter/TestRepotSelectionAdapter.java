/*
 * Shows test results as rows with a check box, reflects each result's checked flag, and reports
 * each toggle to the hosting ReportSelectionActivity. getView binds the name and source IP and
 * restores the box from the result. It stores the row position as the box's id so the listener can
 * find the result at click time. The activity passed in must be a ReportSelectionActivity, or the
 * cast in the listener fails.
 */
package com.cydebex.speedflex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cydebex.speedflex.R;
import com.cydebex.speedflex.ReportSelectionActivity;
import com.cydebex.speedflex.helpers.TestResult;

import java.util.ArrayList;

/**
 * Adapter class to display a selectable list of test results.
 */
public class TestRepotSelectionAdapter extends BaseAdapter 
{
	private ArrayList<TestResult> results;
	private ViewHolder holder;
	private LayoutInflater inflater;
	
	private Activity activity;

	public TestRepotSelectionAdapter(Activity activity, Context context, ArrayList<TestResult> results) 
	{
		this.results = results;
		this.activity = activity;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<TestResult> results) 
	{
		this.results = results;
	}

	@Override
	public int getCount() 
	{
		if (results != null)
			return results.size();
		else
			return 0;
	}

	@Override
	public TestResult getItem(int position) 
	{
		if (results != null)
			return results.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		TestResult result = getItem(position);
		if (convertView == null) 
		{
			convertView = this.inflater.inflate(R.layout.test_result_row_selecion, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.ipAddress = (TextView) convertView .findViewById(R.id.ip_address);
			holder.chkBox = (CheckBox) convertView.findViewById(R.id.chkBox_report);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ipAddress.setText(result.getSrc_ip());
		holder.title.setText(result.getName());
		// Cleared before setChecked so that restoring a recycled row's state does not call
		// onItemSelected for the result the row showed before.
		holder.chkBox.setOnCheckedChangeListener(null);
		holder.chkBox.setChecked(result.isChecked());
		// The box's view id holds the position, and the listener maps it back through getItem. For
		// example, toggling the row at position 2 reports the result at index 2 of the current
		// list.
		holder.chkBox.setId(position);
		holder.chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				TestResult testItem = getItem(buttonView.getId()); 
				((ReportSelectionActivity)activity).onItemSelected(testItem, isChecked);
			}
		});
		return convertView;
	}
	
	private static class ViewHolder 
	{
		TextView title;
		TextView ipAddress;
		CheckBox chkBox;
	}
}
