/*
 * Shows the fingerprint login toggle and an about row that opens SettingsActivity. onCreate binds
 * the views and widens the back button's tap area once layout has run. It also connects the toggle
 * to the LinemanSharedPreference singleton, so each change stores the enable flag there.
 * updateFingerScanToggle runs at the end of onCreate and again in each onResume. It copies the
 * stored flag onto the toggle, but only when the fingerprint SDK is available and a finger is
 * registered. The back button and the preferences label both close the screen.
 */
package com.cydebex.lineman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cydebex.lineman.utils.LinemanSharedPreference;

import org.apache.log4j.Logger;

/**
 * Settings screen with the fingerprint login toggle and a link to the about
 * screen.
 */
public class SettingsLineman extends Activity implements View.OnClickListener {
    private final Logger log = Logger
            .getLogger(SettingsLineman.class);
    private static final String TAG = SettingsLineman.class.getName();
    private ImageView backButton;
    private LinearLayout saveLabel;
    private TextView prefLabel;
    private SharedPreferences linemanPreference;
    private ToggleButton touch_id_toggle;
    private RelativeLayout aboutLayout;
    private LinemanApplication linemanAppInstance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        log.debug(TAG + ",onCreate,Start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_lineman);

        linemanAppInstance = LinemanApplication.getInstance();
        
        saveLabel = (LinearLayout) findViewById(R.id.saveLabel);
        backButton =  (ImageView) findViewById(R.id.back_button);
        prefLabel = (TextView) findViewById(R.id.prefLabel);
        touch_id_toggle = (ToggleButton) findViewById(R.id.touch_id_toggle);
        aboutLayout = (RelativeLayout) findViewById(R.id.aboutLayout);

        saveLabel.setOnClickListener(this);
        backButton.setOnClickListener(this);
        prefLabel.setOnClickListener(this);

        linemanPreference = this.getSharedPreferences("linemanpref",
                Context.MODE_PRIVATE);

        final View backButtonView = (View) backButton.getParent();
        backButtonView.post(new Runnable() {

            // Post in the parent's message queue to make sure the parent
            // lays out its children before we call getHitRect()
            @Override
            public void run() {
                // The bounds for the delegate view
                Rect delegateArea = new Rect();
                // Example: a hit rect of (16,16)-(64,64) becomes (-34,-34)-(114,114), giving 50 px
                // of extra tap area on every side.
                backButton.getHitRect(delegateArea);

                // Extend the touch area of the back button beyond its bounds
                // on every side.
                delegateArea.right += 50;
                delegateArea.left -= 50;
                delegateArea.top -= 50;
                delegateArea.bottom += 50;

                // Instantiate a TouchDelegate.
                // The delegate's bounds are the ones of the back button view.
                backButtonView.setTouchDelegate(new TouchDelegate(delegateArea,
                        backButton));
            }
        });

        // The listener is set before updateFingerScanToggle runs, so when setChecked there changes
        // the state it also fires this listener, which writes back the flag that was just read.
        touch_id_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {      
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                try {
                    if (isChecked) {
                        LinemanSharedPreference.getInstance().setFingerTouchScannerOptionEnable(true);
                    } else {
                        LinemanSharedPreference.getInstance().setFingerTouchScannerOptionEnable(false);
                    }
                } catch (IllegalStateException e) {
                    log.debug(TAG + ",Exception in sharePref");
                }
            }
        });
        aboutLayout.setOnClickListener(this);

        updateFingerScanToggle();
        log.debug(TAG + ",onCreate,End");
    }

    @Override
    protected void onResume() {
        log.debug(TAG + ",onResume,Start");
        super.onResume();
        // Refreshing on each resume picks up changes made while another screen was in front, such
        // as to the registered-finger state.
        updateFingerScanToggle();
        log.debug(TAG + ",onResume,End");
    }

    @Override
    public void onClick(View v) {
        log.debug(TAG + ",onClick,Start");

        switch (v.getId()) {
        case R.id.saveLabel:
            log.debug(TAG + ",onClick,saveLabel,Start");
            log.debug(TAG + ",onClick,saveLabel,End");
            break;
        case R.id.back_button:
            log.debug(TAG + ",onClick,back_button,Start");
            finish();
            log.debug(TAG + ",onClick,back_button,End");
            break;
        case R.id.prefLabel:
            log.debug(TAG + ",onClick,prefLabel,Start");
            finish();
            log.debug(TAG + ",onClick,prefLabel,Start");
            break;
        // The about row opens SettingsActivity on top of this screen, which stays on the back
        // stack.
        case R.id.aboutLayout:
            startActivity(new Intent(SettingsLineman.this, SettingsActivity.class));
            break;
        default:
            log.debug(TAG + ",onClick,default");
        }
        log.debug(TAG + ",onClick,End");
    }

    private void updateFingerScanToggle() {
        try {
            // When the SDK check or the registered-finger check is false, the toggle is left in
            // its current state rather than forced off.
            if (LinemanSharedPreference.getInstance().isFingerScannerSDKAvailable() &&
                LinemanSharedPreference.getInstance().isFingerRegistered()) {
                if (LinemanSharedPreference.getInstance().isFingerTouchScannerOptionEnable()) {
                    touch_id_toggle.setChecked(true);
                } else {
                    touch_id_toggle.setChecked(false);
                }
            }
        } catch (IllegalStateException e) {
            log.debug(TAG + ",Exception in sharePref");
        }
    }

}
