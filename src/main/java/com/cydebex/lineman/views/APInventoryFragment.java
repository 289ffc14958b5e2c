/*
 * Each visit starts at page 0 from onStart, and every reply, success or failure, redraws the list
 * from whatever the database then holds. showList derives the held window, firstBatch to
 * lastBatch, from the rows' batch tags. onScroll uses that window to ask for the next or the
 * previous page, while loading keeps requests to one at a time. The static fields outlive the
 * fragment, so the sort tab and the marked row carry over to the next visit, and onResume rebuilds
 * the action bar tabs each time. The scanner and the MAC keyboard both report back through
 * onActivityResult, which opens the matching loaded AP.
 */
package com.cydebex.lineman.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.cydebex.lineman.BaseActivity;
import com.cydebex.lineman.BaseFragment;
import com.cydebex.lineman.DomainActivity;
import com.cydebex.lineman.KeyboardDialog;
import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.lineman.ScannerActivity;
import com.cydebex.lineman.adapters.APListAdapter;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.scg.datasource.APListDataSource;
import com.cydebex.scg.datasource.ChecklistDataSource;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.model.CheckListItem;
import com.cydebex.scg.model.ToolBeltItem;
import com.cydebex.scg.network.NetworkHandlerCallback;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The zone's AP inventory. The controller's AP list is fetched page by page (Constants.BATCH_SIZE)
 * into the database and shown from there, sorted by the tab chosen: name, proximity or error.
 * A tap opens the AP detail; an AP can also be found by scanning or typing its MAC.
 */
public class APInventoryFragment extends BaseFragment implements ActionBar.TabListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private static final String TAG = APInventoryFragment.class.getName();
	private final Logger log = Logger.getLogger(APInventoryFragment.class);

	/** Sort tab chosen on the last visit, -1 for a fresh visit (name order). */
	public static int lastTabSelected = -1;
	/** Row of the AP last opened, -1 for none; it is marked when the list is shown again. */
	public static int listItemPosition = -1;
	/** True while the AP found by a MAC search stays marked. */
	public static boolean searchBackCheck = false;

	/**
	 * Indexed by tab position in the same order as TAB_NAMES, so lastTabSelected picks the sort
	 * for both.
	 */
	private static final int[] SORT_ORDERS = { APListAdapter.NAME, APListAdapter.PROXIMITY, APListAdapter.ERROR };
	private static final String[] TAB_NAMES = { "Name", "Proximity", "Error" };
	private static final int SEARCH_REQUEST = Constants.INVENTORY_REQUEST;

	private ListView apListView;
	private ProgressBar progressBar;
	private TextView noApText;
	private APListAdapter adapter;
	/**
	 * True while a page request is out; onScroll asks for nothing more until a callback clears it.
	 */
	private boolean loading;
	/**
	 * Smallest and largest batch start among the rows shown, recomputed by showList.
	 */
	private int firstBatch;
	private int lastBatch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log.debug(TAG + ",onCreateView,Start");
		View view = inflater.inflate(R.layout.apinventory, container, false);
		setHasOptionsMenu(true);
		apListView = (ListView) view.findViewById(R.id.aplist);
		progressBar = (ProgressBar) view.findViewById(R.id.inventoryProgress);
		noApText = (TextView) view.findViewById(R.id.noApText);

		String checklistAP = null;
		String checklistScan = null;
		// Looks up the checklist steps for AP detail and AP scan. When several match, the last one
		// wins, and either stays null when none does.
		for (ToolBeltItem item : LinemanApplication.getInstance().getWorkflowModel().getToolbeltConfig()) {
			if (Constants.AP_CHECKLIST_TOOL_ID.equals(item.getToolId()) && item.getToolOptions() != null
					&& item.getToolOptions().getCheckList() != null) {
				for (CheckListItem step : item.getToolOptions().getCheckList()) {
					if (Constants.AP_DETAIL_TOOL_ID.equals(step.getStepToolId())) {
						checklistAP = step.getStepName();
					} else if (Constants.AP_SCAN_TOOL_ID.equals(step.getStepToolId())) {
						checklistScan = step.getStepName();
					}
				}
			}
		}
		adapter = new APListAdapter(getActivity(), checklistAP, checklistScan, new ChecklistDataSource(getActivity()));
		apListView.setAdapter(adapter);
		apListView.setOnItemClickListener(this);
		apListView.setOnScrollListener(this);
		log.debug(TAG + ",onCreateView,End");
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the fragment starts, so the list is reloaded from page 0.
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.show();
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.menu_icon);
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title() + "</font>"));
		// The tabs are added while the bar is in standard mode, so selecting the remembered one
		// sorts only once, when the tab mode is switched on.
		int tab = lastTabSelected < 0 ? 0 : lastTabSelected;
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// Cleared first so that each resume doesn't add a second set of tabs.
		actionBar.removeAllTabs();
		for (int i = 0; i < TAB_NAMES.length; i++) {
			// The second argument marks the remembered tab, or Name on a fresh visit, as selected.
			actionBar.addTab(actionBar.newTab().setText(TAB_NAMES[i]).setTabListener(this), i == tab);
		}
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		LinemanActivity.currentlyShownFragment = Constants.FRAGMENT_AP_INVENTORY;
		// Registered so code that asks the application for the current fragment finds this screen.
		LinemanApplication.getInstance().setCurrentFragment(this);
	}

	private String title() {
		// From 3.5 on, the title shows domain and zone. Before that, it is the inventory tool's
		// name from the toolbelt, or the default text when the toolbelt has none.
		if (LinemanApplication.getInstance().is3_5_above()) {
			return LinemanUtils.appendDomainAndZoneWithTitle(getActivity());
		}
		for (ToolBeltItem item : LinemanApplication.getInstance().getWorkflowModel().getToolbeltConfig()) {
			if (Constants.AP_INVENTORY.equals(item.getToolId())) {
				return item.getToolName();
			}
		}
		return Constants.INVENTORY_TEXT;
	}

	/**
	 * Fetches the first page of the zone's APs; the database is cleared by that page.
	 */
	@Override
	public void loadData() {
		log.debug(TAG + ",loadData,Start");
		progressBar.setVisibility(View.VISIBLE);
		requestBatch(0, 0);
	}

	private void requestBatch(int start, int last) {
		loading = true;
		LinemanApplication.getInstance().getNetworkHandler().performInventoryRequest(new InventoryCallBack(),
				start, last, Constants.BATCH_SIZE, LinemanApplication.SVG_v_30);
	}

	private class InventoryCallBack implements NetworkHandlerCallback {

		@Override
		public void onSuccess(String response) {
			loading = false;
			// A reply can come after the fragment has lost its activity or view; loading is still
			// cleared first so the flag never stays set.
			if (!isAdded() || getView() == null) {
				return;
			}
			progressBar.setVisibility(View.GONE);
			showList(new APListDataSource(getActivity()).getApList());
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			loading = false;
			if (!isAdded() || getView() == null) {
				return;
			}
			progressBar.setVisibility(View.GONE);
			BaseActivity activity = (BaseActivity) getActivity();
			// A timed-out session is left to the activity, and the list is not redrawn.
			if (activity.isSessionTimeout(content)) {
				return;
			}
			if (content != null && content.length() > 0) {
				activity.apiErrorHandling(content);
			} else {
				LinemanUtils.showToast(getString(R.string.unreacheable_text), activity);
			}
			// Whatever rows the database still holds are shown even after a failed page.
			showList(new APListDataSource(activity).getApList());
		}
	}

	private void showList(List<APModel> apList) {
		// MAX_VALUE marks an empty list, which onScroll checks before asking for an earlier page.
		// With a page size of 50 and rows tagged 0-49 and 50-99, the window becomes firstBatch 0
		// and lastBatch 50.
		firstBatch = Integer.MAX_VALUE;
		lastBatch = 0;
		for (APModel ap : apList) {
			int start = batchStart(ap);
			firstBatch = Math.min(firstBatch, start);
			lastBatch = Math.max(lastBatch, start);
		}
		adapter.setAPData(apList);
		adapter.sort(SORT_ORDERS[lastTabSelected < 0 ? 0 : lastTabSelected]);
		noApText.setVisibility(apList.isEmpty() ? View.VISIBLE : View.GONE);
		// The marked row is restored only when it still exists in the reloaded list.
		if (listItemPosition >= 0 && listItemPosition < apList.size()) {
			adapter.setSelectedIndex(listItemPosition);
			apListView.setSelection(listItemPosition);
		}
	}

	private static int batchStart(APModel ap) {
		try {
			// A missing, null or non-numeric tag counts as batch 0.
			return Integer.parseInt(ap.getBatchTag().split("-")[0]);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Also skips while the list is empty, since onScroll fires during layout too.
		if (loading || totalItemCount == 0 || visibleItemCount == 0) {
			return;
		}
		long total = new APListDataSource(getActivity()).getTotalAPsAvailable();
		// At the bottom the page after the last one held is fetched, at the top the page before the
		// first one held, so the database keeps a window of the controller's list.
		if (firstVisibleItem + visibleItemCount >= totalItemCount && lastBatch + Constants.BATCH_SIZE < total) {
			// Example with a page size of 50 and 160 APs: lastBatch 50 gives 100 < 160, so the
			// page from 100 is requested; at lastBatch 150, 200 is not below 160 and nothing is
			// fetched.
			requestBatch(lastBatch + Constants.BATCH_SIZE, firstBatch);
		} else if (firstVisibleItem == 0 && firstBatch > 0 && firstBatch != Integer.MAX_VALUE) {
			// With firstBatch 100 and a page size of 50, the page from 50 is requested; firstBatch
			// 0 stops the upward fetches.
			requestBatch(firstBatch - Constants.BATCH_SIZE, lastBatch);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Remembered statically so the next visit and the next showList use the same order.
		lastTabSelected = tab.getPosition();
		adapter.sort(SORT_ORDERS[lastTabSelected]);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Remembered so the row is marked again when the list returns; a tap also ends any search
		// mark.
		listItemPosition = position;
		searchBackCheck = false;
		openDetail(adapter.getItem(position));
	}

	private void openDetail(APModel ap) {
		LinemanApplication.getInstance().setSelectedMacAddress(ap.getApMac());
		((LinemanActivity) getActivity()).swapCurrentView(Constants.FRAGMENT_AP_DETAIL, ap);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Cleared so items from an earlier menu don't stay next to this fragment's.
		menu.clear();
		inflater.inflate(R.menu.inventory_actions, menu);
		menu.findItem(R.id.change_zone).setVisible(LinemanApplication.getInstance().is3_5_above());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Activity activity = getActivity();
		int id = item.getItemId();
		if (id == R.id.search) {
			((LinemanActivity) activity).swapCurrentView(Constants.FRAGMENT_SEARCH, null);
		} else if (id == R.id.scan_mac) {
			Intent scan = new Intent(activity, ScannerActivity.class);
			scan.putExtra(Constants.NAVIGATION_KEY, Constants.AP_SEARCH_PROCESS);
			// Both inputs share one request code and are read in onActivityResult.
			startActivityForResult(scan, SEARCH_REQUEST);
		} else if (id == R.id.type_mac) {
			Intent keyboard = new Intent(activity, KeyboardDialog.class);
			keyboard.putExtra(Constants.NAVIGATION_KEY, true);
			startActivityForResult(keyboard, SEARCH_REQUEST);
		} else if (id == R.id.change_zone) {
			startActivity(new Intent(activity, DomainActivity.class).putExtra("FROM_INVENTORY", true));
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * The scanner and the keyboard hand the MAC back as RESULT_CANCELED with "scan" set.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The extra is a string: only "true", in any case, passes Boolean.valueOf, and a missing
		// one counts as false.
		if (requestCode != SEARCH_REQUEST || data == null || !Boolean.valueOf(data.getStringExtra("scan"))) {
			return;
		}
		String mac = data.getStringExtra("mac");
		// Colons are dropped and case is ignored, so "aa:bb:cc:dd:ee:ff" matches "AABBCCDDEEFF".
		String wanted = mac == null ? "" : mac.replace(":", "");
		// Only the rows loaded now are searched, not the controller's whole list.
		List<APModel> apList = adapter.getAPList();
		if (apList != null) {
			for (int i = 0; i < apList.size(); i++) {
				if (apList.get(i).getApMac().replace(":", "").equalsIgnoreCase(wanted)) {
					listItemPosition = i;
					searchBackCheck = true;
					openDetail(apList.get(i));
					return;
				}
			}
		}
		LinemanUtils.showToast("No AP with MAC " + mac + " in this inventory", getActivity());
	}
}
