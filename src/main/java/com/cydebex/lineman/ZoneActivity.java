package com.cydebex.lineman;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydebex.lineman.adapters.ZoneAdapter;
import com.cydebex.scg.model.Domain;
import com.cydebex.scg.model.Zone;
import com.cydebex.scg.network.SCGNetworkHandler;

import java.util.ArrayList;

/**
 * Lists the zones of the domain chosen in DomainActivity (zones whose domainId is the domain's id)
 * with the saved zone preselected. Done saves the zone and its domain as JSON under selected_zone
 * and selected_domain in "linemanpref", clears first_time_zone_list so the next login goes straight
 * to the saved zone, sets it on the network handler and opens the main screen. Cancel goes back to
 * the domain list, or, opened from inventory, just closes the picker.
 */
public class ZoneActivity extends BaseActivity {

	public TextView doneBtn;
	private TextView cancelButton;
	private ListView zoneListView;
	private ZoneAdapter adapter;
	private ArrayList<Zone> zones = new ArrayList<Zone>();
	private Domain domain;
	private boolean isFrominventory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zonelist);

		domain = (Domain) getIntent().getSerializableExtra("SELECTED_DOMAIN");
		isFrominventory = getIntent().getBooleanExtra("FROM_INVENTORY", false);

		doneBtn = (TextView) findViewById(R.id.doneBtn);
		cancelButton = (TextView) findViewById(R.id.cancel_button);
		zoneListView = (ListView) findViewById(R.id.zone_list);
		TextView title = (TextView) findViewById(R.id.title);
		TextView noZone = (TextView) findViewById(R.id.no_zone_available);

		if (domain != null) {
			title.setText(domain.getName());
		}

		SharedPreferences pref = getSharedPreferences("linemanpref", Context.MODE_PRIVATE);
		Zone saved = new Gson().fromJson(pref.getString("selected_zone", ""), Zone.class);
		ArrayList<Zone> all = SCGNetworkHandler.getInstance().getZoneList();
		if (all != null && domain != null) {
			for (Zone zone : all) {
				if (domain.getId() != null && domain.getId().equals(zone.getDomainId())) {
					zone.setSelected(saved != null && zone.equals(saved));
					zones.add(zone);
				}
			}
		}
		noZone.setVisibility(zones.isEmpty() ? View.VISIBLE : View.GONE);

		adapter = new ZoneAdapter(this, zones);
		zoneListView.setAdapter(adapter);

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		doneBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (Zone zone : zones) {
					if (zone.isSelected()) {
						selectZone(zone);
						return;
					}
				}
			}
		});
	}

	private void selectZone(Zone zone) {
		Gson gson = new Gson();
		getSharedPreferences("linemanpref", Context.MODE_PRIVATE).edit()
				.putString("selected_zone", gson.toJson(zone))
				.putString("selected_domain", gson.toJson(domain))
				.putBoolean("first_time_zone_list", false).commit();
		SCGNetworkHandler.getInstance().setSelectedZone(zone.getKey());
		LinemanApplication.isAppPersistingData = true;
		Intent toLanding = new Intent(this, LinemanActivity.class);
		if (isFrominventory) {
			// The main screen below is restarted so it loads the new zone.
			toLanding.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		startActivity(toLanding);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (!isFrominventory) {
			// DomainActivity finished itself when it opened this screen.
			startActivity(new Intent(this, DomainActivity.class));
		}
		finish();
	}
}
