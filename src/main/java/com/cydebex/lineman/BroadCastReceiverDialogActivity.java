/*
 * Translucent dialog activity shown after bootstrap. It acts only when
 * RemoteAccessController.bootstrapSuccess is set; otherwise the layout is shown unwired. SIM and
 * LTE state from LinemanSharedPreference is checked first, and any problem is shown with a close
 * button. Otherwise a public host name is resolved on a background thread. If it resolves, the AP
 * matching the stored MAC is updated with the stored IMEI appended to its description; if not,
 * Retry and Cancel are offered. A successful upload clears the stored IMEI and closes; a failure
 * shows an error with OK.
 */
package com.cydebex.lineman;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.cydebex.lineman.ssh.RemoteAccessController;
import com.cydebex.lineman.utils.LinemanSharedPreference;
import com.cydebex.scg.datasource.APListDataSource;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.network.PatchNetworkHandlerCallback;
import com.cydebex.scg.network.SCGNetworkHandler;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpResponse;

public class BroadCastReceiverDialogActivity extends Activity
{
	/**
	 * Created on the main thread with the activity, so runnables posted from the resolve thread
	 * run the callbacks on the UI thread.
	 */
	public Handler resolveHandler = new Handler();
	private boolean success;
	/**
	 * Set once Cancel is pressed, after which the yes button closes the activity instead of
	 * retrying.
	 */
	private boolean error;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.boostrap_error_dialog);
		success = RemoteAccessController.bootstrapSuccess;
		// When bootstrap did not succeed, nothing is wired and the layout is shown as is.
		if(success) {
			confirmDialog(this);
		}
	}

	private void imeieErrorDialog(Context context) {
		Button button_yes = (Button) findViewById(R.id.btn_yes);
		TextView textMessage = (TextView) findViewById(R.id.textMessage);
		textMessage.setText("Failed to upload IMEI Number.");
		button_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	private void confirmDialogLTE(Context context) {

		Button button_yes = (Button) findViewById(R.id.btn_yes);
		TextView textMessage = (TextView) findViewById(R.id.textMessage);
		textMessage.setText(getErrorMessageLTE());
		button_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

	}

	/**
	 * Turns the dialog into a terminal error: title "Error", a single OK that finishes, and the No
	 * button hidden.
	 */
	private void confirmDialogIMEI(Context context) {

		final TextView title = (TextView) findViewById(R.id.title);
		title.setText("Error");
		Button button_yes = (Button) findViewById(R.id.btn_yes);
		TextView textMessage = (TextView) findViewById(R.id.textMessage);
		textMessage.setText(getErrorIMEI());
		button_yes.setText("OK");
		button_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		Button button_no = (Button) findViewById(R.id.btn_no);
		button_no.setVisibility(View.GONE);

	}

	private void confirmDialog(Context context) {

		Button button_yes = (Button) findViewById(R.id.btn_yes);
		// The SIM and LTE checks run first. If getErrorMessage returns null, for example with both
		// SIMs present, getErrorMessageLTE still catches a disabled LTE state.
		if (getErrorMessage() != null && getErrorMessage().length() > 0) {
			TextView textMessage = (TextView) findViewById(R.id.textMessage);
			textMessage.setText(getErrorMessage());
			button_yes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

		} else if (getErrorMessageLTE() != null) {
			confirmDialogLTE(this);
		} else {
			// The lookup result arrives on the main thread. Success uploads the IMEI, and failure
			// shows Retry and Cancel.
			isInternetAvailable(new OnResolvecallback() {
				@Override
				public void onCallback(boolean value) {
					if (value) {
						updateBootrtrapAPIMEINumber();
					} else {
						retryCancel(BroadCastReceiverDialogActivity.this);
					}
				}
			});
		}
	}


	private void retryCancel(Context context) {
		final TextView title = (TextView) findViewById(R.id.title);
		title.setText("Connection required to the SZ");
		Button button_yes = (Button) findViewById(R.id.btn_yes);
		button_yes.setText("Retry");
		TextView textMessage = (TextView) findViewById(R.id.textMessage);
		textMessage.setText("To upload IMEI of this AP please make sure you are connected to a WiFi on which SZ is reachable.");
		button_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Retry calls the upload directly without probing connectivity again. After
				// Cancel, this same button finishes the activity.
				if (!error) {
					updateBootrtrapAPIMEINumber();
				} else {
					finish();
				}
			}
		});

		Button button_no = (Button) findViewById(R.id.btn_no);
		button_no.setVisibility(View.VISIBLE);
		button_no.setText("Cancel");
		button_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel replaces the retry prompt with the error text and leaves only the yes
				// button, now labelled OK.
				error = true;
				title.setText("Error");

				Button button_yes = (Button) findViewById(R.id.btn_yes);
				button_yes.setText("OK");
				TextView textMessage = (TextView) findViewById(R.id.textMessage);
				textMessage.setText("Failed to upload IMEI Number.");
				Button button_no = (Button) findViewById(R.id.btn_no);
				button_no.setVisibility(View.GONE);
			}

		});

	}

	interface OnResolvecallback {
		public abstract void onCallback(boolean value);
	}

	/**
	 * Starts a new thread per call so the DNS lookup never blocks the UI thread.
	 */
	public void isInternetAvailable(final OnResolvecallback callback) {

		Thread thread = new Thread() {
			@Override
			public void run() {
				isConnected(callback);
			}
		};
		thread.start();

	}

	private void isConnected(final OnResolvecallback callback) {

		try {
			// StrictMode thread policy is per thread, so permitAll here affects only this worker
			// thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			// Connectivity is judged by DNS resolution of this host. Only UnknownHostException is
			// caught and reported as false.
			InetAddress ipAddress = InetAddress.getByName("www.google.com");
			if (ipAddress != null && !ipAddress.toString().equals("")) {
				resolveHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onCallback(true);
					}
				});

			} else {
				resolveHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onCallback(false);
					}
				});
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			resolveHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onCallback(false);
				}
			});
		}
	}

	private String getErrorMessage() {
		boolean isSim1Present = LinemanSharedPreference.getInstance().getSim1Present();
		boolean isSim1Active = LinemanSharedPreference.getInstance().getSim1Active();
		boolean isSim2Present = LinemanSharedPreference.getInstance().getSim2Present();
		boolean isSim2Active = LinemanSharedPreference.getInstance().getSim2Active();

		// With neither SIM present, "No Sim card" is returned. With both present, null is returned
		// without checking activity or LTE. With exactly one present and inactive, the inactive
		// message is returned. Only one present and active SIM reaches the LTE check below.
		if (!isSim1Present && !isSim2Present) {
			return "No Sim card available.";
		} else if (isSim1Present && isSim2Present) {
			return null;
		} else if ((isSim1Present && !isSim1Active && isSim2Present && !isSim2Active) || (isSim1Present && !isSim1Active) || (isSim2Present && !isSim2Active)) {
			return "Sim card is inactive. Please insert an active sim.";
		}
		// Any LTE state other than "enabled", ignoring case, is an error here, including an empty
		// string.
		if (!LinemanSharedPreference.getInstance().getLTEState().equalsIgnoreCase("enabled")) {
			return "LTE is disabled. Please contact service provider to enable LTE";
		}
		return null;
	}

	private String getErrorMessageLTE() {
		// Unlike getErrorMessage, a null or empty LTE state is not treated as an error here.
		if (LinemanSharedPreference.getInstance().getLTEState() != null && LinemanSharedPreference.getInstance().getLTEState().length() > 0) {
			if (!LinemanSharedPreference.getInstance().getLTEState().equalsIgnoreCase("enabled")) {
				return "LTE is disabled. Please contact service provider to enable LTE";
			}
		}
		return null;
	}

	private void updateBootrtrapAPIMEINumber() {
		LinemanApplication lm = LinemanApplication.getInstance();
		SCGNetworkHandler networkHandler = null;
		if (lm != null)
			networkHandler = lm.getNetworkHandler();
		// With no AP matching the stored MAC, the IMEI error is shown and nothing is uploaded.
		APModel apModel = getAPModel();
		if (apModel == null) {
			confirmDialogIMEI(this);
			return;
		}
		// Sends the AP's current fields unchanged except the description, which gets " IMEI:" and
		// the trimmed stored IMEI appended. For example, description "Pole 7" becomes "Pole 7
		// IMEI:" followed by the IMEI. The thread-pool executor lets the task run in parallel with
		// other AsyncTasks rather than on the serial default.
		networkHandler.new UpdateAPDetail(apModel.getDeviceName(), apModel.getDeviceGps(), apModel.getModel(), apModel.getZoneName(), apModel.getApGroupId(), apModel.getDescription() + " IMEI:" + LinemanSharedPreference.getInstance().getIMEINumber().trim(), apModel, apModel.getProvisionChecklist(), new UpdateAPDetailCallBack()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	private APModel getAPModel() {

		// Linear scan with a case-insensitive MAC match where the first match wins. An empty list
		// or an empty stored MAC gives null.
		List<APModel> aPModelList = new APListDataSource(this).getApList();
		String mac = LinemanSharedPreference.getInstance().getMacAddress();
		if (aPModelList != null && aPModelList.size() > 0 && mac != null && mac.length() > 0) {
			for (APModel model : aPModelList) {
				if (model.getApMac().equalsIgnoreCase(mac)) {
					return model;
				}
			}
		}
		return null;
	}

	private String getErrorIMEI() {
		return "Failed to upload IMEI . Please scan the IMEI by going to the Notes section of this AP.";

	}

	public class UpdateAPDetailCallBack implements PatchNetworkHandlerCallback {
		@Override
		public void onSuccess(HttpResponse result) {
			// The stored IMEI is cleared only after a successful update, then the dialog closes.
			LinemanSharedPreference.getInstance().setIMEINumber("");
			finish();
		}

		@Override
		public void onFailure(HttpResponse result) {
			// A failed update reuses the terminal IMEI error with a single OK button.
			confirmDialogIMEI(BroadCastReceiverDialogActivity.this);
		}
	}
}
