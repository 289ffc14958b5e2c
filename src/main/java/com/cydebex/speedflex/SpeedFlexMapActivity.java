/*
 * Shows one stored test result as a pin on a Google map. onCreate reads the "id" extra, starts an
 * asynchronous database query for that record and requests the map. Both answers arrive by
 * callback in either order, and each callback draws the pin only if the other has already arrived,
 * through the shared fields result and mapView. createMapItems places the pin, moves the camera
 * and installs a custom info window. Tapping that window opens ProjectDetailActivity for the
 * record and closes this screen.
 */
package com.cydebex.speedflex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cydebex.speedflex.async.DBListener;
import com.cydebex.speedflex.async.QueryParam;
import com.cydebex.speedflex.database.DBOperationAsyncTask;
import com.cydebex.speedflex.helpers.TestResult;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SpeedFlexMapActivity extends Activity implements GoogleMap.OnMarkerClickListener{
	
	private GoogleMap mapView;
	final private Logger log = Logger.getLogger(SpeedFlexMapActivity.class);
	/**
	 * Set by the database callback and read by the map callback and by the info window click
	 * handler.
	 */
	private TestResult result = null;
	private int mResultID;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.map);
        
        if (getIntent() == null) finish();

        // Populate the data
        mResultID = getIntent().getIntExtra("id", -1);
        // The id defaults to -1 when missing. finish() only schedules closing, so the map setup
        // below still runs.
        if (mResultID > -1) 
			getEntries(false, mResultID);
		else
			finish();
        
        // Let's load the map view
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.mapview);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapView = googleMap;
                mapView.clear();

                // The result is filled in by the database callback in getEntries; whichever of the
                // two comes last draws the pin.
                if (result != null)
                	createMapItems(result);

            }
        });
    }

	/**
	 * With flag true it sends queryID 1 and no column; with false it sends queryID 3 and the
	 * record id. This class only calls it with false.
	 */
	private void getEntries(boolean flag, int id){
		
		DBOperationAsyncTask dbase = new DBOperationAsyncTask(getApplicationContext(), new DBListener(){

			@Override
			public void onReceive(final ArrayList<TestResult> records) {
				// An empty or null reply leaves result null, so no pin is drawn.
				if (records == null || records.size() == 0) {
					return;
				}
				result = records.get(0);
				// A null mapView means the map is not ready yet, and onMapReady will draw the pin
				// instead.
				if (mapView != null)
					createMapItems(result);
			}
		});
		QueryParam param = new QueryParam();
		if (flag) {
			param.queryID = 1;	
		} else {
			param.queryID = 3;
			param.columnId = id;
		}
		dbase.execute(param);
	}

	/**
	 * Returns five lines of text: addresses, date, time, RSSI, and the Mbps and loss line.
	 */
	private String getSnippet(TestResult result){
		
		String ret = "";
		ret = ret + result.getSrc_ip() + " -> " + result.getDest_ip() + "\n";
		String date = result.getDate();
		StringBuffer bf = new StringBuffer(date);
		// The second insert counts the first slash, so "ABCDEF" becomes "AB/CD/EF". The date must
		// be at least four characters long, or insert throws.
		bf.insert(2, "/");
		bf.insert(5, "/");
		
		ret = ret + bf.toString() + "\n";
		
		ret = ret + result.getTime() + "\n";
		
		ret = ret + "RSSI: " + result.getReadingsRSSI() + "dBm" + "\n";
		ret = ret + result.getReadingsSignalStrength() + "Mbps, " + result.getSpeed_pktloss() + "%";
		
		return ret;
	}
	
	private void createMapItems(TestResult result){
		
		mapView.setOnMarkerClickListener(this);
		double latitude = result.getLatitude();
		double longitude = result.getLongitude();
		
		// The pin image is chosen by drawable name from the result, among the app's resources;
		// getIdentifier returns 0 when no drawable has that name.
		int resID = getResources().getIdentifier(result.getImagecolour(), "drawable", getPackageName());
		if (resID != 0) {
			//Pin only if the pin image resource exists
			BitmapDescriptor desc = BitmapDescriptorFactory.fromResource(resID);
			LatLng point = new LatLng(latitude, longitude);
			mapView.addMarker(new MarkerOptions()
						.position(point)
						.icon(desc)
						.snippet(getSnippet(result))
						.title(result.getName()));
		} else {
			// The camera still moves to the location below even when no pin was added.
			Toast.makeText(getApplicationContext(), "Cannot create pin image", Toast.LENGTH_LONG).show();
		}
		
		// Animate the camera to the result's location.
		mapView.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
		
		mapView.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			
			@Override
			public View getInfoWindow(Marker marker) {
				// Returning null keeps the map's default window frame, with getInfoContents
				// supplying what goes inside it.
				return null;
			}
			
			@Override
			public View getInfoContents(Marker marker) {
				
				LayoutInflater inflater = (LayoutInflater)SpeedFlexMapActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
				View v = inflater.inflate(R.layout.balloon_overlay, null);
				TextView title = (TextView)v.findViewById(R.id.balloon_item_title);
				TextView snippet = (TextView)v.findViewById(R.id.balloon_item_snippet);
				
				title.setText(marker.getTitle());
				snippet.setText(marker.getSnippet());
				
				return v;
			}
		});
		
		mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			
			@Override
			public void onInfoWindowClick(Marker marker) {
				 Intent intent = new Intent(SpeedFlexMapActivity.this, ProjectDetailActivity.class);
				 // Reads the id from the result field rather than from the tapped marker.
				 intent.putExtra("id", SpeedFlexMapActivity.this.result.get_id());
				 startActivity(intent);
				 finish();
			}
		});
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		LatLng pos = marker.getPosition();
		
		mapView.animateCamera(CameraUpdateFactory.newLatLng(pos));
		
		marker.showInfoWindow();
		
		// Returning false lets the map also run its default marker-tap handling after this code.
		return false;
	}

}
