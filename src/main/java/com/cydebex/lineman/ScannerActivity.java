/*
 * Runs a full-screen camera preview, passes each frame to a ZBar image scanner, and collects the
 * codes it reads into a list shown over the preview. Normal mode keeps at most two 12-character
 * codes. Notes mode keeps one 15-character code. onCreate sets up the scanner and the overlays,
 * onResume opens the camera and onPause releases it. While the preview runs, an autofocus callback
 * and a handler ask for focus again every 1.5 seconds. The next button turns the selected entries
 * into a serial and a colon-separated MAC, or a hyphenated IMEI, and hands them back with
 * setResult(RESULT_CANCELED) and a "scan" extra of "true". Values typed in the keyboard dialog
 * come back through onActivityResult and are returned the same way.
 */
package com.cydebex.lineman;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cydebex.lineman.adapters.ScanListAdapter;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.lineman.views.APInventoryFragment;
import com.cydebex.lineman.views.CameraPreview;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.ArrayList;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.apache.log4j.Logger;

/**
 * The activity is both the camera preview-frame callback and the click listener for every overlay
 * control, so scanning state and button handling share the fields below.
 */
public class ScannerActivity extends BaseActivity implements Camera.PreviewCallback, View.OnClickListener {

	static {
		// Runs once when the class is initialised, so the native library is loaded before onCreate
		// builds the ZBar scanner.
		System.loadLibrary("iconv");
	}

	private final Logger log = Logger.getLogger(ScannerActivity.class);

	private static final String TAG = "ZBarScannerActivity";

	private CameraPreview mPreview;

	private Camera mCamera;

	private ImageScanner mScanner;

	private Handler mAutoFocusHandler;

	/**
	 * Gates the autofocus loop in doAutoFocus. It is set false whenever the camera is released, so
	 * a queued retry does not touch a released camera.
	 */
	private boolean mPreviewing = true;

	// For controls
	private LayoutInflater controlInflater = null;
	private Button nextButton, clearButton;
	private RadioButton topRadioButton, bottomRadioButton;
	private View viewControl, scanIntegerView;
	private TextView topSerialNo, topMac, bottomSerialNo, bottomMac, cameraText, back;
	private LinearLayout mainLayout;
	/**
	 * The same list object is passed to every ScanListAdapter. onPreviewFrame adds to it, and the
	 * Clear button empties it.
	 */
	private ArrayList<String> scanList = new ArrayList<String>();
	private ListView listView;
	/**
	 * Set only when a 15-character code is scanned in notes mode. The next button reads it to
	 * build the hyphenated IMEI text.
	 */
	private String imei;
	/**
	 * Set by setupScanner from the "notes" extra. It changes the accepted code length from 12 to
	 * 15 and limits the list to one entry.
	 */
	private boolean notes;

	// flag for search AP View
	private boolean isAPSearchFlow = false;
	/**
	 * To find mac address and serial number
	 */
	public void onPreviewFrame(byte[] data, Camera camera) {
		log.debug("ZBarScannerActivity,onPreviewFrame,Start");
		// The overlay is refreshed on every frame. onClick tells the two roles of clearButton
		// apart by its text: "Clear" while the list has entries, empty text with a keyboard icon
		// otherwise.
		if (scanList.size() > 0) {
			cameraText.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.VISIBLE);
			clearButton.setText("Clear");
			clearButton.setTextColor(Color.WHITE);
			clearButton.setBackground(null);
			clearButton.setBackgroundColor(getResources().getColor(R.color.ruckus_orange));
			listView.setVisibility(View.VISIBLE);
		} else {
			cameraText.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.VISIBLE);
			clearButton.setText("");
			clearButton.setBackground(getResources().getDrawable(R.drawable.keyboard));
			listView.setVisibility(View.INVISIBLE);
		}
		// The frame bytes are read as an 8-bit grayscale image of the preview's width and height.
		Camera.Size size = camera.getParameters().getPreviewSize();

		Image barcode = new Image(size.width, size.height, "Y800");
		barcode.setData(data);

		// scanImage returns the number of symbols found, so 0 means the frame held no readable
		// code.
		int result = mScanner.scanImage(barcode);
		// Collect the scanned barcodes, at most two at a time
		if (result != 0 && scanList != null && scanList.size() < 2) {
			SymbolSet syms = mScanner.getResults();
			for (Symbol sym : syms) {
				// Stops partway through a symbol set once two entries are held, so the list never
				// grows past two.
				if (scanList.size() >= 2)
					break;
				String symData = sym.getData();
				if (!TextUtils.isEmpty(symData)) {
					if (scanList.size() > 0) {
						// Check whether duplicates are present
						int dupFlag = -1;
						// dupFlag becomes 0 if any stored entry equals the new code. Because of
						// this, the same barcode seen in many frames is added only once.
						for (String d : scanList) {
							if (d.equals(symData))
								dupFlag = 0;
						}
						// In normal mode, only 12-character codes not already listed are accepted.
						// A 15-character code is ignored here.
						if (!notes && dupFlag == -1 && symData!=null && symData.length()==12) {
							scanList.add(symData);
							((ScanListAdapter) listView.getAdapter()).notifyDataSetChanged();
						}
					} else {
						if(!notes && scanList!=null && scanList.size()==0 && symData!=null && symData.length()==12){
							scanList.add(symData);
							((ScanListAdapter) listView.getAdapter()).notifyDataSetChanged();
						}
					}
					// In notes mode, only the first 15-character code is kept. Later codes are
					// ignored because the list is then no longer empty.
					if (notes&& scanList!=null && scanList.size()==0 && symData!=null && symData.length()==15) {
						scanList.add(symData);
						((ScanListAdapter) listView.getAdapter()).showNext();
						imei = symData;
						((ScanListAdapter) listView.getAdapter()).notifyDataSetChanged();
					}
				}
			}

		}
		// In the AP search flow a scanned MAC address is returned right away
		if (isAPSearchFlow && scanList != null && scanList.size() >= 1) {
			// In the AP search flow, a 12-character entry containing at least one letter is
			// returned as the MAC. For example, "4CC51311A806" is returned as "4C:C5:13:11:A8:06".
			// An all-digit entry is not returned.
			for (String str : scanList) {
				if (str != null && str.matches(".*[a-zA-Z]+.*") && str.length() == 12) {
					Intent intent = new Intent();
					intent.putExtra("scan", "true");
					intent.putExtra("serial", "");
					intent.putExtra("mac", createMac(str));
					ScannerActivity.this.setResult(RESULT_CANCELED, intent);
					this.finish();
				}
			}
		}
		log.debug("ZBarScannerActivity,onPreviewFrame,End");
	}

	/**
	 * ButtonsActivity onclick events
	 * 1.clearButton
	 * 2.nextButton
	 *  a.Get the value of serialNumber and
	 *   MAC Address from TextView based on the selected RadioButton
	 *  b.Otherwise use the selected scan list entries
	 *  based on AP_Search key and PutExtra the values and finishActivity
	 */
	public void onClick(View view) {
		log.debug("ZBarScannerActivity,onClick,Start");
		switch (view.getId()) {
		case R.id.clearButton:
			log.debug("ZBarScannerActivity,onClick,clearButton,Start");
			Button b = (Button) view;
			// The button's text chooses its role. "Clear" empties the list and hides the pairing
			// layout. Empty text opens the manual-entry dialog.
			if (b.getText().equals("Clear")) {
				scanList.clear();
				// A new adapter is set over the emptied list so the list view is rebuilt from it.
				listView.setAdapter(new ScanListAdapter(ScannerActivity.this, scanList, nextButton, isAPSearchFlow));
				nextButton.setVisibility(View.INVISIBLE);
				clearButton.setText("");
				if (mainLayout != null) {
					mainLayout.setVisibility(View.INVISIBLE);
				}
			} else if (b.getText().equals("")) {
				clearButton.setVisibility(View.GONE);
				cameraText.setVisibility(View.GONE);
				RWAnalytics.onClick(this,
						"RegisterAPView : Clicking keyboard button displaysManualAPScanView which allows user to enter Mac Address and Serial Number manually.",
						"ClickKeyboardButton", "DisplayAPScanView", null);
				Intent intentToOpenKeyboardDailog = new Intent(ScannerActivity.this, KeyboardDialog.class);
				intentToOpenKeyboardDailog.putExtra("AP_SEARCH_KEY", isAPSearchFlow);
				// Request code 0 is the only code onActivityResult acts on.
				startActivityForResult(intentToOpenKeyboardDailog, 0);
			}
			log.debug("ZBarScannerActivity,onClick,clearButton,End");
			break;
		case R.id.topRadioButton:
			log.debug("ZBarScannerActivity,onClick,topRadioButton,Start");
			// Clicking one radio button unchecks the other, so at most one of the pair is checked
			// when the next button reads them.
			if (bottomRadioButton.isChecked()) {
				bottomRadioButton.setChecked(false);
			}
			log.debug("ZBarScannerActivity,onClick,topRadioButton,End");
			break;
		case R.id.bottomRadioButton:
			log.debug("ZBarScannerActivity,onClick,bottomRadioButton,Start");
			if (topRadioButton.isChecked()) {
				topRadioButton.setChecked(false);
			}
			log.debug("ZBarScannerActivity,onClick,bottomRadioButton,End");
			break;

		case R.id.nextButton:
			log.debug("ZBarScannerActivity,onClick,nextButton,Start");
			if (notes) {
				Intent intent = new Intent();
				intent.putExtra("scan", "true");
				// imei must already have been set by onPreviewFrame. For example,
				// "123456789012345" becomes "12-3456789012345", then "12-345678-9012345", then
				// "12-345678-901234-5".
				StringBuilder strBuilder = new StringBuilder(imei);
				strBuilder.insert(2, "-");
				strBuilder.insert(9, "-");
				strBuilder.insert(16, "-");
				intent.putExtra("imei", "IMEI : " + strBuilder.toString());
				setResult(RESULT_CANCELED, intent);
				ScannerActivity.this.finish();
			} else {
				// The pairing layout is visible only after an ambiguous pair was shown below. The
				// text after the first colon of the chosen row is trimmed. For example, "SN:   X1"
				// gives "X1".
				if (mainLayout.getVisibility() == View.VISIBLE) {
					String se = null;
					String ma = null;
					if (topRadioButton.isChecked()) {
						se = topSerialNo.getText().toString();
						ma = topMac.getText().toString();
					} else if (bottomRadioButton.isChecked()) {
						se = bottomSerialNo.getText().toString();
						ma = bottomMac.getText().toString();
					}
					// If neither radio button is checked, se and ma stay null, so the serial is ""
					// and createMac("") returns "".
					String serial = (se != null) ? se.substring(se.indexOf(":") + 1, se.length()) : "";
					String mac = (ma != null) ? ma.substring(ma.indexOf(":") + 1, ma.length()) : "";
					String s = serial.trim();
					String m = mac.trim();
					Intent intent = new Intent();
					intent.putExtra("scan", "true");
					intent.putExtra("serial", s);
					intent.putExtra("mac", createMac(m));
					ScannerActivity.this.setResult(RESULT_CANCELED, intent);
					this.finish();
				} else {
					ArrayList<String> listSearchApScanner = ((ScanListAdapter) listView.getAdapter()).getSelectedScanList();
					if (!isAPSearchFlow) {
						String mac = null;
						String serial = null;
						if (listSearchApScanner != null && listSearchApScanner.size() >= 2) {
							// Get mac and serial from array
							boolean flag = false;
							for (int i = 0; i < listSearchApScanner.size(); i++) {
								String str = listSearchApScanner.get(i);
								// A MAC must be exactly 12 hex digits with at least one letter
								// a-f. A serial is an entry for which LinemanUtils.isAlphaNumeric
								// is false. If several entries match, the last one wins.
								if (str.matches(".*[a-fA-F]+.*")
										&& str.matches("^[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}$")) {
									mac = str;
									flag = true;
								}
								if (!LinemanUtils.isAlphaNumeric(str)) {
									serial = str;
								}
							}
							int len = 0;
							int len1 = 0;
							// If no MAC was found, len becomes 2 when any entry fails
							// isAlphaNumeric. If a MAC was found, len1 counts the entries that
							// pass isAlphaNumeric, and a count of two blocks the result with a
							// toast.
							if (!flag) {
								for (int j = 0; j < listSearchApScanner.size(); j++) {
									if (!LinemanUtils.isAlphaNumeric(listSearchApScanner.get(j)))
										len = 2;
								}
							} else {
								if (flag) {
									for (int j = 0; j < listSearchApScanner.size(); j++) {
										if (LinemanUtils.isAlphaNumeric(listSearchApScanner.get(j)))
											len1++;
									}
								}
							}
							if (len1 == 2) {
								Toast.makeText(this, "Please select atleast one serial number.", Toast.LENGTH_SHORT)
										.show();
								return;
							}
							// When no MAC can be told apart, both readings are offered. The top
							// row takes entry 0 as the MAC, the bottom row takes entry 1. Pressing
							// next again takes the pairing-layout branch above.
							if (len == 2) {
								topSerialNo.setText("SN:                    " + listSearchApScanner.get(1));
								topMac.setText("MAC:                 " + listSearchApScanner.get(0));
								bottomMac.setText("MAC:                 " + listSearchApScanner.get(1));
								bottomSerialNo.setText("SN:                    " + listSearchApScanner.get(0));
								mainLayout.setVisibility(View.VISIBLE);
								listView.setVisibility(View.INVISIBLE);

								// Stop the rendering of the camera
								mPreview.setCamera(null);
								// Cancel any ongoing Autofocus
								mCamera.cancelAutoFocus();
								// The preview callback is cleared before stopPreview and release,
								// so no more frames reach onPreviewFrame. mCamera is then set to
								// null, so onPause skips releasing it a second time.
								mCamera.setPreviewCallback(null);
								mCamera.stopPreview();
								mCamera.release();
								mPreview.hideSurfaceView();
								mPreviewing = false;
								mCamera = null;
								return;

							}
						}

						Intent intent = new Intent();
						intent.putExtra("scan", "true");
						// With fewer than two selected entries, empty serial and MAC values are
						// returned.
						if (listSearchApScanner != null && listSearchApScanner.size() >= 2) {
							intent.putExtra("serial", serial);
							intent.putExtra("mac", createMac(mac));
						} else {
							intent.putExtra("serial", "");
							intent.putExtra("mac", "");
						}
						ScannerActivity.this.setResult(RESULT_CANCELED, intent);
						this.finish();
					} else if (listSearchApScanner.size() >= 1) {
						// Only the first selected entry is used as MAC address
						String mac = listSearchApScanner.get(0);
						// Only the first selected entry is checked. If it is not 12 hex digits,
						// the activity stays open and shows a toast.
						if (!(mac
								.matches("^[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}$"))) {
							Toast.makeText(this, "Please select valid MAC Address.", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent i = new Intent();
						i.putExtra("scan", "true");
						i.putExtra("serial", "");
						if (listSearchApScanner != null && listSearchApScanner.size() >= 1) {
							i.putExtra("mac", createMac(mac));

						} else {
							i.putExtra("mac", "");
						}
						ScannerActivity.this.setResult(RESULT_CANCELED, i);
						this.finish();

					}
				}
			}
			log.debug("ZBarScannerActivity,onClick,nextButton,End");
			break;
		case R.id.back:
			finish();
			break;
		default:
			log.debug("ZBarScannerActivity,onClick,default");
			log.debug("ZBarScannerActivity,onClick,end");
			break;
		}
	}

	/**
	 * Sets up the ZBar image scanner
	 */
	public void setupScanner() {
		log.debug("ZBarScannerActivity,onClick,setupScanner,Start");
		mScanner = new ImageScanner();
		// A density of 1 makes ZBar scan every pixel row and column of each frame.
		mScanner.setConfig(0, Config.X_DENSITY, 1);
		mScanner.setConfig(0, Config.Y_DENSITY, 1);
		// When "SCAN_MODES" is given, every symbology is disabled first and then only the listed
		// ones are enabled. Without it, the scanner keeps its defaults.
		int[] symbols = getIntent().getIntArrayExtra("SCAN_MODES");
		if (symbols != null) {
			mScanner.setConfig(Symbol.NONE, Config.ENABLE, 0);
			for (int symbol : symbols) {
				mScanner.setConfig(symbol, Config.ENABLE, 1);
			}
		}
		// Enable scanning for notes activity
		if (getIntent().getBooleanExtra("notes", false)) {
			notes = true;
		}
		log.debug("ZBarScannerActivity,onClick,setupScanner,End");
	}

	@Override
	protected void onStart() {
		log.debug("ZBarScannerActivity,onStart,Start");
		super.onStart();
		RWAnalytics.onStart(this);
		log.debug("ZBarScannerActivity,onStart,End");
	}
	@Override
	protected void onStop() {
		log.debug("ZBarScannerActivity,onStop,Start");
		super.onStop();
		RWAnalytics.onStop(this);
		log.debug("ZBarScannerActivity,onStop,End");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		log.debug("ZBarScannerActivity,onCreate,Start");
		// A window feature must be requested before any content view is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Without a camera, the activity finishes with an "ERROR_INFO" extra before any view is
		// inflated.
		if (!isCameraAvailable()) {
			// Cancel request if there is no camera.
			cancelRequest();
			return;
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mAutoFocusHandler = new Handler();
		setupScanner();
		// Create and configure the SurfaceView
		mPreview = new CameraPreview(this, this, autoFocusCB);
		setContentView(mPreview);
		// for Controls
		controlInflater = LayoutInflater.from(getBaseContext());
		viewControl = controlInflater.inflate(R.layout.cameraoverlay, null);
		scanIntegerView = controlInflater.inflate(R.layout.scanoverlay, null);
		// Both overlays are stacked full-size over the preview. cameraoverlay holds the buttons
		// and the list, and scanoverlay holds the pairing layout.
		ViewGroup.LayoutParams layoutParamsControl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		this.addContentView(viewControl, layoutParamsControl);
		this.addContentView(scanIntegerView, layoutParamsControl);
		// get the overlay views
		mainLayout = (LinearLayout) scanIntegerView.findViewById(R.id.mainLayout);
		topSerialNo = (TextView) scanIntegerView.findViewById(R.id.topSerialNo);
		topMac = (TextView) scanIntegerView.findViewById(R.id.topMac);
		bottomSerialNo = (TextView) scanIntegerView.findViewById(R.id.bottomSerialNo);
		bottomMac = (TextView) scanIntegerView.findViewById(R.id.bottomMac);
		topRadioButton = (RadioButton) scanIntegerView.findViewById(R.id.topRadioButton);
		bottomRadioButton = (RadioButton) scanIntegerView.findViewById(R.id.bottomRadioButton);
		nextButton = (Button) viewControl.findViewById(R.id.nextButton);
		clearButton = (Button) viewControl.findViewById(R.id.clearButton);
		cameraText = (TextView) viewControl.findViewById(R.id.cameraText);
		listView = (ListView) viewControl.findViewById(R.id.listView1);
		back = (TextView) viewControl.findViewById(R.id.back);
		// If it is from AP Search then Name will be change for screen
		Intent intentFromRegister = getIntent();
		// The AP search flow is chosen when the "AP_SEARCH_KEY" extra equals "AP_SEARCH", ignoring
		// case.
		if (intentFromRegister != null) {
			Bundle bundleFromRegister = getIntent().getExtras();
			if (bundleFromRegister != null
					&& "AP_SEARCH".equalsIgnoreCase(bundleFromRegister.getString("AP_SEARCH_KEY"))) {
				nextButton.setText(R.string.search_ap);
				cameraText.setText(R.string.scan_mac_address_from_ap_list);
				isAPSearchFlow = true;
			}
		}
		if (intentFromRegister != null) {
			Bundle bundleFromRegister = getIntent().getExtras();
			if (bundleFromRegister != null
					&& "AP_SEARCH".equalsIgnoreCase(bundleFromRegister.getString("AP_SEARCH_KEY"))) {
				nextButton.setText(R.string.search_ap);
				cameraText.setText(R.string.scan_mac_address_from_ap_list);
			}
		}
		// These labels run after the AP search labels, so notes mode overrides them.
		if(notes){
			nextButton.setText("Search IMEI");
			cameraText.setText("Scan the correct IMEI no from the list");
		}
		// The adapter is set here, before onResume opens the camera, because onPreviewFrame casts
		// listView.getAdapter() on every frame.
		listView.setAdapter(new ScanListAdapter(this, scanList, nextButton, isAPSearchFlow));
		// Register OnClickListener
		clearButton.setOnClickListener(this);
		topRadioButton.setOnClickListener(this);
		bottomRadioButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		back.setOnClickListener(this);
		log.debug("ZBarScannerActivity,onCreate,End");
	}

	// AutoFocus CallBacks
	private Runnable doAutoFocus = new Runnable() {
		// Focus is requested again only while a camera is held and the preview runs. A
		// RuntimeException from autoFocus is logged instead of ending the loop with a crash.
		public void run() {
			log.debug("ZBarScannerActivity,doAutoFocus,Start");
			// If we have a camera and preview is running then try again...
			if (mCamera != null && mPreviewing) {
				try {
					mCamera.autoFocus(autoFocusCB);
				} catch (RuntimeException re) {
					log.error("ZBarScannerActivity,doAutoFocus,RuntimeException"+re.getMessage());
					re.printStackTrace();
				}
			}
			log.debug("ZBarScannerActivity,doAutoFocus,End");
		}
	};

	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			log.debug("ZBarScannerActivity,autoFocusCB,onAutoFocus,Start");
			// Each finished autofocus schedules the next attempt 1500 ms later. This loop stops
			// once mPreviewing is false or mCamera is null.
			mAutoFocusHandler.postDelayed(doAutoFocus, 1500);
			log.debug("ZBarScannerActivity,autoFocusCB,onAutoFocus,End");
		}
	};

	@Override
	protected void onResume() {
		log.debug("ZBarScannerActivity,onResume,Start");
		super.onResume();
		// Both static fields are set to -1 on every resume.
		APInventoryFragment.lastTabSelected = -1;
		APInventoryFragment.listItemPosition = -1;
		try {
			// Camera.open() returns the first back-facing camera, or null if there is none. An
			// exception, for example when the camera is busy, only shows a toast and leaves
			// mCamera null.
			mCamera = Camera.open();
			if (mCamera == null) {
				// Cancel request if mCamera is null.
				cancelRequest();
				return;
			}
			mPreview.setCamera(mCamera);
			mPreview.showSurfaceView();
			mPreviewing = true;
		} catch (Exception e) {
			Toast.makeText(this, "Could not connect to camera. Please try again", Toast.LENGTH_SHORT).show();
			Log.i(TAG, e.toString());
		}
		log.debug("ZBarScannerActivity,onResume,End");
	}

	/*
	 * Release the camera while the activity is paused
	 */
	@Override
	protected void onPause() {
		log.debug("ZBarScannerActivity,onPause,Start");
		super.onPause();
		// The null check covers an open that failed in onResume. The release steps match the ones
		// used when the pairing layout is shown.
		if (mCamera != null) {
			// Stop the rendering of the camera
			mPreview.setCamera(null);
			// Cancel any ongoing Autofocus
			mCamera.cancelAutoFocus();
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mPreview.hideSurfaceView();
			mPreviewing = false;
			mCamera = null;
		}
		clearButton.setVisibility(View.GONE);
		cameraText.setVisibility(View.GONE);
		log.debug("ZBarScannerActivity,onPause,End");
	}

	@Override
	public void onBackPressed() {
		log.debug("ZBarScannerActivity,onBackPressed,Start");
		Intent intent = new Intent();
		// Back returns RESULT_FIRST_USER, while every scan result uses RESULT_CANCELED with a
		// "scan" extra. This lets the caller tell the two apart.
		setResult(RESULT_FIRST_USER, intent);
		ScannerActivity.this.finish();
		log.debug("ZBarScannerActivity,onBackPressed,End");
	}

	/*
	 * To get the values entered in the keyboard dialog
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		log.debug("ZBarScannerActivity,onActivityResult,Start,requestCode="+requestCode);
		// Only the keyboard dialog's result is handled. A "scan" extra that is missing or not
		// "true" gives false, and the activity stays open.
		if (requestCode == 0) {
			if (resultCode == RESULT_CANCELED && intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					Boolean isScan = Boolean.valueOf(bundle.getString("scan"));
					if (isScan) {
						// Get from Keyboard Dialog Send to Register Activity
						String serial = bundle.getString("serial");
						String mac = bundle.getString("mac");
						Intent i = new Intent();
						i.putExtra("scan", "true");
						i.putExtra("serial", serial);
						i.putExtra("mac", createMac(mac));
						ScannerActivity.this.setResult(RESULT_CANCELED, i);
						this.finish();
					}
				}
			}
		}
		log.debug("ZBarScannerActivity,onActivityResult,Start");
	}

	/**
	 * check the device is having camera
	 * 
	 * @return true if the device has the camera
	 */
	private boolean isCameraAvailable() {
		log.debug("ZBarScannerActivity,onBackPressed,Start");
		PackageManager pm = getPackageManager();
		log.debug("ZBarScannerActivity,onBackPressed,End");
		// FEATURE_CAMERA reports whether the device has a back-facing camera.
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	private void cancelRequest() {
		log.debug("ZBarScannerActivity,cancelRequest,Start");
		Intent dataIntent = new Intent();
		// The caller sees RESULT_CANCELED with no "scan" extra, only the error text.
		dataIntent.putExtra("ERROR_INFO", "Camera unavailable");
		setResult(RESULT_CANCELED, dataIntent);
		finish();
		log.debug("ZBarScannerActivity,cancelRequest,End");
	}

	/**
	 * get the serial number and mac address from barcode scanner
	 */
	@SuppressWarnings("unused")
	private String[] getSerialAndMac(ArrayList<String> cList) {
		log.debug("ZBarScannerActivity,getSerialAndMac,Start");
		// list[0] gets the last entry with no letters, unchanged. list[1] gets the colon-formatted
		// form of the entry with letters. For example, ["123456789012", "4CC51311A806"] gives
		// "123456789012" and "4C:C5:13:11:A8:06".
		String[] list = new String[2];
		char ch = 0;
		String serial = "";
		// iterate cList
		for (int i = 0; i < cList.size(); i++) {
			int flag = -1;
			String c = cList.get(i);
			for (int j = 0; j < c.length(); j++) {
				ch = c.charAt(j);
				// insert a colon after every second character
				if (j % 2 != 0 && j != 11) {
					serial = serial + ch + ":";
				} else {
					serial = serial + ch;
				}
				if (flag != 0) {
					flag = (Character.isLetter(ch)) ? 0 : flag;
				}
			}
			// flag==-1 ==># no letters, kept as is; flag==0 ==># has letters, kept with colons
			if (flag != 0) {
				list[0] = cList.get(i);
				serial = "";
			} else {
				list[1] = serial;
			}
		}
		log.debug("ZBarScannerActivity,getSerialAndMac,End");
		return list;

	}

	/**
	 * create a mac address
	 * the mac address be displayed in the form 4C:C5:13:11:A8:06
	 * 
	 * @param mac
	 *            the mac address
	 * @return the formatted mac address
	 */
	private String createMac(String mac) {
		log.debug("ZBarScannerActivity,createMac,Start");
		// For example, "4CC51311A806" becomes "4C:C5:13:11:A8:06". Null input returns null, and ""
		// returns "". The layout is only right for 12-character input.
		String serial = "";
		if (mac != null) {
			for (int j = 0; j < mac.length(); j++) {
				char ch = mac.charAt(j);
				// insert a colon after every second character
				if (j % 2 != 0 && j != 11) {
					serial = serial + ch + ":";
				} else {
					serial = serial + ch;
				}
			}
			return serial;
		}
		log.debug("ZBarScannerActivity,createMac,End");
		return null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Returning true consumes the menu key, so pressing it does nothing on this screen.
	    if(keyCode == KeyEvent.KEYCODE_MENU) {
	        return true;
	    }

	    return super.onKeyDown(keyCode, event);

	}

}
