/*
 * Renders checklist steps, ticking a step when ChecklistDataSource.hasStep finds it in the
 * checklistSteps string. In single mode the scan-tool step's name turns grey once the static
 * ChecklistFragment.zapCheck is set. In multi-test mode a different row layout is used, and taps
 * are forwarded to the NetworkTestFragment with the row view and its position. The mode is fixed
 * at construction, so every recycled view already has the matching layout.
 */
package com.cydebex.lineman.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydebex.lineman.R;
import com.cydebex.lineman.views.ChecklistFragment;
import com.cydebex.lineman.views.NetworkTestFragment;
import com.cydebex.scg.datasource.ChecklistDataSource;
import com.cydebex.scg.model.CheckListItem;

import java.util.List;

import org.apache.log4j.Logger;

public class ChecklistAdapter extends BaseAdapter {

	private final static String TAG = ChecklistAdapter.class.getName();

	private final Logger log = Logger.getLogger(ChecklistAdapter.class);
	private Context context;
	private List<CheckListItem> checklistArray;
    /**
     * There is no setter, so one adapter never mixes the two row layouts.
     */
    private boolean multiTestEnabled;
	/**
	 * setCheckListSteps replaces this string and redraws, which re-evaluates every tick.
	 */
	private String checklistSteps = "";
	private NetworkTestFragment instance;

	private static class ViewHolder {
		TextView stepName;
		TextView stepDescription;
		ImageView image;
		FrameLayout startTestBtn;
        LinearLayout listitemlayout;
		Drawable defaultIcon;
		ColorStateList defaultNameColors;
	}

    public ChecklistAdapter(Context context, List<CheckListItem> checklistItems,
                            String checklistSteps, int flag, boolean currentlyisMultiTestSelected) {
        log.debug(TAG + ",constructor,Start");
        this.context = context;
        this.checklistArray = checklistItems;
        this.checklistSteps = checklistSteps;
        this.multiTestEnabled = currentlyisMultiTestSelected;
        log.debug(TAG + ",constructor,End");
	}
    public ChecklistAdapter(Context context, List<CheckListItem> checklistItems,
                            String checklistSteps, int flag, boolean currentlyisMultiTestSelected,NetworkTestFragment instance) {
        // instance is only set through this constructor; with the other one it stays null and row
        // taps are ignored.
        this(context,checklistItems,checklistSteps,flag ,currentlyisMultiTestSelected);

        this.instance=instance;
	}


	/**
	 * Get number of test items in checklist
	 */
	public int getCount() {
		return checklistArray.size();
	}

	public void setCheckListSteps(String checklistSteps) {
		this.checklistSteps = checklistSteps;
		notifyDataSetChanged();
	}

	public CheckListItem getItem(int position) {
		return checklistArray.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns its argument unchanged.
	 */
	public int getToogleFlag(int flag) {
		return flag;
	}

    /**
	 * Load checklist items in UI
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		log.debug(TAG + ",getView,Start,position=" + position);
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();

            if (this.multiTestEnabled) {
                v = vi.inflate(R.layout.testslistitem, null);
                holder.startTestBtn = (FrameLayout) v.findViewById(R.id.startTestBtn);
                holder.listitemlayout = (LinearLayout) v.findViewById(R.id.listitemlayout);
            } else
                v = vi.inflate(R.layout.checklistitem, null);

            holder.stepName = (TextView) v.findViewById(R.id.stepName);
            holder.stepDescription = (TextView) v.findViewById(R.id.stepDescription);
            holder.image = (ImageView) v.findViewById(R.id.icon);
            // The icon and name colours are captured from the freshly inflated layout, so a
            // recycled row that was ticked or greyed can be restored to them.
            holder.defaultIcon = holder.image.getDrawable();
            holder.defaultNameColors = holder.stepName.getTextColors();
            v.setTag(holder);
        }
        // The holder is read from the tag in both cases, including just after it was set.
        holder = (ViewHolder) v.getTag();
        CheckListItem item = checklistArray.get(position);
        holder.stepName.setText(item.getStepName());
        holder.stepDescription.setText(item.getStepDescription());
        holder.stepDescription.setTextColor(Color.GRAY);


		// A step is ticked by its whole "name:YES," entry.
		// Binding sets the static ChecklistFragment.zapCheck flag, and nothing here clears it.
		if (ChecklistDataSource.hasStep(checklistSteps, item.getStepName())) {
			holder.image.setImageResource(R.drawable.tick);
			ChecklistFragment.zapCheck = true;
		} else {
			holder.image.setImageDrawable(holder.defaultIcon);
		}

		// grey out the scan step once zapCheck is set
        if (!multiTestEnabled) {
            if (item.getStepToolId().equals("com.cydebex.lineman.scan") && ChecklistFragment.zapCheck) {
                holder.stepName.setTextColor(Color.GRAY);
            } else {
                holder.stepName.setTextColor(holder.defaultNameColors);
            }
        }else {
			if (holder.listitemlayout!=null) {
				final View tempView=v;
				// The listener is replaced on every bind so that it carries this row's position
				// and view.
				holder.listitemlayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (instance!=null)
						instance.updateUITestSelectedItem(tempView,position);

					}
				});

			}
		}
            log.debug(TAG + ",getView,End");


		return v;

	}
}
