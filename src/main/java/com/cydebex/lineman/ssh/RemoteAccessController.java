package com.cydebex.lineman.ssh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cydebex.lineman.BaseActivity;
import com.cydebex.lineman.BootStrapBroadCastReceiver;
import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.utils.BootstrapReceiver;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.lineman.utils.LinemanSharedPreference;
import com.cydebex.lineman.utils.LinemanUtils;

/**
 * Bootstraps one AP at a time. connectToAP joins the AP's Wi-Fi (APController); once joined,
 * SSHManager logs in to the AP's CLI and points it at the controller. SSHManager ends the run
 * through restoreLastState (back to the previous network) and stopRemoteConnection, which reports:
 * a toast, and for an LTE AP the IMEI upload screen (BootStrapBroadCastReceiver). A failed Wi-Fi
 * join goes to BootstrapReceiver, whose screen offers the network choice. When the AP asks for a
 * new admin password and none is stored, SSHManager ends without the failure toast and the screen
 * on top asks the user for one (BaseActivity.resetDefaultPassword); submitting it starts again.
 */
public class RemoteAccessController {

	private static final String AP_USER = "super";
	private static final String AP_DEFAULT_PASSWORD = "sp-admin";

	public static boolean bootstrapSuccess;
	private static RemoteAccessController instance;

	public Resources appResources;
	public boolean bootstrapIsInProgress;
	public boolean isImageVersion100;
	public boolean isToastNeedToShow;

	private final Context mContext;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private APController apController;
	private SSHTask sshTask;
	private String bootstrapApName;
	private String macAddress;
	private String serialNumber;
	private String meshSSID;
	private String passPhrase;

	public interface OnPasswordSubmitCallback {
		void onSubmitClick(String password);
	}

	private RemoteAccessController(Context context) {
		mContext = context.getApplicationContext();
		appResources = mContext.getResources();
	}

	public static synchronized RemoteAccessController getInstance(Context context) {
		if (instance == null) {
			instance = new RemoteAccessController(context);
		}
		return instance;
	}

	public boolean getBootstrappProgressStatus() {
		return bootstrapIsInProgress;
	}

	public String getBootstrapApName() {
		return bootstrapApName;
	}

	public void setBootstrapApName(String bootstrapApName) {
		this.bootstrapApName = bootstrapApName;
	}

	public String getMacAddress() {
		return macAddress;
	}

	/** Also stored, so the IMEI upload after the AP's reboot finds the AP again. */
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
		LinemanSharedPreference.getInstance().setMacAddress(macAddress);
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setMeshSSID(String meshSSID) {
		this.meshSSID = meshSSID;
	}

	public void setPassPhrase(String passPhrase) {
		this.passPhrase = passPhrase;
	}

	/**
	 * Joins the AP's network: Configure.Me-XXXXXX takes the serial number as key, island-XXXXXX
	 * the key derived from the MAC (APController also retries with the other one).
	 */
	public void connectToAP() {
		bootstrapIsInProgress = true;
		bootstrapSuccess = false;
		isImageVersion100 = false;
		isToastNeedToShow = true;
		String ssid = LinemanUtils.getSSID(macAddress);
		// the island key comes from the MAC's last six hex digits, as the password dialog derives it
		String wifiKey = LinemanUtils.isIsland ? LinemanUtils.getSSIDPassword(macAddress) : serialNumber;
		apController = new APController(mContext);
		apController.setStaticConfig(ssid, Constants.BOOTSTRAP_STATIC_IP_DEVICE,
				Constants.BOOTSTRAP_GATEWAY_AP, wifiKey, serialNumber);
		apController.setAPConnectionNotification(new APConnectionNotifier() {
			@Override
			public void onAPConnectionUpdate(boolean status) {
				if (status) {
					sshTask = new SSHTask(apAddress(), meshSSID, passPhrase);
					sshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					// APController has already gone back to the previous network
					bootstrapSuccess = false;
					bootstrapIsInProgress = false;
					LinemanUtils.hideProgressDialog();
					mContext.sendBroadcast(new Intent(BootstrapReceiver.BOOTSTRAP_ACTON)
							.setPackage(mContext.getPackageName()));
				}
			}
		});
		apController.connectAP();
	}

	/** The AP answers on 10.154.231.125 when the joined network gave us a 10.154.231.x address. */
	private String apAddress() {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		String ip = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
		return ip.startsWith(Constants.BOOT_STRAP_STATIC_IP_AP_STARTS_2)
				? Constants.BOOTSTRAP_STATIC_IP_AP_2 : Constants.BOOTSTRAP_STATIC_IP_AP;
	}

	/** Cancels the running SSH session task. */
	public void cancelTask() {
		if (sshTask != null) {
			sshTask.cancel(false);
		}
	}

	public void restoreLastState() {
		final APController controller = apController;
		if (controller != null) {
			mainHandler.post(new Runnable() {
				public void run() {
					controller.restoreLastState();
				}
			});
		}
	}

	public void stopRemoteConnection(final boolean status) {
		bootstrapSuccess = status;
		bootstrapIsInProgress = false;
		// false when the AP asked for a new password that we don't have yet
		final boolean showFailure = isToastNeedToShow;
		final String apName = bootstrapApName != null ? bootstrapApName : "";
		mainHandler.post(new Runnable() {
			public void run() {
				// the reachability check's progress dialog stays up for the whole bootstrap
				LinemanUtils.hideProgressDialog();
				if (status) {
					Toast.makeText(mContext, "Bootstrap of AP " + apName + " completed successfully",
							Toast.LENGTH_LONG).show();
					if (LinemanSharedPreference.getInstance().isM100Run()) {
						mContext.sendBroadcast(new Intent(mContext, BootStrapBroadCastReceiver.class));
					}
				} else if (showFailure) {
					Toast.makeText(mContext, "Bootstrap of AP " + apName
							+ " failed. Check the AP connection and try again.", Toast.LENGTH_LONG).show();
				} else {
					askForNewPassword();
				}
			}
		});
	}

	public void showToastOnMainThread(final String message) {
		mainHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Asked on the screen of the fragment on show (bootstrap starts from one of the main screen's). */
	private void askForNewPassword() {
		Fragment fragment = LinemanApplication.getInstance().getCurrentFragment();
		Activity activity = fragment != null ? fragment.getActivity() : null;
		if (activity instanceof BaseActivity && !activity.isFinishing()) {
			((BaseActivity) activity).resetDefaultPassword(new OnPasswordSubmitCallback() {
				@Override
				public void onSubmitClick(String password) {
					LinemanSharedPreference.getInstance().saveNewPassword(password);
					connectToAP();
				}
			});
		} else {
			showToastOnMainThread("Bootstrap of AP " + (bootstrapApName != null ? bootstrapApName : "")
					+ " needs a new AP password. Start it again from the app.");
		}
	}

	/** One SSH session with the AP; SSHManager.connect returns when the session ends. */
	private class SSHTask extends AsyncTask<Void, Void, Void> {
		private final String address;
		private final String ssid;
		private final String passphrase;

		SSHTask(String address, String ssid, String passphrase) {
			this.address = address;
			this.ssid = ssid;
			this.passphrase = passphrase;
		}

		@Override
		protected Void doInBackground(Void... params) {
			SSHManager sshManager = new SSHManager(AP_USER, AP_DEFAULT_PASSWORD, address, mContext);
			sshManager.setMeshSSID(ssid);
			sshManager.setPassPhrase(passphrase);
			sshManager.connect();
			return null;
		}
	}
}
