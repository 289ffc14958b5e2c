package com.cydebex.lineman;

import org.apache.http.HttpResponse;

import com.cydebex.scg.model.APModel;
import com.cydebex.scg.network.PatchNetworkHandlerCallback;

/**
 * Main screen: the drawer of the workflow's tools and the fragment container.
 */
public class LinemanActivity extends BaseActivity {

	public static int currentlyShownFragment = -1;

	public void swapCurrentView(int fragmentId, Object object) {
	}

	public void swapCurrentView(int fragmentId, APModel apModel, String first, String second) {
	}

	public void swapCurrentView(int fragmentId, Object[] objects, String first, String second) {
	}

	public void swapCurrentView(int fragmentId, APModel apModel, String first, String second, String third) {
	}

	public void swapCurrentView(int fragmentId, APModel apModel, String first, String second, String third,
			String fourth) {
	}

	public void closeDrawer() {
	}

	public void showDialogWifiNetworks() {
	}

	public void showWifiConnectionBootStrapDialog() {
	}

	public class UpdateAPDetailCallBack implements PatchNetworkHandlerCallback {
		@Override
		public void onSuccess(HttpResponse response) {
		}

		@Override
		public void onFailure(HttpResponse response) {
		}
	}
}
