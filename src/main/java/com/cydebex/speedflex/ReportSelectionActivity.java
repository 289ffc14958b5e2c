/*
 * Lists stored test results in reverse of the order the database query returns them, lets the user
 * tick them one by one or all at once, and then mails, deletes or prints them. Results are loaded
 * by an asynchronous database task on every resume into the shared reports list.
 * notifyDataSetChanged pushes that list into a list adapter created on first use. Mailing runs
 * from onSendMail through a format-choice dialog to SendMailClass, which calls back onFileCreated
 * with the generated files before the share chooser opens. Deleting starts one database task per
 * checked result, and each finished task reloads the list.
 */
package com.cydebex.speedflex;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.cydebex.lineman.print.PrintDialogActivity;
import com.cydebex.speedflex.adapter.ReportFormatListAdaptor;
import com.cydebex.speedflex.adapter.TestRepotSelectionAdapter;
import com.cydebex.speedflex.async.DBListener;
import com.cydebex.speedflex.async.FileCreateListener;
import com.cydebex.speedflex.async.QueryParam;
import com.cydebex.speedflex.async.SendMailClass;
import com.cydebex.speedflex.database.DBOperationAsyncTask;
import com.cydebex.speedflex.helpers.CustomSpinner;
import com.cydebex.speedflex.helpers.TestResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as the listener for file creation after mailing, for the action-bar spinner's selection
 * and, with an empty body, for view clicks.
 */
public class ReportSelectionActivity extends SuperActivity implements View.OnClickListener,FileCreateListener ,AdapterView.OnItemSelectedListener {
	
	ListView reportList;
	ArrayList<com.cydebex.speedflex.helpers.TestResult> reports;
	private TestRepotSelectionAdapter adapter;
	/**
	 * Maps each report-format name to whether it is ticked in the format dialog. The same instance
	 * is handed to ReportFormatListAdaptor and SendMailClass, so ticks made in the dialog reach
	 * the mail task.
	 */
	private HashMap<String, Boolean> itemSelectionStatusMap = null;
	private SendMailClass mSendmailTask;
	private ProgressDialog mProgressDialog;
	/**
	 * Drives the select-all menu toggle: true means the next press deselects everything.
	 */
	Boolean isAllSelected=false;
	/**
	 * Makes the first spinner selection callback do nothing, so attaching the spinner does not
	 * change any ticks.
	 */
	private boolean isFirstTime=true;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_selection_list);
		createReportItemList();
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {

			actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.ruckus_orange_color)));
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowCustomEnabled(true);
			
			//setting custom view for spinner in action bar
			String[] arr = getResources().getStringArray(R.array.selection);
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, arr);
			CustomSpinner spinner = new CustomSpinner(ReportSelectionActivity.this);
			spinner.setListener(ReportSelectionActivity.this);
			spinner.setAdapter(arrayAdapter);			
			actionBar.setCustomView(spinner);
			spinner.setOnItemSelectedListener(this);

			
			reportList = (ListView) findViewById(R.id.reportList);

		}
		
	}
		
	/**
	 * Creates the map once and then reuses it. Every non-null format name is put back to false,
	 * which overwrites ticks left from an earlier dialog. Keys that are not in the array are left
	 * as they are.
	 */
	private void createReportItemList() {
		if(itemSelectionStatusMap==null)
		{
			itemSelectionStatusMap=new HashMap<String, Boolean>();
		}
			
		String[] arrayObject=getResources().getStringArray(R.array.report_formats);
			if(arrayObject!=null)
			{
				for(int i=0;i<arrayObject.length;i++)
				{
					if(arrayObject[i]!=null)
					{
						itemSelectionStatusMap.put(arrayObject[i], false);
					}
				}
			}
	}
	
	private void onAllDeselected() {
		// A null list gives size 0, so only the flag and the refresh happen.
		int size=reports==null?0:reports.size();
		for(int i=0;i<size;i++)
		{
			reports.get(i).setChecked(false);
		}
		isAllSelected=false;
		notifyDataSetChanged();
	}

	private void onAllSelected() {
		// Same null handling as onAllDeselected; every loaded result ends up checked.
		int size=reports==null?0:reports.size();
		for(int i=0;i<size;i++)
		{
			reports.get(i).setChecked(true);
		}
		isAllSelected=true;
		notifyDataSetChanged();
		
	}

	@Override
	protected void onResume() {
		// Reloading on each resume means the list picks up results that were added or deleted
		// while the screen was away.
		getEntries();
		super.onResume();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Relies on the toggle being the item at index 2 of R.menu.menu. The title names the
		// action the next press will take.
		if(isAllSelected)
			menu.getItem(2).setTitle("Deselect All");
		else
			menu.getItem(2).setTitle("Select All");
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
		
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		if(item.getItemId()==R.id.mail)
		{
			onSendMail();
		}
		else if(item.getItemId()==R.id.delete)
		{
			onDeleteResult(false,getString(R.string.delete_dialog_title),getString(R.string.delete_dialog_message));
		}
		else if(item.getItemId()==R.id.select)
		{
			if(isAllSelected)
				onAllDeselected();
			else
				onAllSelected();
		}
		else if(item.getItemId()==R.id.print){
			// Printing only acts below KitKat; on newer versions this branch does nothing. Without
			// the cloud print app, the store page is opened instead.
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
				if(hasGoogleCloudPrint()){
				// Prints a fixed file under external storage, not the selected reports.
				String filePath=(Environment.getExternalStorageDirectory().getAbsolutePath()+"/ic_launcher.png");
				printViaGoogleCloudPrintApp(filePath);
			}
				else{
					startPlayStore();
				}
		}
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	private void getEntries() {
		// Query 1 fills reports. A non-empty result is reversed in place before the view is
		// refreshed. The callback replaces the reports reference, so any earlier list is dropped.
		DBOperationAsyncTask mTask = new DBOperationAsyncTask(
				getApplicationContext(), new DBListener() {

					@Override
					public void onReceive(ArrayList<TestResult> results) {
						reports = results;
						if(reports!=null && reports.size()!=0)
							Collections.reverse(reports);
						notifyDataSetChanged();
					}
				});
		QueryParam params = new QueryParam();
		params.queryID = 1;
		mTask.execute(params);

	}

	private void notifyDataSetChanged() {

		// The first call builds the adapter with this activity as both the context and the
		// listener. Later calls only hand over the current list and ask for a redraw.
		if (adapter == null) {
			adapter = new TestRepotSelectionAdapter(ReportSelectionActivity.this,ReportSelectionActivity.this, reports);
			reportList.setAdapter(adapter);
		} else {
			adapter.setData(reports);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
	}
	
	private void onSendMail() {
		
		//display the dialog for the user to choose the Attachment format..
		ArrayList<TestResult> selectedSessionResults = new ArrayList<TestResult>();
		TestResult mResult;
		// Collects only checked results; if none are checked, a toast asks for a selection instead
		// of opening the dialog.
		for (int i = 0; reports != null && i < reports.size(); i++) {
			mResult = reports.get(i);
			if (mResult.isChecked()) {
				selectedSessionResults.add(reports.get(i));
			}
		}
		if(selectedSessionResults.size()>0){
			acceptAttachmentTypeAndSendMail(selectedSessionResults);
	   }
			
						
			else {
				Toast.makeText(ReportSelectionActivity.this, "Please Select First!",
						Toast.LENGTH_SHORT).show();
				
			}
	}
	
	void acceptAttachmentTypeAndSendMail(final ArrayList<TestResult> selectedSessionResults)
	{

		/*
		 * Creating a map again before displaying the new dialog.Otherwise it
		 * will keep the values what previously checked gets displayed in new
		 * dialog
		 */

		createReportItemList();
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ReportSelectionActivity.this);

		// The dialog's whole content, including its buttons and format list, comes from this
		// inflated layout.
		View titleView = LayoutInflater.from(ReportSelectionActivity.this).inflate(R.layout.report_format_dialog,(ViewGroup) findViewById(R.id.report_dialog));
		if (titleView != null) {
			final Button cancelButton = (Button) titleView.findViewById(R.id.cancel_btn);
			final Button mailButton = (Button) titleView.findViewById(R.id.send_mail_btn);
			ListView reportFormatListView = (ListView) titleView.findViewById(R.id.report_format_lv);
			ReportFormatListAdaptor adapter = new ReportFormatListAdaptor(ReportSelectionActivity.this,itemSelectionStatusMap);
			if (reportFormatListView != null) {
				reportFormatListView.setAdapter(adapter);
			}
			alertBuilder.setView(titleView);
			final AlertDialog alert = alertBuilder.create();
			// The dialog is shown only when both buttons were found, because otherwise it could
			// not be closed. It is made non-cancelable so only Cancel or a successful send
			// dismisses it.
			if (alert != null && mailButton != null && cancelButton != null ) {
				alert.show();
				alert.setCancelable(false);
			
				mailButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Any true value in the map is enough. For example, {pdf:false, csv:true}
						// leaves the dialog and starts the task, while all false keeps the dialog
						// open with a toast.
						Boolean isNoneSelected = true;
						if(itemSelectionStatusMap!=null)
						{
							for (Map.Entry<String, Boolean> mPair : itemSelectionStatusMap.entrySet()) {
								Boolean reportValue = mPair.getValue();
								if (reportValue) {
									isNoneSelected = false;
								}
							}
						}
						if (isNoneSelected) {
							Toast.makeText(getApplicationContext(), "No report format value is selected", Toast.LENGTH_SHORT).show();

						} 
						else {
							alert.dismiss();
							// The progress dialog stays up until onFileCreated dismisses it.
							mProgressDialog = ProgressDialog.show(ReportSelectionActivity.this, "", "Loading");
							mSendmailTask = new SendMailClass(selectedSessionResults, ReportSelectionActivity.this,getApplicationContext(),itemSelectionStatusMap);
							if (mSendmailTask != null)
								mSendmailTask.execute();
						}
					}
				});

				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						alert.dismiss();
					}

				});

			}
		}
		}
	
	@Override
	public void onFileCreated(HashMap<String, Uri> files) {

		// Runs when SendMailClass finishes. It looks up the attachments under fixed keys; a key
		// missing from the map yields null for that Uri.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (reports != null && reports.size() != 0 && files != null) {

			sendMail(files.get("pdfreport.pdf"), files.get("report.csv"),files.get("KML_Google.kml"));
		} 
		else {
			Toast.makeText(getApplicationContext(), "No results", Toast.LENGTH_LONG).show();
		}
		// Refreshes the list whether or not a mail was offered.
		notifyDataSetChanged();

	}

	private void sendMail(Uri filePDF, Uri fileCSV, Uri fileKML) {

		// it sends multiple file
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setType("text/html");

		// placing the subject of the mail
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Ruckus Test Report");

		// placing the body of the mail
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("\n\n" + "-Powered by Ruckus Wireless"));

		ArrayList<Uri> uris = new ArrayList<Uri>();
		// Attachments are added in CSV, PDF, KML order, and all three are added even if one is
		// null.
		uris.add(fileCSV);
		uris.add(filePDF);
		uris.add(fileKML);
		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	/**
	 * The menu always passes isAll as false. The method returns early when nothing is loaded, so
	 * no dialog appears.
	 */
	private void onDeleteResult(final boolean isAll, String title,
			String message) {
		if (reports == null || reports.size() == 0) {
			return;
		}
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
				ReportSelectionActivity.this);
		alertBuilder.setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int when) {
						mProgressDialog = ProgressDialog.show(ReportSelectionActivity.this, "", "Deleting records..");
						if (isAll) {
							deleteEntries(isAll, null);
				
						} else {
							// With nothing checked no delete task is started, so the progress
							// dialog must be closed here or it would stay up.
							boolean anyChecked = false;
							for (TestResult r : reports) anyChecked |= r.isChecked();
							if (!anyChecked) mProgressDialog.dismiss();
							TestResult mResult;
							// Each checked result starts its own delete task. For example, three
							// checked rows give three tasks, and each task's callback dismisses
							// the progress dialog if it is still showing and then reloads the
							// whole list.
							for (Iterator<TestResult> iterator = reports.iterator(); iterator.hasNext();) {
								mResult = iterator.next();
								if (mResult.isChecked()) {
									
									deleteEntries(isAll, mResult);
								
								}
								
							}
							
						}
						
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert = alertBuilder.create();
		if (alert != null) {
			alert.show();
		}

	}
	
	private void deleteEntries(boolean isAll, TestResult mResult) {
		DBOperationAsyncTask mTask = new DBOperationAsyncTask(
				getApplicationContext(), new DBListener() {

					@Override
					public void onReceive(ArrayList<TestResult> results) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						updateRecords();
					}
				});
		QueryParam params = new QueryParam();
		// Query 7 deletes every record. Query 4 deletes the single row given by the result's id,
		// so mResult must be non-null in that case.
		if (isAll) {
			params.queryID = 7;
		} else {
			params.queryID = 4;
			params.columnId = mResult.get_id();
		}

		mTask.execute(params);

	}

	/**
	 * Clears the current list before the asynchronous reload replaces it.
	 */
	public void updateRecords() {
		if (reports != null) {
			reports.clear();
		}
		getEntries();
	}

	/**
	 * The match uses contains and indexOf, so it depends on TestResult equality. Only the first
	 * equal element is updated.
	 */
	public void onItemSelected(TestResult result,boolean isChecked) {
		
		if(reports!=null && reports.contains(result))
		{
			reports.get(reports.indexOf(result)).setChecked(isChecked);
		}
		
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View vm, int position,
			long id) {
		// Spinner position 0 selects all results; any other position deselects them.
		if(!isFirstTime){
				if(position==0)
					onAllSelected();
				else
					onAllDeselected();
		}
		isFirstTime=false;
		System.out.println("ReportSelectionActivity.onItemSelected()");
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapter) {
		
	}
	
	private boolean hasGoogleCloudPrint() {
		// The app counts as installed when the package manager finds its package; a
		// NameNotFoundException means it is absent.
		PackageManager pm = this.getPackageManager();
		try { 
		pm.getPackageInfo("com.google.android.apps.cloudprint", 0); 
		return true;
		} catch (PackageManager.NameNotFoundException e) { 
			return false; 
		}
	}
	
	private void printViaGoogleCloudPrintApp(String mediaPathToPrint) {
		// Wraps the local file in a file Uri typed as PDF and hands it to PrintDialogActivity
		// under a fixed title.
		Uri mURI = Uri.fromFile(new File(mediaPathToPrint));
		Intent printViaCloudIntent = new Intent(this,PrintDialogActivity.class);
		printViaCloudIntent.setDataAndType(mURI, "application/pdf");
		printViaCloudIntent.putExtra("title", "test print");
		startActivity(printViaCloudIntent);
	}
	
	private void startPlayStore() {
		    final String appPackageName = "com.google.android.apps.cloudprint";
		    // Opens the cloud print app's store listing through the market scheme.
		    Uri uri=Uri.parse("market://details?id="+appPackageName);
		    startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	
	
}
