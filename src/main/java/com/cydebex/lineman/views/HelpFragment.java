/*
 * Shows the workflow's checklist steps as a list, and tapping an item opens that step's help link
 * through a browser chooser. onCreateView takes the workflow model from the application, or parses
 * the bundled default profile when none is held. It then takes the checklist from the toolbelt
 * entry that has the checklist tool id. onResume refreshes the adapter and records this fragment
 * as the one currently shown.
 */
package com.cydebex.lineman.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.cydebex.lineman.BaseFragment;
import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.lineman.adapters.HelpAdapter;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.scg.model.CheckListItem;
import com.cydebex.scg.model.ToolBeltItem;
import com.cydebex.scg.model.WorkFlowModel;
import com.cydebex.scg.parser.WorkFlowParser;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class HelpFragment extends BaseFragment {

	private HelpAdapter helpAdapter;
	private List<CheckListItem> checklistItemArray;
	private ListView listView;

	private final Logger log = Logger.getLogger(HelpFragment.class);
	private static final String TAG = "com.cydebex.lineman.views.HelpFragment";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		log.debug(TAG + ",onCreateView,Start");
		View rootView = inflater.inflate(R.layout.checklist, container, false);

		listView = (ListView) rootView.findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // position indexes checklistItemArray directly, which lines up because the
				 // adapter is built from that same list.
				 String url = checklistItemArray.get(position).getStepHelpLink();
				 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				 startActivity(Intent.createChooser(intent, "Please choose a suitable browser"));
			}
		});

		WorkFlowModel workflowModel = LinemanApplication.getInstance().getWorkflowModel();
		if(workflowModel == null) {
			// Fallback used when the application holds no workflow model.
			JSONObject workflowJSON = LinemanUtils.loadJSONFromAsset(getActivity(), "workflow_default_profile.json");
			workflowModel = new WorkFlowParser().parse(workflowJSON);	
		}
		List<ToolBeltItem> toolbeletItemArray = workflowModel.getToolbeltConfig();
		// The first toolbelt entry whose id matches, ignoring case, is used. With no match,
		// checklistItemArray stays null and the adapter receives null.
		for(int i=0; i < toolbeletItemArray.size(); i++) {
			ToolBeltItem toolbeletItem = toolbeletItemArray.get(i);
			if(toolbeletItem.getToolId().equalsIgnoreCase("com.cydebex.lineman.checklist")) {
				checklistItemArray = toolbeletItem.getToolOptions().getCheckList();
				break;
			}
		}

		helpAdapter = new HelpAdapter(getActivity(), checklistItemArray);
		listView.setAdapter(helpAdapter);

		log.debug(TAG + ",onCreateView,End");

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			((AppCompatActivity) getActivity()).getSupportActionBar().show();
		}
		log.debug(TAG + ",onResume,Start");

		// helpAdapter is created in onCreateView, which runs before onResume.
		helpAdapter.notifyDataSetChanged();
		// Records this screen as current in both the static marker and the application.
		LinemanActivity.currentlyShownFragment = Constants.FRAGMENT_AP_HELP;
		LinemanApplication.getInstance().setCurrentFragment(this);

		log.debug(TAG + ",onResume,End");
	}

	@Override
	public void loadData() {}

}
