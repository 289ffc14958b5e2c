/*
 * Mutable bean for a zone with a selection flag, domain id, key and mobility zone name; equality
 * and hashing depend only on key.
 */
package com.cydebex.scg.model;

import android.util.Log;

public class Zone{
	
	private boolean isSelected;
	private String domainId;
	private String key;
	private String mobilityZoneName;

	
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getDomainId() {
		return domainId;
	}
	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getMobilityZoneName() {
		return mobilityZoneName;
	}
	public void setMobilityZoneName(String mobilityZoneName) {
		this.mobilityZoneName = mobilityZoneName;
	}
	
	@Override
	 public boolean equals(Object obj){
	            
		 // Writes an error-level log entry on every equals call, including calls made by
		 // collections during lookups.
		 Log.e("equals", "equals");
	        if(obj != null && obj instanceof Zone){
	            String zoneKey = ((Zone) obj).getKey();
	            // Turns this zone's key into a string by concatenation, then compares it with the
	            // other zone's key, which must be set.
	            return zoneKey.equals(""+this.getKey());
	        }

	        return false;
	    }	

	@Override
	 public int hashCode() {
	     return key.hashCode();
	 }
}
