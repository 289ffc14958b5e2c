package com.cydebex.speedflex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

/** Checks for connectivity with Wi-Fi AP.
 *
 */

public class ReachabilityTest extends AsyncTask<Void, Void, Boolean> {

    public interface Callback {
        public void onReachabilityTestPassed();

        public void onReachabilityTestFailed();
    }

    private Callback mCallback;
    private String mHostname;
    private Context mContext;

    public ReachabilityTest(Context context, String hostname, Callback callback) {
        // Keeps the application context so the task holds no Activity while it runs.
        mContext = context.getApplicationContext();
        mHostname = hostname;
        mCallback = callback;
    }

    // run in a seperate thread
    @Override
    protected Boolean doInBackground(Void... voids) {
        // request not executed if there is no connection available
        if (isConnected(mContext)) {

            // check for individual connection
            if (null != mHostname) {
                // canConnect checks for an active network again before opening the connection.
                if (canConnect(mHostname)) {
                    return true;
                }
            }
        }
        // No network, a null hostname and a failed HTTP check all give the same false result.
        return false;
    }

    /** take action according to reachability status
     * @param result status of connection
     */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Runs on the UI thread; a null callback just drops the result.
        if (mCallback != null) {
            if (result) {
                mCallback.onReachabilityTestPassed();
            } else {
                mCallback.onReachabilityTestFailed();
            }
        }
    }

    /** check whether a network connection is active
     * @param context
     * @return true if connected
     */
    private boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

    /** check hostname is resolvable or not
     * @param hostname
     * @return resolved address, or null if not resolvable
     */
    private InetAddress isResolvable(String hostname) {
        InetAddress address = null;
        try {
            address = InetAddress.getByName(hostname);
        } catch (UnknownHostException e) {
            // not resolvable
        }
        return address;
    }

    /** check http connection with host
     * @param hostname
     * @return connection established or not
     */
    private boolean canConnect(String hostname) {
        int responseCode;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // connected to the internet
        if (info != null && info.isConnected()) {
            HttpURLConnection urlc = null;
            try {
                // The hostname is inserted as given, so it may carry a port or a path; without a
                // port, plain HTTP uses port 80.
                URL url = new URL("http://" + hostname);
                urlc = (HttpURLConnection) url.openConnection();
                // Only the connect phase has a 10 second limit.
                urlc.setConnectTimeout(10000);
                urlc.connect();
                responseCode = urlc.getResponseCode();
                // Only 200 and 302 count as reachable; codes such as 301, 404 or 500 report
                // failure.
                return responseCode == 200 || responseCode == 302;
            } catch (IOException e) {
                // Any IOException, including a malformed URL or a timeout, is reported as
                // unreachable.
                return false;
            } finally {
                if (urlc != null) {
                    urlc.disconnect();
                }
            }
        } else {
            return false;
        }
    }
}
