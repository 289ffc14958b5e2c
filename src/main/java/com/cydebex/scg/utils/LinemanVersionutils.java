/*
 * Lazily created single shared instance that holds a version string and two version flags, which
 * callers set and read elsewhere.
 */
package com.cydebex.scg.utils;

public class LinemanVersionutils {
	
	private static LinemanVersionutils utils = null;
	
	private String version;
	
	/**
	 * Both flags stay false until their setter is called.
	 */
	private boolean is3_5_above = false;
	
	private boolean isScgVersion10_0 = false;
	
	public static LinemanVersionutils getInstance(){
		// Built on the first call; later calls return the same object.
		if(utils==null)
			utils = new LinemanVersionutils();
		return utils;
	}
	
	private LinemanVersionutils(){
		
	}
	
	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return this.version;
	}
	
	public boolean is3_5_above() {
		return is3_5_above;
	}

	public void set3_5_above(boolean is3_5_above) {
		this.is3_5_above = is3_5_above;
	}

	public boolean isScgVersion10_0() {
		return isScgVersion10_0;
	}

	public void setScgVersion10_0(boolean isScgVersion10_0) {
		this.isScgVersion10_0 = isScgVersion10_0;
	}
}
