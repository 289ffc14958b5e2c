/*
 * Activity shown as a dialog where the user types an AP's MAC address, and in the register flow
 * its serial number too, then returns them to the caller as a result. The AP_SEARCH_KEY extra
 * picks the flow: search mode hides the serial field and returns only the MAC, while register mode
 * needs both. The Next button and the keyboard's Done action run the same validation. Each kind of
 * bad input gets its own toast. On success the code sets result code 0 with extras scan, serial
 * and mac, then finishes. The MAC field takes focus and the soft keyboard on each resume.
 */
package com.cydebex.lineman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.rwanalytics.RWAnalytics;

import org.apache.log4j.Logger;

public class KeyboardDialog extends Activity implements OnClickListener {

    private final static String TAG = KeyboardDialog.class.getName();
    private final Logger log = Logger.getLogger(KeyboardDialog.class);
    
	private EditText dialogMac, dialogSerial;
	private Button nextButton;
	/**
	 * Set from AP_SEARCH_KEY in onCreate; true selects the MAC-only search flow.
	 */
	private boolean isNavigationflow =false;
	private static final String AP_SEARCH_KEY ="AP_SEARCH_KEY";

	@Override
	public void onClick(View v) {
		log.debug(TAG + "," + "onClick" + "," + "Start");
		// Only the Next button is handled; any other view just logs.
		switch (v.getId()) {
		case R.id.nextDialog:
			if(isNavigationflow){
				searchMACAddress();
			}
			else{
				registerMac();
			}
			break;
			default :
				log.debug(TAG + "," + "onClick" + "," + "default");   
		}
		log.debug(TAG + "," + "onClick" + "," + "End");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		log.debug(TAG + "," + "onCreate" + "," + "Start");
		super.onCreate(savedInstanceState);
		// Portrait is locked on every API level except Android O.
		if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.keyboarddialog);
		// Taps outside the dialog window do not close it; only Back or a valid entry does.
		setFinishOnTouchOutside(false);
		Intent intent = getIntent();
		if(intent != null){
			isNavigationflow = intent.getBooleanExtra(AP_SEARCH_KEY, false);
		}

		TextView mac = (TextView) findViewById(R.id.keyboardtitle);
		if(mac != null)					
			mac.setTextSize(getUpperLimitTextSize());

		dialogMac = (EditText) findViewById(R.id.dialog_mac);
		dialogSerial = (EditText) findViewById(R.id.dialog_serial);
		nextButton = (Button) findViewById(R.id.nextDialog);
		
		nextButton.requestFocus();
		nextButton.setOnClickListener(this); 

		if(isNavigationflow){
			dialogSerial.setVisibility(View.GONE);
			nextButton.setText(R.string.search_ap);
			/*
			 *  Register Editor action listener for MAC address edit text, in manual search flow
			 */
			dialogMac.setImeOptions(EditorInfo.IME_ACTION_DONE);
			dialogMac.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent arg2) {
					if(actionId==EditorInfo.IME_ACTION_DONE)
					{
						hideKeyboard();
						searchMACAddress();
					}
					// Returning false leaves the key event to the default editor handling after
					// validation runs.
					return false;
				}
			});
		}
		else{
			nextButton.setText(R.string.next);
			dialogSerial.setVisibility(View.VISIBLE);
			/*
			 *  Register Editor action listener for serial number edit text, in manual flow
			 */
			dialogSerial.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent arg2) {
					if(actionId==EditorInfo.IME_ACTION_DONE)
					{
						hideKeyboard();
						registerMac();
					}
					return false;
				}
			});
		}
		dialogMac.performClick();
		log.debug(TAG + "," + "onCreate" + "," + "End");

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(null != dialogMac){
			// Focus moves to the MAC field on every resume, overriding the focus given to the Next
			// button in onCreate.
			dialogMac.requestFocus();
			/*
			 * show soft input keyboard after a short delay
			 */
			dialogMac.postDelayed(new Runnable() {
			    @Override
			    public void run() {
			        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.showSoftInput(dialogMac, 0);
			    }
			}, 200);
		}
	}
	/**
	 * Checks the inputs in a fixed order: both empty, serial missing, MAC missing, then format.
	 * The MAC must be exactly 12 hex digits with no separators, so "A1B2C3D4E5F6" passes and
	 * "A1:B2:C3:D4:E5:F6" fails. The serial is checked by LinemanUtils.isValidSerialNumber. For
	 * example, "A1:B2:C3:D4:E5:F6" with a valid serial reaches the branch that asks for a valid
	 * MAC. When both are invalid, the last branch shows the generic message.
	 */
	private void registerMac() {
		log.debug(TAG + "," + "onClick" + "," + "nextDialog" + "," + "Start");
		log.debug(TAG + "," + "cancelDialog" + "," + "Start");
		String mac = dialogMac.getText().toString();
		String serial = dialogSerial.getText().toString();

		if(mac.equals("") && serial.equals("")){
			LinemanUtils.hideKeyboard(KeyboardDialog.this);
			LinemanUtils.showToast(getResources().getString(R.string.enter_details), this);	
		}
		else if(!mac.equals("")  && serial.equals("") ){
			LinemanUtils.hideKeyboard(KeyboardDialog.this);
			LinemanUtils.showToast(getResources().getString(R.string.enter_serial_number), this);
		}
		else if(!serial.equals("")  && mac.equals("")){
			LinemanUtils.hideKeyboard(KeyboardDialog.this);
			LinemanUtils.showToast(getResources().getString(R.string.enter_mac_address), this);
		}else if(mac.matches("^[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}" +
				"[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}$") && LinemanUtils.isValidSerialNumber(serial))
		{
			// Both fields are returned as typed, with no trimming or case change, under result
			// code 0.
			Intent data = new Intent();
			data.putExtra("scan", "true");
			data.putExtra("serial", dialogSerial.getText().toString());
			data.putExtra("mac", dialogMac.getText().toString());
			setResult(0, data);	
			
			RWAnalytics.onClick(KeyboardDialog.this, "ManualAPScanInfoView : Clicking Save button saves the MAC Address and the Serial Number entered by user manually.", "SaveButtonClicked",
					"SaveMacAddAndSerialNum", null);
			finish();
		}
		else if(!mac.matches("^[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}" +
				"[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}$") && LinemanUtils.isValidSerialNumber(serial))
		{
			LinemanUtils.hideKeyboard(KeyboardDialog.this);
			LinemanUtils.showToast(getResources().getString(R.string.enter_valid_mac_address), KeyboardDialog.this);
		}
		else if(mac.matches("^[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}" +
				"[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}$") && !LinemanUtils.isValidSerialNumber(serial))
		{
			LinemanUtils.hideKeyboard(KeyboardDialog.this);
			LinemanUtils.showToast(getResources().getString(R.string.enter_valid_serial_number), KeyboardDialog.this );
		}
		else{
			// Reached when neither the MAC nor the serial passes its check.
			LinemanUtils.hideKeyboard(KeyboardDialog.this);
			LinemanUtils.showToast(getResources().getString(R.string.enter_valid_details), this);
		}
		log.debug(TAG + "," + "onClick" + "," + "nextDialog" + "," + "End");
	}
	/**
	 * Search-mode variant that checks only the MAC, using the same 12-hex-digit pattern. On
	 * success it returns an empty serial extra.
	 */
	private void searchMACAddress() {
		log.debug(TAG + "," + "onClick" + "," + "nextDialog" + "," + "Start");
		log.debug(TAG + "," + "cancelDialog" + "," + "Start");
		String mac = dialogMac.getText().toString();

		if(mac.equals("")){
			LinemanUtils.hideKeyboard(KeyboardDialog.this);
			LinemanUtils.showToast(getResources().getString(R.string.enter_mac_address), this);	
		}  
		else if(mac.matches("^[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}" +
				"[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}$"))
		{
			Intent data = new Intent();
			data.putExtra("scan", "true");
			data.putExtra("serial","");
			data.putExtra("mac", dialogMac.getText().toString());
			setResult(0, data);	
			
			RWAnalytics.onClick(KeyboardDialog.this, "ManualSearchMACAddress : Search performed based on " +
					"manual MAC Address", "SearchButtonClicked", "SaveMacAddress", null);
			finish();
		}
		else if(!mac.matches("^[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}" +
				"[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}$"))
		{
			LinemanUtils.hideKeyboard(KeyboardDialog.this);
			LinemanUtils.showToast(getResources().getString(R.string.enter_valid_mac_address), KeyboardDialog.this);
		}
		
		log.debug(TAG + "," + "onClick" + "," + "nextDialog" + "," + "End");
	}

	/**hide the Keyboard
	 * 
	 */
	private void hideKeyboard() {
		log.debug(TAG + "," + "onClick" + "," + "hideKeyboard" + "," + "Start");

		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE); 
		// Without a focused view there is no window token to hide the keyboard from, so the method
		// returns early.
		View view = getCurrentFocus();
		if (null == view) {
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		log.debug(TAG + "," + "onClick" + "," + "hideKeyboard" + "," + "Start");
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		
		finish();
	};

	// smaller title text size when the font scale is enlarged
	private float getUpperLimitTextSize() {

		// For example, a fontScale of 1.15 gives 14, and 1.0 or below gives 18. If reading the
		// configuration throws, 18 is used.
		float normal_text_size = 18f;
		try {
			float density = getResources().getConfiguration().fontScale;
			if (density > 1.0) {
				return 14f;
			} else {
				return normal_text_size;
			}
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
		return normal_text_size;
	}

}
