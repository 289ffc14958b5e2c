/*
 * Shows one stored test result, found by the integer "id" extra, and lets the user mail its
 * reports, edit it, or open its location on a map. onCreate reads the id and calls getEntry.
 * getEntry runs an asynchronous database query whose listener stores the first row in result and
 * calls setValues to fill the views. Menu actions and title saving check result for null because
 * it stays null until that listener runs. Mailing runs SendMailClass with this activity as its
 * FileCreateListener, and onFileCreated hands the returned file URIs to an email chooser. The two
 * navigation buttons write the title field back through a second query type before closing.
 */
package com.cydebex.speedflex;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydebex.speedflex.async.DBListener;
import com.cydebex.speedflex.async.FetchImageTask;
import com.cydebex.speedflex.async.FileCreateListener;
import com.cydebex.speedflex.async.QueryParam;
import com.cydebex.speedflex.async.SendMailClass;
import com.cydebex.speedflex.database.DBOperationAsyncTask;
import com.cydebex.speedflex.database.TestResultDataSource;
import com.cydebex.speedflex.helpers.TestResult;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.log4j.Logger;

public class ProjectDetailActivity extends SuperActivity implements
		View.OnClickListener,FileCreateListener {

	private final Logger log = Logger
			.getLogger(ProjectDetailActivity.class);

	TestResultDataSource datasource;

	/**
	 * Row id taken from the intent; it is -1 when the extra is absent.
	 */
	private int mResultID;
	/**
	 * Stays null until getEntry's listener receives at least one row.
	 */
	private TestResult result;
	/**
	 * Assigned only in setValues, so checkForTitleUpdate does nothing before the result has been
	 * shown.
	 */
	private TextView title;
	private ProgressDialog mProgressDialog ;
	private SendMailClass mSendmailTask;
	
	/**
	 * Created in the constructor and used only to delay the image fetch by 50 ms.
	 */
	private Handler mHandler;



	public ProjectDetailActivity() {
		super();
		result = null;
		mHandler = new Handler();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.projectdetail_new);
		ActionBar abar = getActionBar();
		abar.setBackgroundDrawable(new ColorDrawable(0));
		abar.setDisplayHomeAsUpEnabled(true);
		abar.setDisplayShowTitleEnabled(false);
		ImageView abar_home = (ImageView) findViewById(android.R.id.home);
		abar_home.setPadding(15,0,0,0);
		
		if (getIntent() == null) {
			finish();
		}
		mResultID = getIntent().getIntExtra("id", -1);
		// An id of zero or above is queried; the -1 default closes the screen.
		if (mResultID > -1) {
			getEntry();
		} else {
			finish();
		}
		
		this.getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		// Mail and edit are ignored until the result has loaded, and they then fall through to the
		// superclass.
		if(item.getItemId()==R.id.action_mail && null!=result)
		{
			onSendMail();
		}
		else if(item.getItemId()==R.id.action_edit && null!=result)
		{
			Intent intent = new Intent(ProjectDetailActivity.this,ProjectDetailEditActivity.class);
			intent.putExtra("id", result.get_id());
			startActivity(intent);
			// This screen finishes, so going back from the edit screen skips it.
			finish();
		}
			
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_detail, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle(getString(R.string.save_data_title));

		// Setting Dialog Message
		alertDialog.setMessage(getString(R.string.save_data_message));

		// On pressing Yes button: save the title and close
		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				checkForTitleUpdate();

				finish();
			}
		});

		// on pressing No button: close without saving
		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Saves the displayed title text under the loaded row's id, but only once both result and the
	 * title view exist.
	 */
	private void checkForTitleUpdate() {

		if (null == result || null == title) {
			return;
		}
		updateTitle(result.get_id(), title.getText().toString());

	}

	/**
	 * Sends query type 5 with the row id and new title. The listener ignores the response, so the
	 * activity may finish before the write completes.
	 */
	private void updateTitle(int id, String title) {

		DBOperationAsyncTask task = new DBOperationAsyncTask(
				getApplicationContext(), new DBListener() {

					@Override
					public void onReceive(ArrayList<TestResult> response) {
					}
				});

		QueryParam param = new QueryParam();
		param.queryID = 5;
		param.columnId = id;
		param.title = title;
		task.execute(param);

	}



	public void startMapScreen() {
		
		// result is not checked here; the only caller shown is the location click listener, which
		// setValues installs after result is set.
		Intent intent = new Intent(this, SpeedFlexMapActivity.class);
		intent.putExtra("id", result.get_id());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		// Both buttons save the title and close the screen in the same way.
		if (v.getId() == R.id.to_testresults) {

			checkForTitleUpdate();
			finish();
		} else if (v.getId() == R.id.backToProjects) {

			checkForTitleUpdate();
			finish();
		}
	}
	
	
	
	
	//create and send mail with csv file, pdf and kml report
	private void onSendMail() {

		// The dialog stays up until onFileCreated or onDestroy dismisses it.
		mProgressDialog = ProgressDialog.show(ProjectDetailActivity.this,
				"", "Loading");

		// The mail task takes a list, so the single result is wrapped in a one-element list.
		ArrayList<TestResult> tempResultList = new ArrayList<TestResult>();
		tempResultList.add(result);
		
		mSendmailTask = new SendMailClass(	tempResultList, ProjectDetailActivity.this, ProjectDetailActivity.this, null);
		mSendmailTask.execute();

		
	}
	
	@Override
	protected void onDestroy() {
		
		// A dialog exists only when a mail task was started; the task is stopped through both
		// cancel(true) and its own cancelTask before the dialog is dismissed.
		if(null!=mSendmailTask)
		{ 
			mSendmailTask.cancel(true);
			mSendmailTask.cancelTask();
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			
		}
		super.onDestroy();
	}


	@Override
	public void onFileCreated(HashMap<String, Uri> filemap) {

		// The dialog is dismissed in both outcomes.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		if (null != filemap) {
			// Files are looked up by their fixed names; a name missing from the map puts a null
			// Uri into the attachment list.
			sendMail(filemap.get("pdfreport.pdf"),filemap.get("report.csv"),filemap.get("KML_Google.kml"));
		} else {
			Toast.makeText(getApplicationContext(), "No results", Toast.LENGTH_LONG).show();
		}
	}
	
	
	private void sendMail(Uri pdfFileUri,Uri csvFileUri, Uri kmlFileUri) {

		// ACTION_SEND_MULTIPLE is the action that carries a list of streams in EXTRA_STREAM.
		final Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setType("text/html");

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Ruckus Test Report"); 

		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("\n\n-Powered by Ruckus Wireless"));
		
		final ArrayList<Uri> uris = new ArrayList<Uri>();
		
		// Attachments are ordered CSV, then PDF, then KML.
		uris.add(csvFileUri);
		uris.add(pdfFileUri);
		uris.add(kmlFileUri);

		    emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);


			startActivity(Intent.createChooser(emailIntent, "Send mail..."));

	}

	
	
	
	
	private void getEntry() {
		// Sends query type 3 for mResultID. A null or empty response closes the screen; otherwise
		// only the first row is used.
		DBOperationAsyncTask task = new DBOperationAsyncTask(
				getApplicationContext(), new DBListener() {

					@Override
					public void onReceive(
							ArrayList<TestResult> response) {

						if (null != response && response.size() > 0) {
							result = response.get(0);
							result.setChecked(true);

							setValues();

						}

						else {
							finish();
						}
					}
				});

		QueryParam param = new QueryParam();
		param.queryID = 3;
		param.columnId = mResultID;
		task.execute(param);
	}

	protected void setValues() {

		TextView readings = (TextView) findViewById(R.id.testdetails);
		TextView src_txt = (TextView) findViewById(R.id.src_txt);
		TextView dest_txt = (TextView) findViewById(R.id.dest_txt);
		TextView signalstrength = (TextView) findViewById(R.id.infotxt);
		TextView packetloss = (TextView) findViewById(R.id.pckLoss);

		TextView protocol = (TextView) findViewById(R.id.protocoltxt);

		TextView datetime = (TextView) findViewById(R.id.datetxt);
		TextView location = (TextView) findViewById(R.id.lattxt);
		location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startMapScreen();
			}
		});

		title = (TextView) findViewById(R.id.edittexttitle);

		// When a detail file path exists, the file is read on a separate thread one char at a
		// time. The text is then posted to the UI thread, because views may only be changed there.
		final String path = result.getFilepath();
		if (null != path) {
			Toast.makeText(ProjectDetailActivity.this,
					"Loading Detailed Report...", Toast.LENGTH_LONG).show();

			new Thread(new Runnable() {
				public void run() {
					try {

						File file = new File(path);
						final FileReader fRd = new FileReader(file);
						try {
						int i;
						final StringBuffer strBuffer = new StringBuffer();
						while ((i = fRd.read()) != -1) {
							strBuffer.append((char) i);
						}

						runOnUiThread(new Runnable() {
							public void run() {
								readings.setText(strBuffer.toString());
							}
						});

						} finally {
							// The reader is closed even when reading fails; any exception is
							// swallowed, leaving the readings view unchanged.
							fRd.close();
						}
					} catch (Exception ioe) {

					}
				}
			}).start();
		}

		title.setText(result.getName());
		src_txt.setText(result.getSrc_ip());
		dest_txt.setText(result.getDest_ip());
		signalstrength.setText(result.getReadingsSignalStrength() + "Mbps");
		packetloss.setText(result.getSpeed_pktloss() + "%");
		protocol.setText(result.getProtocol().toUpperCase(Locale.getDefault()));

		// insert separators into the stored date and time digits
		String cd_d = result.getDate();
		// Slashes go in at index 2 and then 5; "12252015" becomes "12/252015" and then
		// "12/25/2015". A stored date shorter than four characters throws.
		StringBuffer cd_date = new StringBuffer(cd_d);
		cd_date.insert(2, "/");
		cd_date.insert(5, "/");
		String cd_t = result.getTime();
		// The characters at index 2 and 5 are overwritten with colons, for example "10-30-45"
		// becomes "10:30:45". This needs at least six characters.
		StringBuffer cd_time = new StringBuffer(cd_t);
		cd_time.replace(2, 3, ":");
		cd_time.replace(5, 6, ":");
		datetime.setText(cd_date.toString() + ", " + cd_time.toString());

		// The coordinates are underlined because the view opens the map on click; "&deg;" renders
		// as a degree sign.
		location.setText(Html.fromHtml("<u>" + result.getLatitude()+"&deg;, "
				+ result.getLongitude()+"&deg;" + "</u>"));

		ImageView image = (ImageView) findViewById(R.id.test_pic);

		// An empty image path means there is no picture, and the view keeps its layout default.
		if (!result.getImagepath().equalsIgnoreCase("")) {
			String filePath = result.getImagepath();
			if (null != filePath) {
				final FetchImageTask fetchImageTask = new FetchImageTask(this,
						image, filePath);

				// The fetch task is started after a 50 ms delay through mHandler rather than
				// immediately.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						fetchImageTask.execute();
					}
				}, 50);
			}
		}

	}
}
