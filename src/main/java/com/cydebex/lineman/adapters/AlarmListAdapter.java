/*
 * Lists alarms, using the type as the title, the description with the constructor's resultCode
 * text removed, and a date and 12-hour time derived from the alarm's millisecond time.
 * updateLogsList merges new alarms into the current ones through a HashSet, so duplicates are
 * judged by AlarmModel's equals and hashCode, and the resulting order is not kept. setAlarmList
 * swaps the list without notifying, so the caller must trigger the redraw.
 */
package com.cydebex.lineman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydebex.lineman.R;
import com.cydebex.scg.model.AlarmModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class AlarmListAdapter extends BaseAdapter {
	private final static String TAG = AlarmListAdapter.class.getName();
	private final Logger log = Logger.getLogger(AlarmListAdapter.class);

	private static class ViewHolder {
		TextView alarmTitle;
		TextView alarmDescription;
		TextView alarmDate;
		TextView alarmTime;
	}

	private final LayoutInflater mInflater;
	private List<AlarmModel> alarmList;
	private final Context context;
	/**
	 * This text is cut from every description with String.replace, which throws if it is null.
	 */
	private String excludedDescription = "";

	public AlarmListAdapter(Context context, List<AlarmModel> alarmList,
			String resultCode) {
		this.context = context;
		this.alarmList = alarmList;
		this.excludedDescription = resultCode;
		mInflater = LayoutInflater.from(context);
	}

	public void setAlarmList(List<AlarmModel> alarmList) {
		this.alarmList = alarmList;
	}

	@Override
	public int getCount() {
		return alarmList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		log.debug(TAG + ",getView,Start");
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.alarmlistitem, parent,
					false);
			holder.alarmTitle = (TextView) convertView
					.findViewById(R.id.alarmTitle);
			holder.alarmDescription = (TextView) convertView
					.findViewById(R.id.alarmDescription);
			holder.alarmDate = (TextView) convertView
					.findViewById(R.id.alarmDate);
			holder.alarmTime = (TextView) convertView
					.findViewById(R.id.alarmTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AlarmModel alarm = alarmList.get(position);
		String alarmTitle = alarm.getType();
		String alarmDescription = alarm.getDescription().replace(
				excludedDescription, "");
		// A time that will not parse blanks both date and time; the title and description are
		// still set after the catch.
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(Long.parseLong(alarm.getTime()));
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// "MMM" gives the short month name in the default locale, so a date reads like "5
			// Mar".
			String dayOfTheWeek = new SimpleDateFormat("MMM")
					.format(calendar.getTime());
			String date_str = day + " " + dayOfTheWeek;
			// HOUR runs 0-11 (0 shown as 12) and the AM/PM suffix is added separately. Example: 14:30
			// shows as "02:30 PM".
			String time_str = String.format("%02d:%02d",
					calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR),
					calendar.get(Calendar.MINUTE));
			holder.alarmDate.setText(date_str);
			// An AM_PM value of 0 means AM.
			if (calendar.get(Calendar.AM_PM) == 0) {
				time_str = time_str + " AM";
			} else {
				time_str = time_str + " PM";
			}
			holder.alarmTime.setText(time_str);
		} catch (Exception e) {
			e.printStackTrace();
			holder.alarmDate.setText("");
			holder.alarmTime.setText("");
		}
		holder.alarmTitle.setText(alarmTitle);
		holder.alarmDescription.setText(alarmDescription);
		return convertView;
	}

	public void updateLogsList(List<AlarmModel> list) {
		if (alarmList != null && alarmList.size() > 0) {
			// When there is no old list, or it is empty, the incoming list is taken by reference
			// with no de-duplication.
			Set<AlarmModel> updatedUniqueList = new HashSet<>(alarmList); //old list
			updatedUniqueList.addAll(list);
			this.alarmList = new ArrayList<AlarmModel>(updatedUniqueList);
		} else {
			this.alarmList = list;
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// This always returns null, so item lookups through the adapter yield nothing.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
