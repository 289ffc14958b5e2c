package com.cydebex.scg.model;

/**
 * One alarm or event of an AP. Two entries with the same id are the same alarm, so pages fetched
 * again merge without duplicates.
 */
public class AlarmModel {

	private String id;
	private String code;
	private String category;
	private String time;
	private String description;
	private String type;
	private String severity;
	private String status;

	public void setId(String id) {
		this.id = id;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setSeverity(String severity) {
		this.severity = severity;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AlarmModel && String.valueOf(id).equals(String.valueOf(((AlarmModel) obj).id));
	}

	@Override
	public int hashCode() {
		return String.valueOf(id).hashCode();
	}
}
