/*
 * Lists saved test results and filters them by name through the action-bar search view. Every
 * onResume reloads all rows with query 1, reverses their order and stores them in results, and
 * notifyDataSetChanged then shows either all rows or those matching the current search text.
 * Tapping a row opens ProjectDetailActivity for its id. A long press, or the select menu item,
 * opens ReportSelectionActivity; only the long press passes an id. The adapter is created by
 * whichever of the reload or a text change needs it first, and after that it is only refilled.
 */
package com.cydebex.speedflex;

import android.app.ActionBar;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.cydebex.speedflex.adapter.TestReportAdapter;
import com.cydebex.speedflex.async.DBListener;
import com.cydebex.speedflex.async.QueryParam;
import com.cydebex.speedflex.database.DBOperationAsyncTask;
import com.cydebex.speedflex.helpers.TestResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ReportListActivity extends SuperActivity implements
		SearchView.OnQueryTextListener {

	private ListView savedProjects;

	/**
	 * Full unfiltered list, null until the first load; every filter reads from it.
	 */
	private ArrayList<TestResult> results;
	private TestReportAdapter adapter;
	private SearchView mSearchView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_list);

		savedProjects = (ListView) findViewById(R.id.listviewReport);

		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		savedProjects.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				TestResult result = adapter.getItem(position);
				Intent intent = new Intent(ReportListActivity.this,
						ProjectDetailActivity.class);
				intent.putExtra("id", result.get_id());
				startActivity(intent);
			}
		});

		savedProjects.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				TestResult result = adapter.getItem(position);
				launchReportSelectionActivity(result);
				return true;
			}
		});
	}

	private void launchReportSelectionActivity(TestResult result) {

		Intent intent = new Intent(ReportListActivity.this,
				ReportSelectionActivity.class);
		if (result != null) {
			intent.putExtra("id", result.get_id());
		}
		startActivity(intent);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The search view exists only after this runs, which can be after the first reload, so
	 * notifyDataSetChanged checks mSearchView for null.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_reportlist, menu);
		final MenuItem searchItem = menu.findItem(R.id.action_search);

		mSearchView = (SearchView) searchItem.getActionView();
		setupSearchView(searchItem);

		return true;
	}

	/**
	 * isAlwaysExpanded is false here, so the search view collapses into the action bar. The
	 * searchable info defaults to this component's own, and it is replaced by the last global
	 * searchable whose suggest authority starts with "applications".
	 */
	private void setupSearchView(MenuItem searchItem) {

		if (isAlwaysExpanded()) {
			mSearchView.setIconifiedByDefault(false);
		} else {
			searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
					| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		if (searchManager != null) {
			List<SearchableInfo> searchables = searchManager
					.getSearchablesInGlobalSearch();

			// Try to use the "applications" global search provider
			SearchableInfo info = searchManager
					.getSearchableInfo(getComponentName());
			for (SearchableInfo inf : searchables) {
				if (inf.getSuggestAuthority() != null
						&& inf.getSuggestAuthority().startsWith("applications")) {
					info = inf;
				}
			}
			mSearchView.setSearchableInfo(info);
		}
		mSearchView.setOnQueryTextListener(this);
	}

	@Override
	public boolean onQueryTextChange(String newText) {

		final ArrayList<TestResult> updatedResults = getUpdatedAlarmResponse(newText);

		if (adapter == null) {
			adapter = new TestReportAdapter(ReportListActivity.this,
					updatedResults);
			savedProjects.setAdapter(adapter);
		} else {
			adapter.setData(updatedResults);
			adapter.notifyDataSetChanged();
		}

		return true;
	}

	/**
	 * Case-insensitive substring match on the name: "lab" keeps "Lab 2" and drops "Test". Empty
	 * text matches every row, because every string contains "". Before the first load the result
	 * is empty.
	 */
	private ArrayList<TestResult> getUpdatedAlarmResponse(String newText) {
		ArrayList<TestResult> filteredModelList = new ArrayList<TestResult>();

		if (results != null) {
			for (TestResult model : results) {
				final String text = model.getName().toLowerCase(
						Locale.getDefault());
				if (text.contains(newText.trim().toLowerCase())) {
					filteredModelList.add(model);
				}
			}
		}
		return filteredModelList;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mSearchView != null) {
			imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

		}
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		if (item.getItemId() == R.id.select) {
			launchReportSelectionActivity(null);
		} else if (item.getItemId() == R.id.search) {
			Toast.makeText(ReportListActivity.this, "test", Toast.LENGTH_LONG)
					.show();
		}
		return super.onMenuItemSelected(featureId, item);
	}

	protected boolean isAlwaysExpanded() {
		return false;
	}

	/**
	 * A null or empty reply becomes an empty list; otherwise the order is reversed, so [A, B, C]
	 * is shown as [C, B, A].
	 */
	private void getEntries() {

		DBOperationAsyncTask task = new DBOperationAsyncTask(
				getApplicationContext(), new DBListener() {

					@Override
					public void onReceive(ArrayList<TestResult> result) {
						results = result;
						if (results == null || results.size() == 0) {
							results = new ArrayList<TestResult>();
						} else {
							Collections.reverse(results);
						}
						notifyDataSetChanged();
					}
				});
		QueryParam q = new QueryParam();
		q.queryID = 1;
		task.execute(q);

	}

	/**
	 * Until the menu has created the search view, the full list is shown unfiltered.
	 */
	private void notifyDataSetChanged() {

		ArrayList<TestResult> shown = mSearchView != null
				? getUpdatedAlarmResponse(mSearchView.getQuery().toString()) : results;
		if (adapter == null) {
			adapter = new TestReportAdapter(ReportListActivity.this, shown);
			savedProjects.setAdapter(adapter);
		} else {
			adapter.setData(shown);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {

		// The list is reloaded on every resume, so names changed or rows deleted on other screens
		// appear on return.
		getEntries();
		super.onResume();
	}
}
