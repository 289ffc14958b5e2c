/*
 * Reports Wi-Fi loss to an ICallback. Each connectivity or supplicant broadcast calls
 * onNetworkDisconnected when the intent reports no connectivity or the Wi-Fi network is not
 * connected; nothing here calls onNetworkConnected. setCallback must run before the receiver is
 * registered.
 */
package com.cydebex.speedflex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkBroadcast  extends BroadcastReceiver {
        ICallback icallback;

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi state is queried apart from the intent, so a connected mobile network with Wi-Fi
        // down still counts as a disconnect.
        boolean isConnected = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        NetworkInfo wifiInfo = null;
        if (isConnected) {
            wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        if (noConnectivity || wifiInfo == null) {
            icallback.onNetworkDisconnected();
        } else {
            // Reads the Wi-Fi state a second time; this branch fires only if Wi-Fi dropped between
            // the two reads.
            boolean tempCheck = wifiInfo.isConnected();
            if (isConnected && !tempCheck) {
                Log.e(" !isConnected "," !isConnected");
               icallback.onNetworkDisconnected();
            }
        }

    }

    public void setCallback(ICallback iCallback) {
        icallback = iCallback;

    }

    public  interface ICallback {
        public void onNetworkDisconnected();
        public void onNetworkConnected();
    }
}
