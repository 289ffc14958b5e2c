/*
 * Shows the AP records held by APListDataSource as a list of notes, with a search box that filters
 * the list by device name. onCreateView inflates the layout, sets up the action bar when a drawer
 * is present, creates the data source and wires item clicks. onStart then calls loadData, which
 * fills the list through updateAPListViews. Both the full list and each filtered list go through
 * the one shared adapter. Tapping a row asks LinemanActivity to switch to the edit view for that
 * APModel.
 */
package com.cydebex.lineman.views;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.cydebex.lineman.BaseFragment;
import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.lineman.adapters.APNotesAdapter;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.scg.datasource.APListDataSource;
import com.cydebex.scg.model.APModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class APNotesFragment extends BaseFragment {
	private static final String TAG = APNotesFragment.class.getName();
    private final Logger log = Logger.getLogger(APNotesFragment.class);

	/**
	 * Set in onCreateView and read later by onResume and the search setup, so it is null before
	 * the view is first created.
	 */
	private Activity activity;
	
	private APListDataSource apListDataSource;
	private ListView apNoteListView;
	/**
	 * Created on first use and then reused, so the full list and every filtered list pass through
	 * this same adapter instance.
	 */
	private APNotesAdapter apNoteAdapter;
	private TextView noApText;

	private DrawerLayout drawerLayout;
	private ProgressBar progressBar;

	@Override
	public void loadData() {
		log.debug(TAG + ",loadData,Start");
		// Only progressBar is null-checked here, but updateAPListViews uses progressBar,
		// apListDataSource and the list views directly, so loadData must not run before
		// onCreateView.
		if (null != progressBar)
			progressBar.setVisibility(View.VISIBLE);
		
			updateAPListViews();
		log.debug(TAG + ",loadData,End");
	}

	@Override
	public void onStart() {
		log.debug(TAG + ",onStart,Start");
		super.onStart();
		// Reloading on every start means that returning to this fragment shows the current
		// contents of the data source.
		loadData();
		log.debug(TAG + ",onStart,End");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != activity)
			((AppCompatActivity) activity).getSupportActionBar().show();
		log.debug(TAG + ",onResume,Start");
		if(getActivity()!=null)
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		// Showing the notes view resets APInventoryFragment's static tab and list positions to -1.
		APInventoryFragment.lastTabSelected = -1;
		APInventoryFragment.listItemPosition = -1;

		// 17 identifies the notes view
		LinemanActivity.currentlyShownFragment = Constants.FRAGMENT_AP_NOTES;
		// Registers this instance in the application singleton as the fragment currently shown.
		LinemanApplication.getInstance().setCurrentFragment(APNotesFragment.this);
		log.debug(TAG + ",onResume,End");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		log.debug(TAG + ",onOptionsItemSelected,Start");
		switch (item.getItemId()) {
		case android.R.id.home:
			log.debug(TAG + ",onOptionsItemSelected,home,Start");
			if (null != drawerLayout) {
				// The home button toggles the left drawer. It still returns true when drawerLayout
				// is null, so the event is consumed even though nothing happens.
				if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
					drawerLayout.openDrawer(Gravity.LEFT);
				} else {
					drawerLayout.closeDrawer(Gravity.LEFT);
				}
			}
			log.debug(TAG + ",onOptionsItemSelected,home,End");
			return true;
		default:
			log.debug(TAG + ",onOptionsItemSelected,End");
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log.debug(TAG + ",onCreateView,Start");
		activity = getActivity();
		View view = inflater.inflate(R.layout.noteslayout, container, false);
		// Without this call, onCreateOptionsMenu would never be invoked and the search box would
		// not appear.
		setHasOptionsMenu(true);
		if (null != activity) {
			drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
			// The action bar title and menu icon are changed only when the host activity contains
			// the drawer layout.
			if (null != drawerLayout) {
				((AppCompatActivity) activity).getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Notes</font>"));
				((AppCompatActivity) activity).getSupportActionBar().setDisplayShowCustomEnabled(false);
				((AppCompatActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(true);
				((AppCompatActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);
				((AppCompatActivity) activity).getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.menu_icon));
			}
		}

		apNoteListView = (ListView) view.findViewById(R.id.notelistview);
		progressBar = (ProgressBar) view.findViewById(R.id.noteProgress);
		noApText = (TextView) view.findViewById(R.id.noApText);
	    // The empty-state text starts hidden and is shown only when a load or a filter finds no
	    // items.
	    noApText.setVisibility(View.GONE);
		apListDataSource = new APListDataSource(getActivity());
		apNoteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read from the list's current adapter, so while a filter is active
				// the position refers to the filtered list, not the full one.
				APModel apModel = ((APNotesAdapter) apNoteListView.getAdapter()).getItem(position);
				FragmentActivity fragmentActivity = getActivity();
				if (null != fragmentActivity) {
					if (fragmentActivity instanceof LinemanActivity) {
						// 18 identifies the note detail view
						((LinemanActivity) fragmentActivity).swapCurrentView(Constants.FRAGMENT_AP_NOTES_EDIT,apModel);
					}
				}
			}
		});
		log.debug(TAG + ",onCreateView,End");
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		log.debug(TAG + ",onCreateOptionsMenu,Start");
		// Clearing the menu first means only the notes actions remain, rather than adding to items
		// already in it.
		menu.clear();
		inflater.inflate(R.menu.notes_actions, menu);
		
		// The SearchView is wired up only on API level 11 or higher, so older devices get the menu
		// without filtering.
		if (Build.VERSION.SDK_INT >= 11) {
			final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
			final SearchView searchView = (SearchView) menu.findItem(R.id.action_search_notes).getActionView();
			searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
			
			final MenuItem menuFinal = menu.findItem(R.id.action_search_notes);
			searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// When the search field loses focus, its action view collapses back to the
					// menu icon.
					if (!hasFocus && null != menuFinal)
						menuFinal.collapseActionView();
				}
			});
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					// Submit is not handled here; returning false leaves it to the SearchView's
					// default handling.
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// Every keystroke reloads the full list and keeps the names that contain the
					// query, ignoring case, so "ap" matches "Lab-AP1". An empty query matches
					// every name and so restores the full list.
					List<APModel> deviceList = apListDataSource.getApList();
					if (deviceList!=null) {
						int textlength = newText.length();
						List<APModel> filteredList = new ArrayList<APModel>();
						for (int i = 0; i < deviceList.size(); i++) {
							// A name shorter than the query cannot contain it, so this check skips
							// the substring test for such names.
							if (textlength <= deviceList.get(i).getDeviceName().length()) {
								if (deviceList.get(i).getDeviceName().toLowerCase().contains(newText.toLowerCase())) {
									filteredList.add(deviceList.get(i));
								}
							}
						}
						// An empty result hides the list and shows the no-AP text instead. A null
						// list from the data source leaves the views unchanged.
						if (filteredList.size() == 0) {
							noApText.setVisibility(View.VISIBLE);
							apNoteListView.setVisibility(View.GONE);
						} else {
							noApText.setVisibility(View.GONE);
							apNoteListView.setVisibility(View.VISIBLE);
							if (null == apNoteAdapter)
								apNoteAdapter = new APNotesAdapter(getActivity());
							apNoteAdapter.setAPData(filteredList);
							// The adapter is set again on each change so the list redraws with the
							// new data.
							apNoteListView.setAdapter(apNoteAdapter);
						}
					}
					return false;
				}
			});
		}
		log.debug(TAG + ",onCreateOptionsMenu,End");
	}
	
	/**
	 * The progress bar is hidden before the data is fetched. This method expects getApList to
	 * return a list rather than null.
	 */
	private void updateAPListViews() {
		log.debug(TAG + ",updateAPListViews,Start");
		progressBar.setVisibility(View.GONE);
		List<APModel> deviceList = apListDataSource.getApList();
		if (deviceList.size() == 0) {
			noApText.setVisibility(View.VISIBLE);
			apNoteListView.setVisibility(View.GONE);
		} else {
			noApText.setVisibility(View.GONE);
			apNoteListView.setVisibility(View.VISIBLE);
			if (null == apNoteAdapter)
				apNoteAdapter = new APNotesAdapter(getActivity());
			apNoteAdapter.setAPData(deviceList);
			apNoteListView.setAdapter(apNoteAdapter);
		}
		log.debug(TAG + ",updateAPListViews,End");
	}
}
