/*
 * Edits the current zone's floor range through the networkHandler inherited from BaseActivity:
 * onCreate binds both fields and both buttons and starts the read at once, and Save sends whatever
 * the fields hold at that moment. Both requests share one progress dialog, which is shown before
 * each call and hidden first in whichever callback returns. On either failure, apiErrorHandling
 * runs only when isSessionTimeout returns false, so a timed-out session gets no second error
 * report.
 */
package com.cydebex.lineman;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydebex.scg.network.NetworkHandlerCallback;
import com.cydebex.speedflex.utils.Utils;

import org.json.JSONObject;

/**
 * The selected zone's lowest and highest floor. Both are read from the controller on create and
 * saved with Save; on a successful save the screen closes.
 */
public class ZoneHeightActivity extends BaseActivity implements View.OnClickListener {

    private EditText min_floor, max_floor;
    /**
     * Built on the first show and reused for both requests. The user cannot cancel it, so only a
     * callback closes it.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zone_height_activity);
        min_floor = (EditText) findViewById(R.id.min_floor);
        max_floor = (EditText) findViewById(R.id.max_floor);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.save_zone_height).setOnClickListener(this);
        // Runs on every create, so a recreated screen asks the controller again and the reply
        // replaces the field text.
        getZoneHeight();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // Closes without saving, and typed values are dropped.
                finish();
                break;
            case R.id.save_zone_height:
                saveZoneHeight();
                break;
            default:
                break;
        }
    }

    /**
     * Fills both fields from the reply's minFloor and maxFloor; a floor the reply lacks stays
     * empty.
     */
    private void getZoneHeight() {
        showProgressBarDialog();
        networkHandler.getHeightForZone(new NetworkHandlerCallback() {
            @Override
            public void onSuccess(String content) {
                hideProgressBarDialog();
                try {
                    JSONObject json = new JSONObject(content);
                    // getInt throws when the value isn't a number, and the catch then skips the
                    // rest: a minFloor of "abc" leaves both fields untouched.
                    if (json.has("minFloor"))
                        min_floor.setText(String.valueOf(json.getInt("minFloor")));
                    if (json.has("maxFloor"))
                        max_floor.setText(String.valueOf(json.getInt("maxFloor")));
                } catch (Exception e) {
                    // The error is only printed, and the user sees no message for an unreadable
                    // reply.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                hideProgressBarDialog();
                if (!isSessionTimeout(content))
                    apiErrorHandling(content);
            }
        });
    }

    /**
     * The floors go out as typed; text that is not a whole number fails in the request and comes
     * back through onFailure.
     */
    private void saveZoneHeight() {
        showProgressBarDialog();
        networkHandler.updateHeightForZone(new NetworkHandlerCallback() {
            @Override
            public void onSuccess(String content) {
                hideProgressBarDialog();
                Utils.showToast("Zone height has been saved.", Toast.LENGTH_SHORT, ZoneHeightActivity.this);
                // Closes only after the controller accepted both values; on failure the screen
                // stays open so the input can be corrected.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                hideProgressBarDialog();
                if (!isSessionTimeout(content))
                    apiErrorHandling(content);
            }
        }, min_floor.getText().toString().trim(), max_floor.getText().toString().trim());
    }

    private void showProgressBarDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(this);
            progressDialog.setCancelable(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.progress_layout_with_text);
            ((TextView) progressDialog.findViewById(R.id.text_msg)).setText(R.string.please_wait);
        }
        progressDialog.show();
    }

    private void hideProgressBarDialog() {
        // A reply can arrive after Back has closed the screen, and dismissing the dialog of a
        // finishing or destroyed activity is then skipped.
        if (progressDialog != null && !isFinishing() && !isDestroyed())
            progressDialog.dismiss();
    }
}
