package com.cydebex.scg.model;

/**
 * An AP group of a zone (id and name).
 */
public class APGroup {

	private String groupId;
	private String groupName;

	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
