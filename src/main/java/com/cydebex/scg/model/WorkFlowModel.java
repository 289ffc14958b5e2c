package com.cydebex.scg.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed Workflow profile.
 *
 */
public class WorkFlowModel {

	private String profileDescription;
	private List<CheckListItem> checklistitem;
	private String mimeType;
	private String defaultProfileName;
	private String profileVersion;
	private String profileName;
	private String companyName;
	private String companyUrl;
	private BootstrapConfig bootstrapConfig;
	private List<ToolBeltItem> toolbeltConfig;
	
	public String getDefaultProfileName() {
		return defaultProfileName;
	}

	public void setDefaultProfileName(String defaultProfileName) {
		this.defaultProfileName = defaultProfileName;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getProfileVersion() {
		return profileVersion;
	}

	public void setProfileVersion(String profileVersion) {
		this.profileVersion = profileVersion;
	}

	/**
	 * @return the profileName
	 */
	public String getProfileName() {
		return profileName;
	}

	/**
	 * @param profileName
	 *            the profileName to set
	 */
	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	/**
	 * @return the companyName
	 */
	public String getCompanyName() {
		return companyName;
	}

	/**
	 * @param companyName
	 *            the companyName to set
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * @return the companyUrl
	 */
	public String getCompanyUrl() {
		return companyUrl;
	}

	/**
	 * @param companyUrl
	 *            the companyUrl to set
	 */
	public void setCompanyUrl(String companyUrl) {
		this.companyUrl = companyUrl;
	}

	/**
	 * @return the profileDescription
	 */
	public String getProfileDescription() {
		return profileDescription;
	}

	/**
	 * @param profileDescription
	 *            the profileDescription to set
	 */
	public void setProfileDescription(String profileDescription) {
		this.profileDescription = profileDescription;
	}

	
	public BootstrapConfig getBootstrapConfig() {
		return bootstrapConfig;
	}
	
	/**
	 * @param bootstrapConfig
	 *            the bootstrapConfig to set
	 */
	public void setBootstrapConfig(BootstrapConfig bootstrapConfig) {
		this.bootstrapConfig = bootstrapConfig;
	}

	/**
	 * @return the toolbeltConfig
	 */
	public List<ToolBeltItem> getToolbeltConfig() {
		return toolbeltConfig;
	}

	/**
	 * @param toolbeltConfig the toolbeltConfig to set
	 */
	public void setToolbeltConfig(ArrayList<ToolBeltItem> toolbeltConfig) {
		this.toolbeltConfig = toolbeltConfig;
	}
	
	/**
	 * The setters take ArrayList while the getters return List. The stored lists are the caller's
	 * own, not copies.
	 */
	public void setCheckListItem(ArrayList<CheckListItem> checklistitem) {
		this.checklistitem = checklistitem;
	}
	
	/**
	 * Get all enabled tool belt items.
	 * 
	 * @return enabled tool belt items list.
	 */
	public List<ToolBeltItem> getAllEnabledToolbeltConfig() {
		// Each call returns a new list of enabled items in original order. The checklist tool is
		// skipped whatever its enabled flag, and the list is empty when no tool belt is set. E.g.
		// [checklist enabled, A enabled, B disabled] gives [A].
		List<ToolBeltItem> enabledItemsMap = new ArrayList<ToolBeltItem>();
		if (toolbeltConfig != null) {
			// Every item needs a non-null toolId, because equals is called on it before the
			// enabled flag is read.
			for (ToolBeltItem item : toolbeltConfig) {
				// The checklist tool is not shown in the tool belt list
				if (!item.getToolId().equals(
						"com.cydebex.lineman.checklist")) {
					if (item.getToolEnabled())
						enabledItemsMap.add(item);
				}

			}
		}
		return enabledItemsMap;
	}
	
/*--------------------------------checklist--------------------*/
    
    public List<CheckListItem> getCheckListItem() {
		// This returns the stored list itself, which may be null, unlike
		// getAllEnabledCheckListItem.
		return checklistitem;
	}
    /**
     * This applies the same required-step filter as ToolOptions.getAllEnabledCheckListConfig, but
     * over the profile-level list. It returns a new empty list when none is set and never returns
     * null.
     */
    public List<CheckListItem> getAllEnabledCheckListItem(){
    		List<CheckListItem> enabledItemsMap=new ArrayList<CheckListItem>();
    		if(checklistitem==null){
    			return enabledItemsMap;
    		}
    		for(CheckListItem item: checklistitem){
    			if(item.getStepRequired())
    				enabledItemsMap.add(item);
    		}
    		return enabledItemsMap;
    	}
    
/*-------------------------------checklist---------------------*/
}
