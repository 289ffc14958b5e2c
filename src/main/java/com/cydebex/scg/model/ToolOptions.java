package com.cydebex.scg.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Tool belt tool item options model
 *
 */

public class ToolOptions {
	
	private String checklistName;
	private boolean checklistRequired;
	/**
	 * The list passed to setCheckList is stored by reference, and getCheckList returns it as-is,
	 * possibly null.
	 */
	private List<CheckListItem> checkListItems;
	
	/**
	 * @return the checklistName
	 */
	public String getChecklistName() {
		return checklistName;
	}
	/**
	 * @param checklistName the checklistName to set
	 */
	public void setChecklistName(String checklistName) {
		this.checklistName = checklistName;
	}
	/**
	 * @return the checklistRequired
	 */
	public boolean getChecklistRequired() {
		return checklistRequired;
	}
	/**
	 * @param checklistRequired the checklistRequired to set
	 */
	public void setChecklistRequired(boolean checklistRequired) {
		this.checklistRequired = checklistRequired;
	}
	
	/**
	 * @return the checkList
	 */
	public List<CheckListItem> getCheckList() {
		return checkListItems;
	}
	
	/**
	 * Get all enabled check list items.
	 * 
	 * @return list of enabled check list items.
	 */
	public List<CheckListItem> getAllEnabledCheckListConfig(){
		// Each call returns a new list, empty when no items are set. Items keep their order and
		// those with stepRequired false are dropped, e.g. three items with two required give two.
		List<CheckListItem> enabledItemsMap=new ArrayList<CheckListItem>();
		if(checkListItems!=null){
			for(CheckListItem item:checkListItems){
				// Every element must be non-null, since each one is asked for its required flag.
				if(item.getStepRequired())
				enabledItemsMap.add(item);
			}
		}
		
		return enabledItemsMap;
	}
	
	
	/**
	 * @param checkListItems the checkList to set
	 */
	public void setCheckList(List<CheckListItem> checkListItems) {
		this.checkListItems = checkListItems;
	}

}
