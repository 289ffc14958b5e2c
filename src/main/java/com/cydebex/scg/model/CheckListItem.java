package com.cydebex.scg.model;

import java.util.ArrayList;

/**
 * Individual Checklist item
 *
 */

public class CheckListItem {
	
	private String stepName;
	private String stepDescription;
	private String stepHelpLink;
	private String stepToolId;
	/**
	 * Only items with stepRequired true are returned by the enabled-checklist filters in
	 * ToolOptions and WorkFlowModel.
	 */
	private boolean stepRequired;
	/**
	 * Nested items of the same type let a step hold its own sub-list. The list is null until set,
	 * and the list passed in is stored, not copied.
	 */
	private ArrayList<CheckListItem> testCheckList;
	
	/**
	 * @return the stepName
	 */
	public String getStepName() {
		return stepName;
	}
	/**
	 * @param stepName the stepName to set
	 */
	public void setStepName(String stepName) {
		this.stepName = stepName;
	}
	/**
	 * @return the stepDescription
	 */
	public String getStepDescription() {
		return stepDescription;
	}
	/**
	 * @param stepDescription the stepDescription to set
	 */
	public void setStepDescription(String stepDescription) {
		this.stepDescription = stepDescription;
	}
	/**
	 * @return the stepHelpLink
	 */
	public String getStepHelpLink() {
		return stepHelpLink;
	}
	/**
	 * @param stepHelpLink the stepHelpLink to set
	 */
	public void setStepHelpLink(String stepHelpLink) {
		this.stepHelpLink = stepHelpLink;
	}
	/**
	 * @return the stepToolId
	 */
	public String getStepToolId() {
		return stepToolId;
	}
	/**
	 * @param stepToolId the stepToolId to set
	 */
	public void setStepToolId(String stepToolId) {
		this.stepToolId = stepToolId;
	}
	/**
	 * @return the stepRequired
	 */
	public boolean getStepRequired() {
		// This uses a get prefix on a boolean, so tools expecting isStepRequired will not find it.
		return stepRequired;
	}
	/**
	 * @param stepRequired the stepRequired to set
	 */
	public void setStepRequired(boolean stepRequired) {
		this.stepRequired = stepRequired;
	}
	
	/**
	 * @return the testCheckList
	 */
	public ArrayList<CheckListItem> getTestCheckList() {
		return testCheckList;
	}
	/**
	 * @param testCheckList the testCheckList to set
	 */
	public void setTestCheckList(ArrayList<CheckListItem> testCheckList) {
		this.testCheckList = testCheckList;
	}
}
