/*
 * Shows an access point's log entries as a paged list. On every start, loadData asks the shared
 * network handler for the first page (startIndex 0, 50 entries). APLogRequestHandler reads
 * totalCount, parses the entries and builds the adapter. A footer button advances startIndex and
 * requests the next page through APLogRequestMoreHandler, which appends to the same list and
 * refreshes the adapter. startIndex, listOffset and totalCount are static, so every instance
 * shares them. The screen is frozen while a request is pending and unfrozen by the handlers, and
 * both handlers check the response for an expired session before anything else.
 */
package com.cydebex.lineman.views;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.cydebex.lineman.BaseActivity;
import com.cydebex.lineman.BaseFragment;
import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.lineman.adapters.APLogAdapter;
import com.cydebex.lineman.ssh.RemoteAccessController;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.network.NetworkHandlerCallback;
import com.cydebex.scg.network.SCGNetworkHandler;
import com.cydebex.scg.parser.APLogParser;
import com.cydebex.scg.parser.APLogParser_30;
import com.cydebex.scg.parser.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class APLogFragment.Fragment to display the log of AP
 */
public class APLogFragment extends BaseFragment {

	private static final String TAG =  APClientsFragment.class.getName();

	/** The log. */
	private final Logger log = Logger.getLogger(APClientsFragment.class);
	/** The network handler.SCGNetworkHandler handler instance */
	private final SCGNetworkHandler handler = LinemanApplication.getInstance()
			.getNetworkHandler();
	/** The ap logList. */
	private ArrayList<HashMap<String, String>> apLogList;
	/** The ap list view. ListView to store the log details */
	private ListView apListView;
	/** The ap log adapter. to populate the listof adapter in the list  */
	private APLogAdapter apLogAdapter;

	/** The model. contains AP details */
	private APModel model;

	/** The activity.*/
	private Activity activity;
	/** The progress bar.it is displayed when list is in loading state */
	private ProgressBar progressBar;
	/** The load more button. button used to laod more logs onclick */
	private Button loadMoreButton;
	/** The start index. it is the start position of the item in the list to be displayed */
	private static int startIndex = 0;
	/** The list offset. determines the list size (how many items needs to get and display) */
	private static int listOffset = 50;
	/** The total count. gives the total count of the number of items in the data base*/
	private static int totalCount = 0;
	/** The text view to display when no logs are available. */
	private TextView noLogsText;

	/** The controller. it is to handle the tunnel creation */
	private RemoteAccessController raController;

	/**
	 * The framework uses this constructor when it re-creates the fragment. model then stays null,
	 * so loadData sends no request and no title is set.
	 */
	public APLogFragment() {
		super();
	}

	/**
	 * model supplies the MAC sent with each log request and the device name shown in the action
	 * bar title.
	 */
	public APLogFragment(APModel model) {
		this();
		// Kept through a rotation, which would recreate it without the values given here.
		setRetainInstance(true);
		this.model = model;
	}

	@Override
	public void onResume() {
		log.debug(TAG + ",onResume,Start");
		super.onResume();
		if (activity != null) {
			((AppCompatActivity)activity).getSupportActionBar().show();
			activity.setTitle(getResources()
					.getString(R.string.logs_title));
		}
		log.debug(TAG + ",onResume,End");
		LinemanActivity.currentlyShownFragment = Constants.FRAGMENT_AP_LOG;
		LinemanApplication.getInstance().setCurrentFragment(this);
	}

	@Override
	public void onStart() {
		log.debug(TAG + ",onStart,Start");
		super.onStart();
		// Runs on every start, so coming back to the fragment requests the first page again.
		loadData();
		log.debug(TAG + ",onStart,End");
	}

	@Override
	public void loadData() {
		log.debug(TAG + ",loadData,Start");
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		// The success handler compares startIndex + listOffset with totalCount to decide on the
		// footer, so a reload has to start counting from zero again.
		startIndex = 0;

		if (handler != null && model != null) {
			if (getActivity() != null) {
				((BaseActivity) getActivity()).freezeScreen();
			}
			handler.apLogRequest(new APLogRequestHandler(LinemanApplication.SVG_v_30), model.getApMac(), startIndex, listOffset, LinemanApplication.SVG_v_30);
		}
		log.debug(TAG + ",loadData,End");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		log.debug(TAG + ",onActivityCreated,Start");
		super.onActivityCreated(savedInstanceState);

		log.debug(TAG + ",onActivityCreated,End");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
		inflater.inflate(R.menu.activity_main_actions, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log.debug(TAG + ",onCreateView,Start");

		// Without this call the framework never invokes onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);

		final FragmentActivity activity = getActivity();
		if (activity != null) {
                ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setDisplayShowHomeEnabled(false);
                    actionBar.setDisplayHomeAsUpEnabled(true);

                    // Spaces become &nbsp; so Html.fromHtml does not collapse them. The font tag
                    // renders the device name in white.
                    if (model != null) {
                        // Html.fromHtml returns styled text, so the action bar shows the name with
                        // the color applied rather than the raw tag.
                        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"
                                + model.getDeviceName().replace(" ", "&nbsp;")
                                + "</font>"));
                    }
                }
            // The button is only created here. The first-page handler attaches it as the list
            // footer when more entries remain, and the load-more handler removes it once the last
            // page is reached.
            loadMoreButton = new Button(activity);
            loadMoreButton.setText(getResources().getString(
                    R.string.logs_load_more));
            loadMoreButton.setBackgroundColor(getResources().getColor(
                    R.color.black_text));
            loadMoreButton.setTextColor(getResources().getColor(
                    android.R.color.white));
            loadMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example with listOffset 50 and totalCount 120: clicks move startIndex to 50,
                    // then 100, and each sends a request. A further click would reach 150, which
                    // is not below 120, so nothing is sent.
                    startIndex += listOffset;
                    /**
                     * Only send the request while the advanced start index
                     * is still below totalCount
                     */
                    if (startIndex < totalCount) {
                        // The button stays disabled until the load-more handler's success or
                        // failure re-enables it, so a second click cannot send a duplicate page
                        // request.
                        loadMoreButton.setEnabled(false);
                        progressBar.setVisibility(View.VISIBLE);
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).freezeScreen();
                        }
                        handler.apLogRequest(new APLogRequestMoreHandler(), model.getApMac(), startIndex, listOffset, LinemanApplication.SVG_v_30);
                    }
                }
            });
        }

		View view = inflater.inflate(R.layout.aplog, container, false);
		apListView = (ListView) view.findViewById(R.id.apLogList);
		progressBar = (ProgressBar) view.findViewById(R.id.apLogProgressBar);
		noLogsText = (TextView) view.findViewById(R.id.noLogText);
		noLogsText.setVisibility(View.GONE);
		log.debug(TAG + ",onCreateView,End");
		// The failure handlers use this controller to hold back the error toast while its
		// bootstrap is still in progress.
		raController = RemoteAccessController.getInstance(LinemanApplication.getInstance().getApplicationContext());



		return view;
	}

	/**
	 * The Class APLogRequestHandler.
	 * This class handles the response (Success & Failure)
	 * of the Access point Log request
	 */
	public class APLogRequestHandler implements NetworkHandlerCallback {

		/**
		 * Chooses between APLogParser_30 and APLogParser, and picks where totalCount is read from
		 * in the response.
		 */
		private boolean scg_30 = false;

		public APLogRequestHandler(boolean scgVersion) {
			scg_30 = scgVersion;
		}

		/**
		 * A response whose success is false and whose noSession equals the session marker hands
		 * control to sessionTimeOut. That return sits inside the try, so the finally block still
		 * unfreezes the screen.
		 */
		public void onSuccess(String response) {
			activity = getActivity();
			try {
				JSONObject responseObj = new JSONObject(response);
				if (responseObj.has("success")) {
					boolean isSuccess = responseObj.isNull("success") ? false : responseObj.getBoolean("success");
					if (!isSuccess) {
						String noSession = null;
						if(!responseObj.isNull("noSession")){
							noSession = responseObj.getString("noSession");
						}
						if (activity != null && noSession != null && noSession.equals("__no_session__")) {
							((BaseActivity)activity).sessionTimeOut();

							return;
						}
					}
				}
				log.debug(TAG + ",APLogRequestHandler,onSuccess,Start");
				JSONParser<ArrayList<HashMap<String, String>>> apLogparser = null;
				JSONObject rspObj = new JSONObject(response);
				// SCG 2.x nests totalCount under "data", while the 3.0 format has it at the top
				// level. Both give it as a string that is converted here.
				if (!scg_30){
					apLogparser = new APLogParser();
					totalCount = Integer.parseInt(rspObj.getJSONObject("data").getString("totalCount"));
				} else {
					apLogparser = new APLogParser_30();
					totalCount = Integer.parseInt(rspObj.getString("totalCount"));
				}
				// The footer is removed before the conditional add so that a repeated load does
				// not attach the button twice. Example: startIndex 0, listOffset 50, totalCount 30
				// gives no footer; totalCount 120 adds it.
				apListView.removeFooterView(loadMoreButton);
				if (startIndex + listOffset < totalCount) {
					apListView.addFooterView(loadMoreButton);
				}
				/**
				 * Get parsed AP Logs
				 */
				apLogList = apLogparser.parse(rspObj);
				progressBar.setVisibility(View.GONE);
				if (apLogList != null) {
					if (apLogList.size() == 0) {
						apListView.setVisibility(View.GONE);
						noLogsText.setVisibility(View.VISIBLE);
					} else {
						apListView.setVisibility(View.VISIBLE);
						noLogsText.setVisibility(View.GONE);
						// The adapter is created only when the fragment is attached. The load-more
						// handler later calls notifyDataSetChanged on this instance.
						if (activity != null) {
							apLogAdapter = new APLogAdapter(activity,
									apLogList, model);
							apListView.setAdapter(apLogAdapter);
						}
					}
				} else {
					apListView.setVisibility(View.GONE);
					noLogsText.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				log.debug(TAG + ",APLogRequestHandler,onSuccess,JSONException="
						+ e.getMessage());
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}

				if (activity != null) {
					LinemanUtils.showToast(activity.getResources()
							.getString(
									R.string.error_encountered_while_fetching_logs),
							activity);
				}
			} finally {
				// Runs on every exit from the try, including the early return for an expired
				// session.
				if (activity != null && activity instanceof BaseActivity) {
					((BaseActivity) activity).deFreezeScreen();
				}
			}
			log.debug(TAG + ",APLogRequestHandler,onSuccess,Start");
		}

		public void onFailure(int statusCode, Throwable error,
                String response) {
			// First checks whether the failure means an expired session. SCG 2.x marks it with
			// noSession plus success false, and 3.0 with errorType "No active session". This path
			// returns without reaching the unfreeze below. A body that does not parse is printed
			// and falls through to the general failure handling.
			activity = getActivity();
			JSONObject responseObj = null;
			try {
				if (response != null) {
					responseObj = new JSONObject(response);
					if (activity != null) {
						if (activity instanceof BaseActivity) {
							if (!LinemanApplication.SVG_v_30) { // SCG 2.x
								String noSession = null;
								boolean isSuccess = false;
								if(!responseObj.isNull("noSession")){
									noSession = responseObj.getString("noSession");
								}
								if (!responseObj.isNull("success")) {
									isSuccess = responseObj.getBoolean("success");
								}
								if (noSession != null && noSession.equals("__no_session__") && isSuccess == false) {
									((BaseActivity)activity).sessionTimeOut();

									return;
								}
							}else{ // SCG 3.0
								String errorType = null;
								if(!responseObj.isNull("errorType")){
									errorType = responseObj.getString("errorType");
								}

								if (errorType != null && errorType.equals("No active session")) {
									((BaseActivity)activity).sessionTimeOut();
									return;
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// General failure handling hides the progress bar and shows the no-logs text. The
			// error toast is skipped while the controller's bootstrap is in progress. Any
			// exception raised in this block is logged and not thrown further.
			try{

				log.debug(TAG + ",APLogRequestHandler,onFailure,Start,statusCode="
						+ statusCode);
				Log.d(TAG, error.toString());
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if (noLogsText != null) {
					noLogsText.setVisibility(View.VISIBLE);
				}
				if(activity != null){
					final Resources resources = activity.getResources();
					if(raController!=null && !raController.getBootstrappProgressStatus() && resources!=null) {
						LinemanUtils.showToast(resources.getString(R.string.error_encountered_while_fetching_logs), activity);
					}
					if(activity instanceof BaseActivity) {
						((BaseActivity) activity).deFreezeScreen();
					}
				}
				log.debug(TAG + ",APLogRequestHandler,onFailure,End");
			}catch (Exception e){
				Log.d(TAG, e.toString());
			}
		}
	}

	/**
	 * The Class APLogRequestMoreHandler.
	 * This class handles the response (Success & Failure)
	 * of the Access point Log request
	 */
	public class APLogRequestMoreHandler implements NetworkHandlerCallback {

		/**
		 * Uses the same session-expiry check as the first-page handler. Otherwise it re-enables
		 * the button, parses the page and appends it to apLogList. totalCount is not read here, so
		 * the value from the first page decides when paging ends.
		 */
		public void onSuccess(String response) {
			activity = getActivity();
			try {
				JSONObject responseObj = new JSONObject(response);
				if (responseObj.has("success")) {
					boolean isSuccess = responseObj.isNull("success") ? false : responseObj.getBoolean("success");
					if (!isSuccess) {
						String noSession = null;
						if(!responseObj.isNull("noSession")){
							noSession = responseObj.getString("noSession");
						}
						if (activity != null && noSession != null && noSession.equals("__no_session__")) {
							((BaseActivity)activity).sessionTimeOut();

							return;
						}
					}
				}
				log.debug(TAG + ",APLogRequestMoreHandler,onSuccess,Start");
				loadMoreButton.setEnabled(true);
				JSONParser<ArrayList<HashMap<String, String>>> phoneLogparser = null;
				phoneLogparser = new APLogParser();
				if (response != null) {
					JSONObject rspObj = new JSONObject(response);
					// Example: startIndex 100, listOffset 50, totalCount 120. Since 150 is not
					// below 120 this was the last page, and the footer is removed.
					if (!(startIndex + listOffset < totalCount)) {
						apListView.removeFooterView(loadMoreButton);
					}

					ArrayList<HashMap<String, String>> temp = phoneLogparser
							.parse(rspObj);
					if (temp != null)
						apLogList.addAll(temp);
					// The size check covers the whole list after appending, so the no-logs text
					// appears only if every page so far was empty.
					if (apLogList.size() == 0) {
						apListView.setVisibility(View.GONE);
						noLogsText.setVisibility(View.VISIBLE);
					} else {
						apListView.setVisibility(View.VISIBLE);
						noLogsText.setVisibility(View.GONE);
						apLogAdapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				log.error(TAG
						+ ",APLogRequestMoreHandler,onSuccess,JSONException="
						+ e.getMessage());
				if (activity != null && getResources() != null) {
					LinemanUtils.showToast(
							getResources()
									.getString(
											R.string.error_encountered_while_fetching_logs),
							activity);
				}
				e.printStackTrace();
			} finally {
				// Hides the progress bar and unfreezes the screen on every exit from the try,
				// including the session-expiry return.
				progressBar.setVisibility(View.GONE);
				if (activity != null && activity instanceof BaseActivity) {
					((BaseActivity) activity).deFreezeScreen();
				}
			}
			log.debug(TAG + ",APLogRequestMoreHandler,onSuccess,End");
		}

		public void onFailure(int statusCode, Throwable error,
                String response) {
			// Uses the same session-expiry detection as the first-page failure handler, including
			// the early return.
			activity = getActivity();
			JSONObject responseObj = null;
			try {
				if (response != null) {
					responseObj = new JSONObject(response);
					if (activity != null) {
						if (activity instanceof BaseActivity) {
							if (!LinemanApplication.SVG_v_30) { // SCG 2.x
								String noSession = null;
								boolean isSuccess = false;
								if(!responseObj.isNull("noSession")){
									noSession = responseObj.getString("noSession");
								}
								if (!responseObj.isNull("success")) {
									isSuccess = responseObj.getBoolean("success");
								}
								if (noSession != null && noSession.equals("__no_session__") && isSuccess == false) {
									((BaseActivity)activity).sessionTimeOut();

									return;
								}
							}else{ // SCG 3.0
								String errorType = null;
								if(!responseObj.isNull("errorType")){
									errorType = responseObj.getString("errorType");
								}

								if (errorType != null && errorType.equals("No active session")) {
									((BaseActivity)activity).sessionTimeOut();
									return;
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try{
				log.debug(TAG + ",APLogRequestMoreHandler,onFailure,Start,statusCode="
						+ statusCode);
				// The click handler advanced startIndex before sending, so it is moved back here.
				// Example: a failed request for 100 returns startIndex to 50, and the next click
				// requests 100 again.
				startIndex -= listOffset;
				loadMoreButton.setEnabled(true);
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if(raController!=null && !raController.getBootstrappProgressStatus()){
					if (activity != null && getResources() != null) {
						LinemanUtils.showToast(
								getResources()
										.getString(
												R.string.error_encountered_while_fetching_logs),
								activity);
					}
				}

				// The screen is unfrozen whether or not the toast was shown.
				if (activity != null && activity instanceof BaseActivity) {
					((BaseActivity) activity).deFreezeScreen();
				}
				log.debug(TAG + ",APLogRequestMoreHandler,onFailure,End");
			}catch(Exception e){
				Log.d(TAG, e.toString());
			}
		}
	}

}
