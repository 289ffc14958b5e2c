package com.cydebex.speedflex;

import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.cydebex.speedflex.async.QueryParam;
import com.cydebex.speedflex.database.DBOperationAsyncTask;
import com.cydebex.speedflex.helpers.TestResult;
import com.cydebex.testing.Waits;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.shadows.ShadowWifiInfo;

/** The device state the SpeedFlex screens read: joined to a Wi-Fi network. */
public final class SpeedFlexTesting {
	private SpeedFlexTesting() {
	}

	/** A device lists its searchable apps here; Robolectric's search service answers null. */
	@Implements(SearchManager.class)
	public static class GlobalSearch extends ShadowSearchManager {
		@Implementation
		protected List<SearchableInfo> getSearchablesInGlobalSearch() {
			return new ArrayList<>();
		}
	}

	/**
	 * Waits.until with the main looper's clock kept in step with real time, so the screens'
	 * delayed posts (the dial's once-a-second reading, the result list reload) run.
	 */
	static void until(BooleanSupplier condition, long timeoutMillis) {
		Waits.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.getAsBoolean();
		}, timeoutMillis);
	}

	/** Runs one data-source operation through the app's DBOperationAsyncTask and returns its rows. */
	static ArrayList<TestResult> query(Context context, int queryID) {
		AtomicReference<ArrayList<TestResult>> rows = new AtomicReference<>();
		AtomicBoolean done = new AtomicBoolean();
		QueryParam param = new QueryParam();
		param.queryID = queryID;
		new DBOperationAsyncTask(context, result -> {
			rows.set(result);
			done.set(true);
		}).execute(param);
		Waits.until(done::get, 5000);
		return rows.get();
	}

	/** results.db outlives a test (the data source is a process-wide singleton): start each test empty. */
	static void deleteAllResults(Context context) {
		query(context, QueryParam.MethodName.DELETE_ALL);
	}

	public static void onWifi() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		WifiManager wm = app.getSystemService(WifiManager.class);
		shadowOf(wm).setDhcpInfo(new DhcpInfo());
		ScanResult network = new ScanResult();
		network.SSID = "Lab";
		network.BSSID = "00:11:22:33:44:55";
		network.frequency = 5180;
		ArrayList<ScanResult> scan = new ArrayList<>();
		scan.add(network);
		shadowOf(wm).setScanResults(scan);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Lab");
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		shadowOf(wm).setConnectionInfo(info);
	}
}
