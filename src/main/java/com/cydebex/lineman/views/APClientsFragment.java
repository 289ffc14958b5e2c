/*
 * Shows the clients attached to one access point. On each resume it asks the shared network
 * handler for the client list, and APClientRequestHandler parses the JSON reply with a parser
 * picked by LinemanApplication.SVG_v_30. The result fills the ListView or shows the no-client
 * text. loadData freezes the screen before the request and the callbacks unfreeze it. Replies that
 * report an expired session go to sessionTimeOut instead of the list, and tapping a row hands that
 * client to the details fragment.
 */
package com.cydebex.lineman.views;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.cydebex.lineman.adapters.APClientsAdapter;
import com.cydebex.lineman.ssh.RemoteAccessController;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.scg.model.APClient;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.network.NetworkHandlerCallback;
import com.cydebex.scg.network.SCGNetworkHandler;
import com.cydebex.scg.parser.APClientParser;
import com.cydebex.scg.parser.APClientParser_30;
import com.cydebex.scg.parser.JSONParser;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class APClientsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private final Logger log = Logger.getLogger(APClientsFragment.class);
	private static final String TAG = APClientsFragment.class.getName();
	/**
	 * Set only by the model constructor; with the no-argument constructor it stays null and
	 * loadData sends no request.
	 */
	private SCGNetworkHandler handler;
	private ListView clientListView;
	private ArrayList<APClient> apClientList;
	private APModel model;
	/**
	 * Captured in onCreateView, so it is null until the view exists; onResume and the success
	 * callback test it before touching the action bar or session handling.
	 */
	private Activity activity;
	private ProgressBar progressBar;
	private TextView noClientText;

	public APClientsFragment() {
	};

	public APClientsFragment(APModel model) {
		// Kept through a rotation, which would recreate it without the values given here.
		setRetainInstance(true);
		// The handler is fetched once here, not on each request.
		handler = LinemanApplication.getInstance().getNetworkHandler();
		this.model = model;
	}

	@Override
	public void onResume() {
		log.debug(TAG + ",onResume,Start");
		super.onResume();
		// The action bar is shown and the title set only after onCreateView has captured the
		// activity.
		if (activity != null) {
			((AppCompatActivity) activity).getSupportActionBar().show();
		}
		if (activity != null) {
			getActivity().setTitle("Clients");
		}
		// Runs on every resume, so the list is fetched again when returning from the client
		// details view.
		loadData();
		log.debug(TAG + ",onResume,End");
		LinemanActivity.currentlyShownFragment = Constants.FRAGMENT_AP_CLIENTS;
		// Registers this instance as the current fragment with the application and records its
		// constant in LinemanActivity.
		LinemanApplication.getInstance().setCurrentFragment(this);
		
	}

	@Override
	public void loadData() {
		log.debug(TAG + ",loadData,Start");
		// The progress bar is null if this runs before onCreateView.
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}

		if (handler != null) {
			if (getActivity() != null) {
				((BaseActivity) getActivity()).freezeScreen();
			}
			// Both branches issue the same request; the version flag is passed as an argument, and
			// the zone UUID comes from the model.
			if (!LinemanApplication.SVG_v_30) {
				handler.apclientRequest(model, LinemanApplication.SVG_v_30,
						new APClientRequestHandler(),
						model.getMobilityZoneUUID());
			} else {
				handler.apclientRequest(model, LinemanApplication.SVG_v_30,
						new APClientRequestHandler(),
						model.getMobilityZoneUUID());
			}
		}
		log.debug(TAG + ",loadData,End");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log.debug(TAG + ",onCreateView,Start");
		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.apclient, container, false);
		activity = getActivity();
		clientListView = (ListView) view.findViewById(R.id.apClientList);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		noClientText = (TextView) view.findViewById(R.id.noClientText);
		clientListView.setOnItemClickListener(this);
		log.debug(TAG + ",onCreateView,End");
		if (activity != null) {
			ActionBar abar = ((AppCompatActivity) activity).getSupportActionBar();
			abar.setDisplayShowCustomEnabled(false);
			abar.setDisplayShowTitleEnabled(true);
			abar.setDisplayShowHomeEnabled(false);
			abar.setDisplayHomeAsUpEnabled(true);
			// The device name from the model is run through LinemanUtils.isNull, trimmed and
			// wrapped in a white font tag, then rendered with Html.fromHtml.
			if (model != null) {
				abar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"
						+ LinemanUtils.isNull(model.getDeviceName()).trim()
						+ "</font>"));
			}
		}
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops menu items added by the activity or other fragments, so only this
		// menu resource is shown.
		menu.clear();
		inflater.inflate(R.menu.activity_main_actions, menu);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		log.debug(TAG + ",onActivityCreated,Start");
		super.onActivityCreated(savedInstanceState);
		log.debug(TAG + ",onActivityCreated,End");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		log.debug(TAG + ",onItemClick,Start");
		// The adapter is the one set in onSuccess; rows exist only after a non-empty list was
		// loaded.
		APClient client = ((APClientsAdapter) clientListView.getAdapter())
				.getItem(position);
		
		// For version 3.0 clients, the access point's IP and MAC are copied from the model onto
		// the client before it is passed on.
		if(LinemanApplication.SVG_v_30){
			client.setApIp(model.getIp());
			client.setApMac(model.getApMac());
		}
		if (getActivity() != null) {
			((LinemanActivity) getActivity()).swapCurrentView(Constants.FRAGMENT_AP_CLIENT_DETAILS, client);
		}
		log.debug(TAG + ",onItemClick,End");
	}

	public class APClientRequestHandler implements NetworkHandlerCallback {

		@Override
		public void onSuccess(String response) {
			log.debug(TAG + ",APClientRequestHandler,onSuccess,Start");
			try {
				JSONParser parser;
				JSONObject json = new JSONObject(response);
				// A missing "success" key skips the check and goes straight to parsing. For
				// example, {"success":false,"noSession":"__no_session__"} calls sessionTimeOut and
				// returns, and the finally block still unfreezes the screen.
				if (json.has("success")) {
					// a null "success" value is treated as a failure
					Boolean success = json.isNull("success")?false:json
							.getBoolean("success");
					if (!success) {
						String sessionTimedOut = json
								.isNull("noSession")?null:json
								.getString("noSession");
						if (activity != null) {
							if (sessionTimedOut != null
									&& sessionTimedOut
											.equals("__no_session__")) {
								((BaseActivity) activity).sessionTimeOut();
								return;
							}
						}
					}
				}
				// The parser is chosen by the same version flag that was passed with the request.
				if(!LinemanApplication.SVG_v_30){
					parser = (JSONParser) new APClientParser();
				}
				else{
					parser = (JSONParser) new APClientParser_30();
				}
				// The response string is parsed into a fresh JSONObject here rather than reusing
				// json.
				apClientList = (ArrayList<APClient>) parser
						.parse(new JSONObject(response));
				// A null result and an empty list both hide the list and show the no-client text.
				if (apClientList != null) {
					if (apClientList.size() == 0) {
						clientListView.setVisibility(View.GONE);
						noClientText.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					} else {
						clientListView.setVisibility(View.VISIBLE);
						noClientText.setVisibility(View.GONE);
						clientListView.setAdapter(new APClientsAdapter(
								apClientList, getActivity()));
						progressBar.setVisibility(View.GONE);
					}
				} else {
					clientListView.setVisibility(View.GONE);
					noClientText.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
				log.debug(TAG + ",APClientRequestHandler,onSuccess,End");
			} catch (Exception e) {
				e.printStackTrace();
				if (clientListView != null)
					clientListView.setVisibility(View.GONE);
				if (noClientText != null)
					noClientText.setVisibility(View.VISIBLE);
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
			} finally {
				if (getActivity() != null) {
					((BaseActivity) getActivity()).deFreezeScreen();
				}
			}
		}

		@Override
		public void onFailure(final int statusCode, final Throwable error,
				final String content) {
			// When a body is present, it is checked for an expired session before the generic
			// error display. Older servers signal this with noSession plus a false success;
			// version 3.0 signals it with an errorType.
			if(content != null && content != null){
				try {
					JSONObject jsonObject = new JSONObject(content);
					FragmentActivity parentView = getActivity();
					if (parentView != null && parentView instanceof BaseActivity) {
						if(!LinemanApplication.SVG_v_30){
							String sessionTimedOut = null;
							if(!jsonObject.isNull(("noSession"))){
								sessionTimedOut = jsonObject.getString("noSession");
							}
							boolean success = false;
							if(jsonObject.isNull("success")){
								success = false;
							}
							else
							{
								success = jsonObject.getBoolean("success");
							}
							// For example, {"success":false,"noSession":"__no_session__"} triggers
							// sessionTimeOut, while the same noSession with "success":true does
							// not.
							if (sessionTimedOut != null
								&& sessionTimedOut
										.equals("__no_session__")
								&& !success) {
								((BaseActivity) parentView)
										.sessionTimeOut();
								return;
							}
						}
						else{
							String errorType = null;
							if(!jsonObject.isNull("errorType")){
								errorType = jsonObject.getString("errorType");
							}
							if (errorType != null) {
								// Other errorType values fall through to the generic failure
								// display below.
								if(errorType.equals("No active session")){
									((BaseActivity) parentView).sessionTimeOut();
									return;
								}
								
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			

			// Generic failure path: it shows the no-client text and hides the progress bar, even
			// if the list was shown before.
			try {
				log.debug(TAG + ",APClientRequestHandler,onFailure,Start");
				Log.d(TAG, error.toString());
				if (noClientText != null)
					noClientText.setVisibility(View.VISIBLE);
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				RemoteAccessController controller = RemoteAccessController
						.getInstance(LinemanApplication.getInstance()
								.getApplicationContext());
				// The toast is suppressed while getBootstrappProgressStatus reports true on the
				// RemoteAccessController instance.
				if (controller != null && !controller.getBootstrappProgressStatus()) {
					if (getActivity() != null && getResources() != null) {
						LinemanUtils
								.showToast(
										getResources()
												.getString(
														R.string.error_encountered_while_fetching_clients),
										getActivity());
					}
				}
				log.debug(TAG + ",APClientRequestHandler,onFailure,End");
				// Unfreezes the screen that loadData froze; the session-timeout returns above
				// leave before reaching this.
				if (getActivity() != null) {
					((BaseActivity) getActivity()).deFreezeScreen();
				}
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}

	}
}
