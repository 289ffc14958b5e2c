/*
 * Shows scanned barcode strings as rows with checkboxes and keeps the chosen strings in
 * selectedList, capped at one or two entries. The cap is 1 in the navigation flow or after
 * showNext, and 2 otherwise. Checking a box past the cap unchecks the box touched last and swaps
 * its string out. The optional Next button is visible only while the selection reaches the cap. On
 * early draws, getView auto-clicks the checkboxes of rows 0 and 1 (only row 0 in the navigation
 * flow when it is drawn first), so a default selection exists without user input.
 */
package com.cydebex.lineman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydebex.lineman.R;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ScanListAdapter extends BaseAdapter {
	 private static final String TAG = ScanListAdapter.class.getName();
	 private final Logger log = Logger.getLogger(ScanListAdapter.class);
	
	 private Context context;
	 private LayoutInflater mInflater;
	 private ArrayList<String> scanList;
	 private ArrayList<String> selectedList;
	 private Button nextButton;
	 /**
	  * Stays true until the auto-selection of the first rows has finished.
	  */
	 private boolean firstCheck = true;
	 private boolean isNavigationFlow;
	 /**
	  * Tracks the row touched last; it is what gets replaced when a new check goes over the cap.
	  */
	 private String lastSelectedScanItem;
	 private CheckBox lastSelectedCheckbox;
	 /**
	  * Recomputed only inside the click handler or by showNext; until then it holds its default of
	  * 2.
	  */
	 private int selectedListCount=2;
	 private boolean fromNotes;
	
	 public ScanListAdapter(Context context, ArrayList<String> scanList, Button nextButton) {
		 log.debug(TAG+",constructor,Start");
		 this.context = context;
		 this.scanList = scanList;
		 this.nextButton = nextButton;
		 this.mInflater = LayoutInflater.from(context);
		 this.selectedList = new ArrayList<String>();
		 log.debug(TAG+",constructor,End");
	 } 
	
	 public ScanListAdapter(Context context, ArrayList<String> scanList, Button nextButton, boolean isNavigationFlow) {
         this(context, scanList, nextButton);
         this.isNavigationFlow = isNavigationFlow;
	 }
	 
	 public int getCount() {
		 return scanList.size();
	 }
	
	 public Object getItem(int position) {
		 return scanList.get(position);
	 }
	
	 public long getItemId(int position) {
		 return 0;
	 }
	
	 public View getView(final int position, View convertView, ViewGroup parent) {
		 log.debug(TAG+",getView,Start,position="+position);
		 // Each call inflates a new row and keeps no holder, so the checkbox state is always
		 // rebuilt from selectedList below.
		 View rowView = mInflater.inflate(R.layout.scanlistadapteritem, parent, false);
		 final TextView barcode = (TextView) rowView.findViewById(R.id.barcode);
		 final CheckBox barcodeCheck = (CheckBox) rowView.findViewById(R.id.barcodeCheck);
		 final String scanString = scanList.get(position);
		 barcode.setText(scanString);
          
		 synchronized (selectedList) {
		 	 // With an empty selection, the checkbox keeps its inflated default state.
		 	 if (selectedList.size()>0) {
			 	 boolean exists = false;
			 	 for (String selectedItem : selectedList) {
				 	 if (selectedItem.equals(scanString)) {
				 	 	 barcodeCheck.setChecked(true);
					     exists = true;
					     break;
				 	 }
			 	 }
			
			 	 if (!exists) {
			 	 	 barcodeCheck.setChecked(false);
			 	 }
		 	 }
		 }
		  
		 barcodeCheck.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 boolean isChecked = barcodeCheck.isChecked();
				 
				 if (isNavigationFlow) {
					 selectedListCount=1;
				 } else {
					 selectedListCount=2;
				 }
				 
				 if (fromNotes){
					 selectedListCount=1;
				 }
				
				 if (isChecked) {
					 // Example with a cap of 2: the selection is {A, B} and B was touched last;
					 // checking C unchecks B's box and gives {A, C}.
					 if (selectedList.size() >= selectedListCount) {
						 lastSelectedCheckbox.setChecked(false);
						 selectedList.remove(lastSelectedScanItem);
						 selectedList.add(scanString);
					 } else if (selectedList.size() < selectedListCount) {
						 selectedList.add(scanString);
					 } else {
						 barcodeCheck.setChecked(false);
					 }
				 } else {
					 // Removal uses the row's text, which equals scanString as set above.
					 selectedList.remove(barcode.getText());
					 barcodeCheck.setChecked(false);
				 }
				
				 if (nextButton != null) {
					 if(selectedList.size() >= selectedListCount) {
						 nextButton.setVisibility(View.VISIBLE);
					 } else {
						 nextButton.setVisibility(View.INVISIBLE);
					 }
				}
				
				// Recorded on both check and uncheck, so after an uncheck the unchecked row is the
				// one a later over-cap check replaces.
				lastSelectedScanItem = (String)barcode.getText();
				lastSelectedCheckbox = barcodeCheck;
			
				// Redraws every row so each checkbox matches selectedList again.
				ScanListAdapter.this.notifyDataSetChanged();
			}
		 });

		 log.debug(TAG+",getView,End");
		 // Example outside the navigation flow: row 0 is clicked and selected, then row 1 is
		 // clicked and clears firstCheck. That gives two entries and a visible Next button.
		 if (firstCheck && (position <= 1)) {
			 if (!barcodeCheck.isChecked()) {
			 	 // performClick runs the listener just attached, so this check goes through the
			 	 // same cap logic as a tap.
			 	 barcodeCheck.performClick();
			 }
		
			 if (isNavigationFlow) {
				 if (position == 0) {
				 	 firstCheck = false;
				 }
			 }else {
			 	 if (position == 1) {
				 	 firstCheck = false;
			 	 }
			 }
		 }
		 
		// Repeated here so the button matches the selection even when no click happened during
		// this call.
		if (nextButton != null) {
			if (selectedList.size() >= selectedListCount) {
				nextButton.setVisibility(View.VISIBLE);
			} else {
				nextButton.setVisibility(View.INVISIBLE);
			}
		}
		
		return rowView;
	}
	
	/**
	 * Returns the adapter's own list, so a caller's changes to it affect the adapter.
	 */
	public ArrayList<String> getSelectedScanList() {
	 	return selectedList;
	}

	/**
	 * Lowers the cap to 1 for all later clicks. fromNotes keeps it there, because the click
	 * handler would otherwise reset it to 2 outside the navigation flow.
	 */
	public void showNext() {
		nextButton.setText("Confirm");
		fromNotes = true;
		selectedListCount = 1;
	}
}
