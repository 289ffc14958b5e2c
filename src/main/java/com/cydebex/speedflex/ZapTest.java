package com.cydebex.speedflex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydebex.speedflex.async.ProgressUpdateListener;
import com.cydebex.speedflex.database.TestResultDataSource;
import com.cydebex.speedflex.helpers.TestResult;
import com.cydebex.speedflex.utils.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *  This Asynchronous task is used to perform Uplink and Downlink speed test operation performed in background
 *  and publishes the result to the UI when result of the speed test is final.
 */
class ZapTest extends AsyncTask<Void, Void, Void> 
{
    private Meter meter;
    private Context mContext;
    private File myFile;
    private File myError;
    private ArrayList<Float> bandwidth = null;
    private ArrayList<Float> packetloss = null;
    private TestResult result;
    private boolean ZAP_RUNNING = false;
    private ProgressUpdateListener progressListener;
    private String macAddress;
    private SharedPreferences prefs;
    /**
     * Creates the speed test task for the given meter, test result and preferences.
     * @param meterActivity
     * @param context
     * @param result
     * @param prefs
     * @param address
     */
	public ZapTest(Meter meterActivity, Context context,TestResult result, SharedPreferences prefs, String... address) 
	{
		// The meter also serves as the progress listener, so onPreExecute calls back into the same
		// object passed here.
		meter = meterActivity;
		mContext = context;
		this.result = result;
		this.prefs = prefs;
		progressListener = meter;
		// Only the first extra argument is used. With none, macAddress stays null and is replaced
		// by an empty string before the database insert.
		if(address!= null && address.length > 0)
		{
			macAddress = address[0];
		}
	}
	/**
	 * Sets only the context; meter, result, prefs and progressListener stay null.
	 */
	public ZapTest(MeterActivity meterActivity)
	{
		mContext = meterActivity;
	}

	public void setZapRunning(boolean zapState)
	{
		ZAP_RUNNING = zapState;
	}
	
	public boolean getZapRunningState()
	{
		return ZAP_RUNNING;
	}
	
	public Status getCurrentStatus()
	{
		return getStatus();
	}
	@Override
	protected Void doInBackground(Void... params) 
	{
		bandwidth = new ArrayList<Float>();
		packetloss = new ArrayList<Float>();
		String link = result.getLink();
		String src_ip = result.getSrc_ip();
		String dst_ip = result.getDest_ip();
		String time = result.getScanTime(); 
		
		String testMode = "";
		
		 //Get the current time.
	    Calendar c = Calendar.getInstance();
	    // Both strings fill OUTPUT_FILE_PATH in that order, time first, e.g. "14:05:09" for
	    // HH:mm:ss.
	    final String CURR_TIME = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(c.getTime());
	    final String CURR_DATE = new SimpleDateFormat("MMddyyyy", Locale.getDefault()).format(new Date());
	    
        // "-R" selects uplink. Downlink and any other link value run with no mode flag.
        if(link.equalsIgnoreCase("uplink")) 
        {
    		testMode = "-R";
    	} 
        else if (link.equalsIgnoreCase("downlink")) 
        {
    		testMode = "";
    	}
        
        // Set before the run starts. showAlertdialog shows nothing while this is true.
        ZAP_RUNNING = true;
        if(result.getProtocol().equalsIgnoreCase("tcp"))
        {
    		// TCP passes "-t" in this slot. UDP passes an empty string here so every other
    		// argument keeps its position. Any other protocol runs nothing.
    		MeterActivity.zap("-d"+src_ip,"-s"+dst_ip,"-X"+time,Constants.READINGS_FILE_PATH,testMode, "-t", Constants.ERRORS_FILE_PATH, String.format(Constants.OUTPUT_FILE_PATH, CURR_TIME, CURR_DATE));
    	}
        if(result.getProtocol().equalsIgnoreCase("udp"))
        {
        	MeterActivity.zap("-d"+src_ip,"-s"+dst_ip,"-X"+time,Constants.READINGS_FILE_PATH,testMode, "", Constants.ERRORS_FILE_PATH, String.format(Constants.OUTPUT_FILE_PATH, CURR_TIME, CURR_DATE));
        	
    	}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{
	    try
	    {
		    super.onPostExecute(result);
		    // myFile and myError are created in onPreExecute, so this relies on that having run
		    // first.
		    FileInputStream fInput = new FileInputStream(myFile);
			BufferedReader bReader = new BufferedReader(
			        new InputStreamReader(fInput));
			String line = "";
			StringBuilder text = new StringBuilder();
			while ((line = bReader.readLine()) != null) 
			{
			    text.append(line+"\n");
			}
			bReader.close();
			String data = text.toString();
			// Parsing of the data of the readings file to Calcuate Average of bandwidth in uplink or downlink.
			String lines[] = data.split("\\#");
			for (int i = 0; i < lines.length - 1; i++) 
			{
			    try 
			    { 
				String morelines[] = lines[i].split("\\$");
				// Bandwidth is added before the loss is parsed. A record without '$' keeps its
				// bandwidth, then fails on its own without stopping the loop.
				this.bandwidth.add(Float.parseFloat(morelines[0]));
				// Zero-loss readings are left out, so the loss average covers only lossy readings.
				if (Float.parseFloat(morelines[1]) != 0) 
				{
				    this.packetloss
					    .add(Float.parseFloat(morelines[1]));
				}

			    } catch (Exception e) 
			    {
			    	e.printStackTrace();
			    }
			}
			float sum = 0.0f;
			float sumpkt = 0.0f;
			// Reading the bandwidth and adding the readings
			for (int i = 0; i < bandwidth.size(); i++) 
			{
			    sum = sum + bandwidth.get(i);
			}
			//Reading the Packetloss and adding the readings
			for (int i = 0; i < packetloss.size(); i++) 
			{
			    sumpkt = sumpkt + packetloss.get(i);
			}
			// Calcuating the Average of the Bandwidth and #Packetloss.
			float bandd = sum / bandwidth.size();
			// Guarded separately, so no loss readings give 0 rather than NaN.
			sumpkt = packetloss.size() != 0 ? sumpkt
				/ packetloss.size()
				: 0;
			// Default-locale format with at most one decimal and grouping on, e.g. 1234.56 becomes
			// "1,234.6" in an English locale.
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(1);
			// Setting the Average of the bandwidth and packetloss
			// in TestResult class.
			this.result.setReadingsSignalStrength(df.format(bandd));
			this.result.setSpeed_pktloss(df.format(sumpkt));

			// Based on the bandwidth the Data is inserted into
			// the sqlite Database. If ip is not reachable then the
			// bandwidth would return NaN value so cant enter
			// into the sqlite
			// Database
			if (Float.isNaN(bandd)) 
			{
				fInput = new FileInputStream(myError);
				bReader = new BufferedReader(
				        new InputStreamReader(fInput));
				line = "";
				text = new StringBuilder();
				while ((line = bReader.readLine()) != null) 
				{
					text.append(line+"\n");
				}
				bReader.close();
				// Sets the Bandwidth and packetloss of
				// TestResult class to 0
				this.result.setReadingsSignalStrength("0");
				this.result.setSpeed_pktloss("0");
				// Setting the boolean value of checkdownLink to
				// false if downLink ip is not reachable.
				meter.setdownLinkCheck(false);
				// Message displayed when the ip is not reachable.
				ZAP_RUNNING = false;
				showAlertdialog(mContext.getApplicationContext().getResources()
							.getString(R.string.ip_not_reachable));
			} 
			else 
			{
				// Inserts the Data into the sqlite Database.
				TestResultDataSource testResultDataSource = TestResultDataSource.getDataSource(mContext);
		        if(macAddress == null)
		        {
		        	macAddress = "";
		        }
				testResultDataSource.createEntry(this.result, macAddress);
			    // Reset only after a successful insert.
			    Meter.testlink = "uplink";
			}
			// Sent in both branches; a file that can't be read sends it from its catch below.
			Intent i = new Intent("com.cydebex.lineman.gauge.results.display");
			i.putExtra("testResult", this.result);
	        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
			
	    }catch (NumberFormatException e) 
	    {
	    	e.printStackTrace();
			    } catch (SQLException e) 
			    {
			    	e.printStackTrace();
			    } catch (IOException e) 
			    {
			    	e.printStackTrace();
			    	// A missing or unreadable file: the screens are still told, so the run ends.
			    	LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(Constants.ZAP_TEST_GAUGE_DISPLAY_UPDATION).putExtra("testResult", this.result));
			    } finally
			    {
			    	// Cleared only for the downlink half of a combined run. Otherwise ZAP_RUNNING
			    	// stays true from doInBackground unless the target was unreachable.
			    	if(meter.isBoth() && this.result.getLink().equalsIgnoreCase("downlink"))
			    	{
			    		ZAP_RUNNING = false;
			    	}
			    }
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		progressListener.onUIUpdateOnStart();
		progressListener.onPreExecute(result);
		//If the data directory doesnt exists then 
		// it creates the directory.
		File ranpingus_dir = new File(Constants.DATA_DIR_PATH);
		if (!ranpingus_dir.exists()) 
		{
			// mkdir creates only the last path component.
			ranpingus_dir.mkdir();
		}
		myFile = new File(Constants.READINGS_FILE_PATH);
		myError = new File(Constants.ERRORS_FILE_PATH);
	}
	
    /**
     * Displays the Alert Dialog with an String message when the ip is not reachable.
     * @param message
     */
    private void showAlertdialog(String message) 
    {
		final Dialog dialog = new Dialog(mContext);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.setContentView(R.layout.swipe_dialogs);

		TextView txt_title = (TextView) dialog.findViewById(R.id.dilog_title);
		txt_title.setText("Connection Error");
		TextView txt_msg = (TextView) dialog.findViewById(R.id.dialog_message);
		txt_msg.setText(message);
		final Button btn_Ok = (Button) dialog.findViewById(R.id.btn_one);
		btn_Ok.setText("Ok");
		btn_Ok.setOnClickListener(new View.OnClickListener() 
		{

		    @Override
		    public void onClick(View v) 
		    {
			try 
			{
			    if (dialog != null) {
				dialog.cancel();
			    }
			} catch (Exception e) 
			{
			    e.printStackTrace();
			}

		    }
		});

		((Button) dialog.findViewById(R.id.btn_two))
			.setVisibility(View.GONE);
		dialog.findViewById(R.id.divider).setVisibility(View.GONE);
		// The dialog appears only while ZAP_RUNNING is false.
		boolean isReport = ZAP_RUNNING;  
		if(!isReport)
		{
			dialog.show();
		}
    }
}
