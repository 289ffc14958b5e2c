/*
 * Shows Domain items as rows, each with a name and an arrow icon, and lets the user pick one at a
 * time. Each row's click listener clears the selected flag on every Domain, sets it on the tapped
 * one and calls notifyDataSetChanged, so getView redraws all rows from those flags. The selection
 * lives on the Domain objects, which are shared with whoever passed in the list. A selected row
 * also shows the hosting DomainActivity's nextBtn, so the Context given to the constructor has to
 * be that activity.
 */
package com.cydebex.lineman.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydebex.lineman.DomainActivity;
import com.cydebex.lineman.R;
import com.cydebex.scg.model.Domain;

import java.util.List;

import org.apache.log4j.Logger;

public class DomainAdapter extends BaseAdapter {
	private static final String TAG = DomainAdapter.class.getName();
	private final Logger log = Logger.getLogger(DomainAdapter.class);

	private final Context context;
	private final LayoutInflater mInflater;

	private List<Domain> alarmList;

	public DomainAdapter(Context context, List<Domain> alist) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.alarmList = alist;
	}

	/**
	 * Replaces the backing list without a refresh, so the caller must call notifyDataSetChanged
	 * afterwards for the list view to show it.
	 */
	public void setDomainList(List<Domain> alist) {
		alarmList = alist;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows rather than failing.
		return alarmList == null ? 0 : alarmList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e("getView ", "getView " + alarmList);
		ViewHolder holder = null;

		// Recycled rows carry the holder in their tag, so the three child lookups run only when a
		// row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.domain_list_item, parent, false);
			holder.domainName = (TextView) convertView.findViewById(R.id.domain_name);
			 holder.root_view=(LinearLayout)convertView.findViewById(R.id.root_view);
			holder.arrow_icon=(ImageView)convertView.findViewById(R.id.arrow_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row may still show the arrow from
		// its previous position.
		if (alarmList.get(position).isSelected()) {
			holder.arrow_icon.setVisibility(View.VISIBLE);
			// The cast ties the adapter to DomainActivity; any other Context throws
			// ClassCastException here. This adapter only ever shows nextBtn and never hides it.
			DomainActivity domainActivity=(DomainActivity) context;
			domainActivity.nextBtn.setVisibility(View.VISIBLE);
		} else {
			holder.arrow_icon.setVisibility(View.INVISIBLE);
		}
		if (alarmList != null) {
			holder.domainName.setText(alarmList.get(position).getName());
			holder.root_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing every item first keeps at most one Domain selected. For example,
					// tapping row 2 after row 0 leaves only row 2 flagged.
					for (int i=0;i<alarmList.size();i++){
						alarmList.get(i).setSelected(false);
					}
					alarmList.get(position).setSelected(true);

					notifyDataSetChanged();
				}
			});
		}

		return convertView;


	}

	private static class ViewHolder {
		TextView domainName;
		ImageView arrow_icon;
		LinearLayout root_view;
	}

}
