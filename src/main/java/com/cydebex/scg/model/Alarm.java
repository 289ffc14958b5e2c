package com.cydebex.scg.model;

/**
 * Outstanding alarm counts of one AP by severity.
 */
public class Alarm {

	private int criticalCount;
	private int majorCount;
	private int minorCount;
	private int warningCount;

	public int getCriticalCount() {
		return criticalCount;
	}
	public void setCriticalCount(int criticalCount) {
		this.criticalCount = criticalCount;
	}
	public int getMajorCount() {
		return majorCount;
	}
	public void setMajorCount(int majorCount) {
		this.majorCount = majorCount;
	}
	public int getMinorCount() {
		return minorCount;
	}
	public void setMinorCount(int minorCount) {
		this.minorCount = minorCount;
	}
	public int getWarningCount() {
		return warningCount;
	}
	public void setWarningCount(int warningCount) {
		this.warningCount = warningCount;
	}
}
