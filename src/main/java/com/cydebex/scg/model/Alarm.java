/*
 * Holds one AP's outstanding alarm counts for four severities. There are only setters, so this
 * class stores counts but never reads them back.
 */
package com.cydebex.scg.model;

/**
 * Outstanding alarm counts of one AP by severity.
 */
public class Alarm {

	/**
	 * Plain ints that default to 0 until set; negative values are not rejected.
	 */
	private int criticalCount;
	private int majorCount;
	private int minorCount;
	private int warningCount;

	public void setCriticalCount(int criticalCount) {
		this.criticalCount = criticalCount;
	}
	public void setMajorCount(int majorCount) {
		this.majorCount = majorCount;
	}
	public void setMinorCount(int minorCount) {
		this.minorCount = minorCount;
	}
	public void setWarningCount(int warningCount) {
		this.warningCount = warningCount;
	}
}
