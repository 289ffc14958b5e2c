/*
 * Runs the login screen. It reads a server address, user name and password, signs in through
 * SCGNetworkHandler, and then chains follow-up requests before opening the next screen. The
 * follow-ups are a version check, AP models, session-log descriptions, zones and domains, and the
 * workflow profile. Each network step hands its result to a callback class that starts the next
 * step, so the order is: login, save credentials, post-login fetches, workflow, navigation.
 * Fingerprint sign-in replays the stored credentials through the same login call, using the
 * Samsung Pass SDK on Samsung devices and FingerprintManagerCompat elsewhere. State shared across
 * steps lives in fields such as zoneStructure, domainStructure, progressDialog,
 * removeprogressDialog and loginAttampt, and in the static LinemanApplication.SVG_v_30 flag, which
 * chooses between two response formats.
 */
package com.cydebex.lineman;

import android.Manifest;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.google.gson.Gson;
import com.loopj.android.http.PersistentCookieStore;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.lineman.utils.CredentialStorage;
import com.cydebex.lineman.utils.FingerprintUiHelper;
import com.cydebex.lineman.utils.LinemanSharedPreference;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.lineman.utils.MpermissionManager;
import com.cydebex.rwanalytics.RWAnalytics;
import com.cydebex.scg.model.Domain;
import com.cydebex.scg.model.WorkFlowModel;
import com.cydebex.scg.model.Zone;
import com.cydebex.scg.network.NetworkHandlerCallback;
import com.cydebex.scg.network.SCGNetworkHandler;
import com.cydebex.scg.parser.SystemSummaryParser;
import com.cydebex.scg.parser.WorkFlowParser;
import com.cydebex.scg.utils.LinemanVersionutils;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.testfairy.TestFairy;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, touch and long-click listener, so onClick below dispatches by
 * view id for the login button, title, admin dialog buttons, fingerprint button and settings
 * divider.
 */
public class LoginActivity extends BaseActivity implements OnClickListener, OnTouchListener, OnLongClickListener {

	private static final String TAG = LoginActivity.class.getName();
	private final Logger log = Logger.getLogger("DEBUG");  
	
	private Button login;
	private AutoCompleteTextView serverIP;
	private AutoCompleteTextView username;
	private EditText password;
	private SharedPreferences linemanPrefs;
	/**
	 * Created lazily once by showProgressDialog and reused for every later request; many callbacks
	 * cancel it, so it may be null or already hidden when they run.
	 */
	private Dialog progressDialog;
	private Dialog adminDialog;
	private AlertDialog alert11;
	private AlertDialog fingerScannerAlert;
	private SCGNetworkHandler networkHandler;
	private LinemanApplication linemanAppInstance;
	/**
	 * Credentials of the login in progress. They are set by loginClick or
	 * onFingerScannerAuthSucceeded and later written to preferences and credential storage by
	 * setUserNamePassword.
	 */
	private String usernameString;
	private String passwordString;
	/**
	 * True while a Samsung identify request is open. startIdentifyDialog refuses a second request
	 * until onSuccessFinishedScanning, resetAll or a failed start clears it.
	 */
	public boolean onReadyIdentify = false;
	private Spass mSpass;
	private ImageButton cancelServerAddr;
	private ImageButton cancelUserName;
	private ImageButton cancelPassword;
	/**
	 * Host that ReachabilityWithMobileData resolves; LoginCallBack.onFailure copies it from the
	 * saved url preference just before that task starts.
	 */
	private String scgIPAddress;	
	
	private KeyguardManager keyguardManager;
    private FingerprintManagerCompat fingerprintManagerCompat;

    //const
	private static final int USERNAME=2;
	private static final int PASSWORD=3;
    private static final int SERVERADDR=1;
    /**
     * Static and passed both into the CryptoObject and to CredentialStorage.cipherInit in
     * registerAndroidFingerScannerListener.
     */
    private static  Cipher cipher =null;
    
    /**
     * Filled by CurrentUserCallBack from the current user's data and passed to fetchZones in the
     * non-3.0 chain.
     */
    private String domainUUID;
    private FingerprintUiHelper mFingerprintUiHelper;
    private TextView msg;
    private ImageView alertIcon;
    private SpassFingerprint mSpassFingerprint;
	/**
	 * Zones and domains parsed from zone responses accumulate here. The login button replaces both
	 * lists so a repeated login does not append to earlier results, and the lists are handed to
	 * networkHandler once parsed.
	 */
	private ArrayList<Zone> zoneStructure = new ArrayList<Zone>();
	private ArrayList<Domain> domainStructure = new ArrayList<Domain>();	

    private ImageView fingerScanBtn;
    private ImageView dividerView;
    private FingerprintManagerCompat.CryptoObject cryptoObject;
    

	private final static int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
    
    
	/**
	 * Counts mobile-data retries. retryLogin raises it to 1 before logging in again, onFailure
	 * starts a retry only while it is 0, and the failure paths put it back to 0, so each failed
	 * login gets at most one retry.
	 */
	private int loginAttampt=0;     
	/**
	 * Taps on the title since the admin dialog last opened.
	 */
	private int adminTouchCount=0;
	
	@Override
	public void onClick(View view) {

		log.debug(""+TAG+",onClick,Start");
		switch (view.getId()) {

		case R.id.loginButton:
			// Fresh lists here keep zones from a previous attempt out of the next zone parse,
			// which only appends.
			zoneStructure = new ArrayList<>();
			domainStructure = new ArrayList<>();
			LinemanApplication.setScanOpen(true);
			processLoginCancelRequest();
			break;
			
		case R.id.login_title:
			// Pre-increment counts this tap. Only the tap that reaches exactly
			// ADMIN_CONSOLE_TOUCH_COUNT opens the dialog, and the counter restarts at 0 for the
			// next sequence.
			if (++adminTouchCount == Constants.ADMIN_CONSOLE_TOUCH_COUNT) {
				adminTouchCount = 0;
				adminDialog = new Dialog(this);
				adminDialog.setContentView(R.layout.admin_dialog);
				// Both dialog buttons route back into this same onClick through the admin_ok and
				// admin_cancel cases.
				adminDialog.findViewById(R.id.admin_ok).setOnClickListener(this);
				adminDialog.findViewById(R.id.admin_cancel).setOnClickListener(this);
				adminDialog.show();
			}
			break;

		case R.id.admin_ok:
			// Compares the typed text with Constants.ADMIN_CONSOLE_PASS. A mismatch keeps the
			// dialog open and only shows a toast.
			if (Constants.ADMIN_CONSOLE_PASS.equals(((EditText) adminDialog.findViewById(R.id.admin_password)).getText().toString())) {
				adminDialog.dismiss();
				startActivity(new Intent(LoginActivity.this, AdminConsole.class));
			} else {
				LinemanUtils.showToast("Invalid password", this);
			}
			break;

		case R.id.admin_cancel:

			log.debug(""+TAG+",onClick,loginButton,Start");
			adminDialog.dismiss();
			log.debug(""+TAG+",onClick,loginButton,End");
			break;
		case R.id.fingerScanBtn:
			// exceptionInSamsung is set when the Samsung SDK threw UnsupportedOperationException
			// during registration; the Android fingerprint path is then used even on a Samsung
			// device.
			if (Build.MANUFACTURER.contains("samsung") && !exceptionInSamsung)
			{
				setDialogTitleAndDismiss();
				startIdentifyDialog();
			}
			else
			{
				// Below API 23 a tap on a non-Samsung device does nothing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					showAndroidFingerPrintDialog();
				}
			}


			break;

		case R.id.dividerView:
			log.debug(""+TAG+",onClick,loginButton,Start");
			startActivity(new Intent(LoginActivity.this, SettingsActivity.class));
			log.debug(""+TAG+",onClick,loginButton,End");
			break;

		default:
			break;
		}

	}

	/**
	 * Hides the soft keyboard using the window token of the focused view. With nothing focused
	 * there is no token, so it returns without hiding.
	 */
	private void hideKeyboard() {
		log.debug(""+TAG+",onClick,hideKeyboard,Start");
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		//Find the currently focused view, so we can grab the correct window token from it.
		View view = getCurrentFocus();
		if(view == null) {
			return;
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		log.debug(""+TAG+",onClick,hideKeyboard,Start");
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for the scroll view consumes its touch events, so the ScrollView's own
		// drag handling never sees them; the view is scrolled only by the layout listener set up
		// in onCreate.
		ScrollView sv = (ScrollView) findViewById(R.id.scrollViewLayout);

		if (v == sv)
			return true;

		return false;
	}



    @Override
    protected void onStart() {
    	Log.e(TAG, "onStart,Start");
        super.onStart();
	    // Same check as in onCreate. When this activity is not the task root and was started by a
	    // launcher MAIN intent, a copy already runs below it, so this one finishes before
	    // analytics start.
	    if (!isTaskRoot()) {
	        final Intent intent = getIntent();
	        final String intentAction = intent.getAction();
	        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
	            finish();
	            return;
	        }
	    }
	    
    	RWAnalytics.onStart(this);
    	log.debug(""+TAG+",onStart,End");
    }

    @Override
    protected void onStop() {
        log.debug(""+TAG+",onStart,Start");
        super.onStop();
        RWAnalytics.onStop(this);
        log.debug(""+TAG+",onStart,End");
    }
	
	
	@Override
	protected void onResume() {
		log.debug(""+TAG+",onResume,Start");
		super.onResume();
		getSupportActionBar().hide();
		// Samsung registration runs on every resume, so the Samsung fingerprint state and button
		// visibility are refreshed whenever the screen returns; other devices register once in
		// onCreate.
		if (Build.MANUFACTURER.contains("samsung")) {
				registerSamSungFingerScannerListener();
		}
		log.debug(""+TAG+",onResume,End");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.e(TAG, "onCreate,Start");
		super.onCreate(savedInstanceState);
		// When the intent only brought an existing task to the front, layout, listeners and
		// fingerprint setup are all skipped.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			return;
		}


		setContentView(R.layout.loginscreen);
		LinemanUtils.contextUtil=this;


		//Finishing the activity if it is a duplicate launcher activity like when
		//another root launcher is installed.
	    if (!isTaskRoot()) {
	        final Intent intent = getIntent();
	        final String intentAction = intent.getAction();
	        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
	            finish();
	            return;
	        }
	    }
	    // Every layout pass posts a scroll to the bottom. When the keyboard resizes the window,
	    // the lower fields and the login button stay in view; posting delays the scroll until
	    // layout has finished.
	    final ScrollView mScrollView = (ScrollView) findViewById(R.id.scrollViewLayout); //parent scrollview in xml


        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mScrollView.post(new Runnable() {
                    public void run() {
						if(mScrollView != null) {
							mScrollView.scrollTo(0, mScrollView.getBottom());
						}
                    }
                });
            }
        });
	    mScrollView.setOnTouchListener(this);


	    // The clear buttons may be absent from the layout, hence the null checks before each
	    // listener is set.
	    cancelServerAddr=(ImageButton)findViewById(R.id.cancelServerAddress);
	    cancelUserName=(ImageButton)findViewById(R.id.cancelUserAddress);
	    cancelPassword=(ImageButton)findViewById(R.id.cancelPassword);

	    if(cancelServerAddr!=null)
	    cancelServerAddr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hiding the button first and then emptying the field lets the field's text
				// watcher see an empty field and keep the button hidden.
				showHideView(cancelServerAddr, View.GONE);
				serverIP.setText("");
				
			}
		});
	    
	    if(cancelUserName!=null)
	    cancelUserName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showHideView(cancelUserName, View.GONE);
				username.setText("");							
			}
		});
	    
	    if(cancelPassword!=null)
	    cancelPassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showHideView(cancelPassword, View.GONE);
				password.setText("");
			}
		});

	    dividerView = (ImageView) findViewById(R.id.dividerView);
	    //set on click listener
	    dividerView.setOnClickListener(this);
	    // ADMIN_CONSOLE_TOUCH_COUNT taps on the title open the admin console's password dialog.
	    findViewById(R.id.login_title).setOnClickListener(this);

	    // The network handler comes from the application object, so the session and the zone and
	    // domain lists stored on it outlive this activity.
	    linemanAppInstance = LinemanApplication.getInstance();
		LinemanApplication.setScanOpen(true);
	    //Get the network handler
	    networkHandler = linemanAppInstance.getNetworkHandler();

	    //Initialize the shared preferences
	    linemanPrefs = getSharedPreferences("linemanpref", Context.MODE_PRIVATE);
        // Must run before getPermissionPopUp and any fingerprint registration, which all read
        // LinemanSharedPreference.getInstance().
        LinemanSharedPreference.initializeInstance(linemanPrefs);
 		getPermissionPopUp();

		//Initialize testfairy
		RWAnalytics.beginTestFairy(this);

		login = (Button)findViewById(R.id.loginButton);
		serverIP = (AutoCompleteTextView)findViewById(R.id.serverAddress);
		username = (AutoCompleteTextView)findViewById(R.id.username);
		password = (EditText)findViewById(R.id.password);
		// One watcher per field re-evaluates the login button on each edit and toggles that
		// field's clear button.
		serverIP.addTextChangedListener(new UserPassTextWatcher(SERVERADDR));
		username.addTextChangedListener(new UserPassTextWatcher(USERNAME));
		password.addTextChangedListener(new UserPassTextWatcher(PASSWORD));

		// Long-pressing these fields forces them focusable and opens the keyboard, which matters
		// while enableViews(false) has turned focus off.
		username.setOnLongClickListener(this);
		password.setOnLongClickListener(this);

		password.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's Done action on the password field takes the same path as the
				// login button. Returning false lets the default Done handling also run.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					processLoginCancelRequest();
				}
				return false;
			}
		});
		fingerScanBtn=(ImageView)findViewById(R.id.fingerScanBtn);
		fingerScanBtn.setOnClickListener(this);

	    // Autocomplete adapters from the saved user and server entries
		Set<String> savedUserEntries = linemanPrefs.getStringSet("user_autocomplete", null);
		Set<String> savedServerIpEntries = linemanPrefs.getStringSet("serverip_autocomplete", null);
		ArrayAdapter<String> savedUserAdapter;
		ArrayAdapter<String> savedServerIpAdapter;
		
		// A missing set leaves the field without suggestions. The list copy is needed because
		// ArrayAdapter takes a List while preferences return a Set.
		if(savedUserEntries!=null) {
			List<String> list = new ArrayList<String>();
			list.addAll(savedUserEntries);
			savedUserAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, list);
			username.setAdapter(savedUserAdapter);

		}
		if(savedServerIpEntries!=null) {
			List<String> list = new ArrayList<String>();
			list.addAll(savedServerIpEntries);
			savedServerIpAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, list);
			serverIP.setAdapter(savedServerIpAdapter);
		}
		
		login.setOnClickListener(this);
		
		//Get username from sharedpreferences
		String usernameFromPref = linemanPrefs.getString("username", "");
		//Get serverIP from sharedpreferences
		String serverIPFromPref = linemanPrefs.getString("serverip", "");
		//Set Default username
		username.setText(usernameFromPref);
		//Set Default server ip.
		serverIP.setText(serverIPFromPref);
        // Enlarges the divider's touch area by 25 pixels on each side, so a 40x40 hit rect becomes
        // 90x90 and near misses still open settings. The hit rect is only valid after layout,
        // hence the post.
        final View dividerViewParent = (View) dividerView.getParent();
        dividerViewParent.post( // post to event queue so that touch delegate is set after layouting is finished
                new Runnable() {
                    public void run() {
                        Rect driftRect = new Rect();
                        dividerView.getHitRect(driftRect);
                        driftRect.left -= 25;
                        driftRect.right += 25;
                        driftRect.top -= 25;
                        driftRect.bottom += 25;
                        dividerViewParent.setTouchDelegate(new TouchDelegate(driftRect, dividerView));
                    }
                }
        );
	    RWAnalytics.showPrivacyAlert(this);

	    log.debug(""+TAG+",onCreate,End");

		final RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.loginlayout);
		final RelativeLayout loginBox = (RelativeLayout)findViewById(R.id.loginBox);

		mainLayout.setOnTouchListener(new OnTouchListener() {
			// Hide keyboard on touching other areas
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}
		});

		if (loginBox != null)
		{
			loginBox.setOnTouchListener(new OnTouchListener() {
				// Hide keyboard on touching other areas
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard();
					return false;
				}
			});
		}

		if(mainLayout!=null) {
			// On each layout pass the keyboard state decides the clear buttons: with the keyboard
			// up, each shows only for a non-empty field; with it down, all hide.
			mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (isKeyboardShown(mainLayout.getRootView())) {
						// Keyboard up: show the clear buttons of non-empty fields
						if (serverIP.getText().toString().equalsIgnoreCase(""))
							showHideView(cancelServerAddr, View.GONE);
						else
							showHideView(cancelServerAddr, View.VISIBLE);

						if (password.getText().toString().equalsIgnoreCase(""))
							showHideView(cancelPassword, View.GONE);
						else
							showHideView(cancelPassword, View.VISIBLE);

						if (username.getText().toString().equalsIgnoreCase(""))
							showHideView(cancelUserName, View.GONE);
						else
							showHideView(cancelUserName, View.VISIBLE);
					} else {
						// Keyboard down: hide all clear buttons
						showHideView(cancelPassword, View.GONE);
						showHideView(cancelServerAddr, View.GONE);
						showHideView(cancelUserName, View.GONE);
					}
				}
			});
		}

		//For device other than Samsung for version M and above devices
		if (Build.MANUFACTURER.contains("samsung"))
		{
		}else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				registerAndroidFingerScannerListener();
			}

		}
		hideKeyboard();

	}




	/**
	 * Walks the Android fingerprint preconditions in order: sensor present, USE_FINGERPRINT
	 * granted, at least one enrolled finger, secure lock screen. Each failed check stops there.
	 * The preference flags record the sensor and enrollment outcomes for later checks such as
	 * showAlertToSaveUserNamePassword. Only when every check passes is a key generated, the button
	 * shown if the user enabled the option, and the UI helper built.
	 */
	private void registerAndroidFingerScannerListener() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			// Starts hidden, so any failed check below leaves the scan button invisible.
			fingerScanBtn.setVisibility(View.GONE);
			fingerprintManagerCompat = FingerprintManagerCompat.from(this);

			cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
			// Check whether the device has a Fingerprint sensor.
			if (!fingerprintManagerCompat.isHardwareDetected()) {
				// If a fingerprint sensor isn't available, then inform the user that they'll be unable to use your app's finger_print scanner functionality.
				LinemanSharedPreference.getInstance().setIsFingerRegistered(false);

				log.debug("Fingerprint Service is not supported in the device.");
			}
			else{
				// Marked registered as soon as a sensor exists; the enrollment check below sets it
				// back to false when no finger is enrolled.
				LinemanSharedPreference.getInstance().setIsFingerRegistered(true);
				LinemanSharedPreference.getInstance().setIsFingerScannerSDKAvailable(true);
				// Check whether the user has granted your app the USE_FINGERPRINT permission.
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
					// With the permission missing, the button stays hidden and no helper is
					// created, so showAndroidFingerPrintDialog has no mFingerprintUiHelper to use.
					log.debug("Fingerprint authentication permission not enabled");
				}
				else{
					// Check whether at least one fingerprint is registered
					if (!fingerprintManagerCompat.hasEnrolledFingerprints()) {
						log.debug("Register at least one fingerprint in Settings");
						LinemanSharedPreference.getInstance().setIsFingerRegistered(false);
					}
					else {
						// Checks whether lock screen security is enabled or not
						if (!keyguardManager.isKeyguardSecure()) {
							log.debug("Lock screen security not enabled in Settings");
						}
						else {
							try {
								// Generate Key in credential storage
								if(fingerprintManagerCompat.hasEnrolledFingerprints()) {
									// A failure to generate the key is only logged, and the flow
									// still shows the button and tries cipherInit.
									CredentialStorage.getInstance().generateKey();
								}
							} catch (Exception e) {
								e.printStackTrace();
								log.debug("Unable to genrate key in Cridential storage");

							}
							if (LinemanSharedPreference.getInstance().isFingerTouchScannerOptionEnable()) {
								fingerScanBtn.setVisibility(View.VISIBLE);
								fingerScanBtn.setOnClickListener(this);
							}
							// The helper exists only when cipherInit succeeds. Its callback closes
							// the scanner dialog, clears the identify flag and signs in with the
							// stored credentials.
							if (CredentialStorage.getInstance().cipherInit(cipher) ) {
								mFingerprintUiHelper = new FingerprintUiHelper(this,
										FingerprintManagerCompat.from(this), alertIcon,msg, new FingerprintUiHelper.Callback() {
									@Override
									public void onAuthenticated() {
										if (fingerScannerAlert!=null && fingerScannerAlert.isShowing())
											fingerScannerAlert.dismiss();
										onReadyIdentify = false;
										onFingerScannerAuthSucceeded();
									}

									@Override
									public void onError() {
									}
								});
							}
							// With the button visible, the scanner dialog opens straight away so a
							// returning user can sign in without tapping the button.
							if (fingerScanBtn.getVisibility()==View.VISIBLE)
							{
								fingerPrintDialog();
							}
						}
					}
				}
			}
		}
	}

/**
 * Set when the Samsung SDK reports UnsupportedOperationException; onClick then routes the scan
 * button to the Android dialog.
 */
boolean exceptionInSamsung = false;
	/**
	 * Initializes Samsung Pass and, when a finger is registered, records that and shows the scan
	 * button if the option is on, opening the identify dialog immediately.
	 * SsdkUnsupportedException and other errors are only logged. UnsupportedOperationException
	 * switches to the Android path, and exceptionInSamsung is cleared again if that fallback also
	 * throws.
	 */
	private void registerSamSungFingerScannerListener(){

		mSpass = new Spass();
		try {
			mSpass.initialize(LoginActivity.this);
			LinemanSharedPreference.getInstance().setIsFingerScannerSDKAvailable(true);
			mSpassFingerprint = new SpassFingerprint(LoginActivity.this);
			if (mSpassFingerprint.hasRegisteredFinger()){
				LinemanSharedPreference.getInstance().setIsFingerRegistered(true);
				// The button needs both a registered finger and the user's opt-in, which
				// confirmEnableTouchID stores.
				if (LinemanSharedPreference.getInstance().isFingerTouchScannerOptionEnable())
				{
					fingerScanBtn.setVisibility(View.VISIBLE);
					fingerScanBtn.setOnClickListener(this);
				}
				if (!mSpass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT)
						|| !LinemanSharedPreference.getInstance().isFingerTouchScannerOptionEnable()
						|| !LinemanSharedPreference.getInstance().isFingerRegistered()) {
					log.debug("Fingerprint Service is not supported in the device.");
				}
				if (fingerScanBtn.getVisibility()== View.VISIBLE)
				{
					fingerPrintDialog();
				}
			}
			else{
				// INVISIBLE rather than GONE keeps the button's space in the layout when no finger
				// is registered.
				LinemanSharedPreference.getInstance().setIsFingerRegistered(false);
				fingerScanBtn.setVisibility(View.INVISIBLE);
				fingerScanBtn.setOnClickListener(this);
				log.debug("Fingerprint not registered in the device.");
			}
		} catch (SsdkUnsupportedException e) {
			log.debug("Exception: " + e);
		} catch (UnsupportedOperationException e) {
			exceptionInSamsung = true;
			try {
				registerAndroidFingerScannerListener();
			}catch (Exception e1)
			{
				exceptionInSamsung = false;
				e1.printStackTrace();
			}
		} catch (Exception e) {
			log.debug("Fingerprint Service is not supported in the device"+e);
		}
	}

	/**
	 * Clears focus from the server field and hides the keyboard so neither covers the scanner,
	 * then opens the vendor-specific dialog.
	 */
	private void fingerPrintDialog(){
		if(serverIP!=null)
		serverIP.clearFocus();
		hideKeyboard();
		if (Build.MANUFACTURER.contains("samsung"))
		{
			setDialogTitleAndDismiss();
			startIdentifyDialog();
		}else{
			showAndroidFingerPrintDialog();
		}
	}





	/**
	 * Requests a network with MMS and INTERNET capabilities, waits up to 30 seconds for it, and
	 * checks that scgIPAddress resolves. The boolean result reaches retryLogin on the UI thread
	 * through onPostExecute.
	 */
	private class ReachabilityWithMobileData extends AsyncTask<Void,Void,Boolean> {
		
		/**
		 * Written from the network callback thread and read after the latch releases, so it stays
		 * false on timeout or unavailability.
		 */
		boolean resultBool = false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			log.debug(""+TAG+",ReachabilityWithMobileData,onPreExecute,Start");
			log.debug(""+TAG+",ReachabilityWithMobileData,onPreExecute,End");
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			log.debug(""+TAG+",ReachabilityWithMobileData ,doInBackground,Start");
			
			try {
				ConnectivityManager cm =
						(ConnectivityManager) LoginActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);

			    if( null == cm ) {
			        Log.d(TAG, "ConnectivityManager is null, cannot try to force a mobile connection");
			        resultBool = false;
			    }

			    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			        NetworkRequest.Builder req = new NetworkRequest.Builder();
			        Log.d(TAG, "request TRANSPORT_CELLULAR");
			        // MMS capability is normally offered only by cellular networks, which is how
			        // this request aims at mobile data rather than Wi-Fi.
			        req.addCapability(NetworkCapabilities.NET_CAPABILITY_MMS);
			        req.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

			        //Finding the network
			        final CountDownLatch networkLatch = new CountDownLatch(1);
			        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

						@Override
						public void onAvailable(Network network) {
							// lookupHost returns -1 only when the name cannot be resolved, so
							// resolution is the reachability test here.
							if (-1==lookupHost(scgIPAddress)) {
								Log.e(TAG, "Wrong host address transformation, result was -1");
								resultBool = false;
							} else {
								resultBool = true;
							}
							networkLatch.countDown();
						}

						@Override
						public void onUnavailable() {
							resultBool = false;
							networkLatch.countDown();
						} 
						
			        };
			        // The latch lets this background thread block until onAvailable or
			        // onUnavailable counts down or 30 seconds pass; the callback is unregistered
			        // either way.
			        cm.requestNetwork( req.build(), networkCallback);
			        // The wait is bounded by the same 30 seconds that retryLogin allows for Wi-Fi to turn off.
			        networkLatch.await(30, TimeUnit.SECONDS);
			        cm.unregisterNetworkCallback(networkCallback);
			    }
			} catch (Exception e) {
				log.error(""+TAG+",ReachabilityWithMobileData,doInBackground,Exception="+e.getMessage());
				e.printStackTrace();
			}
			log.debug(""+TAG+",ReachabilityWithMobileData,doInBackground,End");
			return resultBool;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			log.debug(""+TAG+",ReachabilityWithMobileData,onPostExecute,Start");
			super.onPostExecute(result);
			retryLogin(result);
			log.debug(""+TAG+",ReachabilityWithMobileData,onPostExecute,End");
		}

	
	}
	
	/**
	 * On success it turns Wi-Fi off and polls once a second, up to 30 times, on a background
	 * thread. As soon as Wi-Fi reports disabled, it marks the retry and calls loginClick on the UI
	 * thread; after 30 checks with Wi-Fi still on nothing more happens. On failure it restores the
	 * views, shows the check-address alert and, after a retry (loginAttampt 1), turns Wi-Fi back
	 * on.
	 */
	private void retryLogin(boolean isNetworkAvail) {
		
		if(isNetworkAvail){
			
			final WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	         if (wifi.isWifiEnabled()){ //disable it before using mobile data
				Log.d(TAG, "disable wifi");
	            wifi.setWifiEnabled(false);
	         }
	         
	         new Thread(new Runnable() {
	         	@Override
	         	public void run() {
	         // Each check sleeps one second, so the wait matches the 30-second reachability bound.
	         for (int i = 0; i < 30; i++) {
				if(!wifi.isWifiEnabled())
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
		            // Raising the counter to 1 before loginClick blocks onFailure from starting
		            // another mobile-data retry for this attempt.
		            loginAttampt++;
					LinemanApplication.SVG_v_30=false;
					Log.d(TAG, "Login again");
					loginClick();
						}
					});
					break;
								
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			
		
	         	}
	         }).start();
		}else{
			Log.d(TAG, "login failed");
			enableViews(true);
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.cancel();
				showAlertdialog(getApplicationContext().getResources().getString(R.string.check_scg_ip));
			}

			// Only a failed retry turns Wi-Fi back on; a first failure leaves Wi-Fi untouched.
			if(loginAttampt==1){
		
				 loginAttampt=0;
				 WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			      if (!wifi.isWifiEnabled())
			      {
						Log.d(TAG, "enable wifi");
			         wifi.setWifiEnabled(true);
			      }
			}
		}
	}
	
	
	/**
	 * Handles the sign-in response. On success it records the controller and API versions, decides
	 * success according to the response format, and then either saves credentials at once or asks
	 * about fingerprint sign-in first. On failure it separates session timeouts, invalid
	 * credentials, a one-time mobile-data retry and the HTTP error messages.
	 */
	public class LoginCallBack implements NetworkHandlerCallback {
	    
	    @Override
		public void onSuccess(String response) {
	    	
			loginAttampt=0;
	    	// Starts true so the dialog is cancelled at the end unless saving begins, which clears
	    	// it.
	    	removeprogressDialog = true;
			boolean success = true;
			try {
				// If there is a response load the response.
				if(response != null) {

														// getString throws JSONException when
														// controllerVersion is missing, which lands in the
														// catch below and shows the internal-server-error
														// toast.
														if (new JSONObject(response).getString("controllerVersion")!=null)
														{
															String controllerVersion=new JSONObject(response).getString("controllerVersion");
															Log.e("DEBUG","SCG_version"+controllerVersion);
															linemanAppInstance.setScgVersion(controllerVersion);

															String api_version=LinemanUtils.returnAPIVersion(controllerVersion);
															boolean is3_5_andAbove=LinemanUtils.is3_5_andAbove(controllerVersion);
															Log.e("DEBUG","api_version"+api_version);
															//set url according to version
															LinemanApplication.getInstance().setVersion(api_version);
															LinemanApplication.getInstance().set3_5_above(is3_5_andAbove);
															LinemanVersionutils.getInstance().setVersion(api_version);
															LinemanVersionutils.getInstance().set3_5_above(is3_5_andAbove);
															// An API version of v10_0 or v12_0 marks the 10.0
															// family on LinemanVersionutils.
															LinemanVersionutils.getInstance().setScgVersion10_0((api_version.equalsIgnoreCase("v10_0")||api_version.equalsIgnoreCase("v12_0"))?true:false);
														}


					// In 3.0 mode a present controllerVersion counts as success; otherwise the
					// reply's success field decides.
					if(LinemanApplication.SVG_v_30)
					{
						if (new JSONObject(response).getString("controllerVersion")!=null)
							success = true;
						else
							success = false;	
					}else{
						// Boolean.valueOf is true only for "true" in any case, so "false", "1" or
						// "yes" all count as failure.
						success = Boolean.valueOf(new JSONObject(response).getString("success"));
					}
					
					// Once the activity is going away, nothing below runs, including the final
					// dialog cancel.
					if (isDestroyed() || isFinishing()) {
						return;
					}					
					if(success){
						log.error("Printing 1111111");
						log.error("LinemanSharedPreference.getInstance().isFirstTimeFingurePrint()" + LinemanSharedPreference.getInstance().isFirstTimeFingurePrint());
						// A saved user name plus the first-time flag means the fingerprint
						// question was already asked, so credentials are saved without a prompt.
						// Otherwise the flag is set now and the prompt path runs once.
						if(linemanPrefs.getString("username", "").length()!=0 && LinemanSharedPreference.getInstance().isFirstTimeFingurePrint()) {
								log.error("Printing 6666666");
								saveUserNamePassword();

						}else{

								log.error("Printing 222222222");
								LinemanSharedPreference.getInstance().setFirstTimeFingurePrint(true);
								showAlertToSaveUserNamePassword();
						}
					} else {
						RWAnalytics.onClick(LoginActivity.this, "LoginView", "LoginFailure", "LoginUnSuccessful",null);
						enableViews(true);
						// The access-denied alert appears only while the progress dialog still
						// shows; the dialog itself is cancelled at the end of onSuccess.
						if (progressDialog != null && progressDialog.isShowing()) {
							showAlertdialog(getApplicationContext().getResources().getString(R.string.access_denied));
						}
					}
				} else {
					RWAnalytics.onClick(LoginActivity.this, "LoginView", "LoginFailure", "LoginUnSuccessful",null);
					LinemanUtils.showToast(getResources().getString(R.string.invalid_credentials),LoginActivity.this);
					enableViews(true);
				}
			
			} catch (JSONException e) {
				log.error(""+TAG+",saveEntriesForKey,JSONException"+e.getMessage());
				e.printStackTrace();
				RWAnalytics.onClick(LoginActivity.this, "LoginView", "LoginFailure", "LoginUnSuccessful",null);
				enableViews(true);
				LinemanUtils.showToast(getResources().getString(R.string.internal_server_error),LoginActivity.this);
				Log.e(TAG, e.toString());
			}
			// removeprogressDialog is cleared when saving starts, ahead of the follow-up
			// requests, to keep the progress dialog up while they run. While it is still true, the
			// dialog is cancelled here.
			if (!isDestroyed() && !isFinishing() && progressDialog != null && removeprogressDialog && progressDialog.isShowing()) {
				progressDialog.cancel();
			}



		}
	    
	    /**
	     * Session timeouts and the 3.0 invalid-credentials reply are handled first and return
	     * early. Other failures may start one mobile-data retry; without a retry, an alert chosen
	     * from the status code or error text is shown and the form is re-enabled.
	     */
	    @Override
		public void onFailure(int statusCode, Throwable error, String content) {
			// true once a retry over mobile data has been started
			boolean retryingWithMobileData = false;
			String error_type_or_noSession=null;
			String error_message=null;

	    	// Failure bodies come in two formats: noSession plus success for the older format,
	    	// errorType plus message in 3.0 mode.
	    	if(content!=null) {
		    	try {
		    		// If there is a response load the response.
		    		JSONObject result = new JSONObject(content);
		    		if(!LinemanApplication.SVG_v_30)
		    		{
		    			error_type_or_noSession = (result.isNull("noSession"))? null : result.getString("noSession");
		    			boolean success = (result.isNull("success"))? false : result.getBoolean("success");
						if (error_type_or_noSession!=null && error_type_or_noSession.equals("__no_session__") && !success) {
							sessionTimeOut();
							return;
						}
		    		}else{
		    			error_type_or_noSession = (result.isNull("errorType"))? null : result.getString("errorType");
		    			error_message = (result.isNull("message"))? null : result.getString("message");
		    			if (error_type_or_noSession!=null && error_type_or_noSession.equals("No active session")) {
		    				sessionTimeOut();
		    				return;
		    			}
		    			if (error_message!=null && error_message.equals("User name or password is invalid")) {
		    				showAlertdialog(error_message);
							Log.d(TAG, "login failed");
							if (progressDialog != null && !isFinishing() && !isDestroyed())
								progressDialog.cancel();
							enableViews(true);
							if(loginAttampt==1){
								loginAttampt=0;
								
							} 
							LinemanApplication.SVG_v_30=false;
		    				return;
		    			}
		    		}
		    	} catch (JSONException err) {
		    		Log.d(TAG, err.toString());
					
		    	}	
	    	}
			Log.d(TAG, "ip failed to login");
			
			// A retry needs a SIM, a connected Wi-Fi network and no earlier retry (loginAttampt
			// 0). Any exception here, such as missing network info, skips the retry and leads to
			// the normal error alert.
			try{
				TelephonyManager sim = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				if(sim.getSimState() !=TelephonyManager.SIM_STATE_ABSENT) { //Disable login retry If SIM is not present
					ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					String serverIPString = linemanPrefs.getString("url", "");
					if (serverIPString != null) {
						if (conMan != null) {
							NetworkInfo net = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
							if (net.isConnected() && loginAttampt == 0) {
								scgIPAddress = serverIPString;
								if (scgIPAddress != null) {
									retryingWithMobileData = true;
									new ReachabilityWithMobileData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}

							}
						}

					}
				}
			}catch(Exception e){
				Log.d(TAG, "Exception " + e.getLocalizedMessage());
			}
			
			// When a retry has started, the progress dialog stays up and the error handling moves
			// to retryLogin.
			if(!retryingWithMobileData){
			
			if (progressDialog != null && progressDialog.isShowing()) {
				// Chooses the message in order: HTTP 400, HTTP 401, the null-host message, a
				// timeout message, and otherwise the generic check-address text.
				if(statusCode == Constants.HTTP_BAD_REQUEST_CODE) {
				 	showAlertdialog(getApplicationContext().getResources().getString(R.string.scg_bad_request));
				} else if(statusCode==Constants.HTTP_UNAUTHORIZED_REQUEST_CODE) { 
				 	showAlertdialog(getApplicationContext().getResources().getString(R.string.unauthorized_text));
				} else if(error!=null && error.getMessage()!=null && error.getMessage().equalsIgnoreCase("Unhandled exception: Host name may not be null")) {
					showAlertdialog(getApplicationContext().getResources().getString(R.string.hostname_text));
				} else if(error!=null && error.getMessage()!=null && error.getMessage().endsWith("timed out")) {
					showAlertdialog(getApplicationContext().getResources().getString(R.string.unreacheable_text));
				} else {
					showAlertdialog(getApplicationContext().getResources().getString(R.string.check_scg_ip));
				}
			}
		    
			Log.d(TAG, "login failed");
			if (progressDialog != null && !isFinishing() && !isDestroyed())
				progressDialog.cancel();
			enableViews(true);
			if(loginAttampt==1){
				loginAttampt=0;
				
			} 
			}
			// Runs on every failure that reaches this point, including one that started a retry;
			// loginClick sets the flag again.
			LinemanApplication.SVG_v_30=false;
		}
	}

	
	/**
	 * Builds a map from event type to description out of the session-log reply, stores it on
	 * networkHandler, then continues the chain with fetchCurrentUser. The next request goes out
	 * even when parsing fails, with an empty or partial map.
	 */
	public class SessionLogCallBack implements NetworkHandlerCallback {

		private HashMap<String, String> sessionParametersMap;

		public SessionLogCallBack() {
			sessionParametersMap = new HashMap<String, String>();
		}

		@Override
		public void onSuccess(String responseString) {
			try {
				JSONObject responseJson = new JSONObject(responseString);
		
				if (responseJson.getString("success").equalsIgnoreCase("true")) {
					log.debug(""+TAG+",sendPostLoginRequests,apsessionLogRequest,responseJson,onSuccess,Start");
					JSONObject dataJson = responseJson.getJSONObject("data");

					Iterator<String> keys = dataJson.keys(); 
					
					while (keys.hasNext()) 
					{ 
					    String key = keys.next(); 
					    String[] event = key.split("\\.");
					    
					    // Only three-part keys of the form event.<type>.desc count. For example
					    // "event.abc.desc" splits into event, abc and desc and maps "abc" to its
					    // value, while "event.a.b.desc" has four parts and is skipped.
					    if(key.startsWith("event.") && key.endsWith(".desc") && event.length == 3)
						{
					    	String event_type = event[1];
							String event_type_desc = dataJson.getString(key);
							sessionParametersMap.put(event_type, event_type_desc);
						}
					}
					
					networkHandler.setSessionParametersMap(sessionParametersMap);
					log.debug(""+TAG+",sendPostLoginRequests,apsessionLogRequest,responseJson,onSuccess,End");

				}
			} catch (JSONException e) {
				log.error(""+TAG+",sendPostLoginRequests,apsessionLogRequest,responseJson,onSuccess,JSONException"+e.getMessage());
				e.printStackTrace();
			}
			log.debug(""+TAG+",apsessionLogRequest,responseJson,End");

			
			/*
			 * Fetch Current User
			 */
			log.debug(""+TAG+",sendPostLoginRequests,fetchCurrentUser,Start");
			networkHandler.fetchCurrentUser(new CurrentUserCallBack());
		}
	    
	    @Override
		public void onFailure(int statusCode, Throwable error, String content) {

	    	if (progressDialog != null) {
				progressDialog.cancel();
			}

			if(content!=null) {
				try {
					// If there is a response load the response.
					JSONObject result = new JSONObject(content);
					String error_type_or_noSession=null;
					if(!LinemanApplication.SVG_v_30)
					{
					  error_type_or_noSession = (result.isNull("noSession"))? null : result.getString("noSession");
					  boolean success = (result.isNull("success"))? false : result.getBoolean("success");
					  if(error_type_or_noSession!=null && error_type_or_noSession.equals("__no_session__") && !success) {						
							sessionTimeOut();
							return;
						}						
					}else{
						error_type_or_noSession = (result.isNull("errorType"))? null : result.getString("errorType");
						if(error_type_or_noSession!=null && error_type_or_noSession.equals("No active session")) {
							sessionTimeOut();
							return;
						}
					}

				} catch (JSONException err) {
					Log.d(TAG, err.toString());

				}
			}
	    	
	    	log.error(""+TAG+",sendPostLoginRequests,onFailure,statusCode"+statusCode);
	    	
	    }
	   
	}
	public class CurrentUserCallBack implements NetworkHandlerCallback {
	    
	    @Override
		public void onSuccess(String responseString) {

			try {

				log.debug(""+TAG+",sendPostLoginRequests,fetchCurrentUser,onSuccess,Start");
				JSONObject responseJson = new JSONObject(responseString);
				JSONObject dataJson = responseJson.getJSONObject("data");
				domainUUID=dataJson.get("domainUUID").toString();
				log.debug(""+TAG+",sendPostLoginRequests,fetchCurrentUser,onSuccess,End");
			} catch (JSONException e) {
				log.error(""+TAG+",sendPostLoginRequests,fetchCurrentUser,onSuccess,JSONException"+e.getMessage());
				e.printStackTrace();
			}
			log.debug(""+TAG+",sendPostLoginRequests,fetchCurrentUser,End");
				
			log.debug(""+TAG+",sendPostLoginRequests,fetchZones,Start");
			networkHandler.fetchZones(domainUUID,new ZoneListCallBack());
		}
	    
	    @Override
		public void onFailure(int statusCode, Throwable error, String content) {
	    	if (progressDialog != null) {
				progressDialog.cancel();
			}
	    	log.error(""+TAG+",sendPostLoginRequests,fetchZones,onFailure,statusCode "+statusCode);
			if(content!=null) {
				try {
					// If there is a response load the response.
					JSONObject result = new JSONObject(content);
					String error_type_or_noSession=null;
					if(!LinemanApplication.SVG_v_30)
					{
					  error_type_or_noSession = (result.isNull("noSession"))? null : result.getString("noSession");
					  boolean success = (result.isNull("success"))? false : result.getBoolean("success");
					  if(error_type_or_noSession!=null && error_type_or_noSession.equals("__no_session__") && !success) {						
							sessionTimeOut();
							return;
						}						
					}else{
						error_type_or_noSession = (result.isNull("errorType"))? null : result.getString("errorType");
						if(error_type_or_noSession!=null && error_type_or_noSession.equals("No active session")) {
							sessionTimeOut();
							return;
						}
					}

				} catch (JSONException err) {
					Log.d(TAG, err.toString());

				}
			}
	    }
	   
	}
	public class ZoneListCallBack implements NetworkHandlerCallback {
	    
	    @Override
		public void onSuccess(String responseString) {
			log.debug(""+TAG+",sendPostLoginRequests,fetchZones,onSuccess,Start");

			try {
				
				JSONObject responseJson = new JSONObject(responseString);
				JSONObject dataJson = responseJson.getJSONObject("data");
				JSONArray childrenJasonArray=dataJson.getJSONArray("children");

				recursiveZoneList(childrenJasonArray);
				networkHandler.setZoneList(zoneStructure);
				
				sendWorkflowProfileRequest();
				log.debug(""+TAG+",sendPostLoginRequests,fetchZones,onSuccess,End");
			} catch (JSONException e) {
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				log.error(""+TAG+",sendPostLoginRequests,fetchZones,onSuccess,JSONException "+e.getMessage());
				e.printStackTrace();

			}
		}
	    
	    @Override
		public void onFailure(int statusCode, Throwable error, String content) {
	    	
	    	log.error(""+TAG+",sendPostLoginRequests,fetchZones,onFailure,statusCode "+statusCode);
	    	if (progressDialog != null) {
				progressDialog.cancel();
			}
			if(content!=null) {
				try {
					// If there is a response load the response.
					JSONObject result = new JSONObject(content);
					String error_type_or_noSession=null;
					if(!LinemanApplication.SVG_v_30)
					{
					  error_type_or_noSession = (result.isNull("noSession"))? null : result.getString("noSession");
					  boolean success = (result.isNull("success"))? false : result.getBoolean("success");
					  if(error_type_or_noSession!=null && error_type_or_noSession.equals("__no_session__") && !success) {						
							sessionTimeOut();
							return;
						}						
					}else{
						error_type_or_noSession = (result.isNull("errorType"))? null : result.getString("errorType");
						if(error_type_or_noSession!=null && error_type_or_noSession.equals("No active session")) {
							sessionTimeOut();
							return;
						}
					}

				} catch (JSONException err) {
					Log.d(TAG, err.toString());

				}
			}
	    }
	   
	}

	public class ControllerInfoCallBack implements NetworkHandlerCallback {

		@Override
		public void onSuccess(String responseString) {

			try {

				JSONObject responseJson = new JSONObject(responseString);
				JSONArray dataJsonArray = responseJson.getJSONArray("list");
				if(dataJsonArray!= null && dataJsonArray.length()>0) {
					JSONObject dataJson = dataJsonArray.getJSONObject(0);
					String controlIp = dataJson.getString("controlIp");
					controlIp = LinemanUtils.isNull(controlIp);

					linemanAppInstance.setControllerIP(controlIp);
					String controlNatIp = "";

					if(!dataJson.isNull("controlNatIp")) {
						controlNatIp = dataJson.getString("controlNatIp");
						controlNatIp = LinemanUtils.isNull(controlNatIp);
					}

					Log.e("", "controlNatIp: " + controlNatIp);
					linemanAppInstance.setControlNatIp(controlNatIp);
				}
			} catch (JSONException e) {

				Log.d(TAG, e.toString());
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {

			Log.d(TAG, ""+statusCode);
		}

	}

	public class ZoneListCallBack30 implements NetworkHandlerCallback {
		
		@Override
		public void onSuccess(String responseString) {
			log.debug(""+TAG+",sendPostLoginRequests,fetchZones,onSuccess,Start");
			try {
				
				JSONObject responseJson = new JSONObject(responseString);
				JSONArray array=responseJson.getJSONArray("list");

				populateZoneList(array);
				LinemanApplication.getInstance().setAdminuser(true);
				networkHandler.setZoneList(zoneStructure);

				sendWorkflowProfileRequest();
				log.debug(""+TAG+",sendPostLoginRequests,fetchZones,onSuccess,End");
			} catch (JSONException e) {
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				log.error(""+TAG+",sendPostLoginRequests,fetchZones,onSuccess,JSONException "+e.getMessage());
				e.printStackTrace();

			}
		}
	    
	    @Override
		public void onFailure(int statusCode, Throwable error, String content) {
			
	    	log.error(""+TAG+",sendPostLoginRequests,fetchZones,onFailure,statusCode "+statusCode);
			Log.e("DEBUG","ZoneListCallBack30 - onFailure"+content);
	    	if (progressDialog != null) {
				progressDialog.cancel();
			}
			if(content!=null) {
				try {
					// If there is a response load the response.
					JSONObject result = new JSONObject(content);
					// getString throws when message or errorType is missing, which jumps to the
					// catch and skips the session-timeout checks below.
					String message = result.getString("message");
					String errorType = result.getString("errorType");
					// && binds tighter than ||, so either an access-denied message or a
					// lack-of-admin error type alone opens the admin dialog.
					if (message!=null && message.contains("Access is denied") || errorType!=null && errorType.contains("Lack of admin privilege")) {
						showAlertifLackOfAdminPremission();
						return;
					}

					String error_type_or_noSession=null;
					if(!LinemanApplication.SVG_v_30)
					{
					  error_type_or_noSession = (result.isNull("noSession"))? null : result.getString("noSession");
					  boolean success = (result.isNull("success"))? false : result.getBoolean("success");
					  if(error_type_or_noSession!=null && error_type_or_noSession.equals("__no_session__") && !success) {						
							sessionTimeOut();
							return;
						}						
					}else{
						error_type_or_noSession = (result.isNull("errorType"))? null : result.getString("errorType");
						if(error_type_or_noSession!=null && error_type_or_noSession.equals("No active session")) {
							sessionTimeOut();
							return;
						}
					}

				} catch (JSONException err) {
					Log.d(TAG, err.toString());

				}
			}
	    }
	   
	}
	
public class SystemSummaryCallBack implements NetworkHandlerCallback {
	    
	    @Override
		public void onSuccess(String responseString) {

			try {

				JSONObject responseJson = new JSONObject(responseString);
				SystemSummaryParser parse= new SystemSummaryParser();
				String scgVersion = parse.parse(responseJson);				
				linemanAppInstance.setScgVersion(scgVersion);
				if (scgVersion.split("\\.")[0].equals("3")){									
					networkHandler.performLogout(LoginActivity.this,LinemanApplication.SVG_v_30,new NetworkHandlerCallback() {						
						@Override
						public void onSuccess(String content) {						
							// Stores the server field and port 7443 before loginClick rebuilds
							// linemanUrl from these preferences.
							linemanPrefs.edit().putString("url", serverIP.getText().toString()).commit();
							linemanPrefs.edit().putString("port", "7443").commit();
							LinemanApplication.SVG_v_30=true;									
							loginClick();
						}
						
						@Override
						public void onFailure(int statusCode, Throwable error, String content) {
							if(progressDialog!=null ){
								progressDialog.cancel();
							}
							Log.d(TAG, "Logout unsuccessful for 3.0" + error);
							Toast.makeText(LoginActivity.this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
							
						}
					});
				}else{					
					sendPostLoginRequests();
				}
							
			} catch (JSONException e) {
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				LinemanUtils.showToast(getResources().getString(R.string.internal_server_error),LoginActivity.this);
				e.printStackTrace();

			}
		}
	    
	    @Override
		public void onFailure(int statusCode, Throwable error, String content) {
			Log.d(TAG, "SYSTEM SUMMARY FAILURE RESPONSE: " + statusCode+ "Error: " + error);
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			if(content!=null) {
				try {
					// If there is a response load the response.
					JSONObject result = new JSONObject(content);
					String error_type_or_noSession=null;
					if(!LinemanApplication.SVG_v_30)
					{
					  error_type_or_noSession = (result.isNull("noSession"))? null : result.getString("noSession");
					  boolean success = (result.isNull("success"))? false : result.getBoolean("success");
					  if(error_type_or_noSession!=null && error_type_or_noSession.equals("__no_session__") && !success) {						
							sessionTimeOut();
							return;
						}						
					}else{
						error_type_or_noSession = (result.isNull("errorType"))? null : result.getString("errorType");
						if(error_type_or_noSession!=null && error_type_or_noSession.equals("No active session")) {
							sessionTimeOut();
							return;
						}
					}

				} catch (JSONException err) {
					LinemanUtils.showToast(getResources().getString(R.string.internal_server_error),LoginActivity.this);
					Log.d(TAG, err.toString());

				}
			}
	    }
	   
	}

	
	public class FetchModelsAPRequestHandler implements NetworkHandlerCallback {

		@Override
		public void onSuccess(String content) {
			
			String string_aray_apmodels;
			log.debug(""+TAG+",FetchModelsAPRequestHandler,onSuccess,Start");
			log.debug(""+TAG+",FetchModelsAPRequestHandler "+content);
			RWAnalytics.onClick(LoginActivity.this, "ModelListView", "RequestApModelList", "FetchApModelListSuccess",null);

			try {
				JSONArray responseData;
				// Outside 3.0 mode the names sit in data.list as objects with a label; in 3.0 mode
				// the body is a plain array of strings.
				if(!LinemanApplication.SVG_v_30 ) {
					JSONObject responseDataJsObj = new JSONObject(content);
					JSONObject data =  responseDataJsObj.getJSONObject("data");
					responseData = data.getJSONArray("list");
				}else{
					responseData = new JSONArray(content);
				}
				List<String> models = new ArrayList<String>();

				for(int i=0;i<responseData.length();i++) {
					if(!LinemanApplication.SVG_v_30 ) {
						string_aray_apmodels = responseData.getJSONObject(i).get("label").toString();
					}else{
						string_aray_apmodels = responseData.getString(i);
					}
					models.add(string_aray_apmodels);
				}


				// Appends one empty entry after the names, so ["A","B"] becomes [A, B, ""].
				models.add("");
				LinemanApplication.getInstance().setModelsList(models);
			} catch (Exception e) {
				log.error(""+TAG+",FetchModelsAPRequestHandler,onSuccess,Exception="+e.getMessage());
				e.printStackTrace();
			}
			log.debug(""+TAG+",FetchModelsAPRequestHandler,onSuccess,End");
		}
		
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			if(content!=null) {
				try {
					// If there is a response load the response.
					JSONObject result = new JSONObject(content);
					String error_type_or_noSession=null;
					if(!LinemanApplication.SVG_v_30)
					{
					  error_type_or_noSession = (result.isNull("noSession"))? null : result.getString("noSession");
					  boolean success = (result.isNull("success"))? false : result.getBoolean("success");
					  if(error_type_or_noSession!=null && error_type_or_noSession.equals("__no_session__") && !success) {						
							sessionTimeOut();
							return;
						}						
					}else{
						error_type_or_noSession = (result.isNull("errorType"))? null : result.getString("errorType");
						if(error_type_or_noSession!=null && error_type_or_noSession.equals("No active session")) {
							sessionTimeOut();
							return;
						}
					}

				} catch (JSONException err) {
					Log.d(TAG, err.toString());

				}
			}
			log.debug(""+TAG+",FetchModelsAPRequestHandler,onFailure,Start,statusCode="+statusCode);
			log.debug(""+TAG+",FetchModelsAPRequestHandler,onFailure,End");
		}

	}
	
	/**
	 * Runs on the UI thread after setUserNamePassword has stored the credentials, whether or not
	 * storing succeeded.
	 */
	private interface SavePasswordCallback {
		public void onSavePassword();
	}

	/**
	 * Used outside 3.0 mode. The model request and the session-log request run in parallel, and
	 * only the session-log reply continues the chain (current user, zones, workflow).
	 */
	private void sendPostLoginRequests() {
		
		log.debug(""+TAG+",sendPostLoginRequests,Start");
		
		if(networkHandler != null) {
						
							/*
							*  Fetch list of models from the server.
							*/
							log.debug(""+TAG+",apsessionLogRequest,responseJson,Start");
							networkHandler.fetchModels(LinemanApplication.SVG_v_30,new FetchModelsAPRequestHandler());	
							networkHandler.apsessionLogRequest(new SessionLogCallBack());
							 
						}
	
		log.debug(""+TAG+",sendPostLoginRequests,fetchZones,End");
		log.debug(""+TAG+",sendPostLoginRequests,End");
	}


	/**
	 * get zone name and zone-key from server.
	 * send a request to server in order to get
	 * the response
	 */
	private void sendPostLoginRequests30() {

		log.debug(""+TAG+",sendPostLoginRequests,Start");

		if(networkHandler != null) {

			/*
			*  Fetch list of models from the server.
			*/
			log.debug(""+TAG+",apsessionLogRequest,responseJson,Start");
			networkHandler.fetchModels(LinemanApplication.SVG_v_30,new FetchModelsAPRequestHandler());
			if(LinemanApplication.getInstance().is3_5_above()){
				networkHandler.fetchZones(null,new NetworkHandlerCallback() {
					@Override
					public void onSuccess(String content) {
						log.debug(""+TAG+",sendPostLoginRequests,fetchZones,onSuccess,Start");

						try {

							Log.e("DEBUG","ZONE LIST RESPOSNE"+content);
							JSONObject responseJson = new JSONObject(content);
							// Walks the whole tree, so zoneStructure and domainStructure are
							// complete before they are stored and the workflow request starts.
							parseNode(responseJson);
							networkHandler.setZoneList(zoneStructure);
							networkHandler.setDomainList(domainStructure);
							for (int i=0;i<domainStructure.size();i++){
								Log.e("DEBUG","RESPOSNE domainStructure"+domainStructure.get(i).getName());
								Log.e("DEBUG","RESPOSNE domainStructure"+domainStructure.get(i).getId());

							}

							sendWorkflowProfileRequest();
							log.debug(""+TAG+",sendPostLoginRequests,fetchZones,onSuccess,End");
						} catch (JSONException e) {
							if (progressDialog != null) {
								progressDialog.cancel();
							}
							log.error(""+TAG+",sendPostLoginRequests,fetchZones,onSuccess,JSONException "+e.getMessage());
							e.printStackTrace();

						}
					}
					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						if (progressDialog != null) {
							progressDialog.cancel();
						}
					}
				});

			}else {
				networkHandler.fetchZonesWithInitialRequest(new ZoneListCallBack30());
			}
			networkHandler.fetchControllerInfo(new ControllerInfoCallBack());
		}

		log.debug(""+TAG+",sendPostLoginRequests,fetchZones,End");
		log.debug(""+TAG+",sendPostLoginRequests,End");
	}

	private void sendWorkflowProfileRequest() {
		
		log.debug(""+TAG+",sendWorkflowProfileRequest,Start");
		String workflowAddress = linemanAppInstance.getWorkFlowUrl();	

		
		if(!LinemanApplication.SVG_v_30)
		{
			if(workflowAddress.equals("")) {
				RWAnalytics.onClick(this, "Loaded Default Workflow Profile due to unavailibility of URL", "FetchedDefaultWorkflowProfile", "WorkProfile", null);
				executeLocalWorkflowProfile();
			} else {
				networkHandler.workflowRequest(workflowAddress,new WorkFlowCallBack());

			}
		}else{
			String url="https://"+networkHandler.getBaseURL()+"/api/public/"+LinemanApplication.getInstance().getVersion()+"/lineman/workflow";
			networkHandler.workflowRequest(url,new WorkFlowCallBack());
		}
		
		log.debug(""+TAG+",sendWorkflowProfileRequest,End");
	}
	
	
	private class WorkFlowCallBack implements NetworkHandlerCallback {
		
		@Override
		public void onSuccess(String workflowRequest) {
			log.debug(""+TAG+",WorkFlowCallBack,onSuccess,Start");
			executeLocalWorkflowProfile(workflowRequest);
			log.debug(""+TAG+",WorkFlowCallBack,onSuccess,End");
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			log.debug(""+TAG+",WorkFlowCallBack,onFailure,statusCode" + statusCode+",start");
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			// Falls back to the bundled default profile first, which may already open the next
			// screen; the session-timeout check below runs afterwards.
			executeLocalWorkflowProfile((String[]) null);
			if(content!=null) {
				try {
					// If there is a response load the response.
					JSONObject result = new JSONObject(content);
					String error_type_or_noSession=null;
					if(!LinemanApplication.SVG_v_30)
					{
					  error_type_or_noSession = (result.isNull("noSession"))? null : result.getString("noSession");
					  boolean success = (result.isNull("success"))? false : result.getBoolean("success");
					  if(error_type_or_noSession!=null && error_type_or_noSession.equals("__no_session__") && !success) {
							sessionTimeOut();
							return;
						}
					}else{
						error_type_or_noSession = (result.isNull("errorType"))? null : result.getString("errorType");
						if(error_type_or_noSession!=null && error_type_or_noSession.equals("No active session")) {
							sessionTimeOut();
							return;
						}
					}

				} catch (JSONException err) {
					Log.d(TAG, err.toString());

				}
			}
			log.debug(""+TAG+",WorkFlowCallBack,onFailure,end");
		}
		
	}

	/**
	 * Asks whether to turn on fingerprint sign-in. Both answers show the progress dialog again and
	 * save the credentials; only Yes stores the opt-in that makes the scan button appear. Setting
	 * removeprogressDialog here lets the login callback cancel the dialog while the question is on
	 * screen.
	 */
	private void confirmEnableTouchID()
	{
		removeprogressDialog = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.do_you_want_enable);
		builder.setCancelable(true);

		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				showProgressDialog();

				if (alert11 != null) {
					if(alert11.isShowing()) {
						dialog.dismiss();
					}
				}
				LinemanSharedPreference.getInstance().setFingerTouchScannerOptionEnable(true);

				saveUserNamePassword();
			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				showProgressDialog();
				if (alert11 != null) {
					if(alert11.isShowing())
						dialog.dismiss();
				}
				saveUserNamePassword();
			}
		});
		alert11 = builder.create();
		alert11.show();

	}


	/**
	 * Tells LoginCallBack.onSuccess whether to cancel the progress dialog at its end. Clearing it
	 * keeps the dialog up while saving and the follow-up requests run.
	 */
	boolean removeprogressDialog = true;


	/**
	 * Stores the credentials on a background thread, then on the UI thread records analytics,
	 * updates the suggestions and default fields, and starts the post-login requests that match
	 * the mode.
	 */
	private void saveUserNamePassword(){
		removeprogressDialog = false;
		new Thread(new Runnable() {

			@Override
			public void run() {

				setUserNamePassword( new SavePasswordCallback() {
					@Override
					public void onSavePassword() {
						RWAnalytics.onClick(LoginActivity.this, "LoginView", "LoginSuccess", "LoginSuccessful",null);

						//Saving the elements to the Autocomplete TextView
						saveEntriesForKey("user_autocomplete", "serverip_autocomplete");
						enableViews(true);

						//set default user name.
						if(username.getText() != null && username.getText().length() > 0) {
							linemanPrefs.edit().putString("username", username.getText().toString()).commit();							

						}
						// Set default SCG IP
						if(serverIP.getText() != null && serverIP.getText().length() > 0) {
							linemanPrefs.edit().putString("serverip", serverIP.getText().toString()).commit();
						}
						
						/**
						* Analytics for "SaveButtonClicked"
						**/
						RWAnalytics.onClick(LoginActivity.this, "Validates SCG address and port and then updates them", "SaveButtonClicked", "SettingsInfoUpdated",null);
						if(!LinemanApplication.SVG_v_30) {
							removeprogressDialog = false;
							networkHandler.fetchSystemSummary(new SystemSummaryCallBack());
						}else{
							removeprogressDialog = false;
							sendPostLoginRequests30();
						}
					}


				}, true);
			}
		}).start();
	}
	/**
	 * Writes the user name, then stores the password in the keystore above KitKat or in a plain
	 * preference at or below it. Errors are only logged, and the callback always runs afterwards
	 * on the UI thread.
	 */
	private void setUserNamePassword(SavePasswordCallback savePasswordCallback, boolean isSavePassword){

		linemanPrefs.edit().putString("username", usernameString).commit();
		try {
			if (isSavePassword) {
				// Storing the password in the keystore must not run on the UI thread.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					CredentialStorage.getInstance().storePasswordKeystore(passwordString, LoginActivity.this);
				}else{
					LinemanSharedPreference.getInstance().setPassword(passwordString);
				}
			}
		}
		catch (Exception ex)
		{
			log.debug(""+ex);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				savePasswordCallback.onSavePassword();
			}
		});
	}
	private void resetAll()
	{
		onReadyIdentify = false;
	}
	/**
	 * Sets the Samsung dialog's title, transparency and outside-touch cancelling. Any exception is
	 * logged and the dialog still opens with its defaults.
	 */
	private void setDialogTitleAndDismiss()
	{
		try {
			if (mSpassFingerprint != null) {
				mSpassFingerprint.setDialogTitle("Touch ID for \"" + getString(R.string.app_name) + "\"",0);
				mSpassFingerprint.setDialogBgTransparency(0);
				mSpassFingerprint.setCanceledOnTouchOutside(true);
			}
		}catch (IllegalStateException isEx)
		{
			log.debug(""+isEx);
		}catch (UnsupportedOperationException uns)
		{
			log.debug(""+uns);
		}catch (Exception ex)
		{
			log.debug(""+ex);
		}
	}
	
	/**
	 * Opens the Samsung identify dialog unless a request is already open. A failed start clears
	 * the flag so the next tap can try again.
	 */
	private void startIdentifyDialog() {
		
		if (!onReadyIdentify)
		{
			onReadyIdentify = true;
			try {
				if(mSpassFingerprint!=null)
				mSpassFingerprint.startIdentifyWithDialog(LoginActivity.this, mIdentifyListenerDialog, false);
			} catch (Exception e) {
				onReadyIdentify = false;
				log.debug("Exception: " + e);
			}
		}
		else
		{
			log.debug("The previous request is remained. Please finished or cancel first");
		}
	}

	/**
	 * Only onFinished acts. It passes the status to onSuccessFinishedScanning, which signs in on
	 * status 0.
	 */
	private final SpassFingerprint.IdentifyListener mIdentifyListenerDialog = new SpassFingerprint.IdentifyListener() {
		
		@Override
		public void onFinished(int eventStatus) {
			onSuccessFinishedScanning(eventStatus);
		}
		
		@Override
		public void onReady() {
		}
		
		@Override
		public void onStarted() {
		}
		
		@Override
		public void onCompleted() {
		}
		
	};

	/**
	 * Builds the Android scanner dialog. The new icon and message views are attached to
	 * mFingerprintUiHelper because the helper was created before any dialog existed.
	 */
	public void showFingerScannerDialog(String message,int fingerPrintImageId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View fingerScannerView = getLayoutInflater().inflate(R.layout.finger_scanner_dialog, null);
		builder.setView(fingerScannerView);
		alertIcon = (ImageView) fingerScannerView.findViewById(R.id.finger_print_image);
		alertIcon.setImageResource(fingerPrintImageId);
		msg = (TextView) fingerScannerView.findViewById(R.id.message_text_view);
		msg.setText(message);

		if (mFingerprintUiHelper!=null) {
			mFingerprintUiHelper.setErrorTextView(msg);
			mFingerprintUiHelper.setIcon(alertIcon);
		}
		builder.setNegativeButton(getString(R.string.cancel_text).toUpperCase(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissing the dialog in any way (cancel, successful scan or outside tap) stops
				// the helper so the sensor is released.
				dialog.dismiss();
				if(mFingerprintUiHelper!=null)
				mFingerprintUiHelper.stopListening();

			}
		});
		fingerScannerAlert = builder.create();
		fingerScannerAlert.show();
		
	}


	/**
	 * Starts listening before the dialog is shown; the helper's callback then closes the dialog
	 * and signs in on success.
	 */
	private void showAndroidFingerPrintDialog(){
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		mFingerprintUiHelper.startListening(cryptoObject);
		showFingerScannerDialog(getString(R.string.finger_print_scanner_message), R.drawable.finger_print_icon);
	}
	}

	/**
	 * With a registered finger the user is asked about fingerprint sign-in first. Otherwise the
	 * credentials are stored and then saveUserNamePassword runs, storing them once more on its own
	 * thread before the post-login requests.
	 */
	private void showAlertToSaveUserNamePassword() {
		log.error("Printing 333333333");
		log.error("LinemanSharedPreference.getInstance().isFingerRegistered()" + LinemanSharedPreference.getInstance().isFingerRegistered());
		if (LinemanSharedPreference.getInstance().isFingerRegistered()) {
			log.error("Printing 44444444");
			confirmEnableTouchID();

		} else {
			log.error("Printing 555555555");
			setUserNamePassword(new SavePasswordCallback() {
				@Override
				public void onSavePassword() {
					saveUserNamePassword();

				}

			}, true);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		log.debug(""+TAG+",onLongClick,Start");
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		v.setFocusableInTouchMode(true);
		imm.showSoftInput(v, 0);
		log.debug(""+TAG+",onLongClick,End");
		return false;
	}
	
	/**
	 * Treats the keyboard as open when the hidden part of the root view is taller than 128dp. At
	 * density 2.0 the threshold is 256 px, so a root bottom of 1920 with a visible frame ending at
	 * 1100 gives 820, which counts as shown.
	 */
	public boolean isKeyboardShown(View rootView) {
	    /* 128dp = 32dp * 4, minimum button height 32dp and generic 4 rows soft keyboard */
	    final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 128;

	    Rect r = new Rect();
	    rootView.getWindowVisibleDisplayFrame(r);

	    DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
	    /** heightDiff = rootView height - status bar height (r.top) - visible frame height (r.bottom - r.top) */
	    int heightDiff = rootView.getBottom() - r.bottom;
	    /* Threshold size: dp to pixels, multiply with display density */
	    boolean isKeyboardShown = heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density;
	    return isKeyboardShown;
	}

	/**
	 * Adds the current user and server text to their suggestion sets, keeping at most five entries
	 * in each.
	 */
	private void saveEntriesForKey(String userEntriesKey, String serverIpEntriesKey) {
		log.debug(""+TAG+",saveEntriesForKey,Start");		
		// Source can be set to any value among "user_autocomplete" or "serverip_autocomplete". 
		String userText = username.getText().toString();
		Set<String> userEntries=	linemanPrefs.getStringSet(userEntriesKey, null);
		
		String serverIPText = serverIP.getText().toString();
		Set<String> serverIpEntries = linemanPrefs.getStringSet(serverIpEntriesKey, null);
		
		// Sets returned by SharedPreferences must not be modified, so work on copies
		if(userEntries==null)
			userEntries =new HashSet<String>();
		else
			userEntries = new HashSet<String>(userEntries);
		if(serverIpEntries==null)
			serverIpEntries =new HashSet<String>();
		else
			serverIpEntries = new HashSet<String>(serverIpEntries);
		// At five or more entries, one entry is dropped, whichever the HashSet iterator yields
		// first, so adding the new text brings the count back to five. The removal is written only
		// if new text is added below.
		if(userEntries != null && userEntries.size()>=5)
			{				
				for(String entry: userEntries){
					userEntries.remove(entry);
					break;
				}
			
			}
		if(serverIpEntries != null && serverIpEntries.size() >=5)
		{
			for(String entry: serverIpEntries){
				serverIpEntries.remove(entry);
				break;
			}
		}
		
		// Text already present is not written again, so a repeat login leaves the stored set
		// unchanged.
		if(userEntries!=null && !userEntries.contains(userText)){
		    userEntries.add(userText);
			linemanPrefs.edit().putStringSet(userEntriesKey, userEntries).commit();
		}
		if(serverIpEntries!=null && !serverIpEntries.contains(serverIPText)){
			serverIpEntries.add(serverIPText);
			linemanPrefs.edit().putStringSet(serverIpEntriesKey, serverIpEntries).commit();
		}
		
		log.debug(""+TAG+",saveEntriesForKey,End");

	}
	/**
	 * Shared by all three fields: each edit re-checks the login button, and type selects which
	 * clear button this watcher controls.
	 */
	public class UserPassTextWatcher implements TextWatcher{
		
		private int type;

		public UserPassTextWatcher(int textType) {
			this.type=textType;
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			// The button is enabled at full opacity with black text only when all three fields are
			// non-empty; any empty field disables it at half opacity with white text.
			if(!password.getText().toString().equals("") && !username.getText().toString().equals("") && !serverIP.getText().toString().equals("")){
				login.setEnabled(true);			
				login.setAlpha(1f);
				login.setBackground(getResources().getDrawable(R.drawable.orange_button));
				login.setTextColor(getResources().getColor(android.R.color.black));       
			} else if(password.getText().toString().equals("") || username.getText().toString().equals("") || serverIP.getText().toString().equals("")) {
				login.setEnabled(false);		
				login.setAlpha(0.5f);
				login.setBackground(getResources().getDrawable(R.drawable.orange_button));
				login.setTextColor(getResources().getColor(android.R.color.white));				
			 }
			
			switch(type) {
				
			case SERVERADDR:
				
				if(cancelServerAddr!=null) {
					if (serverIP.getText().toString().equalsIgnoreCase("")) {
						showHideView(cancelServerAddr, View.GONE);
					} else {
						showHideView(cancelServerAddr, View.VISIBLE);
					}
				}
				
				return;
			case USERNAME:
				if (cancelUserName!=null) {
					if (username.getText()
							.toString().equalsIgnoreCase("")) {
						showHideView(cancelUserName, View.GONE);
					} else {
						showHideView(cancelUserName, View.VISIBLE);
					}
				}
								
				return;
			case PASSWORD:
				if(cancelPassword!=null) {
					if (password.getText().toString().equalsIgnoreCase("")) {
						showHideView(cancelPassword,
								View.GONE);
					} else {
						showHideView(cancelPassword, View.VISIBLE);
					}
				}
				
				return;

			default:
				return; 
			}
			
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}

	/**
	 * Called when the Samsung fingerprint identification finishes; a status of 0 logs in
	 * with the stored credentials.
	 */
	
	private void onSuccessFinishedScanning(int eventStatus) {
		// Cleared first so a new scan can start whatever the outcome.
		onReadyIdentify = false;
		if (eventStatus == 0)
			onFingerScannerAuthSucceeded();
	}
	/**
	 * Signs in with the saved server and credentials. It rebuilds linemanUrl from the url and port
	 * preferences, reads the password from the plain preference or the keystore, clears cookies
	 * and always uses 3.0 mode. LoginCallBack then carries on exactly as for a typed login.
	 */
	public void onFingerScannerAuthSucceeded() {
		String url=linemanPrefs.getString("url", "");
		String port=linemanPrefs.getString("port", "");
		linemanPrefs.edit().putString("linemanUrl", url+":"+port).commit();
		linemanAppInstance.setLinemanUrl(url+":"+port);
		usernameString = linemanPrefs.getString("username", "");
		String passwordFetchedFromSimplePref = LinemanSharedPreference.getInstance().getPassword();
		// Parsed as (non-empty plain password) || (KitKat or lower), so at or below KitKat the
		// plain preference is used even when it is empty.
		if(passwordFetchedFromSimplePref != null && !passwordFetchedFromSimplePref.isEmpty()  || Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT
				) {
			passwordString = passwordFetchedFromSimplePref;
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				// A password still kept in the plain preference is copied into the keystore on
				// newer devices.
				CredentialStorage.getInstance().storePasswordKeystore(passwordFetchedFromSimplePref, LoginActivity.this);
			}
			}
		else
		{
			passwordString = CredentialStorage.getInstance().getCredentialsFromKeystore();
		}
		// Clearing both the WebView cookies and the persistent HTTP cookie store makes the login
		// start a fresh session.
		CookieSyncManager.createInstance(LoginActivity.this);
		CookieManager cookieMngr = CookieManager.getInstance();
		cookieMngr.removeAllCookie();
		PersistentCookieStore cookieStore = new PersistentCookieStore(LoginActivity.this);
		cookieStore.clear();
		enableViews(false);
		LinemanApplication.SVG_v_30=true;
		networkHandler.setBaseURL(linemanAppInstance.getLinemanUrl());
		try {
			showProgressDialog();
			networkHandler.performLogin(usernameString, passwordString,LinemanApplication.SVG_v_30,new LoginCallBack());
		}
		catch(Exception e) {
			log.error(""+TAG+",saveEntriesForKey,RuntimeException"+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Start the login process.
	 * Checks for existing GUI errors.
	 * When GUI error exists upstart the popup.
	 */
	
	private void loginClick() {
		// Requires a network connection before anything else; without one it shows an alert and
		// returns.
		String errorMsg = "";
		log.debug(""+TAG+",saveEntriesForKey,Start");	
		boolean  errorflag = false;
		// Check if there is any network connectivity.
		if(!LinemanUtils.haveNetworkConnection(this)) {
			showAlertdialog(getApplicationContext().getResources().getString(R.string.network_connectivity));
			return;
		} else {
			
			RWAnalytics.onClick(LoginActivity.this, "LoginView", "button_press", "Login",null);
			// Save default IP address.
			linemanPrefs.edit().putString("url", serverIP.getText().toString()).commit();
			linemanPrefs.edit().putString("port", "7443").commit();
			LinemanApplication.SVG_v_30=true;			
			String url = linemanPrefs.getString("url", "");
			String port = linemanPrefs.getString("port", "");
			linemanPrefs.edit().putString("linemanUrl",url+":"+port).commit();
			linemanAppInstance.setLinemanUrl(url+":"+port);
			
			if(!LinemanApplication.SVG_v_30)
			{
			String uname = username.getText().toString();
			String pwd = password.getText().toString();
			
			//	Validating IP address			
			if(url == null) {
				errorflag = true;
				errorMsg =errorMsg.concat("\n`Hostname or IP address is required");
			} else {
				if (!url.equals("")) 
				{
					Pattern ipPattern = Patterns.IP_ADDRESS;
					Pattern hostNamePattern=Patterns.DOMAIN_NAME;
					
					// pat.matcher(url) matches any domain or ip address
					if (ipPattern.matcher(url).matches() || hostNamePattern.matcher(url).matches()) {				
						errorflag = false;
					} else {
						errorflag = true;
						errorMsg =errorMsg.concat("Invalid Hostname");
					}
				}  else {
					errorflag = true;
					errorMsg =errorMsg.concat("\nHostname or IP address is required");
				}
			}
			
			
			// Validating Username
			if(uname.equals("")) {				
				errorflag = true;				
				errorMsg =errorMsg.concat("\nUsername can not be empty");
			}
			
			// Validating Password
			if(pwd.equals("")) {				
				errorflag = true;				
				errorMsg =errorMsg.concat("\nPassword can not be empty");
			}
			} else {
				errorflag = false;
			}
			
			if(errorflag) {
				RWAnalytics.onClick(LoginActivity.this, "LoginView", "LoginFailure", "LoginUnSuccessful",null);
				LinemanUtils.showToast(errorMsg,this);
				
			} else {		
				// Clears cookies, locks the user field and points the handler at the new base URL
				// before the login request goes out.
				CookieSyncManager.createInstance(LoginActivity.this);
				CookieManager cookieMngr = CookieManager.getInstance();
				cookieMngr.removeAllCookie();
				PersistentCookieStore cookieStore = new PersistentCookieStore(LoginActivity.this);
				cookieStore.clear();
				enableViews(false);				
				networkHandler.setBaseURL(linemanAppInstance.getLinemanUrl());
				// Kept so setUserNamePassword can store these credentials after a successful
				// login.
				usernameString = username.getText().toString().trim();
				passwordString = password.getText().toString();
				try {
					showProgressDialog();
					networkHandler.performLogin(username.getText().toString(), password.getText().toString(),LinemanApplication.SVG_v_30,new LoginCallBack());
				}
				catch(Exception e) {
					log.error(""+TAG+",saveEntriesForKey,RuntimeException"+e.getMessage());
					e.printStackTrace();
				}
			}
		}	
		log.debug(""+TAG+",saveEntriesForKey,End");

	}

	/**
	 * Toggles whether the user name field can take focus by touch, locking it while a request
	 * runs.
	 */
	private void enableViews(Boolean isFoucable) {
		log.debug(""+TAG+",enableViews,Start");

		if (isFoucable) {

			username.setFocusableInTouchMode(true);		
		} else {
			username.setFocusableInTouchMode(false);
		}
		log.debug(""+TAG+",enableViews,End");

	}


	/**
	 * Walks the zone tree recursively: DOMAIN entries descend into their children, and ZONE
	 * entries are appended to zoneStructure with id and text. A JSON error stops the walk, and
	 * zones added before it stay.
	 */
	public Zone recursiveZoneList(JSONArray childrenJasonArray) {
		
		  JSONObject jsonObject=null;
		  try {
				
			    for(int i=0;i<childrenJasonArray.length();i++)
			    {
			      jsonObject = childrenJasonArray.getJSONObject(i);
			     
			      if(jsonObject.getString("dataType").equals("DOMAIN"))
			      {
			    	JSONArray childrenJsonArray=jsonObject.getJSONArray("children");
			    	Zone subZone=recursiveZoneList(childrenJsonArray);		    	
			    	if(subZone!=null) {
			    		zoneStructure.add(subZone);
			    	}
				   } else if (jsonObject.getString("dataType").equals("ZONE")) {
					 Zone zoneObj= new Zone();
                     zoneObj.setKey(jsonObject.getString("id"));         
      		  		 zoneObj.setMobilityZoneName(jsonObject.getString("text"));
      		  		 zoneStructure.add(zoneObj);
				}
				}
			} catch (JSONException e) {
				log.debug(""+TAG + e.toString());
			}
		  return null;
	}
	/**
	 * Appends each list entry as a zone with id and name. The first malformed entry ends the loop,
	 * and earlier entries stay in zoneStructure.
	 */
	public void populateZoneList(JSONArray childrenJasonArray) {

		JSONObject jsonObject=null;
		try {

			for (int i = 0; i < childrenJasonArray.length(); i++) {
				jsonObject = childrenJasonArray.getJSONObject(i);
				Zone zoneObj= new Zone();
				zoneObj.setKey(jsonObject.getString("id"));
				zoneObj.setMobilityZoneName(jsonObject.getString("name"));
				zoneStructure.add(zoneObj);
			}
		} catch (JSONException e) {
			log.debug(""+TAG + e.toString());
		}
	}
		
	/**
	 * Aborts every pending request, clears both cookie stores, hides the progress dialog and
	 * unlocks the form.
	 */
	private void cancelLoginAllRequest() {
		
		if(networkHandler!=null)
		{
		networkHandler.cancelAllNetworkRequest();
		CookieSyncManager.createInstance(LoginActivity.this);
		CookieManager cookieMngr = CookieManager.getInstance();
		cookieMngr.removeAllCookie();
		PersistentCookieStore cookieStore = new PersistentCookieStore(LoginActivity.this);
		cookieStore.clear();
		if(progressDialog!=null){
			progressDialog.cancel();
		}
		enableViews(true);
	  }
	}
	
	
		
	/**
	 * Loads and parses the workflow profile, falling back to the default profile.
	 */
	private void executeLocalWorkflowProfile(String... workflowprofile) {

		// Workflow handling is the end of the chain, so the progress dialog is dismissed here
		// whichever branch follows.
		if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
		}
		JSONObject json_obj = null;

		//If there is no workflow profile from the server
		if(workflowprofile==null || workflowprofile.length==0 || (workflowprofile.length>0 && workflowprofile[0].toString().equalsIgnoreCase("")) ) {
			json_obj = LinemanUtils.loadJSONFromAsset(this,"workflow_default_profile.json");
		} else {
			try {
				json_obj = new JSONObject(workflowprofile[0].toString());
			} catch (JSONException e) {
				json_obj = LinemanUtils.loadJSONFromAsset(this,"workflow_default_profile.json");
				
			}
		}
		
		if(json_obj != null) {
			WorkFlowParser parser = new WorkFlowParser();
			WorkFlowModel workFlowModel = parser.parse(json_obj);
			
			// A profile with no enabled toolbelt entries blocks navigation, shows an alert and
			// leaves 3.0 mode.
			if (workFlowModel.getAllEnabledToolbeltConfig().isEmpty()) {
				
				LinemanApplication.SVG_v_30=false;
				
				//If all the features are disabled
				showAlertdialog(getApplicationContext().getResources().getString(R.string.enable_toolbelt_workflow_error));
			} else {
				linemanAppInstance.setWorkflowModel(workFlowModel);
				TestFairy.identify(username.getText().toString());
				// From 3.5 up the next screen depends on zone selection: the first visit, no saved
				// zone, or a saved zone no longer in the list lead to DomainActivity, and a saved
				// zone still present goes straight to LinemanActivity.
				if (LinemanApplication.getInstance().is3_5_above()) {
					// Defaults to true, so with no stored value the domain picker opens.
					boolean firstTime =linemanPrefs.getBoolean("first_time_zone_list",true);
					Log.e("Login","firstTime "+firstTime);
					if (firstTime){
						LinemanApplication.isAppPersistingData=true;
						Intent nextPage = new Intent(LoginActivity.this, DomainActivity.class);
						startActivity(nextPage);
					}else{
						Gson gson = new Gson();
						String json =linemanPrefs.getString("selected_zone","");
						Log.e("Login","selected_zone "+json);
						if (json==null || (json!=null && json.equals(""))) {
							LinemanApplication.isAppPersistingData=true;
							Intent nextPage = new Intent(LoginActivity.this, DomainActivity.class);
							startActivity(nextPage);

						}
						else{
							ArrayList<Zone> zones = SCGNetworkHandler.getInstance().getZoneList();
							Zone selected_zone = gson.fromJson(json,Zone.class);
							Log.e("selectedZone","selected_zone "+selected_zone.getKey());

							// contains relies on Zone's equals to match the stored zone against
							// the fresh list.
							if (zones!=null && zones.contains(selected_zone)){
								Log.e("selectedZone","Match "+selected_zone.getKey());
								SCGNetworkHandler.getInstance().setSelectedZone(selected_zone.getKey());
								LinemanApplication.isAppPersistingData=true;
								Intent toLanding = new Intent(LoginActivity.this, LinemanActivity.class);
								startActivity(toLanding);
							}else{
								Log.e("selectedZone","Do not Match "+selected_zone.getKey());
								LinemanApplication.isAppPersistingData=true;
								Intent nextPage = new Intent(LoginActivity.this, DomainActivity.class);
								startActivity(nextPage);
							}
						}

					}
				}else{
					// Below 3.5 there is no zone selection, so any previous selection is cleared
					// before the landing screen opens.
					SCGNetworkHandler.getInstance().setSelectedZone(null);
					Intent toLanding = new Intent(LoginActivity.this, LinemanActivity.class);
					LinemanApplication.isAppPersistingData=true;
					startActivity(toLanding);
				}
			}
		} else {
			
			LinemanApplication.SVG_v_30=false;
			String msg = getString(R.string.invalid_workflow_profile_message);
			
			if(msg !=null ) {
				showAlertdialog(msg);
			}
		}
	}

	/**
	 * Resolves the host and packs its first four address bytes into an int, little-endian;
	 * returns -1 if the host cannot be resolved.
	 */
	private int lookupHost(String hostname) {
		InetAddress inetAddress;
		try {
			inetAddress = InetAddress.getByName(hostname);
		} catch (UnknownHostException e) {
			return -1;
		}
		byte[] addrBytes = inetAddress.getAddress();
		// For address bytes 10, 0, 0, 1 this gives 10 | 0<<8 | 0<<16 | 1<<24 = 16777226.
		int addr = ((addrBytes[3] & 0xff) << 24) | ((addrBytes[2] & 0xff) << 16) | ((addrBytes[1] & 0xff) << 8);
		return (addrBytes[0] & 0xff) | addr;
	}

	/**
	 * This will be called to show alert message
	 */
	private void showAlertdialog(String alert_msg) {
		// Shows a one-button dialog titled login failed. If building the dialog throws, the
		// message appears as a toast instead.
		log.debug(""+TAG+",showAlertdialog,Start");
		
		if (login != null) {

			String buttonText = login.getText().toString();
			if (buttonText == null)
				return;

			try {
				final Dialog dialog = new Dialog(LoginActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				dialog.setContentView(R.layout.swipe_dialogs);
				((TextView) dialog.findViewById(R.id.dilog_title)).setText(R.string.login_failed);

				((TextView) dialog.findViewById(R.id.dialog_message)).setText(alert_msg);

				Button div_ok = (Button) dialog.findViewById(R.id.btn_one);
				div_ok.setText(R.string.dialog_ok);
				div_ok.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							if (dialog != null && dialog.isShowing()) {
								dialog.cancel();
							}
						} catch (Exception ex) {
						       ex.printStackTrace();
						}
					}
				});

				((Button) dialog.findViewById(R.id.btn_two)).setVisibility(View.GONE);
				dialog.findViewById(R.id.divider).setVisibility(View.GONE);
				dialog.show();

			} catch (Exception e) {
				Log.d(TAG, e.toString());

				Toast.makeText(LoginActivity.this, alert_msg, Toast.LENGTH_SHORT).show();

			}

		}

	}

	
	/**
	 * Creates the dialog once, non-cancelable and without a title, then only shows it again when
	 * hidden, so repeated calls never stack dialogs.
	 */
	private void showProgressDialog() {
		log.debug(""+TAG+",showProgressDialog ,Start");
		
		try {
			if (progressDialog == null) {
				// onTouchEvent returning true swallows touches, including those outside the
				// window, so the dialog cannot be closed by tapping.
				progressDialog = new Dialog(LoginActivity.this) {
                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        return true;
                    }
                };
                
				progressDialog.setCancelable(false);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				progressDialog.setContentView(R.layout.progress_layout);

			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
				
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}

	}




	/**
	 * Handles the root of the domain tree. It adds the node as a zone or domain when its
	 * rbacMetadata grants FULL_ACCESS, then hands any children to parseChildren.
	 * PARTNER_AP_CATEGORY is checked first and AP_CATEGORY only when that key is absent.
	 */
	private void parseNode(JSONObject jsonObject)
	{
		JSONArray childArray;
		try {
			if(jsonObject.has("type") && jsonObject.getString("type").equals("ZONE")){
				JSONObject rbacMetadata = jsonObject.getJSONObject("rbacMetadata");
				if(rbacMetadata!=null){
					String access = null;
					if(rbacMetadata.has("PARTNER_AP_CATEGORY")) {
						access = rbacMetadata.getString("PARTNER_AP_CATEGORY");
					}else {
						access = rbacMetadata.getString("AP_CATEGORY");
					}
					if(access!=null && access.equals("FULL_ACCESS") ){
						Zone zone = new Zone();
						zone.setKey(jsonObject.getString("zoneUUID"));
						zone.setMobilityZoneName(jsonObject.getString("zoneName"));
						zoneStructure.add(zone);
					}
				}
			}
			if(jsonObject.has("type") && jsonObject.getString("type").equals("DOMAIN")){
				JSONObject rbacMetadata = jsonObject.getJSONObject("rbacMetadata");
				if(rbacMetadata!=null){
					String access = null;
					if(rbacMetadata.has("PARTNER_AP_CATEGORY")){
						access = rbacMetadata.getString("PARTNER_AP_CATEGORY");
					}else {
						access = rbacMetadata.getString("AP_CATEGORY");
					}
					if(access!=null && access.equals("FULL_ACCESS") ) {
						Domain domain = new Domain();
						domain.setName(jsonObject.getString("domainName"));
						domain.setId(jsonObject.getString("id"));
						domainStructure.add(domain);
					}
				}
			}

			if(jsonObject.has("children")){
				childArray = jsonObject.getJSONArray("children");
				if(jsonObject!=null && jsonObject.length()>0)
				{
					parseChildren(childArray);
				}
			}
		} catch (JSONException e) {
			log.debug(""+TAG + e.toString());
		}
	}
	
	/**
	 * Visits each child depth first with the same FULL_ACCESS rule as parseNode, and also records
	 * the zone's domainUUID. A JSON error ends the current level's loop, though earlier additions
	 * stay.
	 */
	private void parseChildren(JSONArray keyName) {
		JSONArray childArray; 
		try {
			for (int i=0;i<keyName.length();i++) {	           
				JSONObject object = keyName.getJSONObject(i);
				if(object.has("type") && object.getString("type").equals("ZONE")){
					JSONObject rbacMetadata = object.getJSONObject("rbacMetadata");
					if(rbacMetadata!=null){
						String access = null;
						if(rbacMetadata.has("PARTNER_AP_CATEGORY")){
							access = rbacMetadata.getString("PARTNER_AP_CATEGORY");
						}else {
							access = rbacMetadata.getString("AP_CATEGORY");
						}
						if(access!=null && access.equals("FULL_ACCESS")) {
							Zone zone = new Zone();
							zone.setKey(object.getString("zoneUUID"));
							zone.setMobilityZoneName(object.getString("zoneName"));
							zone.setDomainId(object.getString("domainUUID"));
							zoneStructure.add(zone);
						}
					}
				}
				if(object.has("type") && object.getString("type").equals("DOMAIN")){
					JSONObject rbacMetadata = object.getJSONObject("rbacMetadata");
					if(rbacMetadata!=null){
						String access = null;
						if(rbacMetadata.has("PARTNER_AP_CATEGORY")){
							access = rbacMetadata.getString("PARTNER_AP_CATEGORY");
						}else {
							access = rbacMetadata.getString("AP_CATEGORY");
						}
						if(access!=null && access.equals("FULL_ACCESS") ) {
							Domain domain = new Domain();
							domain.setName(object.getString("domainName"));
							domain.setId(object.getString("id"));
							domainStructure.add(domain);
						}
					}
				}
				if(object.has("children")){
					childArray = object.getJSONArray("children");
					if(object!=null && object.length()>0)
					{
						parseChildren(childArray);
					}
				}

			}
		} catch (JSONException e) {
			log.debug(""+TAG + e.toString());
		}
	}

	/**
	 * Explains that this account cannot log in without 3.5 or an admin account; the single button
	 * only closes the dialog.
	 */
	public void showAlertifLackOfAdminPremission() {
		final Dialog dialog = new Dialog(LoginActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.zone_dialog);

		((TextView)dialog.findViewById(R.id.dialog_message)).setText("Unable to login with this account. Please upgrade to SCG version 3.5+ or use the Admin account for login.");

		Button btk_one = (Button) dialog.findViewById(R.id.btn_one);
		btk_one.setOnClickListener(new OnClickListener(){
			public void onClick(View v){

				dialog.dismiss();
			}
		});
		dialog.show();
	}


	/**
	 * Null-safe visibility setter used for the optional clear buttons.
	 */
	private void showHideView(View view,int iShowHide )
	{
		if(view!=null)
			view.setVisibility(iShowHide);
		
	}

	/**
	 * Login button and keyboard Done both land here: the keyboard is hidden, the server field and
	 * a port of 8443 are saved, and then loginClick replaces the port with 7443.
	 */
	private void processLoginCancelRequest() {
		log.debug("" + TAG + ",onClick,loginButton,Start");
		hideKeyboard();
		//Saves the server ip and port. Store server IP address.
		linemanPrefs.edit().putString("url", serverIP.getText().toString()).commit();
		
		//Store port.
		linemanPrefs.edit().putString("port", "8443").commit();

		loginClick();
		log.debug("" + TAG + ",onClick,loginButton,Start");
	}

	/**
	 * Requests location and storage permissions only once. The flag is set right after the
	 * request, whatever the user answers, and the callback ignores every outcome.
	 */
	public void getPermissionPopUp() {
		if(!LinemanSharedPreference.getInstance().isPermission()) {
			MpermissionManager.getInstance().checkPermission(LoginActivity.this,
					new MpermissionManager.PermissionType[]{
							MpermissionManager.PermissionType.LOCATION, MpermissionManager.PermissionType.STORAGE},
					new MpermissionManager.PermissionCallback() {
						@Override
						public void permissionAllowed() {

						}

						@Override
						public void permissionDenied() {
						}

						@Override
						public void permissionDeniedWithNeverAskAgain() {
						}

					});
			LinemanSharedPreference.getInstance().setPermission(true);
		}
	}
	/**
	 * Forwards the result to MpermissionManager, which dispatches to the callback passed in
	 * getPermissionPopUp.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		MpermissionManager.getInstance().onRequestPermissionResultCallback(requestCode, permissions, grantResults);
	}

	
	

}
