/*
 * Sends the app's controller REST calls through one shared AsyncHttpClient owned by a process-wide
 * singleton, and hands results back through NetworkHandlerCallback. Callers set the context and
 * host first, plus the selected zone and zone list for zone-scoped calls, because the request
 * methods throw RuntimeException while the context is null. Each method builds a request object,
 * sends it as GET, POST, PUT or DELETE, and forwards the body or the failure; inventory and
 * summary bodies are first written to SCGDatabaseLayer. Two AsyncTask inner classes send AP
 * updates with a separate Apache client and the stored session cookie, and the cancel methods stop
 * tasks and requests.
 */
package com.cydebex.scg.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.cydebex.rwanalytics.RWAnalytics;
import com.cydebex.scg.datasource.APListDataSource;
import com.cydebex.scg.datasource.DatabaseResponseHandler;
import com.cydebex.scg.datasource.SCGDatabaseLayer;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.model.Domain;
import com.cydebex.scg.model.Zone;
import com.cydebex.scg.network.request.APAlarmLogListRequest;
import com.cydebex.scg.network.request.APAlarmLogSummaryRequest;
import com.cydebex.scg.network.request.APBlinkLedRequest;
import com.cydebex.scg.network.request.APClientRequest;
import com.cydebex.scg.network.request.APLogRequest;
import com.cydebex.scg.network.request.APModels;
import com.cydebex.scg.network.request.APMoveZoneRequest;
import com.cydebex.scg.network.request.APQueryRequest;
import com.cydebex.scg.network.request.APSessionLogRequest;
import com.cydebex.scg.network.request.APSummaryRequest;
import com.cydebex.scg.network.request.CalculateGeoLocationToApsRequest;
import com.cydebex.scg.network.request.CheckListRequest;
import com.cydebex.scg.network.request.ConfigurationAPRequest;
import com.cydebex.scg.network.request.ControllerRequest;
import com.cydebex.scg.network.request.CurrentUserRequest;
import com.cydebex.scg.network.request.DeleteAPRequest;
import com.cydebex.scg.network.request.DomainRequest;
import com.cydebex.scg.network.request.Fetch6GhzApsRequest;
import com.cydebex.scg.network.request.GetMeshRequest;
import com.cydebex.scg.network.request.GroupListRequest;
import com.cydebex.scg.network.request.InventoryRequest;
import com.cydebex.scg.network.request.LoginRequest;
import com.cydebex.scg.network.request.LogoutRequest;
import com.cydebex.scg.network.request.PingTraceRequest;
import com.cydebex.scg.network.request.RegisterAPRequest;
import com.cydebex.scg.network.request.SaveAPImageRequest;
import com.cydebex.scg.network.request.SaveAPRequest;
import com.cydebex.scg.network.request.SetAbsoluteGeoLocationToApsRequest;
import com.cydebex.scg.network.request.SystemSummaryRequest;
import com.cydebex.scg.network.request.UpdateChecklistRequest;
import com.cydebex.scg.network.request.ZoneHeightRequest;
import com.cydebex.scg.network.request.ZoneRequest;
import com.cydebex.scg.network.request.removeRebootWarningRequest;
import com.cydebex.scg.utils.Constants;
import com.cydebex.scg.utils.LinemanVersionutils;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

public class SCGNetworkHandler {
	private static final String TAG = "SCGNetworkHandler";
	private static int REQUEST_TRIES = 2;
	/**
	 * Timeout in milliseconds: 1000 * 60 = 60000, one minute. getHttpClient applies it to the
	 * shared client again on every call, so every request sent through that client uses it.
	 */
	private static int REQUEST_TIMEOUT = 1000 * 60;
	/**
	 * Used for cookie stores, database writes, analytics and request cancellation. It must be set
	 * through setContext before any request method runs, and the fresh singleton that
	 * cancelAllNetworkRequest builds starts without it.
	 */
	private Context context;
	private String baseURL;
	private ArrayList<Domain> domainList;
	/**
	 * Zones searched by getZoneByName to turn a zone name into its key. While it is null, every
	 * name lookup returns null.
	 */
	private ArrayList<Zone> zoneList;
	/**
	 * Currently selected zone, passed to the inventory, 6 GHz and zone height requests. It is null
	 * until setSelectedZone runs.
	 */
	private String zone;
	private static SCGNetworkHandler instance;
	/**
	 * One AsyncHttpClient shared by every instance and request. It is created lazily under the
	 * class lock in getHttpClient and replaced by cancelAllNetworkRequest. Cookie stores, SSL
	 * factories and headers set on it by one method stay in place for all later callers.
	 */
	private static AsyncHttpClient networkClient;
	/**
	 * Host-name ping tasks started by performPingTrace, kept so that cleanUp can cancel them. The
	 * list is created on first use, and only cleanUp empties it.
	 */
	private List<AsyncTask<Void, Void, Void>> requestQueue;
	private SCGDatabaseLayer scgDatabaseLayer;
	/**
	 * Holds the caller's session values. The setter keeps the given map object itself and the
	 * getter returns that same object.
	 */
	private HashMap<String, String> sessionParametersMap;
	private Activity activity;

	/**
	 * Private, so instances come only from getInstance. It binds only the database layer
	 * singleton; context, host, zone and lists stay null until the setters run.
	 */
	private SCGNetworkHandler() {

		scgDatabaseLayer = SCGDatabaseLayer.getInstance();
	}

	/**
	 * The reference is kept and later used by callbacks that fire after a request method has
	 * returned, such as database writes, cancellation and analytics.
	 */
	public void setContext(Context context) {
		this.context = context;

	}

	/**
	 * Lazily creates the singleton under the class lock, the same lock that guards networkClient.
	 * After cancelAllNetworkRequest nulls the instance, the next call builds a new, unconfigured
	 * handler.
	 */
	public static synchronized SCGNetworkHandler getInstance() {
		if (instance == null) {
			instance = new SCGNetworkHandler();
		}
		return instance;
	}

	public void setSelectedZone(String zone) {
		this.zone = zone;
	}

	public String getSelectedZone() {
		return this.zone;
	}

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	public String getBaseURL() {
		return this.baseURL;
	}

	public void setDomainList(ArrayList<Domain> domainList) {
		this.domainList = domainList;
	}

	public ArrayList<Domain> getDomainList() {
		return this.domainList;
	}

	/**
	 * Stores the caller's list by reference, so later changes the caller makes to it are seen by
	 * getZoneByName.
	 */
	public void setZoneList(ArrayList<Zone> zoneList) {
		this.zoneList = zoneList;
	}

	public ArrayList<Zone> getZoneList() {
		return this.zoneList;
	}

	public void setSessionParametersMap(HashMap<String, String> sessionParametersMap) {
		this.sessionParametersMap = sessionParametersMap;

	}

	public HashMap<String, String> getSessionParametersMap() {

		return sessionParametersMap;

	}

	/**
	 * Logs in by sending LoginRequest's JSON body. Before sending, it installs a
	 * PersistentCookieStore on the shared client, so the session cookie returned by the controller
	 * is kept and sent with later requests. It also gives the client a CustomSSLSocketFactory
	 * built on an empty key store, with the allow-all host name verifier. LoginRequestCallBack
	 * copies the cookies into the WebView cookie manager before it reports success.
	 */
	public void performLogin(final String username, final String password, final boolean isAdminLoginRequest, final NetworkHandlerCallback networkCallback)
			throws RuntimeException {
		if (context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		// An instance must exist before LoginRequestCallBack calls
		// CookieSyncManager.getInstance().sync(), because getInstance throws IllegalStateException
		// when createInstance was never called.
		CookieSyncManager.createInstance(context);  
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
		LoginRequest loginRequest = new LoginRequest(baseURL, username,
				password, isAdminLoginRequest);
		HashMap<String, String> headerMap = loginRequest.getHttpHeaders();
		try {
			// KeyStore methods fail until the store is loaded, so an empty store is loaded with
			// load(null, null) before it is passed to CustomSSLSocketFactory.
			KeyStore trusted = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trusted.load(null, null);
			 SSLSocketFactory sf = new CustomSSLSocketFactory(trusted);
		        sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
		
		        client.setSSLSocketFactory(sf);
		// These headers are added to the shared client itself, so AsyncHttpClient keeps sending
		// them with every later request through this client until the client is replaced.
		if (headerMap != null) {
			Iterator headerIterator = headerMap.entrySet().iterator();
			while (headerIterator.hasNext()) {
				final Map.Entry<String, String> headerPair= (Map.Entry<String, String>)headerIterator.next();
				client.addHeader(headerPair.getKey().toString(), headerPair.getValue().toString());
			}
		}
		// Non-admin logins use PUT and admin logins use POST. Both send the same body as UTF-8
		// JSON and hand the client to LoginRequestCallBack so that it can read the client's
		// cookies.
		if (!isAdminLoginRequest) {
			client.put(context, loginRequest.getUrl(), new StringEntity(loginRequest.getRequestBody()),
					"application/json;charset=utf-8", new LoginRequestCallBack(client,networkCallback));	
		} else {
			client.post(context, loginRequest.getUrl(), new StringEntity(loginRequest.getRequestBody()),
					"application/json;charset=utf-8", new LoginRequestCallBack(client,networkCallback));
		}
		} catch (Exception e) {
			// A failure while building the key store, the socket factory or the StringEntity is
			// reported to the caller with status 0, the throwable and its message, instead of
			// being thrown.
			networkCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}

	/**
	 * GETs the domain list and passes the raw body, or the status, error and body on failure,
	 * straight to the callback. A send exception becomes onFailure with status 0. Most
	 * single-request methods below follow this shape.
	 */
	public void fetchDomain(final NetworkHandlerCallback networkHadlerCallback) throws RuntimeException {
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		DomainRequest domianRequest = new DomainRequest(baseURL);
		try {
			client.get(domianRequest.getUrl(),new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
					networkHadlerCallback.onSuccess(response);
				}
				@Override
				public void onFailure(final int statusCode,final Throwable error, final String response) {
			
					Log.d(TAG,"Failure: "+error);
					networkHadlerCallback.onFailure(statusCode,error,response);
				}
			});
		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}

	/**
	 * GETs the logged-in user's details and forwards the result unchanged.
	 */
	public void fetchCurrentUser(final NetworkHandlerCallback networkHadlerCallback) throws RuntimeException {
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		CurrentUserRequest currentUserRequest = new CurrentUserRequest(baseURL);
		try {
			client.get(currentUserRequest.getUrl(),new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
					networkHadlerCallback.onSuccess(response);
				}

				public void onFailure(final int statusCode,final Throwable error, final String response) {
					Log.d(TAG,"Failure: "+error);
					networkHadlerCallback.onFailure(statusCode,error,response);
				}
			});
		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}

	/**
	 * GETs the controller's system summary and forwards the result unchanged.
	 */
	public void fetchSystemSummary(final NetworkHandlerCallback networkHadlerCallback) throws RuntimeException {
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		SystemSummaryRequest systemSummaryRequest = new SystemSummaryRequest(baseURL);
		try {
			client.get(systemSummaryRequest.getUrl(),new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
					networkHadlerCallback.onSuccess(response);
				}

				@Override
				public void onFailure(final int statusCode,final Throwable error, final String response) {
					Log.d(TAG,"Failure: "+error);
					networkHadlerCallback.onFailure(statusCode,error,response);
				}

			});
		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}

	/**
	 * Lists the zones of the given domain; ZoneRequest builds the URL from the host and domainId.
	 */
	public void fetchZones(final String domainId,final NetworkHandlerCallback networkHadlerCallback) throws RuntimeException {
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		ZoneRequest zoneRequest = new ZoneRequest(baseURL,domainId);
		try {
			client.get(zoneRequest.getUrl(),new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
					networkHadlerCallback.onSuccess(response);
				}

				@Override
				public void onFailure(final int statusCode,final Throwable error, final String response) {
					networkHadlerCallback.onFailure(statusCode,error,response);
				}

			});
		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}
	
	/**
	 * Same flow as fetchZones, but ZoneRequest is built with its boolean constructor instead of a
	 * domain id. The success and failure bodies are also written to the error log.
	 */
	public void fetchZonesWithInitialRequest(final NetworkHandlerCallback networkHadlerCallback) throws RuntimeException {
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		ZoneRequest zoneRequest = new ZoneRequest(baseURL,true);
		try {
			client.get(zoneRequest.getUrl(),new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
				Log.e("DEBUG", "RESPOSNE"+response);
					networkHadlerCallback.onSuccess(response);
				}

				@Override
				public void onFailure(final int statusCode,final Throwable error, final String response) {
					Log.e("DEBUG", "FAILURE"+response);
					networkHadlerCallback.onFailure(statusCode,error,response);
				}

			});
		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}
	
	/**
	 * Builds ZoneRequest with a null domain id. It declares no throws clause, but it still throws
	 * the unchecked RuntimeException while the context is null.
	 */
	public void fetchInitialZoneRequest(final NetworkHandlerCallback networkHadlerCallback){
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		ZoneRequest zoneRequest = new ZoneRequest(baseURL,null);
		try {
			client.get(zoneRequest.getUrl(),new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
					networkHadlerCallback.onSuccess(response);
				}

				@Override
				public void onFailure(final int statusCode,final Throwable error, final String response) {
					networkHadlerCallback.onFailure(statusCode,error,response);
				}

			});
		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}

	/**
	 * GETs controller information; the local variable holds a ControllerRequest despite its name.
	 */
	public void fetchControllerInfo(final NetworkHandlerCallback networkHadlerCallback) throws RuntimeException {
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		ControllerRequest zoneRequest = new ControllerRequest(baseURL);
		try {
			client.get(zoneRequest.getUrl(),new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
					networkHadlerCallback.onSuccess(response);
				}

				@Override
				public void onFailure(final int statusCode,final Throwable error, final String response) {
					networkHadlerCallback.onFailure(statusCode,error,response);
				}

			});
		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}

	/**
	 * Ends the session with DELETE when scg_v_30 is true and with GET otherwise. Every outcome,
	 * including an exception while sending, reaches the callback only while the activity is
	 * neither destroyed nor finishing, so a logout started from a closing screen reports nothing.
	 */
	public void performLogout(final Activity activity,boolean scg_v_30, final NetworkHandlerCallback networkHadlerCallback) throws RuntimeException {
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		LogoutRequest logoutRequest = new LogoutRequest(baseURL,scg_v_30);
		try {
			if(!scg_v_30){
				client.get(logoutRequest.getUrl(),new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(final String response) {
						if(!activity.isDestroyed() && !activity.isFinishing()){
							networkHadlerCallback.onSuccess(response);
						}

					}
					@Override
					public void onFailure(final int statusCode,final Throwable error, final String response) {
						Log.d(TAG,"Failure: "+error);
						if(!activity.isDestroyed() && !activity.isFinishing()){
							networkHadlerCallback.onFailure(statusCode,error,response);
						}
					}
				});

			}else{
				client.delete(logoutRequest.getUrl(),new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(final String response) {
						if(!activity.isDestroyed() && !activity.isFinishing()){
							networkHadlerCallback.onSuccess(response);
						}

					}
					@Override
					public void onFailure(final int statusCode,final Throwable error, final String response) {
						Log.d(TAG,"Failure: "+error);
						if(!activity.isDestroyed() && !activity.isFinishing()){
							networkHadlerCallback.onFailure(statusCode,error,response);
						}
					}
				});

			}
		} catch (Exception e) {
			if(!activity.isDestroyed() && !activity.isFinishing()){
				networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
			}
		}
	}

	/**
	 * POSTs a body built from the host and the selected zone. If setSelectedZone was never called,
	 * the request is built with a null zone.
	 */
	public void fetch6GhzApList(final  NetworkHandlerCallback networkHadlerCallback) throws RuntimeException {
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		Fetch6GhzApsRequest fetch6GhzApsRequest = new Fetch6GhzApsRequest(this.baseURL,this.zone);
		try {
			client.post(context, fetch6GhzApsRequest.getUrl(), new StringEntity(fetch6GhzApsRequest.getRequestBody()),
					"application/json;charset=utf-8", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(final String response) {
							networkHadlerCallback.onSuccess(response);
						}

						@Override
						public void onFailure(final int statusCode,final Throwable error, final String response) {
							networkHadlerCallback.onFailure(statusCode,error,response);
						}

					});

		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}

	/**
	 * PUTs the height and its unit for the selected zone. ZoneHeightRequest is built with true
	 * plus both values here, while getHeightForZone builds it with false and no values.
	 */
	public void updateHeightForZone(final NetworkHandlerCallback networkHadlerCallback,final String hieght,final String measureUnit) throws RuntimeException {
		if (context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		ZoneHeightRequest heightRequest = new ZoneHeightRequest(baseURL,this.zone,true,hieght,measureUnit);

		try {
			client.put(context, heightRequest.getUrl(), new StringEntity(heightRequest.getRequestBody()),
					"application/json;charset=utf-8", new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(final String response) {
							networkHadlerCallback.onSuccess(response);
						}

						@Override
						public void onFailure(final int statusCode, final Throwable error,final String response) {
							networkHadlerCallback.onFailure(statusCode, error, response);
						}

					});
		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}
	/**
	 * Reads the selected zone's height with a GET that carries ZoneHeightRequest's request params,
	 * and passes the context so that the request can be cancelled by context.
	 */
	public void getHeightForZone(final NetworkHandlerCallback networkHadlerCallback) throws RuntimeException {
		if (context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		ZoneHeightRequest heightRequest = new ZoneHeightRequest(baseURL,this.zone,false);
		try {
			Log.e("zone height url-",heightRequest.getUrl());
			client.get(context, heightRequest.getUrl(), heightRequest.getRequestParams(),
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(final String response) {
							networkHadlerCallback.onSuccess(response);
						}

						@Override
						public void onFailure(final int statusCode, final Throwable error,final String response) {
							networkHadlerCallback.onFailure(statusCode, error, response);
						}

					});
		} catch (final Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}
	/**
	 * Sends a DELETE for one AP's reboot warning. apMac and isScgV_5_2 go to the request object,
	 * which builds the URL.
	 */
	public void removeRebootWarningFromAP(final NetworkHandlerCallback networkHadlerCallback,String apMac,boolean isScgV_5_2) throws RuntimeException {
		if (context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		removeRebootWarningRequest heightRequest = new removeRebootWarningRequest(baseURL,apMac,isScgV_5_2);

		try {
			client.delete(context, heightRequest.getUrl(),
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(final String response) {
							networkHadlerCallback.onSuccess(response);
						}

						@Override
						public void onFailure(final int statusCode, final Throwable error,final String response) {
							networkHadlerCallback.onFailure(statusCode, error, response);
						}

					});
		} catch (final Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}

	/**
	 * PUTs fixed latitude, longitude and altitude for one AP. The values stay strings here and are
	 * put into the body by SetAbsoluteGeoLocationToApsRequest.
	 */
	public void setAbsoluteGeoLocationToAP(final NetworkHandlerCallback networkHadlerCallback, String apMac, String latitude, String longitude,String altitudeVal,String altitudeUnit) throws RuntimeException {
		if (context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		SetAbsoluteGeoLocationToApsRequest geoLocationRequest = new SetAbsoluteGeoLocationToApsRequest(baseURL,apMac,latitude,longitude,altitudeVal,altitudeUnit);

		try {
			client.put(context, geoLocationRequest.getUrl(), new StringEntity(geoLocationRequest.getRequestBody()),
					"application/json;charset=utf-8", new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(final String response) {
							networkHadlerCallback.onSuccess(response);
						}

						@Override
						public void onFailure(final int statusCode, final Throwable error,final String response) {
							networkHadlerCallback.onFailure(statusCode, error, response);
						}

					});
		} catch (final Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}

	/**
	 * POSTs a request that asks the controller to compute the location of the AP with this MAC,
	 * and forwards the answer unchanged.
	 */
	public void calculateGeoLocation(final NetworkHandlerCallback networkHadlerCallback, String apMac) throws RuntimeException {
		if (context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		CalculateGeoLocationToApsRequest calculateGeoLocationToApsRequest = new CalculateGeoLocationToApsRequest(baseURL,apMac);

		try {
			client.post(context, calculateGeoLocationToApsRequest.getUrl(), new StringEntity(calculateGeoLocationToApsRequest.getRequestBody()),
					"application/json;charset=utf-8", new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(final String response) {
							networkHadlerCallback.onSuccess(response);
						}

						@Override
						public void onFailure(final int statusCode, final Throwable error,final String response) {
							networkHadlerCallback.onFailure(statusCode, error, response);
						}

					});
		} catch (final Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}
	/**
	 * POSTs with no body or params, so only the URL built from the host and the MAC carries the
	 * request.
	 */
	public void performBlinkLed(final String apMac,final NetworkHandlerCallback networkHadlerCallback) throws RuntimeException {
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		APBlinkLedRequest blinkLedRequest = new APBlinkLedRequest(baseURL,apMac);
		try {
			client.post(blinkLedRequest.getUrl(), new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
					networkHadlerCallback.onSuccess(response);

				}
				@Override
				public void onFailure(final int statusCode, final Throwable error,final String response) {
					Log.d(TAG,"Failure: "+error);
					networkHadlerCallback.onFailure(statusCode,error,response);
				}
			});
		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}

	/**
	 * POSTs a JSON body that APQueryRequest builds from the whole AP model, and returns the raw
	 * response.
	 */
	public void getAfcDataUsingAPDetail(final APModel apModel,final NetworkHandlerCallback networkHadlerCallback) throws RuntimeException {
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		APQueryRequest apQueryRequest = new APQueryRequest(baseURL,apModel);
		try {
			client.post(context, apQueryRequest.getUrl(), new StringEntity(apQueryRequest.getRequestBody()),
					"application/json;charset=utf-8", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(final String response) {
							networkHadlerCallback.onSuccess(response);
						}

						@Override
						public void onFailure(final int statusCode,final Throwable error, final String response) {
							networkHadlerCallback.onFailure(statusCode,error,response);
						}

					});

		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}
	/**
	 * GETs the AP summary and stores it through updateDBForAPSummary before the caller hears
	 * anything. Success therefore means both the network call and the database write worked. A
	 * write failure arrives as onFailure with status 0 and a null error.
	 */
	public void performAPOperationalSummaryRequest(final APModel apModel, final NetworkHandlerCallback networkHadlerCallback) throws RuntimeException
	{
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		APSummaryRequest apSummaryRequest = new APSummaryRequest(baseURL,apModel);
		try {
			client.get(apSummaryRequest.getUrl(),new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
					updateDBForAPSummary(response, networkHadlerCallback, apModel);
				}

				@Override
				public void onFailure(final int statusCode,final Throwable error, final String response) {
					Log.d(TAG, "Failure: " + error);
					networkHadlerCallback.onFailure(statusCode,error,response);
				}

			});
		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}
	/**
	 * Sends the same APSummaryRequest as performAPOperationalSummaryRequest but skips the database
	 * write and returns the body directly.
	 */
	public void performAPDetail(final APModel apModel, final NetworkHandlerCallback networkHadlerCallback) throws RuntimeException
	{
		if(context == null) throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		APSummaryRequest apSummaryRequest = new APSummaryRequest(baseURL,apModel);
		try {
			client.get(apSummaryRequest.getUrl(), new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
					networkHadlerCallback.onSuccess(response);
				}

				@Override
				public void onFailure(final int statusCode,final Throwable error, final String response) {
					Log.d(TAG, "Failure: " + error);
					networkHadlerCallback.onFailure(statusCode,error,response);
				}

			});
		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}
	/**
	 * Fetches one page of the AP inventory for the selected zone and writes it to the database
	 * before reporting. startBatch and size build the page URL, and lastBatch is passed only to
	 * writeAPInventory. Like performLogin, it installs a fresh PersistentCookieStore and the
	 * custom SSL factory on the shared client. A failure in that setup is ignored and the request
	 * is still sent.
	 */
	public void performInventoryRequest(final NetworkHandlerCallback networkHadlerCallback,
			final int startBatch, final int lastBatch,final int size,final boolean scg_v_30) throws RuntimeException {
		if (context == null)
			throw new RuntimeException();
		final AsyncHttpClient client = getHttpClient();
		CookieSyncManager.createInstance(context);  
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
		try {
			KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
			trusted.load(null, null);
			SSLSocketFactory sf = new CustomSSLSocketFactory(trusted);
			sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

			client.setSSLSocketFactory(sf);
		} catch (Exception e) {

		}

		// scg_v_30 goes to InventoryRequest for the URL and is also passed to writeAPInventory as
		// scgVersion.
		InventoryRequest invenroryRequest = new InventoryRequest(baseURL,
				zone, scg_v_30);
		try {
			Log.d(TAG, invenroryRequest.getAPUrl(startBatch, size));
			client.get(invenroryRequest.getAPUrl(startBatch, size),
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(final String response) {
							// The caller's callback is passed on and runs only after the database
							// write finishes.
							updateDBForAPInventory(scg_v_30, response,
									networkHadlerCallback, startBatch, lastBatch, size);
						}

						@Override
						public void onFailure(final int statusCode, final Throwable error,
								final String response) {
							Log.d(TAG, "Failure: " + error);
							networkHadlerCallback.onFailure(statusCode, error, response);
						}

					});
		} catch (Exception e) {
			networkHadlerCallback
			.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}
	/**
	 * Returns the shared client and creates it on first use. The class lock keeps this creation
	 * exclusive with the replacement done in cancelAllNetworkRequest. The timeout is set on every
	 * call, and every caller gets the same object, with any cookie store, SSL factory and headers
	 * set by earlier calls.
	 */
	public AsyncHttpClient getHttpClient() {
		synchronized (SCGNetworkHandler.class) {
			if (networkClient == null) {
				networkClient = new AsyncHttpClient();
			}
			networkClient.setTimeout(REQUEST_TIMEOUT);
			return networkClient;
		}
	}
	
	/**
	 * Hands the raw inventory body and the page bounds to writeAPInventory and maps its outcome
	 * onto the network callback. Success passes the same body; failure becomes status 0 with a
	 * null throwable and the body. A null callback is allowed: the write still happens and nothing
	 * is reported.
	 */
	private void updateDBForAPInventory(boolean scgVersion,final String response, final NetworkHandlerCallback networkCallback,int startBatch,
			int lastBatch, int size) {
		scgDatabaseLayer.writeAPInventory(scgVersion,context, response,
				new DatabaseResponseHandler(){
			@Override
			public void onSuccess() {
				if (networkCallback != null) {
					Log.d(TAG,response);
					networkCallback.onSuccess(response);
				}
			}
			@Override
			public void onFailure() {
				if (networkCallback != null) {
					networkCallback.onFailure(0, null,response);	
				}
			}
		}, startBatch, lastBatch, size);
	}

	/**
	 * Writes the summary for apModel and reports in the same way as updateDBForAPInventory: the
	 * body on success, and status 0 with a null error on a failed write.
	 */
	private void updateDBForAPSummary(final String response, final NetworkHandlerCallback networkCallback,APModel apModel) {
		scgDatabaseLayer.writeAPSummary(apModel,context, response,
				new DatabaseResponseHandler(){
					@Override
					public void onSuccess() {
						if (networkCallback != null) {
							networkCallback.onSuccess(response);
						}
					}

					@Override
					public void onFailure() {
						if (networkCallback != null) {
							networkCallback.onFailure(0, null,response);							
						}
					}
				});
	}
	/**
	 * Saves edited AP details and, on success, copies them into apModel and the local AP list.
	 * provisionChecklist selects the flow. The value 3 uses a PUT followed by a zone move; 1, 2
	 * and -1 use a single POST. Any other value, for example 0, sends nothing and never calls the
	 * callback.
	 */
	public void saveAPRequest(String name, String gps, String modelSpinnerName,
			final String notetext, final APModel apModel,final int provisionChecklist, final NetworkHandlerCallback networkHadlerCallback,final Map<String,String> map,String zoneName) throws RuntimeException {
		if (this.context == null) throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		final String zoneUUID;
		// The zone name is resolved to its key before the request is built, so the same key is
		// both sent and stored into apModel. A null name looks up "Staging Zone", and a name not
		// in zoneList gives a null key that is still used.
		if(zoneName != null){
			zoneUUID = getZoneByName(zoneName);
		}else{
			zoneUUID = getZoneByName("Staging Zone");
		}
		final String apName = name;
		final String deviceGPS = gps;
		final String modelName = modelSpinnerName;
		final String zName=zoneName;
		SaveAPRequest saveAPRequest = new SaveAPRequest(baseURL,zoneName,name,gps,modelSpinnerName,notetext,apModel,provisionChecklist,zoneUUID,map);
		// As in performLogin, these headers are added to the shared client and stay on it for all
		// later requests.
		HashMap<String, String> headerMap = saveAPRequest.getHttpHeaders();
		if (headerMap != null) {
			Iterator headerIterator = headerMap.entrySet().iterator();
			while (headerIterator.hasNext()) {
				final Map.Entry<String, String> headerPair= (Map.Entry<String, String>)headerIterator.next();
				client.addHeader(headerPair.getKey().toString(), headerPair.getValue().toString());
			}
		}
		switch (provisionChecklist){
		// The save is sent as a PUT, and only after it succeeds a second PUT moves the AP into
		// zoneUUID. A failure of either call goes to onFailure and leaves apModel and the local
		// list unchanged.
		case 3:
			try {
				client.put(context, saveAPRequest.getUrl(), new StringEntity(saveAPRequest.getRequestBody()),
						"application/json;charset=utf-8", new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(final String response) {

						// The move uses the shared client and its session, and is built from the
						// AP model and the zone key resolved above.
						APMoveZoneRequest moveZoneRequest = new APMoveZoneRequest(baseURL, apModel, zoneUUID);
						// the local record is updated once the zone move succeeds
						client.put(moveZoneRequest.getUrl(), new AsyncHttpResponseHandler(){
							@Override
							public void onFailure(final int statusCode,final Throwable error, final String moveResponse) {
								Log.d(TAG,"Failure: "+error);
								networkHadlerCallback.onFailure(statusCode,error,moveResponse);
							}
							@Override
							public void onSuccess(final String moveResponse) {
								apModel.setDeviceName(apName);
								apModel.setDeviceGps(deviceGPS);
								apModel.setModel(modelName);
								apModel.setZoneName(zName);
								apModel.setMobilityZoneUUID(zoneUUID);
								apModel.setDescription(notetext);
								new APListDataSource(context).updateEntry(apModel);
								// The caller receives the body of the first PUT, not the move
								// response.
								networkHadlerCallback.onSuccess(response);
								if(context != null){
									RWAnalytics.onClick(context, "APInfo updated according to the AP status received.", "ClickBack","UpdatesAPInfo", null);
								}
							}
						});
					}
					@Override
					public void onFailure(final int statusCode,final Throwable error, final String response) {
						Log.d(TAG,"Failure: "+error);
						networkHadlerCallback.onFailure(statusCode,error,response);
					}
				});
			} catch (Exception e) {
				networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
			}

			break;
		// Values 1 and 2 share this branch, which POSTs the save and updates the model and the
		// local list inside its success handler.
		case 1:
		case 2:
			try {
				client.post(context, saveAPRequest.getUrl(), new StringEntity(saveAPRequest.getRequestBody()),
						"application/json;charset=utf-8", new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(final String response) {
								// The model takes the submitted values, including a null zone name
								// when none was given, before APListDataSource writes it back.
								apModel.setDeviceName(apName);
								apModel.setDeviceGps(deviceGPS);
								apModel.setModel(modelName);
								apModel.setZoneName(zName);
								apModel.setMobilityZoneUUID(zoneUUID);
								apModel.setDescription(notetext);
								new APListDataSource(context).updateEntry(apModel);
								networkHadlerCallback.onSuccess(response);
								if(context != null){
									RWAnalytics.onClick(context, "APInfo updated according to the AP status received.", "ClickBack","UpdatesAPInfo", null);
								}
							}
							@Override
							public void onFailure(final int statusCode,final Throwable error, final String response) {
								Log.d(TAG,"Failure: "+error);
								networkHadlerCallback.onFailure(statusCode,error,response);
							}
						});
			} catch (Exception e) {
				networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
			}
			break;
		// -1 runs the same steps as 1 and 2 through its own copy of the handler.
		case -1:
			try {
				client.post(context, saveAPRequest.getUrl(), new StringEntity(saveAPRequest.getRequestBody()),
						"application/json;charset=utf-8", new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(final String response) {
								apModel.setDeviceName(apName);
								apModel.setDeviceGps(deviceGPS);
								apModel.setModel(modelName);
								apModel.setZoneName(zName);
								apModel.setMobilityZoneUUID(zoneUUID);
								apModel.setDescription(notetext);
								new APListDataSource(context).updateEntry(apModel);
								networkHadlerCallback.onSuccess(response);
								if(context != null){
									RWAnalytics.onClick(context, "APInfo updated according to the AP status received.", "ClickBack","UpdatesAPInfo", null);
								}
							}

							@Override
							public void onFailure(final int statusCode,final Throwable error, final String response) {
								Log.d(TAG,"Failure: "+error);
								networkHadlerCallback.onFailure(statusCode,error,response);
							}
						});
			} catch (Exception e) {
				networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
			}
			break;
		}

	}


	/**
	 * POSTs a registration for apModel into the zone named by zone, or into "Staging Zone" when
	 * zone is null; a name missing from zoneList gives a null zone key. An exception while sending
	 * is only logged here, so in that case the callback is never called.
	 */
	public void registerAPRequest(final APModel apModel, final String zone,final NetworkHandlerCallback networkHadlerCallback) throws RuntimeException {
		if(context == null)
			throw new RuntimeException();
		final String zoneUUID;
		if(zone != null){
			zoneUUID=getZoneByName(zone);
		}else{
			zoneUUID=getZoneByName("Staging Zone");
		}
		AsyncHttpClient client = getHttpClient();
		RegisterAPRequest registerAPRequest = new RegisterAPRequest(baseURL,apModel,zoneUUID);
		Log.d(TAG, registerAPRequest.getUrl());
		try {
			client.post(context, registerAPRequest.getUrl(), new StringEntity(registerAPRequest.getRequestBody()),
					"application/json;charset=utf-8", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(final String response) {
							networkHadlerCallback.onSuccess(response);
							if(context != null){
								RWAnalytics.onClick(context, "APInfo updated according to the AP status received.", "ClickBack","UpdatesAPInfo", null);
							}
						}
						@Override
						public void onFailure(final int statusCode, final Throwable error,final String response) {
							Log.d(TAG,"Failure: "+error);
							networkHadlerCallback.onFailure(statusCode,error,response);
						}
					});
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
	}

	/**
	 * Deletes the AP on the controller. When scg_v_30 is true, the callback receives the literal
	 * string "success" instead of the response body, so that text is not JSON in this mode.
	 */
	public void deleteAPRequest(final boolean scg_v_30,final APModel apModel,final NetworkHandlerCallback networkHadlerCallback)
			throws RuntimeException {
		if (context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		DeleteAPRequest deleteAPRequest = new DeleteAPRequest(baseURL,apModel,scg_v_30);
		try {
			client.delete(deleteAPRequest.getUrl(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(final String response) {
							if(!scg_v_30){
								networkHadlerCallback.onSuccess(response);
							}else{
								networkHadlerCallback.onSuccess("success");
							}
						}

						@Override
						public void onFailure(final int statusCode,final Throwable error,
								final String response) {
							Log.d(TAG, "Failure: " + error);
							networkHadlerCallback.onFailure(statusCode, error, response);
						}
					});
		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(),
					e.getMessage());
		}
	}

	/**
	 * GETs the list of AP models; scgVersion goes to APModels, which builds the URL.
	 */
	public void fetchModels(final boolean scgVersion,final NetworkHandlerCallback networkHadlerCallback) throws RuntimeException {
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		APModels apModelsRequest = new APModels(baseURL,scgVersion);
		try {
			client.get(apModelsRequest.getUrl(),new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
					networkHadlerCallback.onSuccess(response);
				}

				@Override
				public void onFailure(final int statusCode,final Throwable error, final String response) {
					networkHadlerCallback.onFailure(statusCode,error,response);	
				}
			});
		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}
	/**
	 * Fetches one page of AP logs. Only the form used when scg_v_30 is false sends the request
	 * params built from pageNo and size; when it is true, the request relies on the URL alone.
	 * LogRequestCallback forwards the outcome unchanged.
	 */
	public void apLogRequest(final NetworkHandlerCallback callback,String apMac,int pageNo,int size,boolean scg_v_30) throws RuntimeException {
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		APLogRequest apLogRequest = new APLogRequest(baseURL,apMac,pageNo,size,scg_v_30);
		try {
			if(!scg_v_30){
				client.get(apLogRequest.getUrl(),apLogRequest.getRequestParams(),new LogRequestCallback(client,callback));
			}else{
				client.get(apLogRequest.getUrl(),new LogRequestCallback(client,callback));	
			}
		} catch (Exception e) {
			callback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}
	/**
	 * Appends the device locale's country code directly to the request URL; for example, with the
	 * locale en_US the URL ends in "US". The request params come from APSessionLogRequest.
	 */
	public void apsessionLogRequest(final NetworkHandlerCallback networkHadlerCallback) throws RuntimeException {
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		APSessionLogRequest apSessionLogRequest = new APSessionLogRequest(baseURL);
		try {
			String countryCode=context.getResources().getConfiguration().locale.getCountry();
			client.get(apSessionLogRequest.getUrl()+countryCode,apSessionLogRequest.getRequestParams(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							networkHadlerCallback.onSuccess(response);

						}
						@Override
						public void onFailure(final int statusCode,final Throwable error, final String response) {
							Log.d(TAG,"Failure: "+error);
							networkHadlerCallback.onFailure(statusCode, error, response);
						};
					});
		}catch(Exception e){
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}
	/**
	 * GETs a workflow profile from a full URL given by the caller instead of one built from
	 * baseURL. Success and failure each log an analytics event when a context is present. The
	 * failure event is also sent when sending throws, before the callback runs.
	 */
	public void workflowRequest(final String workflowProfileUrl, final NetworkHandlerCallback networkHadlerCallback) throws RuntimeException {
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		try {
			Log.d(TAG,"workflowRequest: "+workflowProfileUrl);
			client.get(workflowProfileUrl,new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
					if(context != null){
						RWAnalytics.onClick(context, "Loaded workflow profile", "FetchedWorkflowProfile", "WorkProfile", null);
					}

					networkHadlerCallback.onSuccess(response);
				}
				@Override
				public void onFailure(final int statusCode,final Throwable error, final String response) {
					Log.d(TAG,"Failure: "+error);
					if(context != null){
						RWAnalytics.onClick(context, "Loaded default workflow profile due to wrong url", "FetchedDefaultWorkflowProfile", "WorkProfile", null);
					}
					networkHadlerCallback.onFailure(statusCode,error,response);
				}
			});
		} catch (Exception e) {
			if(context != null){
				RWAnalytics.onClick(context, "Loaded default workflow profile due to wrong url", "FetchedDefaultWorkflowProfile", "WorkProfile", null);
			}
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
			Log.d(TAG,String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Uploads the image as a multipart POST. The file goes in the "data" part as image/jpeg, next
	 * to fixed name, mimetype and filename fields. RequestParams.put throws FileNotFoundException
	 * for a missing file, which reaches the catch and is reported with status 0.
	 */
	public void apSaveImageRequest(final APModel apModel,File file,boolean scgversion,final NetworkHandlerCallback networkHadlerCallback) throws RuntimeException {
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		SaveAPImageRequest saveAPImageRequest = new SaveAPImageRequest(baseURL,apModel,scgversion);
		try {
			RequestParams params = new RequestParams();
			params.put("data", file, "image/jpeg");
			params.put("name","userfl");
			params.put("mimetype","application/octet-stream");
			params.put("filename","file");

			client.post(context, saveAPImageRequest.getUrl(), params,
					new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
					networkHadlerCallback.onSuccess(response);
					if(context != null){
						RWAnalytics.onClick(context, "APInfoView", "LoadAPInfo","DisplaysAPImage", null);
					}
				}
				@Override
				public void onFailure(final int statusCode,final Throwable error, final String response) {
					Log.d(TAG,"Failure: "+error);
					networkHadlerCallback.onFailure(statusCode, error, response);
				}
			});

		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());	
		}

	}
	/**
	 * Linear search of zoneList for the first zone whose mobility zone name equals zoneName
	 * exactly, case included, returning that zone's key. It returns null when the list is null,
	 * empty or has no match; for example, with zones named "Staging Zone" and "Lab", the name
	 * "lab" finds nothing.
	 */
	private String getZoneByName(final String zoneName){
		if(this.zoneList != null){
			for(Zone zone:this.zoneList){
				if(zone.getMobilityZoneName().equals(zoneName))
					return zone.getKey();
			}
		}
		return null;
	}
	/**
	 * Fetches the clients of one AP. Only params[0] of the optional varargs is used, as a label;
	 * no varargs or a null array gives a null label. Controllers reported as version 10.0 get a
	 * POST with a JSON body, and others get a GET with request params.
	 */
	public void apclientRequest(APModel apModel, boolean scg_v_30,final NetworkHandlerCallback networkHadlerCallback,String ... params) throws RuntimeException{
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();
		String label = null;
		if(params != null && params.length != 0){
			label = params[0];
		}
		APClientRequest apClientRequest = new APClientRequest(baseURL,label,scg_v_30,apModel.getApMac());
		try{
			// The version is read from the LinemanVersionutils singleton at call time, so the
			// branch follows whatever version was last recorded there.
			if(LinemanVersionutils.getInstance().isScgVersion10_0()){
				client.post(context, apClientRequest.getUrl(), new StringEntity(apClientRequest.getRequestBody()),
						"application/json;charset=utf-8", new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(final String response) {
						networkHadlerCallback.onSuccess(response);

					}
					@Override
					public void onFailure(final int statusCode,final Throwable error, final String response) {
						Log.d(TAG,"Failure: "+error);
						networkHadlerCallback.onFailure(statusCode, error, response);
					}
				});
			}else{
				client.get(apClientRequest.getUrl(), apClientRequest.getRequestParams(),new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(final String response) {
						networkHadlerCallback.onSuccess(response);

					}
					@Override
					public void onFailure(final int statusCode,final Throwable error, final String response) {
						Log.d(TAG,"Failure: "+error);
						networkHadlerCallback.onFailure(statusCode, error, response);
					}
				});
			}

		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}
	/**
	 * GETs the configuration of one AP, with the URL built by ConfigurationAPRequest from the
	 * model, and forwards the result unchanged.
	 */
	public void configurationAPRequest(APModel apModel,final NetworkHandlerCallback networkHadlerCallback)
			throws RuntimeException {
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();  
		ConfigurationAPRequest apModelConfigurationRequest = new ConfigurationAPRequest(baseURL,apModel);
		try{
			client.get(apModelConfigurationRequest.getUrl(),new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
					networkHadlerCallback.onSuccess(response);

				}
				@Override
				public void onFailure(final int statusCode,final Throwable error, final String response) {
					Log.d(TAG,"Failure: "+error);
					networkHadlerCallback.onFailure(statusCode, error, response); 
				}
			});
		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}
	}

	/**
	 * GETs the provisioning checklist for the AP with this MAC and forwards the body unchanged.
	 */
	public void retrieveChecklistInfo(final String apMac, final NetworkHandlerCallback networkHadlerCallback) {

		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client = getHttpClient();  
		CheckListRequest apModelConfigurationRequest = new CheckListRequest(baseURL,apMac);
		try{
			client.get(apModelConfigurationRequest.getUrl(),new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
					networkHadlerCallback.onSuccess(response);

				}
				@Override
				public void onFailure(final int statusCode,final Throwable error, final String response) {
					Log.d(TAG,"Failure: "+error);
					networkHadlerCallback.onFailure(statusCode, error, response); 
				}
			});
		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}


	}
	/**
	 * Resolves the zone name to its key as saveAPRequest does, including the "Staging Zone"
	 * fallback for a null name, then lists that zone's AP groups. A name missing from zoneList
	 * sends a null key.
	 */
	public void retrieveGroupList(final String zoneName, final NetworkHandlerCallback networkHadlerCallback) {

		if(context == null)
			throw new RuntimeException();
		final String zoneUUID;
		if(zoneName != null){
			zoneUUID=getZoneByName(zoneName);
		}else{
			zoneUUID=getZoneByName("Staging Zone");
		}
		AsyncHttpClient client = getHttpClient();  
		GroupListRequest groupListRequest = new GroupListRequest(baseURL, zoneUUID);
		try{
			client.get(groupListRequest.getUrl(),new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
					networkHadlerCallback.onSuccess(response);

				}
				@Override
				public void onFailure(final int statusCode,final Throwable error, final String response) {
					Log.d(TAG,"Failure: "+error);
					networkHadlerCallback.onFailure(statusCode, error, response); 
				}
			});
		} catch (Exception e) {
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}


	}
	public void performPingTrace(final String macAddress, final String ipAddress,boolean scg_v_30, final NetworkHandlerCallback networkHadlerCallback){

		if(context == null)
			throw new RuntimeException();
		try{
			Pattern hasLetter = Pattern.compile("[a-zA-Z]");
			Matcher matcher = hasLetter.matcher(ipAddress);
			// a host name is resolved to an address off the main thread first
			if (matcher.find() == true) {
				// Runs on THREAD_POOL_EXECUTOR, so the lookup does not wait behind other
				// AsyncTasks on the serial executor. onPostExecute then runs on the main thread
				// and sends the request.
				AsyncTask<Void, Void, Void>  task  = new AsyncTask<Void, Void, Void>() {
					private String targetip;
					protected Void doInBackground(Void... paramses) {
						try { 
							// InetAddress.getByName performs a blocking lookup, which Android
							// forbids on the main thread. getHostAddress returns the numeric form
							// that is sent. If resolution fails, the original string is sent
							// unchanged.
							InetAddress address = InetAddress.getByName(ipAddress);
							targetip = address.getHostAddress();
						} catch (final UnknownHostException e) {
							targetip = ipAddress;
						} catch (Exception e) {
							targetip = ipAddress;
							e.printStackTrace();
						}
						return null;
					}

					protected void onPostExecute(Void result) {
						AsyncHttpClient client = getHttpClient();
						// Keeps a null address from reaching PingTraceRequest; the raw input is
						// used instead.
						if(targetip == null ){
							targetip = ipAddress;
						}
						PingTraceRequest pingTraceRequest = new PingTraceRequest(baseURL,macAddress, targetip,scg_v_30);
						// The context is passed here, so cancelRequests for that context also
						// covers this request.
						client.get(context,pingTraceRequest.getUrl(), pingTraceRequest.getRequestParams(),new AsyncHttpResponseHandler(){
								@Override
								public void onSuccess(final String response) {
									networkHadlerCallback.onSuccess(response);
								}
								@Override
								public void onFailure(final int statusCode,final Throwable error, final String response) {
									networkHadlerCallback.onFailure(statusCode, error, response); 
								}
							});
					};
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
				// The task is recorded only after it has started, so that cleanUp can cancel it.
				// Completed tasks are not removed and stay in the list until cleanUp clears it.
				if(requestQueue == null) requestQueue  = new ArrayList<AsyncTask<Void,Void,Void>>();
				requestQueue.add(task);
			}else{
				// A target with no letters is sent at once, unchanged.
				AsyncHttpClient client = getHttpClient();
				PingTraceRequest pingTraceRequest = new PingTraceRequest(baseURL,macAddress,ipAddress,scg_v_30);
				client.get(pingTraceRequest.getUrl(), pingTraceRequest.getRequestParams(),new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(final String response) {
						networkHadlerCallback.onSuccess(response);
					}
					@Override
					public void onFailure(final int statusCode,final Throwable error, final String response) {
						networkHadlerCallback.onFailure(statusCode, error, response); 
					}
				});
			}	
		}catch(Exception e){
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());

		}

	}

	/**
	 * Version 10.0 controllers get a POST with a JSON body; others get a GET to the same request
	 * object's URL. scg_v_30 and the MAC go to APAlarmLogSummaryRequest, which builds the URL.
	 */
	public void retriveAlarmLogSummary(final String apMac,boolean scg_v_30, final NetworkHandlerCallback networkHadlerCallback)
	{ if(context == null)
		throw new RuntimeException();
	AsyncHttpClient client=getHttpClient(); 
	APAlarmLogSummaryRequest apAlarmLogSummaryRequest=new APAlarmLogSummaryRequest(baseURL, apMac,scg_v_30);
	try{
		if(LinemanVersionutils.getInstance().isScgVersion10_0()){
			client.post(context,apAlarmLogSummaryRequest.getUrl(), new StringEntity(apAlarmLogSummaryRequest.getRequestBody()),
					"application/json;charset=utf-8",new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
					networkHadlerCallback.onSuccess(response);
				}
				@Override
				public void onFailure(final int statusCode,final Throwable error, final String response) {
					Log.d(TAG,"Failure: "+error);
					networkHadlerCallback.onFailure(statusCode, error, response);
				}
			});
		}else{
			client.get(apAlarmLogSummaryRequest.getUrl(),new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
					networkHadlerCallback.onSuccess(response);
				}
				@Override
				public void onFailure(final int statusCode,final Throwable error, final String response) {
					networkHadlerCallback.onFailure(statusCode, error, response);
				}
			});	
		}
	} catch(Exception e){
		networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
	}


	}

	/**
	 * Pages through an AP's alarm logs. pageNo, size and endpoint go into APAlarmLogListRequest,
	 * which supplies a JSON body for 10.0 controllers and query params for others.
	 */
	public void retriveAlarmLogList(final String apMac,final int pageNo,final String endpoint,boolean scg_v_30, final NetworkHandlerCallback networkHadlerCallback,int size){

		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client=getHttpClient(); 
		APAlarmLogListRequest apAlarmLogListRequest=new APAlarmLogListRequest(baseURL,pageNo, apMac,endpoint,scg_v_30,size);
		try{
			if(LinemanVersionutils.getInstance().isScgVersion10_0()){
				client.post(context,apAlarmLogListRequest.getUrl(),new StringEntity(apAlarmLogListRequest.getRequestBody()),
						"application/json;charset=utf-8",new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(final String response) {
						networkHadlerCallback.onSuccess(response);
					}
					@Override
					public void onFailure(final int statusCode,final Throwable error, final String response) {
						Log.d(TAG,"Failure: "+error);
						networkHadlerCallback.onFailure(statusCode, error, response);
					}
				});
			}else{
				client.get(apAlarmLogListRequest.getUrl(),apAlarmLogListRequest.getRequestParams(),new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(final String response) {
						networkHadlerCallback.onSuccess(response);
					}
					@Override
					public void onFailure(final int statusCode,final Throwable error, final String response) {
						networkHadlerCallback.onFailure(statusCode, error, response);
					}
				});	
			}
		} catch(Exception e){
			networkHadlerCallback.onFailure(0, e.fillInStackTrace(), e.getMessage());
		}


	}


	/**
	 * GETs the mesh settings for the AP with this MAC, using the request's params, and returns the
	 * raw body.
	 */
	public void retrieveMeshSSIDPassphrase(final String apMac,final NetworkHandlerCallback networkHadlerCallback){
		if(context == null)
			throw new RuntimeException();
		AsyncHttpClient client=getHttpClient(); 		
		GetMeshRequest gethMeshPassphrase =new GetMeshRequest(baseURL, apMac);

		try{
			Log.d(TAG, gethMeshPassphrase.getUrl());
			client.get(gethMeshPassphrase.getUrl(),gethMeshPassphrase.getRequestParams(),new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(final String response) {
					networkHadlerCallback.onSuccess(response);
				}

				@Override
				public void onFailure(final int statusCode,final Throwable error, final String response) {
					networkHadlerCallback.onFailure(statusCode, error, response);
				};

			});

		}catch(Exception ex){

			networkHadlerCallback.onFailure(0, ex.fillInStackTrace(), ex.getMessage());
		}


	}


	/**
	 * Login response handler that keeps the client the login was sent with, so that on success it
	 * can read that client's cookies and give them to the WebView before telling the caller.
	 */
	public class LoginRequestCallBack extends AsyncHttpResponseHandler {
		private AsyncHttpClient asyncHttpClient;
		private NetworkHandlerCallback networkHandlerCallback;
		public LoginRequestCallBack(AsyncHttpClient client,NetworkHandlerCallback networkCallback) {
			asyncHttpClient = client;
			networkHandlerCallback = networkCallback;
		}

		/**
		 * Reads the cookie store from the HTTP context attribute "http.cookie-store", where
		 * AsyncHttpClient.setCookieStore places it. This is the PersistentCookieStore installed by
		 * performLogin, now holding the cookies the login response set.
		 */
		@Override
		public void onSuccess(final String response) {
			// sync the session cookies with the WebView
			List<Cookie> cookies =((CookieStore) asyncHttpClient.getHttpContext().getAttribute("http.cookie-store")).getCookies();
			CookieManager cookieManager = CookieManager.getInstance();
			for (int i = 0; i < cookies.size(); i++) {
				 Cookie cookie = cookies.get(i);
				final String key = cookie.getName();
				final String value = cookie.getValue();
				final String cookieString = key + "=" + value;
				cookieManager.setCookie("https://" + baseURL, cookieString);
			}
			// This needs the CookieSyncManager instance created in performLogin. The caller is
			// told of success only after the cookies have been handed over.
			CookieSyncManager.getInstance().sync();
			networkHandlerCallback.onSuccess(response);

		}
		public void onFailure(final int statusCode,final Throwable error, final String response) {
			Log.d(TAG,"Failure: "+error);
			networkHandlerCallback.onFailure(statusCode, error, response);
		};
	}


	/**
	 * Pass-through handler for AP log requests that forwards the body or the failure unchanged and
	 * logs failures.
	 */
	public class LogRequestCallback extends AsyncHttpResponseHandler {
		private NetworkHandlerCallback networkHandlerCallback;

		public LogRequestCallback(AsyncHttpClient client,NetworkHandlerCallback networkCallback) {
			networkHandlerCallback = networkCallback;
		}
		@Override
		public void onSuccess(final String response) {
			networkHandlerCallback.onSuccess(response);
		}
		public void onFailure(final int statusCode,final Throwable error, final String response) {
			Log.d(TAG,"Failure: "+error);
			networkHandlerCallback.onFailure(statusCode, error, response);
		};
	}
	/**
	 * Tears down network state on a background thread, and does nothing while no client exists.
	 * Under the class lock it takes the current client and builds a new handler and client, so
	 * later getInstance calls return a handler with no context, host, zone or lists until the
	 * setters run again. Outside the lock it cancels the old client's requests for this handler's
	 * context, interrupting them, and shuts down its connection manager.
	 */
	public void cancelAllNetworkRequest(){
		if(networkClient != null){
			final Thread cleanUpThread;
			cleanUpThread = new Thread(new Runnable() {
				public void run() {
					AsyncHttpClient oldClient;
					synchronized (SCGNetworkHandler.class) {
						oldClient = networkClient;
						instance = null;
						networkClient = null;
						SCGNetworkHandler.getInstance();
						// getHttpClient stores the new client in the static field, so the new
						// singleton and any old reference share it.
						getHttpClient();
					}
					// Cancellation and shutdown run after the lock is released, so callers of
					// getHttpClient are not held up while old connections close.
					oldClient.cancelRequests(context, true);
					oldClient.getHttpClient().getConnectionManager().shutdown();
				}
			});
			cleanUpThread.start();
		}

	}
	/**
	 * Cancels the pending ping-resolution tasks first, then the shared client's in-flight requests
	 * sent with this handler's context, interrupting them. The handler and the client stay in
	 * place for reuse.
	 */
	public void cancelNetworkRequests(){
		cleanUp();
		if(networkClient != null){
			networkClient.cancelRequests(context, true);
		}

	}
	/**
	 * Cancels each recorded task with interruption and empties the list. Cancelling a task that
	 * has already finished has no effect on it.
	 */
	public void cleanUp(){
		if(this.requestQueue != null){
			for(AsyncTask<Void,Void,Void> task:this.requestQueue){
				task.cancel(true);
			}
			this.requestQueue.clear();
		}
	}

	/**
	 * Moves an AP into a named zone with a blocking Apache HttpClient request made in
	 * doInBackground, separate from the shared AsyncHttpClient. It reuses the stored session by
	 * reading the PersistentCookieStore and sending its first cookie by hand. It reports through
	 * PatchNetworkHandlerCallback on the main thread, passing the raw HttpResponse.
	 */
	public class MoveApToZone extends AsyncTask<Void, Void, Void> {

		private String mac;
		/**
		 * Set in doInBackground and read in onPostExecute; it stays null when any step throws.
		 */
		private HttpResponse response;
		private PatchNetworkHandlerCallback networkHandlerCallback;
		private String zoneSpinnerName;
	
		public MoveApToZone(final String mac, final String zoneSpinnerName, final PatchNetworkHandlerCallback networkHandlerCallback) {
				this.mac = mac;
			this.networkHandlerCallback = networkHandlerCallback;
			this.zoneSpinnerName = zoneSpinnerName;
		}

		@Override
		protected Void doInBackground(final Void... params) {

			// Declared outside the try so that finally can shut it down, whichever step fails.
			ThreadSafeClientConnManager clientConnectionManager = null;
			try {
				BasicHttpParams httpParameters = new BasicHttpParams();

				// A new store reads the persisted cookies that the shared client saved during
				// login.
				PersistentCookieStore myCookieStore = new PersistentCookieStore(
						context);
				List<Cookie> cookies = myCookieStore.getCookies();
				KeyStore trusted = KeyStore.getInstance(KeyStore
						.getDefaultType());
				trusted.load(null, null);
				CustomSSLSocketFactory sf = new CustomSSLSocketFactory(trusted);
				sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
				// A private scheme registry maps http to port 80 and https to port 443 through the
				// custom SSL factory, so this client uses its own connections.
				SchemeRegistry schemRegistry = new SchemeRegistry();
				schemRegistry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				schemRegistry.register(new Scheme("https", sf, 443));
				clientConnectionManager = new ThreadSafeClientConnManager(
						httpParameters, schemRegistry);
				DefaultHttpClient client = new DefaultHttpClient(
						clientConnectionManager, httpParameters);
				String url;
				// 10.0 controllers take the plain AP path and older ones a stagingZone path; both
				// include the version string from LinemanVersionutils.
				if (LinemanVersionutils.getInstance().isScgVersion10_0()) {
					url = "https://" + baseURL + "/api/public/"
							+ LinemanVersionutils.getInstance().getVersion()
							+ "/aps/" + mac;
				} else {
					url = "https://" + baseURL + "/api/public/"
							+ LinemanVersionutils.getInstance().getVersion()
							+ "/aps/stagingZone/" + mac;
				}
				Log.d(TAG, url);
				UpdateChecklistRequest request = new UpdateChecklistRequest(url);
				request.setHeader("Content-Type", "application/json;charset=UTF-8");
				// The first stored cookie is sent as the session. With no stored cookies, get(0)
				// throws, the exception is logged and the callback receives onFailure with a null
				// response.
				Cookie session = cookies.get(0);
				request.setHeader("Cookie",
						session.getName() + "=" + session.getValue());
				JSONObject json = new JSONObject();
				// The body carries only the key for zoneSpinnerName. An unknown name gives null,
				// which JSONObject.put treats as removing the key, so the body becomes {}.
				json.put("zoneId", getZoneByName(this.zoneSpinnerName));
				request.setEntity(new StringEntity(json.toString()));
				response = client.execute(request);
				// The entity is buffered into memory because finally shuts down the connection
				// manager, after which the stream could no longer be read by the callback.
				if (response.getEntity() != null) {
					response.setEntity(new BufferedHttpEntity(response.getEntity()));
				}

				Log.d(TAG, response.getStatusLine().toString());
			} catch (Exception e) {
				Log.d(TAG, "UpdateChecklistRequest: " + e.toString());
			} finally {
				if (clientConnectionManager != null) {
					clientConnectionManager.shutdown();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);

			// Success requires exactly the status code Constants.AP_UPDATE_SUCCESS_STATUS_CODE.
			// Any other code goes to onFailure with the response, and the no-response case after
			// an exception goes to onFailure with null.
			if (response != null) {
				if (response.getStatusLine().getStatusCode() == Constants.AP_UPDATE_SUCCESS_STATUS_CODE) {
					networkHandlerCallback.onSuccess(response);
				} else {
					networkHandlerCallback.onFailure(response);
				}
			} else {
				networkHandlerCallback.onFailure(response);
			}

		}

	}


	public void performImageRequest(String username, NetworkHandlerCallback networkCallback) {
		
	}
	/**
	 * Updates an AP's details with a blocking Apache request from doInBackground, using the stored
	 * session cookie as MoveApToZone does. The JSON body holds the zone, an optional group,
	 * serial, model, name, coordinates, location, description, administrative state and provision
	 * checklist. On the main thread, the values are copied into apModel and the local AP list only
	 * when the controller answers with the success code.
	 */
	public class UpdateAPDetail extends AsyncTask<Void, Void, Void> {
		
	    private String apName;
	    private String deviceGPS;
	    private String modelSpinnerName;
	    private String zoneSpinnerName;
	    private String groupId;
	    private String notetext;
	    private APModel apModel;
	    private String provisionChecklist;
	    private String mobilityZoneUUID;
	    private HttpResponse response;
	    private PatchNetworkHandlerCallback networkHandlerCallback;
	
	    /**
	     * Null strings become empty strings, so later string operations and the JSON body do not
	     * get null from these arguments. The AP's current zone key is read here, at construction;
	     * it later selects the URL form and serves as the fallback when the new zone name does not
	     * resolve.
	     */
	    public UpdateAPDetail(final String apName, final String deviceGPS, final String modelSpinnerName, final String zoneSpinnerName, final String groupId, final String notetext, final APModel apModel, final String provisionChecklist, final PatchNetworkHandlerCallback networkHandlerCallback) {
	        super();
	        this.apModel = apModel;
	        this.provisionChecklist = provisionChecklist;
	        this.networkHandlerCallback = networkHandlerCallback;
	        this.apName = apName == null ? "" : apName;
	        this.deviceGPS = deviceGPS == null ? "" : deviceGPS;
	        this.modelSpinnerName = modelSpinnerName == null ? "" : modelSpinnerName;
	        this.zoneSpinnerName = zoneSpinnerName == null ? "" : zoneSpinnerName;
	        this.groupId = groupId == null ? "" : groupId;

	        // an empty note is used when none is given
	        this.notetext = (notetext == null || notetext.length() == 0) ? "" : notetext;
	        mobilityZoneUUID = this.apModel.getMobilityZoneUUID();
	    }
	
	    @Override
	    protected Void doInBackground(final Void... params) {
	
	        ThreadSafeClientConnManager clientConnectionManager = null;
	        try {
	            BasicHttpParams httpParameters = new BasicHttpParams();

	            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
	            List<Cookie> cookies = myCookieStore.getCookies();
	            KeyStore trusted = KeyStore
	                    .getInstance(KeyStore.getDefaultType());
	            trusted.load(null, null);
	            CustomSSLSocketFactory sf = new CustomSSLSocketFactory(trusted);
	            sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
	            SchemeRegistry schemRegistry = new SchemeRegistry();
	            schemRegistry.register(new Scheme("http", PlainSocketFactory
	                    .getSocketFactory(), 80));
	            schemRegistry.register(new Scheme("https", sf, 443));
	            clientConnectionManager = new ThreadSafeClientConnManager(
	                    httpParameters, schemRegistry);
	            DefaultHttpClient client = new DefaultHttpClient(
	                    clientConnectionManager, httpParameters);
	            String url;
						// With a known current zone key, the URL carries it as a zoneId query
						// parameter; for example, key z1 and MAC aa:bb give
						// ".../aps/aa:bb?zoneId=z1". Without a key, the plain AP path is used.
						if (mobilityZoneUUID != null) {

							url = "https://" + baseURL + "/api/public/"
									+ LinemanVersionutils.getInstance().getVersion()
									+ "/aps/" + apModel.getApMac() + "?"+ "zoneId" + "=" + mobilityZoneUUID;
	            		} else {

							url = "https://" + baseURL + "/api/public/"

									+ LinemanVersionutils.getInstance().getVersion()
									+ "/aps/" + apModel.getApMac(); 
						}
	            
	            Log.d(TAG, url);
	            UpdateChecklistRequest request =
	                new UpdateChecklistRequest(url);
	            request.setHeader("Content-Type", "application/json;charset=UTF-8");
	            // As in MoveApToZone, only the first stored cookie is sent, and an empty store
	            // ends in onFailure with null.
	            Cookie session = cookies.get(0);
	            request.setHeader("Cookie", session.getName() + "=" + session.getValue());
	            double latitude;
	            double longitude;
	            // deviceGPS is split on the comma: "12.97,77.59" yields 12.97 and 77.59, while ""
	            // or "1,2,3" split into 1 and 3 parts and fall back to 0 and 0. A part that is not
	            // a number throws NumberFormatException, which stops the request and ends in
	            // onFailure with null.
	            String[] lat_Lon = deviceGPS.split(",");
	            if (lat_Lon != null ) {
					if (lat_Lon.length == 2) {
	                latitude = Double.parseDouble(lat_Lon[0]);
	                longitude = Double.parseDouble(lat_Lon[1]);
					} else {
						latitude = Double.parseDouble("0");
						longitude = Double.parseDouble("0");
					}
	            } else {

					latitude = Double.parseDouble("0");
					longitude = Double.parseDouble("0");
	            }
	            JSONObject json = new JSONObject();
						// The zone key comes from the new zone name, not from mobilityZoneUUID. An
						// unresolved or empty name gives null, and JSONObject.put then leaves
						// zoneId out of the body.
						json.put("zoneId", SCGNetworkHandler.this.getZoneByName(this.zoneSpinnerName));
	            
				// The group is sent only when one was given; the constructor has already turned
				// null into an empty string.
				if (groupId != null && !groupId.equalsIgnoreCase(""))
			json.put("apGroupId", groupId);
					
	            json.put("serial", apModel.getSerial());
	            json.put("model", modelSpinnerName);
	            json.put("name", apName);
	            json.put("latitude", latitude);
	            json.put("longitude", longitude);
	            
				// Location is not one of the edited inputs: the AP's stored value is sent again,
				// and "Factory" is used when it is null or empty.
				String location = apModel.getLocation();
				if (location == null || location.length() == 0)
					location = "Factory";

				json.put("location", location);
	            json.put("description", notetext);
	            json.put("administrativeState", apModel.getAdministrativeState());
	            json.put("provisionChecklist", provisionChecklist);

	            request.setEntity(new StringEntity(json.toString()));
	            response = client.execute(request);
	            // Buffered for the same reason as in MoveApToZone, since finally shuts the
	            // connection manager down.
	            if (response.getEntity() != null) {
	                response.setEntity(new BufferedHttpEntity(response.getEntity()));
	            }

	            Log.d(TAG, response.getStatusLine().toString());
	        } catch (Exception e) {
	            Log.d(TAG, "UpdateChecklistRequest: " + e.toString());
	        } finally {
	            if (clientConnectionManager != null) {
	                clientConnectionManager.shutdown();
	            }
	        }
	        
	        return null;
	    }
	    
	    @Override
	    protected void onPostExecute(final Void result) {
	        super.onPostExecute(result);
	        
	        // On the success code, the model takes every submitted value and is written to
	        // APListDataSource before the callback runs. Other codes and a null response leave the
	        // model untouched.
	        if (response != null) {
	            if (response.getStatusLine().getStatusCode() == Constants.AP_UPDATE_SUCCESS_STATUS_CODE) {
	                apModel.setProvisionChecklist(provisionChecklist);
	                apModel.setDeviceName(apName);
	                apModel.setDeviceGps(deviceGPS);
	                apModel.setZoneName(zoneSpinnerName);
					// The zone key is looked up again from the name. When that gives null or an
					// empty string, the key captured at construction is kept; for example, while
					// zoneList is null, any name keeps the old key.
					if (SCGNetworkHandler.this.getZoneByName(this.zoneSpinnerName) == null || SCGNetworkHandler.this.getZoneByName(this.zoneSpinnerName).length() == 0)
						apModel.setMobilityZoneUUID(mobilityZoneUUID);
					else

						apModel.setMobilityZoneUUID(SCGNetworkHandler.this.getZoneByName(this.zoneSpinnerName));
	                apModel.setModel(modelSpinnerName);
	                apModel.setApGroupId(groupId);
	                apModel.setDescription(notetext);
	                new APListDataSource(context).updateEntry(apModel);
	                networkHandlerCallback.onSuccess(response);
	            } else {
	                networkHandlerCallback.onFailure(response);
	            }
	        } else {
	            networkHandlerCallback.onFailure(response);
	        }
	
	    }
	    
	}
}
