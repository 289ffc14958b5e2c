/*
 * Shows the domains the user has full access to, lets the user pick one, and opens ZoneActivity
 * with that domain. The list comes from the network handler's stored domain list. A
 * pull-to-refresh calls fetchZones, walks the returned JSON tree recursively into domainStructure
 * and zoneStructure, stores both on the handler and redraws. A domain saved as JSON under
 * "selected_domain" in "linemanpref" is matched by name to preselect a row. The FROM_INVENTORY
 * extra decides whether the left button and Back close the screen or ask to log out. Logout goes
 * to LoginActivity on server success or failure, with a five-second fallback that forces the
 * failure path.
 */
package com.cydebex.lineman;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.google.gson.Gson;
import com.cydebex.lineman.adapters.DomainAdapter;
import com.cydebex.rwanalytics.RWAnalytics;
import com.cydebex.scg.model.Domain;
import com.cydebex.scg.model.Zone;
import com.cydebex.scg.network.NetworkHandlerCallback;
import com.cydebex.scg.network.SCGNetworkHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainActivity extends BaseActivity {
	
	private ListView domainList;
	private DomainAdapter adapter;
	private LinemanApplication linemanAppInstance;
	/**
	 * Rows currently bound to the adapter, taken from the network handler; selection flags live on
	 * these Domain objects, which is how the Next button finds the chosen row.
	 */
	private ArrayList<Domain> domain;
	public TextView cancelButton, nextBtn;
	/**
	 * Scratch lists filled by parseNode and parseChildren during a refresh, then handed to the
	 * network handler; they are cleared at the start of each successful response so repeated
	 * refreshes do not pile up entries.
	 */
	private ArrayList<Zone> zoneStructure = new ArrayList<Zone>();
	private ArrayList<Domain> domainStructure = new ArrayList<Domain>();
	/**
	 * Read once from the FROM_INVENTORY extra; it switches the cancel and Back behaviour and is
	 * passed on to ZoneActivity.
	 */
	private boolean isFrominventory;
	private TextView noDomainAvailable;
	/**
	 * Built lazily by showProgressDialog and reused on later calls.
	 */
	private Dialog progressDialog = null;
	private SCGNetworkHandler networkHandler;
	private SwipeRefreshLayout swipeView;

	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	
    	super.onCreate(savedInstanceState);
    	
    	// Window features must be requested before content is set, so this stays ahead of
    	// setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	setContentView(R.layout.domainlist);
    	
    	linemanAppInstance = LinemanApplication.getInstance();
    	
    	networkHandler = linemanAppInstance.getNetworkHandler();
    	
    	swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe);
    	
    	swipeView.setColorScheme(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_green_light);
    	
    	domainList = (ListView) findViewById(R.id.domain_list);
    	// Starts with no data; populateDataonUi supplies the list a few lines later through
    	// setDomainList.
    	adapter = new DomainAdapter(this, null);
    	domainList.setAdapter(adapter);
    	
    	nextBtn = (TextView) findViewById(R.id.nextBtn);
    	cancelButton = (TextView) findViewById(R.id.cancel_button);
    	noDomainAvailable = (TextView) findViewById(R.id.no_domain_available);
    	
    	// Defaults to false when the extra is absent, which gives the Logout behaviour.
    	isFrominventory = getIntent().getBooleanExtra("FROM_INVENTORY", false);
    	
    	if(isFrominventory)
    	{
    		cancelButton.setText("Cancel");
    		cancelButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DomainActivity.this.finish();
				}
			});
    	}
    	else
    	{
    		cancelButton.setText("Logout");
    		cancelButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					displayLogoutConfirmation();
				}
			});
    	}
    	
    	// Fills the screen from whatever list the handler already holds, without a network call;
    	// fresh data is fetched only on pull-to-refresh.
    	populateDataonUi();
    	
    	/*
		 * load domins and zones
		 */
		swipeView.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				swipeView.setRefreshing(true);
				loadData();
			}
		});
    	
		nextBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first selected row wins; with no selection or a null list, null is sent to
				// ZoneActivity as SELECTED_DOMAIN.
				Domain domain = null;
				for(int i=0; DomainActivity.this.domain != null && i<DomainActivity.this.domain.size(); i++)
				{
					if(DomainActivity.this.domain.get(i).isSelected())
					{
						domain = DomainActivity.this.domain.get(i);
						break;
					}
				}
				moveToZones(domain);
			}
		});
    }	
	
	@Override
	public void onBackPressed() {
	    // Only the inventory flow may leave with Back; otherwise Back asks to log out.
	    if(isFrominventory)
    	{
	    	super.onBackPressed();
    	}
	    else
	    {
	    	displayLogoutConfirmation();
	    }
	}
	
	public void moveToZones(Domain domain)
	{
		startActivity(new Intent(this, ZoneActivity.class).putExtra("SELECTED_DOMAIN", domain).putExtra("FROM_INVENTORY", isFrominventory));
		// Finishing here removes the domain screen from the back stack, so Back in ZoneActivity
		// does not return to it.
		finish();
	}
	
	private void loadData() {
		// The callback below parses the tree and redraws.
		networkHandler.fetchZones(null, new NetworkHandlerCallback() {

			@Override
			public void onSuccess(String response) {
				domainStructure.clear();
				zoneStructure.clear();
				Log.e("DEBUG", "ZONE LIST RESPOSNE"+response);
				JSONObject rootObject;
				try {
					// If the response is not a JSON object, the setZoneList and setDomainList
					// calls are skipped, so the handler keeps its earlier lists and the redraw
					// below shows them.
					rootObject = new JSONObject(response);
					parseNode(rootObject);
					networkHandler.setZoneList(zoneStructure);
					networkHandler.setDomainList(domainStructure);
					for(int i=0; i< domainStructure.size(); i++)
					{
						Log.e("DEBUG", "RESPOSNE domainStructure"+domainStructure.get(i).getName());
						Log.e("DEBUG", "RESPOSNE domainStructure"+domainStructure.get(i).getId());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The spinner stops and the list redraws whether or not parsing succeeded.
				swipeView.setRefreshing(false);
				populateDataonUi();
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				swipeView.setRefreshing(false);
				Toast.makeText(DomainActivity.this, "Failed to load domain list", Toast.LENGTH_SHORT).show();
				// Only a non-null body is checked for an expired session; otherwise the toast is
				// the only feedback.
				if (content != null) {
					
					try {
						JSONObject obj = new JSONObject(content);
						
						BaseActivity ba = DomainActivity.this;
						
						if(ba != null && ba instanceof BaseActivity)
						{
							
							String errorValue = null;
							
							boolean flag = false;
							
							// The two server formats report an expired session differently.
							// Without SVG_v_30 it comes as noSession "__no_session__" with success
							// false or absent. With it, it comes as errorType "No active session".
							// Either case calls sessionTimeOut.
							if(!LinemanApplication.SVG_v_30)
							{
								if(!obj.isNull("noSession"))
								{
									errorValue = obj.getString("noSession");
								}
								
								if(!obj.isNull("success"))
								{
									flag = obj.getBoolean("success");
								}
								
								if((errorValue != null && errorValue.equals("__no_session__")) && !flag)
								{
									ba.sessionTimeOut();
									return;
								}
							}
							else
							{
								if(!obj.isNull("errorType"))
								{
									errorValue = obj.getString("errorType");
								}
								
								if(errorValue != null && errorValue.equals("No active session"))
								{
									ba.sessionTimeOut();
									return;
								}
							}
						
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	
	private void populateDataonUi() {
		// Reads the handler's list on every call, so the result of a refresh appears here.
		domain = networkHandler.getDomainList();
		// The list shows when it is non-null and has at least one entry; otherwise only the empty
		// message is made visible and the list's own visibility is left unchanged.
		if (domain != null && (domain == null || domain.size() > 0)) {
			noDomainAvailable.setVisibility(View.GONE);
			domainList.setVisibility(View.VISIBLE);
		} else {
			noDomainAvailable.setVisibility(View.VISIBLE);
		}
		
		SharedPreferences sharedPref = getSharedPreferences("linemanpref", Context.MODE_PRIVATE);
		String selectedDomain = sharedPref.getString("selected_domain", "");
		try
		{
			// If the saved text yields no Domain, or any step here throws, the selection flags are
			// left as they were.
			Domain savedDomain = new Gson().fromJson(selectedDomain, Domain.class);
			if(savedDomain != null)
			{
				// Every flag is cleared first, so only rows whose name equals the saved name end
				// up selected. Matching is by name, not id, so two domains with the same name
				// would both be marked.
				for(int i = 0; i < domain.size(); i++)
				{
					domain.get(i).setSelected(false);
				}
				for(int i = 0; i < domain.size(); i++)
				{
					if(savedDomain.getName().equals(domain.get(i).getName()))
					{
						domain.get(i).setSelected(true);
					}
				}
				
			}
		}catch(Exception e){}
		adapter.setDomainList(domain);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Handles the root node. A ZONE or DOMAIN node is kept only when its rbacMetadata grants
	 * FULL_ACCESS, and children are handed to parseChildren. Any JSONException, such as a missing
	 * rbacMetadata, zoneUUID or id, silently ends the root's parsing, and entries added before it
	 * stay.
	 */
	private void parseNode(JSONObject rootObject){
		
		try
		{
			if(rootObject.has("type") && rootObject.getString("type").equals("ZONE"))
			{
				JSONObject rbac = rootObject.getJSONObject("rbacMetadata");
				if(rbac != null)
				{
					/*example: "rbacMetadata":{"PARTNER_AP_CATEGORY":"FULL_ACCESS"}*/
					String permission = null;
					// PARTNER_AP_CATEGORY takes precedence. For example,
					// {"PARTNER_AP_CATEGORY":"READ_ONLY","AP_CATEGORY":"FULL_ACCESS"} yields
					// READ_ONLY, so the node is skipped. If neither key exists, getString throws
					// and the catch below ends parsing.
					if(rbac.has("PARTNER_AP_CATEGORY"))
					{
						permission = rbac.getString("PARTNER_AP_CATEGORY");
					}
					else
					{
						permission = rbac.getString("AP_CATEGORY");
					}
					if(permission != null && permission.equals("FULL_ACCESS"))
					{
						// Root-level zones get no domain id, unlike zones found among children.
						Zone zone=new Zone();
						zone.setKey(rootObject.getString("zoneUUID"));
						zone.setMobilityZoneName(rootObject.getString("zoneName"));
						zoneStructure.add(zone);
					}
				}
					
			}
			if(rootObject.has("type") && rootObject.getString("type").equals("DOMAIN"))
			{
				JSONObject rbac = rootObject.getJSONObject("rbacMetadata");
				if(rbac != null)
				{
					/*example: "rbacMetadata":{"PARTNER_AP_CATEGORY":"FULL_ACCESS"}*/
					String permission = null;
					if(rbac.has("PARTNER_AP_CATEGORY"))
					{
						permission = rbac.getString("PARTNER_AP_CATEGORY");
					}
					else
					{
						permission = rbac.getString("AP_CATEGORY");
					}
					if(permission != null && permission.equals("FULL_ACCESS"))
					{
						Domain domain = new Domain();
						domain.setName(rootObject.getString("domainName"));
						domain.setId(rootObject.getString("id"));
						domainStructure.add(domain);
					}
				}
			}
			// Children are walked depth-first, so list order is the pre-order of the tree.
			if(rootObject.has("children"))
			{
				JSONArray array = rootObject.getJSONArray("children");
				if(rootObject != null && rootObject.length() > 0)
				{
					parseChildren(array);
				}
			}
			
		}catch(JSONException e){}
	}
	
	/**
	 * Walks one children array with the same FULL_ACCESS rule as parseNode, recursing into nested
	 * children. Zones found here also record their domainUUID as the domain id.
	 */
	private void parseChildren(JSONArray node)
	{
		try
		{
			// The try surrounds the whole loop, so a JSONException on one child skips its later
			// siblings. A nested call catches its own exceptions, so the parent's loop carries on.
			for (int i = 0; i < node.length(); i++) {
				JSONObject objectNode = node.getJSONObject(i);
				if(objectNode.has("type") && objectNode.getString("type").equals("ZONE"))
				{
					JSONObject rbac = objectNode.getJSONObject("rbacMetadata");
					if(rbac != null)
					{
						/*example: "rbacMetadata":{"PARTNER_AP_CATEGORY":"FULL_ACCESS"}*/
						
						String permission = null;
						if(rbac.has("PARTNER_AP_CATEGORY"))
						{
							permission = rbac.getString("PARTNER_AP_CATEGORY");
						}
						else
						{
							permission = rbac.getString("AP_CATEGORY");
						}
						if(permission != null && permission.equals("FULL_ACCESS"))
						{
							Zone zone = new Zone();
							zone.setKey(objectNode.getString("zoneUUID"));
							zone.setMobilityZoneName(objectNode.getString("zoneName"));
							zone.setDomainId(objectNode.getString("domainUUID"));
							zoneStructure.add(zone);
						}
					}
						
				}
				if(objectNode.has("type") && objectNode.getString("type").equals("DOMAIN"))
				{
					JSONObject rbac = objectNode.getJSONObject("rbacMetadata");
					if(rbac != null)
					{
						/*example: "rbacMetadata":{"PARTNER_AP_CATEGORY":"FULL_ACCESS"}*/
						
						String permission = null;
						if(rbac.has("PARTNER_AP_CATEGORY"))
						{
							permission = rbac.getString("PARTNER_AP_CATEGORY");
						}
						else
						{
							permission = rbac.getString("AP_CATEGORY");
						}
						if(permission != null && permission.equals("FULL_ACCESS"))
						{
							Domain domain = new Domain();
							domain.setName(objectNode.getString("domainName"));
							domain.setId(objectNode.getString("id"));
							domainStructure.add(domain);
						}
					}
				}
				if(objectNode.has("children"))
				{
					JSONArray array = objectNode.getJSONArray("children");
					if(objectNode != null && objectNode.length() > 0)
					{
						parseChildren(array);
					}
				}
				
			}
		}
		catch(JSONException e){}
		
	}
	
	/**
	 * Clearing the task makes LoginActivity the only activity left; the progress dialog is hidden
	 * before this screen finishes.
	 */
	private void launchLogin()
	{
		hideProgressDialog();
		Intent i = new Intent(this, LoginActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}
	
	/**
	 * Removes the not-touchable window flag and makes the system UI visible again, so the screen
	 * takes input.
	 */
	@Override
	public void deFreezeScreen() 
	{
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}
	
	/**
	 * Builds a yes/no dialog; Yes starts logout and No just dismisses it.
	 */
	public void displayLogoutConfirmation()
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.setContentView(R.layout.swipe_dialogs);
		
		TextView title = (TextView) dialog.findViewById(R.id.dilog_title);
		title.setText(getResources().getString(R.string.dialog_confirmation));
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
		message.setText(R.string.sure_you_want_to_logout);
		
		Button btnNo = (Button) dialog.findViewById(R.id.btn_one);
		btnNo.setText(R.string.dialog_no);
		btnNo.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					dialog.cancel();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		});

		Button btnYes = (Button) dialog.findViewById(R.id.btn_two);
		btnYes.setVisibility(View.VISIBLE);
		btnYes.setText(R.string.dialog_yes);
		btnYes.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (dialog != null) {
					dialog.cancel();
				}

				RWAnalytics.onClick(DomainActivity.this, "LinemanDelegate : "
						+ "Quits the application whenever the user clicks on "
						+ "the top left button of the screen.", "ClickLogoutButton",
						"LogsOutApplication", null);
				
				// The blocking progress dialog goes up before the logout request starts, and
				// deFreezeScreen makes sure the window itself accepts input.
				showProgressDialog();
				deFreezeScreen();
				
				final LogoutCallBack callback = new LogoutCallBack();
				networkHandler.performLogout(DomainActivity.this, LinemanApplication.SVG_v_30, callback);
				
				// Fallback: if neither callback has finished this activity within 5000 ms, the
				// failure path is run, which also goes to login. The isDestroyed and isFinishing
				// checks skip it once launchLogin has already finished the screen.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (!isDestroyed()
								&& !isFinishing()) {
							callback.onFailure(0, null, "");
						}
					}
				}, 5000);
				
			}
		});
		View divider = dialog.findViewById(R.id.divider);
		divider.setVisibility(View.VISIBLE);

		dialog.show();
	}
	
	/**
	 * Both outcomes end the same way. If deFreezeScreen throws, the catch still calls launchLogin,
	 * so the user always reaches the login screen from here.
	 */
	public class LogoutCallBack implements NetworkHandlerCallback{

    	@Override
        public void onSuccess(String response) {
            try 
            {
            	deFreezeScreen();
            	
            	launchLogin();
            } 
            catch (Exception e) 
            {
            	launchLogin();
            } 
        }
    	@Override
        public void onFailure(int statusCode, Throwable error,
                String content) {
            try {
            	
            	deFreezeScreen();
            	
                launchLogin();
            } catch (Exception e) {
            	
            	launchLogin();
            }
        }
    }
	
	/**
	 * The dialog eats every touch and cannot be cancelled with Back, so the user must wait for
	 * login to open. It is created once and only shown if not already visible; any exception is
	 * ignored.
	 */
	private void showProgressDialog() {
		try {
			if (progressDialog == null) {
				progressDialog = new Dialog(this) {
					@Override
					public boolean onTouchEvent(MotionEvent event) {
						return true;
					}
				};
				progressDialog.setCancelable(false);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

				progressDialog.setContentView(R.layout.progress_layout);
			}

			if (!progressDialog.isShowing()) {
				progressDialog.show();
				
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Safe to call before the dialog exists; it does nothing then.
	 */
	private void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
 }
