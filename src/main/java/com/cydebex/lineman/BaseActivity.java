/*
 * Base activity for the app's screens. onCreate fetches the application and network-handler
 * singletons, points the handler at this activity, and builds a connectivity receiver and filter,
 * which this class does not register. It also offers screen freezing and two dialogs: one sends
 * the user to login on session timeout, the other checks a new password before passing it to a
 * callback. It also parses server JSON for expired sessions, in one of two formats chosen by
 * LinemanApplication.SVG_v_30, and for error messages shown as toasts.
 */
package com.cydebex.lineman;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cydebex.lineman.ssh.RemoteAccessController;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.scg.network.SCGNetworkHandler;
import com.cydebex.speedflex.utils.Utils;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getName();
    protected LinemanApplication linemanApp;
    protected WIFIStateChangedReceiver mWIFIStateChangedReceiver;
    protected IntentFilter mIntentFilter;
    protected SCGNetworkHandler networkHandler;
    /**
     * Both freeze pairs set this flag, but freezeNavigation and deFreezeNavigation change only the
     * flag, not the window.
     */
    public boolean isScreenFreezed = false;
    private final Logger log = Logger.getLogger(BaseActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.debug(TAG+","+"onCreate"+","+"Start");
        linemanApp = LinemanApplication.getInstance();
        networkHandler = SCGNetworkHandler.getInstance();
        // The handler is a shared singleton, so its context becomes whichever BaseActivity ran
        // onCreate most recently.
        networkHandler.setContext(this);
        log.debug(TAG+","+"onCreate"+","+"End");
        mWIFIStateChangedReceiver = new WIFIStateChangedReceiver();
        // Matches only connectivity-change broadcasts, which WIFIStateChangedReceiver handles once
        // registered.
        mIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public void freezeScreen() {
        // FLAG_NOT_TOUCHABLE makes the window ignore all touches and the navigation bar is hidden.
        // Input stays blocked until deFreezeScreen clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        isScreenFreezed = true;

    }

    public void deFreezeScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // SYSTEM_UI_FLAG_VISIBLE drops the hide-navigation flag set by freezeScreen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        isScreenFreezed = false;
    }

    public void freezeNavigation() {
        isScreenFreezed = true;
    }

    public void deFreezeNavigation() {
        isScreenFreezed = false;
    }

    public void sessionTimeOut() {

        final Dialog dialog = new Dialog(BaseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The shared two-button layout is reduced to a single OK button below by hiding btn_two
        // and the divider.
        dialog.setContentView(R.layout.swipe_dialogs);

        TextView title = (TextView) dialog.findViewById(R.id.dilog_title);
        title.setText(R.string.session_timeout_title);

        TextView text = (TextView) dialog.findViewById(R.id.dialog_message);
        text.setText(R.string.session_timeout_message);

        Button button = (Button) dialog.findViewById(R.id.btn_one);
        button.setText(android.R.string.ok);

        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resets the response format to the noSession style, so isSessionTimeout uses the
                // first branch until something sets the flag again.
                LinemanApplication.SVG_v_30 = false;
                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
                // Only this activity is finished. The intent carries no flags to clear other
                // activities.
                finish();
            }
        });
        Button btnTwo = (Button) dialog.findViewById(R.id.btn_two);
        btnTwo.setVisibility(View.GONE);
        View divider = dialog.findViewById(R.id.divider);
        divider.setVisibility(View.GONE);
        dialog.show();
    }

    public void resetDefaultPassword(final RemoteAccessController.OnPasswordSubmitCallback onPasswordSubmitCallback) {

        final Dialog dialog = new Dialog(BaseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so only a valid submit closes it.
        dialog.setCancelable(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(R.layout.reset_password_alert);

        Button button = (Button) dialog.findViewById(R.id.submitButton);
        final EditText confirmPassword = (EditText) dialog.findViewById(R.id.confirmPassword);
        final EditText resetPassword = (EditText) dialog.findViewById(R.id.resetPassword);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: new password blank, confirm blank, new shorter than 8 after
                // trimming, then mismatch. For example "abc1234 " trims to 7 characters and is
                // rejected as too short. Each failure shows an alert and leaves the dialog open.
                if (resetPassword != null && confirmPassword != null) {
                    if (resetPassword.getText().toString().trim().length() == 0) {
                        LinemanUtils.showAlertDailog("New Password cannot be blank", BaseActivity.this);
                    } else if (confirmPassword.getText().toString().trim().length() == 0) {
                        LinemanUtils.showAlertDailog("Confirm Password Cannot be blank", BaseActivity.this);
                    } else if (resetPassword.getText().toString().trim().length() < 8) {
                        LinemanUtils.showAlertDailog("New Password cannot be less than 8 characters", BaseActivity.this);
                    } else if (!(confirmPassword.getText().toString().trim()).equals(resetPassword.getText().toString().trim())) {
                        LinemanUtils.showAlertDailog("New and Confirm passwords do not match", BaseActivity.this);
                    } else {
                        // The trimmed confirm value, which equals the trimmed new value, goes to
                        // the callback before the dialog is cancelled.
                        onPasswordSubmitCallback.onSubmitClick(confirmPassword.getText().toString().trim());
                        if (!isFinishing() && !isDestroyed()) {
                            if (dialog != null)
                                dialog.cancel();
                        }

                    }
                }
            }
        });
        // If the activity is already finishing or destroyed, the dialog is never shown and the
        // callback can never fire.
        if (!isFinishing() && !isDestroyed())
            dialog.show();
    }

    /**
     * Returns true and shows the timeout dialog only when the response marks a lost session. Null
     * data, or data that is not JSON, gives false.
     */
    public boolean isSessionTimeout(String data) {
        if (data == null)return false;
        JSONObject responseJsonObject;
        try {
            responseJsonObject = new JSONObject(data);
            // SVG_v_30 selects which response format is checked.
            if(!LinemanApplication.SVG_v_30) {
                String error = null;
                if (!responseJsonObject.isNull("noSession")) {
                    error = responseJsonObject.getString("noSession");
                }
                boolean success = false;
                if (!responseJsonObject.isNull("success")) {
                    success = responseJsonObject.getBoolean("success");
                } else {
                    success = false;
                }
                // For example {"noSession":"__no_session__","success":false} counts as a timeout,
                // and so does the same message with success missing. With "success":true it does
                // not.
                if (error != null && error.equals("__no_session__") && !success) {
                    sessionTimeOut();
                    return true;
                }
            } else {
                String error = null;
                if (!responseJsonObject.isNull("errorType")) {
                    error = responseJsonObject.getString("errorType");
                }
                // For example {"errorType":"No active session"} counts as a timeout. No success
                // field is consulted in this format.
                if (error != null && error.equals("No active session")) {
                    sessionTimeOut();
                    return true;
                }
            }

        } catch (Exception e) {
            // Any parse or type error is only logged, and the method falls through to return
            // false.
            Log.d("GET_3R_AP_LIST", e.toString());
        }
        return false;
    }

    public class WIFIStateChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // A null active network counts as disconnected, as does a network that is not
            // connected.
            if(networkInfo == null || !networkInfo.isConnected()) {

                showAlertIfWifiNotConnected();

            }
        }
    }

    /**
     * Empty hook run on loss of connectivity; subclasses override it to react.
     */
    protected void showAlertIfWifiNotConnected(){

    }


    /**
     * Shows a toast for an error body shaped as {"message": ...} and does nothing if the "message"
     * key is absent. If message is itself JSON with "detail", the detail is shown, e.g.
     * {"message":"{\"detail\":\"Bad zone\"}"} shows "Bad zone". If it is JSON without detail, the
     * whole raw body is shown. If message is not JSON, message is shown. If the body is not JSON,
     * the body is shown.
     */
    public void apiErrorHandling(String data) {

        if (data != null) {
            try {
                JSONObject responseJsonObject = new JSONObject(data);
                if (responseJsonObject.has("message")) {
                    String apiMessage = responseJsonObject.getString("message");
                    try {
                        JSONObject msgObj = new JSONObject(apiMessage);
                        if (msgObj.has("detail")) {
                            Utils.showToast(msgObj.getString("detail"), Toast.LENGTH_SHORT, getApplicationContext());
                        } else {
                            Utils.showToast(data, Toast.LENGTH_SHORT, getApplicationContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showToast("" + apiMessage, Toast.LENGTH_SHORT, getApplicationContext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showToast("" + data, Toast.LENGTH_SHORT, getApplicationContext());
            }
        }
    }
}
