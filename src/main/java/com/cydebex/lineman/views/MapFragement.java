/*
 * Shows access points on a map, either every AP from APListDataSource (list mode) or the single AP
 * passed to the constructor (single-AP mode), and lets the user select a marker, open the AP's
 * detail screen or ask for directions. onCreateView inflates the layout into the static apMapView
 * and wires the location, name-panel and direction buttons. onResume then calls setUpMapIfNeeded,
 * whose asynchronous map callback stores mMap, installs listeners through setUpMap and calls
 * loadData to place markers. Marker clicks store curMarker, apName and apMacAddress, which the
 * name panel, direction button and onCreateOptionsMenu read back. onDestroyView removes the map
 * fragment and clears mMap and apMapView, so the next view creation and resume build them again.
 */
package com.cydebex.lineman.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cydebex.lineman.BaseFragment;
import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.rwanalytics.RWAnalytics;
import com.cydebex.scg.datasource.APListDataSource;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.model.ToolBeltItem;
import com.cydebex.scg.model.WorkFlowModel;

import java.util.List;

import org.apache.log4j.Logger;

public class MapFragement extends BaseFragment implements
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener,
		GoogleMap.OnMarkerDragListener, SeekBar.OnSeekBarChangeListener {
	private static final String TAG = MapFragement.class.getName();
	private final Logger log = Logger.getLogger(MapFragement.class);
	/**
	 * Null until the map-ready callback in setUpMapIfNeeded assigns it, and null again after
	 * onDestroyView; code outside that callback checks it before use.
	 */
	private GoogleMap mMap;
	/**
	 * List mode only: read from the data source in onCreateView and again in loadData. While it
	 * stays null, the name panel and info-window handlers fall back to apModelDetail.
	 */
	private List<APModel> apList;
	/**
	 * A non-null value selects single-AP mode across menus, markers, camera and directions; only
	 * the one-argument constructor sets it.
	 */
	private APModel apModelDetail;
	private TextView scaleBar;
	private DrawerLayout drawerLayout;
	private MenuItem linemanTitle;
	private ProgressBar scaleProgress;
	private APListDataSource apListDataSource;
	private Activity activity;
	private ImageView my_Location, direction;
	/**
	 * Static, so it outlives any one instance; onCreateView detaches an earlier copy from its
	 * parent before inflating again, and onDestroyView resets it to null.
	 */
	private static View apMapView;
	private TextView ap_name, ap_mac_address;
	/**
	 * MAC of the AP currently shown in the name panel, taken from apModelDetail or from a clicked
	 * marker's snippet. The name panel and direction button do nothing while it is null.
	 */
	private String apMacAddress = null;
	private String apName = null;
	private RelativeLayout ap_name_layout;
	private LinearLayout scaleLayout;
	/**
	 * prevMarker lets onMarkerClick reset the icon of the last selection; curMarker is the
	 * directions target in list mode.
	 */
	private Marker prevMarker = null;
	private Marker curMarker = null;
	/**
	 * View of the map fragment, found in setUpMap and watched for layout so the camera can be
	 * fitted once the map has a size.
	 */
	View mapView = null;

	/**
	 * List mode: apModelDetail stays null.
	 */
	public MapFragement() {

	}

	/**
	 * Single-AP mode for the given AP.
	 */
	public MapFragement(APModel apModel) {
		// Kept through a rotation, which would recreate it without the values given here.
		setRetainInstance(true);
		apModelDetail = apModel;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		log.debug(TAG + ",onActivityCreated,Start");
		super.onActivityCreated(savedInstanceState);
		RWAnalytics.onStart(getActivity());
		log.debug(TAG + ",onActivityCreated,End");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		log.debug(TAG + ",onCreateOptionsMenu,Start");
		menu.clear();
		if (apModelDetail!=null) {
			inflater.inflate(R.menu.activity_main_actions, menu);
		} else {
			inflater.inflate(R.menu.map_search, menu);
		}
		if(apName!=null)
			ap_name.setText(apName);
		if(apMacAddress!=null)
			ap_mac_address.setText(apMacAddress);
		hideKeyboard();
		log.debug(TAG + ",onCreateOptionsMenu,End");

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		log.debug(TAG + ",onOptionsItemSelected,Start");
		switch (item.getItemId()) {
		case android.R.id.home:
			log.debug(TAG + ",onOptionsItemSelected,home,Start");
			if (drawerLayout != null) {
				if (!drawerLayout.isDrawerOpen(Gravity.LEFT))
					drawerLayout.openDrawer(Gravity.LEFT);
				else
					drawerLayout.closeDrawer(Gravity.LEFT);
			}
			log.debug(TAG + ",onOptionsItemSelected,home,End");
			return true;
		case R.id.search:
			FragmentActivity activity = getActivity();
			if (activity instanceof LinemanActivity)
				((LinemanActivity) activity).swapCurrentView(Constants.FRAGMENT_SEARCH, null);
			break;
		default:
			break;
		}
		log.debug(TAG + ",onOptionsItemSelected,End");
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log.debug(TAG + ",onCreateView,Start");
		setHasOptionsMenu(true);
		if (apMapView != null) {
			ViewGroup parent = (ViewGroup) apMapView.getParent();
			if (parent != null)
				parent.removeView(apMapView);
		}
		String tabTitle = "";
		// DrawerLayout and title change
		activity = getActivity();
		if (activity != null) {
			drawerLayout = (DrawerLayout) getActivity().findViewById(
					R.id.drawer_layout);
			List<ToolBeltItem> toolbeltConfig = null;
			WorkFlowModel workFlowModel = LinemanApplication.getInstance()
					.getWorkflowModel();
			if (workFlowModel != null)
				toolbeltConfig = workFlowModel.getToolbeltConfig();
			// On newer servers the title is the domain and zone text; otherwise it is the tool
			// name of the first toolbelt entry whose id matches the map tool, and it stays empty
			// if none matches.
			if (LinemanApplication.getInstance().is3_5_above()) {
				tabTitle = LinemanUtils.appendDomainAndZoneWithTitle(activity);
			} else {
				if (toolbeltConfig != null) {
					for (int i = 0; i < toolbeltConfig.size(); i++) {
						ToolBeltItem item = toolbeltConfig.get(i);
						if (item.getToolId().equalsIgnoreCase(
								"com.cydebex.lineman.map")) {
							tabTitle = item.getToolName();
							break;
						}
					}
				}
			}

			ActionBar actionBar = ((AppCompatActivity) activity)
					.getSupportActionBar();
			actionBar.setDisplayShowCustomEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			// The title is wrapped in a white font tag and rendered as HTML, so markup in the tool
			// name is interpreted as well.
			actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"
					+ tabTitle + "</font>"));
		}
		try {
			apMapView = inflater.inflate(R.layout.ap_map_view, container, false);

			my_Location = (ImageView) apMapView
					.findViewById(R.id.myMapLocationButton);
			direction = (ImageView) apMapView.findViewById(R.id.direction);
			apListDataSource = new APListDataSource(getActivity());

			scaleBar = (TextView) apMapView.findViewById(R.id.scaleId);
			scaleBar.setTextColor(Color.rgb(60, 119, 255));
			scaleProgress = (ProgressBar) apMapView
					.findViewById(R.id.progressBar1);
			scaleLayout = (LinearLayout) apMapView
					.findViewById(R.id.scaleLayout);
			ap_name = (TextView) apMapView.findViewById(R.id.apname);
			ap_mac_address = (TextView) apMapView
					.findViewById(R.id.apMacAddress);
			ap_name_layout = (RelativeLayout) apMapView
					.findViewById(R.id.apNameLayout);
			// Centres on the device location at zoom 15. It does nothing until the map is ready
			// and has a location fix.
			my_Location.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// move the camera to the user's location
					if (mMap != null) {
						if (mMap.getMyLocation() != null)
							mMap.animateCamera(CameraUpdateFactory
									.newLatLngZoom(
											new LatLng(mMap.getMyLocation()
													.getLatitude(), mMap
													.getMyLocation()
													.getLongitude()), 15f));
					}
				}
			});
			// Opens details for the AP named in the panel. In list mode the AP is matched by MAC,
			// ignoring case; if none matches, null is passed on.
			ap_name_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					APModel apModel = null;
					String apmac = apMacAddress;
					if (apMacAddress != null) {
						if (apList != null) {
							for (int i = 0; i < apList.size(); i++) {
								if (apList.get(i).getApMac().equalsIgnoreCase(apmac)) {
									apModel = apList.get(i);
									break;
								}
							}
						} else
							apModel = apModelDetail;
						if (getActivity() instanceof LinemanActivity) {
							try {
								// Looks at the back stack entry just below the top. With a count
								// of 3 that is index 1: an unnamed entry pushes the detail screen,
								// a named one pops back to it. With a count below 2 the index is
								// negative, the lookup throws, and the catch pushes the detail
								// screen instead.
								String name = getActivity()
										.getSupportFragmentManager()
										.getBackStackEntryAt(
												getActivity()
														.getSupportFragmentManager()
														.getBackStackEntryCount() - 2)
										.getName();
								if (name == null) {
									((LinemanActivity) getActivity())
											.swapCurrentView(Constants.FRAGMENT_AP_DETAIL, apModel);
								} else
									getActivity().getSupportFragmentManager()
											.popBackStack();
							} catch (Exception e) {
								((LinemanActivity) getActivity())
										.swapCurrentView(Constants.FRAGMENT_AP_DETAIL, apModel);
							}
						}

					}
				}
			});
			// Single-AP mode fills the panel and apMacAddress at once. List mode reads the AP list
			// now so the click handlers can resolve MACs before any marker is chosen.
			if (apModelDetail != null) {
				direction.setClickable(true);
				direction.setVisibility(View.VISIBLE);
				scaleLayout.setVisibility(View.VISIBLE);
				ap_name.setText(apModelDetail.getDeviceName());
				ap_mac_address.setText(apModelDetail.getApMac());
				apMacAddress = apModelDetail.getApMac();
			} else {
				direction.setClickable(false);
				scaleLayout.setVisibility(View.VISIBLE);
				if (apListDataSource != null) {
					apList = apListDataSource.getApList();
					apList.size();
				}
			}
			// Builds a directions request from the device location to the target. The target is
			// the clicked marker in list mode and the located AP in single-AP mode. A missing fix
			// or target shows cannot_display_directions; a missing map shows
			// error_displaying_directions.
			direction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (apMacAddress != null) {
						if (mMap != null) {
							Location curLocation = mMap.getMyLocation();
							if (curLocation == null) {
								LinemanUtils
										.showToast(
												getResources()
														.getString(
																R.string.cannot_display_directions),
												getActivity());
							} else {
								LatLng curLatLng = new LatLng(curLocation
										.getLatitude(), curLocation
										.getLongitude());
								LatLng destLatLng = null;
								if (apModelDetail == null)
									destLatLng = curMarker.getPosition();
								else
									destLatLng = LinemanUtils
											.locateAP(apModelDetail);
								if (destLatLng == null) {
									LinemanUtils
											.showToast(
													getResources()
															.getString(
																	R.string.cannot_display_directions),
													getActivity());
									return;
								}

								// Coordinates are joined as lat,lng pairs: a fix at 1.5,2.5 and a
								// target at 3.0,4.0 give saddr=1.5,2.5&daddr=3.0,4.0.
								Intent intent = new Intent(
										android.content.Intent.ACTION_VIEW,
										Uri.parse("http://maps.google.com/maps"
												+ "?saddr="
												+ curLatLng.latitude
												+ ","
												+ curLatLng.longitude
												+ "&daddr="
												+ destLatLng.latitude + ","
												+ destLatLng.longitude));
								// Names the maps app's activity explicitly rather than letting the
								// system pick a handler.
								intent.setClassName("com.google.android.apps.maps",
										"com.google.android.maps.MapsActivity");
								startActivity(intent);
							}
						} else {
							LinemanUtils
									.showToast(
											getResources()
													.getString(
															R.string.error_displaying_directions),
											activity);
						}
					}
				}
			});
			hideKeyboard();
			log.debug(TAG + ",onCreateView,End");
		} catch (Exception e) {
			log.error(TAG + ",onCreateView,Error", e);
		}

		return apMapView;
	}

	/**
	 * Hides the soft keyboard for whichever view has focus, and returns early when nothing is
	 * focused.
	 */
	private void hideKeyboard() {
		log.debug(TAG + ",hideKeyboard,Start");
		InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		View view = getActivity().getCurrentFocus();
		if (view == null) {
			return;
		}
		inputManager.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		log.debug(TAG + ",hideKeyboard,End");
	}

	@Override
	public void loadData() {
		log.debug(TAG + ",loadData,Start");
		if (apModelDetail == null) {
			if (apListDataSource != null) {
				apList = apListDataSource.getApList();
				if (apList.size() == 0) {
					LinemanUtils.showToast(
							getResources().getString(
									R.string.no_points_to_display), activity);
				} else {
					addMarkersToMap(null);
				}
			}
		} else
			addMarkersToMap(apModelDetail);
		log.debug(TAG + ",loadData,End");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		log.debug(TAG + ",onResume,Start");
		super.onResume();
		if (activity != null)
			((AppCompatActivity) activity).getSupportActionBar().show();
		setUpMapIfNeeded();
		if (getActivity() != null) {
			// The apModelDetail branch below always enables the up indicator, so only the hidden
			// home icon from this back-stack check survives.
			if (getActivity().getSupportFragmentManager()
					.getBackStackEntryCount() != 0) {
				((AppCompatActivity) getActivity()).getSupportActionBar()
						.setDisplayShowHomeEnabled(false);
				((AppCompatActivity) getActivity()).getSupportActionBar()
						.setDisplayHomeAsUpEnabled(true);
			} else
				((AppCompatActivity) getActivity()).getSupportActionBar()
						.setDisplayHomeAsUpEnabled(false);
			if (apModelDetail != null) {
				((AppCompatActivity) getActivity()).getSupportActionBar()
						.setDisplayShowHomeEnabled(false);
				((AppCompatActivity) getActivity()).getSupportActionBar()
						.setDisplayHomeAsUpEnabled(true);
			} else {
				// Records that the menu icon replaced the up indicator, so onDestroyView can
				// restore the back icon.
				flag=true;
				((AppCompatActivity) getActivity()).getSupportActionBar()
						.setDisplayHomeAsUpEnabled(true);
				((AppCompatActivity) getActivity()).getSupportActionBar()
						.setHomeAsUpIndicator(R.drawable.menu_icon);
			}
		}
		APInventoryFragment.lastTabSelected = -1;
		APInventoryFragment.listItemPosition = -1;
		LinemanActivity.currentlyShownFragment = Constants.FRAGMENT_AP_MAP;
		LinemanApplication.getInstance().setCurrentFragment(this);
		log.debug(TAG + ",onResume,End");
	}

	/**
	 * Set only in onResume's list-mode branch and never cleared.
	 */
	boolean flag;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		log.debug(TAG + ",onDestroyView,Start");
		FragmentActivity activity = getActivity();
		if (activity != null) {
			SupportMapFragment fragment = ((SupportMapFragment) activity
					.getSupportFragmentManager().findFragmentById(R.id.map));
			if(flag)
			{
				((AppCompatActivity) getActivity()).getSupportActionBar()
						.setDisplayHomeAsUpEnabled(false);
				((AppCompatActivity) getActivity()).getSupportActionBar()
						.setHomeAsUpIndicator(R.drawable.back_general);
			}
			// A failure to remove the fragment is only logged, and the reset of mMap and apMapView
			// still follows.
			if (fragment != null)

				try {
					activity.getSupportFragmentManager().beginTransaction()
							.remove(fragment).commit();
					activity.getSupportFragmentManager()
							.executePendingTransactions();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
		}
		log.debug(TAG + ",onDestroyView,End");
		mMap = null;
		apMapView = null;
	}

	/**
	 * Only when there is no map: looks for the map fragment in the activity's manager first, then
	 * in the child manager. If neither has it, nothing happens until a later resume.
	 */
	private void setUpMapIfNeeded() {
		log.debug(TAG + ",setUpMapIfNeeded,Start");
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			SupportMapFragment map = ((SupportMapFragment) getActivity()
					.getSupportFragmentManager().findFragmentById(R.id.map));
			if (map == null)
				map = (SupportMapFragment) getChildFragmentManager()
						.findFragmentById(R.id.map);
			// Check if we were successful in obtaining the map.
			if (map != null) {
				map.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						mMap = googleMap;
						// setUpMap runs before loadData, so the listeners and the camera-fitting
						// layout hook exist before any marker is added.
						setUpMap();
						mMap.setMyLocationEnabled(true);
						mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						mMap.getUiSettings().setMyLocationButtonEnabled(false);
						mMap.getUiSettings().setAllGesturesEnabled(true);
						mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
							private float currentZoom;

							@Override
							public void onCameraChange(CameraPosition position) {

								if (mMap != null) {
									// Positions with a latitude or longitude of exactly 0 are
									// ignored. Otherwise the zoom is shown as a truncated
									// percentage of the maximum: zoom 10 with a maximum of 21
									// gives 47.6, shown as 47:100 and progress 47.
									if ((position.target.longitude != 0.0)
											&& (position.target.latitude != 0.0)) {
										float maxZoom = mMap.getMaxZoomLevel();
										currentZoom = position.zoom;
										int zoomPercent = (int) (currentZoom / maxZoom * 100f);
										scaleBar.setText(getResources()
												.getString(R.string.scale_text)
												+ zoomPercent
												+ ":"
												+ 100);
										scaleProgress
												.setProgress((int) (currentZoom
														/ maxZoom * 100f));
									}

								}
							}
						});
						loadData();
					}
				});
			}
		}
		log.debug(TAG + ",setUpMapIfNeeded,End");
	}

	/**
	 * Turns off zoom controls and routes marker, info-window and drag events to this fragment. It
	 * then fits the camera once the map view has been laid out, because fitting to bounds needs
	 * the view's size.
	 */
	private void setUpMap() {
		log.debug(TAG + ",setUpMap,Start");
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.setOnMarkerClickListener(this);
		mMap.setOnInfoWindowClickListener(this);
		mMap.setOnMarkerDragListener(this);
		try {
			// On API 17 and above the map fragment is looked up in the child manager; below that,
			// in the activity's manager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (getChildFragmentManager() != null
						&& getChildFragmentManager().findFragmentById(R.id.map) != null)
					mapView = getChildFragmentManager()
							.findFragmentById(R.id.map).getView();
			} else {
				if (getActivity() != null
						&& getActivity().getSupportFragmentManager() != null
						&& getActivity().getSupportFragmentManager()
								.findFragmentById(R.id.map) != null)
					mapView = getActivity().getSupportFragmentManager()
							.findFragmentById(R.id.map).getView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!(mapView == null || mapView.getViewTreeObserver() == null || !mapView
				.getViewTreeObserver().isAlive()))
			mapView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Logs an analytics click on every layout pass until the listener is
							// removed.
							if (getActivity() != null)
								RWAnalytics
										.onClick(
												getActivity(),
												"Displays Ap annotations on Map when Aps exist and fetched successfully",
												"loadsAPsOnMapView",
												"DisplaysAPWithAnnotationSign",
												null);
							LatLng latLng = null;
							LatLngBounds.Builder builder = new LatLngBounds.Builder();
							if (apModelDetail == null) {
								for (APModel apModel : apList) {
									latLng = LinemanUtils.locateAP(apModel);
									// Only the APs that get a pin: a 0 coordinate is no position.
									if (latLng != null && latLng.latitude != 0.0
											&& latLng.longitude != 0.0)
										builder.include(latLng);
								}
							} else {
								latLng = LinemanUtils.locateAP(apModelDetail);
								if (latLng != null)
									builder.include(latLng);
							}
							try {
								// throws IllegalStateException when no AP location was included
								LatLngBounds bounds = builder.build();
								// The listener is removed only after bounds build without
								// throwing, so with no locatable AP it stays attached and tries
								// again on later layouts. Below API 16 the older method name is
								// used.
								if (Build.VERSION.SDK_INT < 16)
									mapView.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								else
									mapView.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								// If any corner of the bounds is exactly 0, no camera move is
								// made. The camera then fits all APs in list mode, or zooms to
								// level 16 on the single AP's location.
								if (mMap != null
										&& (bounds.southwest.latitude != 0.0)
										&& (bounds.southwest.longitude != 0.0)
										&& (bounds.northeast.longitude != 0.0)
										&& (bounds.northeast.latitude != 0.0)) {
									if (apModelDetail == null)
										mMap.animateCamera(CameraUpdateFactory
												.newLatLngBounds(bounds, 0));
									LatLng latLng1 = LinemanUtils
											.locateAP(apModelDetail);
									if (latLng1 != null) {
										CameraUpdate cu = CameraUpdateFactory
												.newLatLngZoom(latLng1, 16);
										mMap.animateCamera(cu);
									}
								}
							} catch (IllegalStateException e) {
							}
						}
					});
		log.debug(TAG + ",setUpMap,End");
	}

	/**
	 * Each marker takes the AP's device name as its title and its MAC as its snippet; the click
	 * handlers read the MAC back from the snippet. Coordinates with a latitude or longitude of 0
	 * get no marker.
	 */
	private void addMarkersToMap(APModel apModel) {
		log.debug(TAG + ",addMarkersToMap,Start");
		if (mMap != null) {
			if (apModel == null) {
				for (APModel model : apList) {
					LatLng latLng = LinemanUtils.locateAP(model);
					if (latLng != null && latLng.latitude != 0.0
							&& latLng.longitude != 0.0)
						mMap.addMarker(new MarkerOptions()
								.position(
										latLng)
								.title(model.getDeviceName())
								.snippet(model.getApMac())
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.point_unselected)));
				}
			} else {
				try {
					LatLng latLng = null;
					// In single-AP mode an updated position string takes precedence over the AP's
					// stored location.
					if (apModel.getUpdatedLatlongForMap() != null) {
						latLng = LinemanUtils.getUpdatedLatLong(apModel.getUpdatedLatlongForMap());
					} else {
						latLng = LinemanUtils.locateAP(apModel);
					}
					if (latLng != null && latLng.latitude != 0.0
							&& latLng.longitude != 0.0)
						mMap.addMarker(new MarkerOptions()
								.position(
										latLng)
								.title(apModel.getDeviceName())
								.snippet(apModel.getApMac())
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.point_unselected)));
					// Only an exact 0,0 result shows the toast; a null location shows nothing.
					if ((latLng != null)
							&& (latLng.latitude == 0.0 && latLng.longitude == 0.0)) {
						Toast.makeText(getActivity(), "Location not available!", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		log.debug(TAG + ",addMarkersToMap,End");
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		log.debug(TAG + ",onInfoWindowClick,Start");
		APModel apModel = null;
		String snippet = marker.getSnippet();
		if (apList != null) {
			for (int i = 0; i < apList.size(); i++) {
				if (apList.get(i).getApMac().equalsIgnoreCase(snippet)) {
					apModel = apList.get(i);
					break;
				}
			}
		} else
			apModel = apModelDetail;
		if (getActivity() instanceof LinemanActivity) {
			try {
				String name = getActivity()
						.getSupportFragmentManager()
						.getBackStackEntryAt(
								getActivity().getSupportFragmentManager()
										.getBackStackEntryCount() - 2)
						.getName();
				if (name == null)
					((LinemanActivity) getActivity()).swapCurrentView(Constants.FRAGMENT_AP_DETAIL, apModel);
				else
					getActivity().getSupportFragmentManager().popBackStack();
			} catch (Exception e) {
				((LinemanActivity) getActivity()).swapCurrentView(Constants.FRAGMENT_AP_DETAIL, apModel);
			}
		}
		log.debug(TAG + ",onInfoWindowClick,End");
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// do nothing

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// do nothing

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// do nothing

	}

	/**
	 * The markers are added without being made draggable, so these drag callbacks are not reached
	 * for them.
	 */
	@Override
	public void onMarkerDrag(Marker marker) {
		// do nothing

	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		// do nothing

	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		// do nothing

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		curMarker = marker;
		String snippet = null;
		if (prevMarker != null)
			prevMarker.setIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.point_unselected));
		marker.setIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.point_selected));
		String title = marker.getTitle();
		// A null title clears the label but leaves apName at its previous value.
		if (title != null) {
			apName = title;
			ap_name.setText(title);
		} else {
			ap_name.setText("");
		}
		snippet = marker.getSnippet();
		// Only a snippet longer than 12 characters is taken as a MAC. A shorter one clears the
		// label but keeps the old apMacAddress.
		if (snippet != null && snippet.length() > 12) {
			// need to load the ap Mac into layout associated with AP
			apMacAddress = snippet;
			ap_mac_address.setText(snippet);
		} else {
			ap_mac_address.setText("");
		}
		prevMarker = marker;

		return true;

	}
}
