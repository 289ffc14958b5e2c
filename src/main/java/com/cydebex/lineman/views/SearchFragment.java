/*
 * Shows a list of AP models loaded from a data source and narrows it by the query typed into the
 * action bar's SearchView. onCreateView inflates the layout, binds the list, progress bar and
 * empty-text views, and creates the data source. onStart then calls loadData, which fills apList
 * and shows it through a full-list adapter on the UI thread. Each query change builds a new
 * filtered list and adapter from apList, so apList stays the unfiltered source. Tapping a row
 * takes the model from the list's current adapter and asks the hosting LinemanActivity to switch
 * to the locate screen with it.
 */
package com.cydebex.lineman.views;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import com.cydebex.lineman.BaseFragment;
import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.lineman.adapters.SearchListAdapter;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.scg.datasource.APListDataSource;
import com.cydebex.scg.model.APModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * List the AP based on the search text entered in AP names
 * 
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private final Logger log = Logger.getLogger(SearchFragment.class);
	private static final String TAG = SearchFragment.class.getName();
	private Activity activity;
	private ListView apListView;
	/**
	 * Unfiltered list from the data source. It is null until loadData succeeds, and that null
	 * keeps query filtering off and lets the first load show the progress bar.
	 */
	private List<APModel> apList;
	/**
	 * A new adapter replaces this one on every load and every query change. onResume refreshes
	 * whichever adapter is current.
	 */
	private SearchListAdapter searchlistAdapter;
	private ProgressBar progressBar;
	private TextView noAPFound;
	private APListDataSource apListDataSource;

	/*
	 * Required empty public constructor.
	 */
	public SearchFragment() {
		log.debug(TAG + ",contructor,Start");
		// The returned handler is not stored.
		LinemanApplication.getInstance().getNetworkHandler();
		log.debug(TAG + ",contructor,End");
	}

	/**
	 * initialise instance of activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreateOptionsMenu uses this cached activity for the search service and the component
		// name, so the menu relies on onCreate having run first.
		activity = getActivity();
	}

	/**
	 * SearchView starts here.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		log.debug(TAG + ",onCreateOptionsMenu,Start");
		menu.setGroupVisible(R.id.inventoryGroup, false);
		menu.setGroupVisible(R.id.notesViewGroup, false);
		// Clear existing menu items if any
		menu.clear();
		// This menu supplies the search_list item, whose action view is the SearchView set up
		// below.
		inflater.inflate(R.menu.map_list_search, menu);

		SearchManager searchManager = (SearchManager) activity
				.getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.search_list)
				.getActionView();
		// set the SearchView display expanded
		searchView.onActionViewExpanded();
		// The searchable configuration is looked up through the host activity's component name.
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(activity.getComponentName()));
		final MenuItem menuFinal = menu.findItem(R.id.search_list);
		searchView
				.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean b) {
						// The search item collapses on any focus change of the query field, both
						// gaining and losing focus, because the boolean is not checked.
						if (menuFinal != null)
							menuFinal.collapseActionView();
					}
				});
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			// Action on when text is typed into search box
			@Override
			public boolean onQueryTextChange(String newText) {
				log.debug(TAG + ",SearchTextWatcher,afterTextChanged,Start");
				// Queries typed before loadData has set apList do nothing, and the list stays as
				// it is.
				if (apList != null) {
					int enteredTextLength = newText.length();
					List<APModel> tempList = new ArrayList<APModel>();

					for (int i = 0; i < apList.size(); i++) {
						// A name shorter than the query cannot contain it, so it is skipped. For
						// example, query "ab1" (3 chars) skips name "AP" (2 chars). An empty query
						// has length 0 and contains("") is true, so every AP is kept.
						if (enteredTextLength <= apList.get(i).getDeviceName()
								.length()) {
							// Case-insensitive substring match. For example, "lobby" matches
							// "Lobby-AP-02".
							if (apList
									.get(i)
									.getDeviceName()
									.toLowerCase()
									.contains(
											newText.toLowerCase())) {
									tempList.add(apList.get(i));
							}
						}
					}
					if (tempList.size() <= 0)
						noAPFound.setVisibility(View.VISIBLE);
					else
						noAPFound.setVisibility(View.GONE);
					// onItemClick reads models from this adapter, so a tapped position refers to
					// the filtered list and not to apList.
					searchlistAdapter = new SearchListAdapter(getActivity(),
					tempList);

					apListView.setAdapter(searchlistAdapter);
				}
				log.debug(TAG + ",SearchTextWatcher,afterTextChanged,End");
				// Returning true marks the text change as handled.
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves a submitted query to the SearchView's default handling.
				return false;
			}
		});
		log.debug(TAG + ",onCreateOptionsMenu,End");
	}

	/**
	 * Search fragment view is initialized here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log.debug(TAG + ",onCreateView,Start");
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.searchscreen, container, false);
		// The host calls onCreateOptionsMenu, where the search listener is attached, only after
		// this flag is set.
		setHasOptionsMenu(true);
		((AppCompatActivity) getActivity()).getSupportActionBar()
				.setDisplayShowCustomEnabled(false);
		((AppCompatActivity) getActivity()).getSupportActionBar()
				.setDisplayShowTitleEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar()
				.setDisplayShowHomeEnabled(false);
		((AppCompatActivity) getActivity()).getSupportActionBar()
				.setDisplayHomeAsUpEnabled(true);
		apListView = (ListView) v.findViewById(R.id.aplist);
		progressBar = (ProgressBar) v.findViewById(R.id.inventoryProgress);
		noAPFound = (TextView) v.findViewById(R.id.searchNoAp);

		apListView.setOnItemClickListener(this);
		// loadData, run from onStart, relies on this data source and the views above, so
		// onCreateView must run before it.
		apListDataSource = new APListDataSource(getActivity());

		log.debug(TAG + ",onCreateView,End");
		return v;
	}

	@Override
	public void onClick(View v) {
	}

	/*
	 * Loads the AP list when the fragment starts.
	 */
	@Override
	public void onStart() {
		log.debug(TAG + ",onStart,Start");
		super.onStart();
		// Runs on every start. The reload swaps in a full-list adapter, which drops any filter
		// shown before.
		loadData();
		log.debug(TAG + ",onStart,End");
	}

	/*
	 * Refreshes the list and the action bar when the fragment is resumed.
	 */
	@Override
	public void onResume() {
		log.debug(TAG + ",onResume,Start");
		super.onResume();
		// Keeps the keyboard hidden when the fragment is shown
		if (getActivity() != null) {
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		// Still null if no load has completed yet.
		if (searchlistAdapter != null) {
			searchlistAdapter.notifyDataSetChanged();
			if (searchlistAdapter.getCount() <= 0)
				noAPFound.setVisibility(View.VISIBLE);
			else
				noAPFound.setVisibility(View.GONE);
		}
		((AppCompatActivity) getActivity()).getSupportActionBar()
				.setDisplayShowHomeEnabled(false);
		((AppCompatActivity) getActivity()).getSupportActionBar()
				.setDisplayHomeAsUpEnabled(true);
		// Marks this fragment as the one shown, both in LinemanActivity's static field and in the
		// application.
		LinemanActivity.currentlyShownFragment = Constants.FRAGMENT_SEARCH;
		LinemanApplication.getInstance().setCurrentFragment(this);

		log.debug(TAG + ",onResume,End");

	}

	@Override
	public void loadData() {
		log.debug(TAG + ",loadData,Start");
		// The progress bar shows only while no list is held. Later reloads keep the old list
		// visible until the new one arrives.
		if (apList == null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		try {
			// Runs on the calling thread, which is the main thread when reached from onStart.
			// runOnUiThread then runs the update at once.
			apList = apListDataSource.getApList();
			// If the fragment is detached, the view update is skipped.
			if (getActivity() != null)
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						searchlistAdapter = new SearchListAdapter(
								getActivity(), apList);
						apListView.setAdapter(searchlistAdapter);
					}
				});
		} catch (Exception e) {
			// The exception is logged and swallowed. apList keeps its previous value, the
			// progress bar is hidden and, with no list held, the no-AP text is shown.
			log.debug(TAG + ",loadData,Exception=" + e.getMessage());
			e.printStackTrace();
			if (getActivity() != null)
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						if (apList == null)
							noAPFound.setVisibility(View.VISIBLE);
					}
				});
		}
		log.debug(TAG + ",loadData,End");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		log.debug(TAG + ",onItemClick,Start");
		APModel selectedAP;
		// The adapter is read from the list view rather than from apList, so a filtered position
		// maps to the right model.
		SearchListAdapter adapter = (SearchListAdapter) apListView.getAdapter();
		selectedAP = adapter.getItem(position);
		FragmentActivity fragmentActivity = getActivity();
		// The tap is ignored unless the host is a LinemanActivity.
		if (fragmentActivity != null
				&& fragmentActivity instanceof LinemanActivity) {
			((LinemanActivity) fragmentActivity).swapCurrentView(
					Constants.FRAGMENT_AP_LOCATE, selectedAP);
		}
		log.debug(TAG + ",onItemClick,End");
	}

	/**
	 * Method to hide the keyboard.
	 */
	private void hideKeyboard() {
		log.debug(TAG + ",hideKeyboard,Start");
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Find the currently focused view, so we can grab the correct window
		// token from it.
		View v = getActivity().getCurrentFocus();
		// If no view currently has focus, there is nothing to hide
		if (v == null) {
			return;
		}
		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown explicitly by the user.
		imm.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		log.debug(TAG + ",hideKeyboard,End");
	}

}
