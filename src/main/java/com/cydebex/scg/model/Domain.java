package com.cydebex.scg.model;

import java.io.Serializable;

/**
 * A controller domain from the zone tree. Passed to ZoneActivity as an Intent extra and saved as
 * JSON (Gson) under the selected_domain preference.
 */
public class Domain implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private boolean isSelected;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
