package com.cydebex.scg.model;

/**
 * One tool belt item model
 *
 */

public class ToolBeltItem {
	
	private String toolName;
	/**
	 * toolId is compared to a fixed string in WorkFlowModel.getAllEnabledToolbeltConfig, so it
	 * must be non-null for every item in a tool belt list.
	 */
	private String toolId;
	/**
	 * Only items with toolEnabled true reach the enabled tool belt list.
	 */
	private boolean toolEnabled;
	private String toolImage;
	/**
	 * These options hold this tool's checklist and are null until set.
	 */
	private ToolOptions toolOptions;
	
	/**
	 * @return the toolName
	 */
	public String getToolName() {
		return toolName;
	}
	/**
	 * @param toolName the toolName to set
	 */
	public void setToolName(String toolName) {
		this.toolName = toolName;
	}
	/**
	 * @return the toolId
	 */
	public String getToolId() {
		return toolId;
	}
	/**
	 * @param toolId the toolId to set
	 */
	public void setToolId(String toolId) {
		this.toolId = toolId;
	}
	/**
	 * @return the toolEnabled
	 */
	public boolean getToolEnabled() {
		return toolEnabled;
	}
	/**
	 * @param toolEnabled the toolEnabled to set
	 */
	public void setToolEnabled(boolean toolEnabled) {
		this.toolEnabled = toolEnabled;
	}
	
	/**
	 * @return the toolImage
	 */
	public String getToolImage() {
		return toolImage;
	}
	/**
	 * @param toolImage the toolImage to set
	 */
	public void setToolImage(String toolImage) {
		this.toolImage = toolImage;
	}
	
	/**
	 * @return the toolOptions
	 */
	public ToolOptions getToolOptions() {
		return toolOptions;
	}
	/**
	 * @param toolOptions the toolOptions to set
	 */
	public void setToolOptions(ToolOptions toolOptions) {
		this.toolOptions = toolOptions;
	}
}
