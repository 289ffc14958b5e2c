/*
 * Builds a WorkFlowModel from a workflow profile document: profile and company details, a
 * bootstrap configuration, and a tool belt whose tools may carry a checklist of steps. Parsing
 * nests three levels deep, from tool belt items to checklist steps to the test items of the
 * totalStats step, and at both step levels it filters out steps not marked required. The model is
 * assembled only after everything is read, so any JSONException yields null rather than a partial
 * model.
 */
package com.cydebex.scg.parser;

import android.util.Log;

import com.cydebex.scg.model.BootstrapConfig;
import com.cydebex.scg.model.CheckListItem;
import com.cydebex.scg.model.ToolBeltItem;
import com.cydebex.scg.model.ToolOptions;
import com.cydebex.scg.model.WorkFlowModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkFlowParser implements JSONParser<WorkFlowModel> {

	private static final String TAG = "WorkFlowParser";

	@Override
	public WorkFlowModel parse(JSONObject response) {
		WorkFlowModel workFlowModel = null;
		try {
			// These header keys are read with getString, so a missing one aborts the whole parse.
			// Only Default-ZoneName is optional, and it becomes null when absent.
			String mimeType = response.getString("mime-type");
			String profileVersion = response.getString("profile-version");
			String profileName = response.getString("profile-name");
			String companyName = response.getString("company-name");
			String companyUrl = response.getString("company-url");
			String profileDescription = response.getString("profile-description");
			String defaultProfileName = response.has("Default-ZoneName") ? response.getString("Default-ZoneName") : null;

			JSONObject bootStrapJsonObject = response.getJSONObject("bootstrap-config");
			BootstrapConfig bootstrapConfig = null;
			if (bootStrapJsonObject != null) {
				bootstrapConfig = new BootstrapConfig();
				String ssid = bootStrapJsonObject.getString("bootstrap-ssid");
				String key = bootStrapJsonObject.getString("bootstrap-key");
				String snmpConfig = bootStrapJsonObject.getString("bootstrap-snmp-config");
				bootstrapConfig.setBootstrapKey(key);
				bootstrapConfig.setBootstrapSnmpConfig(snmpConfig);
				bootstrapConfig.setBootstrapSSID(ssid);
			}

			// checkListItemsList is declared outside the tool loop and reassigned for each tool
			// whose options contain checklist items. As a result, the workflow-level checklist set
			// below is the list from the last such tool.
			JSONArray toolBeltConfigArray = response.getJSONArray("toolbelt-config");
			ArrayList<ToolBeltItem> toolBeltConfigList = null;
			ArrayList<CheckListItem> checkListItemsList = null;
			if (toolBeltConfigArray != null) {
				toolBeltConfigList = new ArrayList<ToolBeltItem>();
				for (int i = 0; i < toolBeltConfigArray.length(); i++) {
					JSONObject toolBeltItemObject = toolBeltConfigArray.getJSONObject(i);
					ToolBeltItem toolBeltItem = null;
					if (toolBeltItemObject != null) {
						toolBeltItem = new ToolBeltItem();
						String toolName = toolBeltItemObject.getString("tool-name");
						String toolId = toolBeltItemObject.getString("tool-id");
						// Boolean.valueOf on the string is true only for "true" in any letter
						// case; "yes", "1" or an empty string all give false.
						boolean toolEnabled = Boolean.valueOf(toolBeltItemObject
								.getString("tool-enabled"));
						String toolImage = null;
						if (!toolBeltItemObject.isNull("tool-image")) {
							toolImage = toolBeltItemObject.getString("tool-image");
						}
						if (!toolBeltItemObject.isNull("tool-options")) {
							JSONObject toolOptionsObject = toolBeltItemObject
									.getJSONObject("tool-options");
							ToolOptions toolOptions = null;
							if (toolOptionsObject != null) {
								toolOptions = new ToolOptions();
								String checkListName = toolOptionsObject
										.getString("checklist-name");
								// The checklist is marked required exactly when its tool is
								// enabled; no separate flag is read from tool-options.
								boolean checkListRequired = toolEnabled;
								JSONArray checkListArray = toolOptionsObject
										.getJSONArray("checklist-items");
								if (checkListArray != null) {
									checkListItemsList = new ArrayList<CheckListItem>();
									for (int j = 0; j < checkListArray.length(); j++) {
										JSONObject checkListItemObject = checkListArray
												.getJSONObject(j);
										CheckListItem checkListItem = null;
										if (checkListItemObject != null) {
											checkListItem = new CheckListItem();
											String checkListItemName = checkListItemObject
													.getString("step-name");
											String checkListItemDescription = checkListItemObject
													.getString("step-description");
											String checkListItemHelpLink = checkListItemObject
													.getString("step-help-link");
											String checkListItemToolId = checkListItemObject
													.getString("step-tool-id");

											boolean checkListItemRequired = Boolean.valueOf(checkListItemObject
													.getString("step-required"));
											// Optional steps are left out of the checklist
											if (!checkListItemRequired) {
												// A skipped step is never added, so
												// checkListItemsList holds only required steps and
												// its indexes need not match checklist-items. For
												// example, steps marked true, false, true give a
												// list of two.
												continue;
											}
											ArrayList<CheckListItem> testCheckList = new ArrayList<CheckListItem>();
											// Only the step whose tool id equals this value gets
											// sub-steps; every other step keeps an empty test
											// list, not null.
											if (checkListItemToolId
													.equals("com.cydebex.lineman.totalStats")) {
												JSONArray testItemsArray = checkListItemObject
														.getJSONArray("test-items");
												for (int k = 0; k < testItemsArray.length(); k++) {
													JSONObject testItemObject = testItemsArray
															.getJSONObject(k);
													CheckListItem testCheckListItem = null;
													if (testItemObject != null) {
														testCheckListItem = new CheckListItem();
														String testItemName = testItemObject
																.getString("step-name");
														String testItemDescription = testItemObject
																.getString("step-description");
														String testItemHelpLink = testItemObject
																.getString("step-help-link");
														String testItemToolId = testItemObject
																.getString("step-tool-id");

														boolean testItemRequired = Boolean.valueOf(testItemObject
																.getString("step-required"));
														if (!testItemRequired) {
															// The same filter applies to test items, so optional
															// ones are dropped from testCheckList.
															continue;
														}
														testCheckListItem
																.setStepName(testItemName);
														testCheckListItem
																.setStepDescription(testItemDescription);
														testCheckListItem
																.setStepHelpLink(testItemHelpLink);
														testCheckListItem
																.setStepToolId(testItemToolId);
														testCheckListItem
																.setStepRequired(testItemRequired);
														testCheckListItem
																.setTestCheckList(null);
													}
													testCheckList.add(testCheckListItem);
												}
											}

											checkListItem
													.setStepDescription(checkListItemDescription);
											checkListItem.setStepHelpLink(checkListItemHelpLink);
											checkListItem.setStepName(checkListItemName);
											checkListItem.setStepRequired(checkListItemRequired);
											checkListItem.setStepToolId(checkListItemToolId);
											checkListItem.setTestCheckList(testCheckList);
										}
										checkListItemsList.add(checkListItem);
									}
								}
								// The same list object is stored in this tool's options and, if
								// this is the last tool with checklist items, in the workflow
								// model as well.
								toolOptions.setCheckList(checkListItemsList);
								toolOptions.setChecklistName(checkListName);
								toolOptions.setChecklistRequired(checkListRequired);
							}
							toolBeltItem.setToolOptions(toolOptions);
						}
						toolBeltItem.setToolEnabled(toolEnabled);
						toolBeltItem.setToolId(toolId);
						toolBeltItem.setToolImage(toolImage);
						toolBeltItem.setToolName(toolName);
					}
					// Tools are added in array order whether enabled or not; toolEnabled is only
					// recorded on the item.
					toolBeltConfigList.add(toolBeltItem);
				}
			}

			workFlowModel = new WorkFlowModel();
			workFlowModel.setBootstrapConfig(bootstrapConfig);
			workFlowModel.setCompanyName(companyName);
			workFlowModel.setCompanyUrl(companyUrl);
			workFlowModel.setMimeType(mimeType);
			workFlowModel.setProfileDescription(profileDescription);
			workFlowModel.setProfileName(profileName);
			workFlowModel.setProfileVersion(profileVersion);
			workFlowModel.setToolbeltConfig(toolBeltConfigList);
			// Stays null when no tool in the tool belt has non-null tool-options.
			workFlowModel.setCheckListItem(checkListItemsList);
			workFlowModel.setDefaultProfileName(defaultProfileName);

		} catch (JSONException e) {
			Log.d(TAG, e.toString());
			// Returning null here discards the tool belt and bootstrap data already read, so
			// callers must treat null as a failed profile.
			return null;
		}

		return workFlowModel;
	}

}
