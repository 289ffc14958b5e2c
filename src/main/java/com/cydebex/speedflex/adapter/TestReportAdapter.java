/*
 * Lists stored test results as rows showing name, source IP, date and time, and reuses inflated
 * rows through a ViewHolder kept in each view's tag. setData swaps the backing list. getItem
 * returns null only when no list is set, and otherwise relies on the list's own index check.
 */
package com.cydebex.speedflex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydebex.speedflex.R;
import com.cydebex.speedflex.helpers.TestResult;

import java.util.ArrayList;

public class TestReportAdapter extends BaseAdapter {

	private ArrayList<TestResult> results;
	/**
	 * Refers only to the holder of the row bound last, because getView reassigns it on each call.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;

	public TestReportAdapter(Context context, ArrayList<TestResult> results) 
	{
		this.results = results;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<TestResult> resultschecklist) {
		this.results = resultschecklist;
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

			convertView = this.inflater.inflate(R.layout.test_result_row,
					null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.ipAddress = (TextView) convertView
					.findViewById(R.id.ip_address);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} 
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.ipAddress.setText(result.getSrc_ip());
		holder.title.setText(result.getName());
		String dateStr = result.getDate();
		// The stored date has no separators. The insert at 2 shifts later characters by one, so
		// the second insert goes at 5; for example, 12345678 becomes 12/34/5678. A string shorter
		// than four characters makes an insert throw.
		StringBuffer dateStrBuffer = new StringBuffer(dateStr);
		dateStrBuffer.insert(2, "/");
		dateStrBuffer.insert(5, "/");
		holder.date.setText(dateStrBuffer.toString());
		holder.time.setText(result.getTime());
		return convertView;
	}

	private static class ViewHolder 
	{
		TextView title;
		TextView ipAddress;
		TextView date;
		TextView time;
		
	}
}
