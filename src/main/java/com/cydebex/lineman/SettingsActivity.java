/*
 * Lets the user see the app's version name and the controller version from the application object,
 * open the acknowledgments screen, and enter and save the controller IP address. onCreate binds
 * the views and fills the IP field from the private "linemanpref" preferences. It also posts two
 * runnables that widen the tap areas of the back button and the acknowledgment row once layout has
 * run. onResume attaches a watcher that shows the save controls only while the field holds text.
 * onClick checks the address before saving it with a port and closing the screen.
 */
package com.cydebex.lineman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydebex.lineman.utils.LinemanUtils;

import org.apache.log4j.Logger;

/**
 * Settings screen showing the app and controller versions, a link to the
 * acknowledgments and the controller IP address option.
 */
public class SettingsActivity extends Activity implements View.OnClickListener {
    private final Logger log = Logger
            .getLogger(SettingsActivity.class);
    private static final String TAG = SettingsActivity.class.getName();
    private ImageView backButton, white_tick, divider;
    private LinearLayout saveLabel;
    private TextView prefLabel, version, scgVersion;
    private RelativeLayout acknowledgment;
    /**
     * Opened in onCreate on the "linemanpref" file; the save branch of onClick writes its "url"
     * and "port" keys.
     */
    private SharedPreferences linemanPreference;
    private EditText urlText;
    private LinemanApplication linemanAppInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        log.debug(TAG + ",onCreate,Start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingscreen);

        linemanAppInstance = LinemanApplication.getInstance();

        saveLabel = (LinearLayout) findViewById(R.id.saveLabel);
        urlText = (EditText) findViewById(R.id.urlText);
        backButton = (ImageView) findViewById(R.id.back_button);
        prefLabel = (TextView) findViewById(R.id.prefLabel);
        acknowledgment = (RelativeLayout) findViewById(R.id.abtRelLayoutBottom);
        white_tick = (ImageView) findViewById(R.id.menu_divider);
        divider = (ImageView) findViewById(R.id.divider);
        version = (TextView) findViewById(R.id.version);
        scgVersion = (TextView) findViewById(R.id.scg_version);

        scgVersion.setText(linemanAppInstance.getScgVersion());
        saveLabel.setOnClickListener(this);
        backButton.setOnClickListener(this);
        prefLabel.setOnClickListener(this);
        acknowledgment.setOnClickListener(this);
        // If the package lookup fails, only a stack trace is printed and the version view keeps
        // whatever text the layout gives it.
        try {
            version.setText(getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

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
                // getHitRect gives the bounds in the parent's coordinates, which is the space the
                // TouchDelegate set on that parent works in.
                backButton.getHitRect(delegateArea);

                // Extend the touch area of the back button beyond its bounds
                // on every side.
                delegateArea.right += 50;
                // Example: a hit rect of (100,20)-(148,68) becomes (50,-30)-(198,118), so taps up
                // to 50 px outside the icon on any side reach the back button.
                delegateArea.left -= 50;
                delegateArea.top -= 50;
                delegateArea.bottom += 50;

                // Instantiate a TouchDelegate.
                // The delegate's bounds are the ones of the back button view.
                backButtonView.setTouchDelegate(new TouchDelegate(delegateArea,
                        backButton));
            }
        });

        if (linemanPreference != null) {

            // getString falls back to "" when no address has been saved, so a first visit shows an
            // empty field; this runs before onResume adds the watcher, so loading the saved text
            // does not change the save controls.
            urlText.setText(linemanPreference.getString("url", ""));
        }

        final View parentView = (View) acknowledgment.getParent();
        parentView.post(new Runnable() {

            // Post in the parent's message queue to make sure the parent
            // lays out its children before we call getHitRect()
            @Override
            public void run() {
                // The bounds for the delegate view
                Rect delegateArea = new Rect();
                acknowledgment.getHitRect(delegateArea);

                // Extend the touch area of the acknowledgment row to the
                // left, right and bottom.
                delegateArea.right += 600;
                // The top edge is not moved, so only taps beside and below the row are redirected;
                // a row at (0,500)-(720,600) becomes (-600,500)-(1320,1200).
                delegateArea.left -= 600;
                delegateArea.bottom += 600;

                // Instantiate a TouchDelegate.
                // The delegate's bounds are the ones of the acknowledgment view.
                parentView.setTouchDelegate(new TouchDelegate(delegateArea,
                        acknowledgment));
            }
        });
        log.debug(TAG + ",onCreate,End");
    }

    @Override
    protected void onResume() {
        log.debug(TAG + ",onResume,Start");
        super.onResume();
        // The watcher fires on each edit and shows the save link, tick and divider while the field
        // has text, hiding all three again when it is cleared.
        urlText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!urlText.getText().toString().equals(null)
                        && !urlText.getText().toString().equals("")) {
                    saveLabel.setVisibility(View.VISIBLE);
                    white_tick.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                } else {
                    saveLabel.setVisibility(View.INVISIBLE);
                    white_tick.setVisibility(View.INVISIBLE);
                    divider.setVisibility(View.INVISIBLE);
                }
            }
        });
        log.debug(TAG + ",onResume,End");
    }

    @Override
    public void onClick(View v) {
        log.debug(TAG + ",onClick,Start");

        switch (v.getId()) {
        case R.id.saveLabel:
            log.debug(TAG + ",onClick,saveLabel,Start");

            // An empty field shows the required-address toast and keeps the screen open; the soft
            // keyboard is dismissed before each error toast.
            if ((urlText.getText().toString().equals(null))
                    || (urlText.getText().toString().equals(""))) {
                hideKeyboard();

                LinemanUtils
                        .showToast(
                                getApplicationContext().getResources()
                                        .getString(
                                                R.string.ip_address_required),
                                this);
            } else if (!Patterns.IP_ADDRESS.matcher(urlText.getText().toString())
                    .matches()) {
                hideKeyboard();
                LinemanUtils.showToast(getApplicationContext().getResources()
                        .getString(R.string.invalid_ip_address), this);
            } else {
                // commit writes synchronously, so the address and the port below are both stored
                // before finish closes the screen.
                linemanPreference.edit()
                        .putString("url", urlText.getText().toString())
                        .commit();

                // The user never enters a port; the stored value depends only on
                // LinemanApplication.SVG_v_30, "8443" when it is false and "7443" when it is true.
                if (!LinemanApplication.SVG_v_30) {
                    linemanPreference.edit().putString("port", "8443").commit();
                } else {
                    linemanPreference.edit().putString("port", "7443").commit();
                }
                finish();
                log.debug(TAG + ",onClick,saveLabel,End");
            }
            break;
        case R.id.back_button:
            log.debug(TAG + ",onClick,back_button,Start");
            finish();
            log.debug(TAG + ",onClick,back_button,End");
            break;
        // Tapping the preferences label closes the screen just as the back button does.
        case R.id.prefLabel:
            log.debug(TAG + ",onClick,prefLabel,Start");
            finish();
            log.debug(TAG + ",onClick,prefLabel,Start");
            break;
        case R.id.abtRelLayoutBottom:
            log.debug(TAG + ",onClick,ackMoreButton,Start");
            // This screen is not finished, so leaving the acknowledgments screen returns here.
            startActivity(new Intent(SettingsActivity.this,
                    AcknowledgmentActivity.class));
            log.debug(TAG + ",onClick,ackMoreButton,End");
            // falls through to the default log
        default:
            log.debug(TAG + ",onClick,default");
        }
        log.debug(TAG + ",onClick,End");
    }

    /**
     * Hides the soft keyboard for the focused view; with nothing focused there is no window token
     * to pass, so it returns early.
     */
    private void hideKeyboard() {
        log.debug(TAG + ",onClick,hideKeyboard,Start");
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        log.debug(TAG + ",onClick,hideKeyboard,Start");
    }
}
