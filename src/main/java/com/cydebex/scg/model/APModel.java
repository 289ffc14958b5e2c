/*
 * Mutable bean describing one access point: identity (MAC, serial, name, model), network settings,
 * mesh and radio data, provisioning and connection states, and assorted strings. Every field is
 * set and read through plain accessors with no validation. Numbers default to 0, booleans to false
 * and references to null until a setter runs. Identity in collections comes only from apMac:
 * equals and hashCode ignore every other field, so two records for the same MAC collapse into one
 * entry in a HashSet or HashMap.
 */
package com.cydebex.scg.model;

public class APModel {


	    /**
	     * Counters and times are stored exactly as passed. uptime and approvedTime are int while
	     * lastSeenTime and dbId are long, so a caller holding a long for the first two must narrow
	     * it before calling the setter.
	     */
	    private int uptime;
	    private long lastSeenTime;
	    private int approvedTime;
	    /**
	     * Read through isCriticalAP() and written through setCriticalAP(). Under JavaBeans naming
	     * the property is criticalAP, not isCriticalAP.
	     */
	    private boolean isCriticalAP;
	    /**
	     * Provisioning, administrative, registration and connection states are free-form strings;
	     * nothing here restricts them to a fixed set of values.
	     */
	    private String provisionStage;
	    private String provisionMethod;
	    private String administrativeState;
	    private String registrationState;
	    private String connectionState;
	    private long dbId;
	    private int externalPort;
	    private String ipType;
	    private int meshHop;
	    private String meshRole;
	    private String wifi50Channel;
	    private String wifi24Channel;
	    private String dpId;
	    private String cpId;
	    private String meshupLinkEntry;
	    /**
	     * Held by reference: getAlarm returns the same Alarm instance that setAlarm stored, so
	     * changes made through it show in this model.
	     */
	    private Alarm alarm;
	    private String pic;
	    private String deviceDescription;
	    private String apLogin;
	    private String apPass;
	    private String description;
	    private String mobilityZoneUUID;
	    private String wifi0WlanService;
	    private String deviceIPSetting;
	    private String countryCode;
	    private String wifi1WlanService;
		/**
		 * Reachable only through setBatchTag and getBatchTag, whose names differ from the field
		 * name.
		 */
		private String apBatchTag;
		/**
		 * Reachable only through setUpdatedLatlongForMap and getUpdatedLatlongForMap. It is stored
		 * apart from deviceGps and location, and none of the three is derived from another.
		 */
		private String updatedLatLong;
		
	    public String getProvisionChecklist() {
			return provisionChecklist;
		}

		public void setProvisionChecklist(String provisionChecklist) {
			this.provisionChecklist = provisionChecklist;
		}

		/**
		 * Declared after its accessors, which Java allows; where a field sits in the class body
		 * does not affect the methods that use it.
		 */
		private String provisionChecklist;
	    
		
		
		public int getUptime() {
			return uptime;
		}

		public void setUptime(int uptime) {
			this.uptime = uptime;
		}

		public long getLastSeenTime() {
			return lastSeenTime;
		}

		public void setLastSeenTime(long lastSeenTime) {
			this.lastSeenTime = lastSeenTime;
		}

		public int getApprovedTime() {
			return approvedTime;
		}

		public void setApprovedTime(int approvedTime) {
			this.approvedTime = approvedTime;
		}

		public boolean isCriticalAP() {
			return isCriticalAP;
		}

		public void setCriticalAP(boolean isCriticalAP) {
			this.isCriticalAP = isCriticalAP;
		}

		public String getProvisionStage() {
			return provisionStage;
		}

		public void setProvisionStage(String provisionStage) {
			this.provisionStage = provisionStage;
		}

		public String getProvisionMethod() {
			return provisionMethod;
		}

		public void setProvisionMethod(String provisionMethod) {
			this.provisionMethod = provisionMethod;
		}

		public String getAdministrativeState() {
			return administrativeState;
		}

		public void setAdministrativeState(String administrativeState) {
			this.administrativeState = administrativeState;
		}

		public String getRegistrationState() {
			return registrationState;
		}

		public void setRegistrationState(String registrationState) {
			this.registrationState = registrationState;
		}

		public String getConnectionState() {
			return connectionState;
		}

		public void setConnectionState(String connectionState) {
			this.connectionState = connectionState;
		}

		public int getExternalPort() {
			return externalPort;
		}

		public void setExternalPort(int externalPort) {
			this.externalPort = externalPort;
		}

		public String getIpType() {
			return ipType;
		}

		public void setIpType(String ipType) {
			this.ipType = ipType;
		}

		public int getMeshHop() {
			return meshHop;
		}

		public void setMeshHop(int meshHop) {
			this.meshHop = meshHop;
		}

		public String getMeshRole() {
			return meshRole;
		}

		public void setMeshRole(String meshRole) {
			this.meshRole = meshRole;
		}

		public String getWifi50Channel() {
			return wifi50Channel;
		}

		public void setWifi50Channel(String wifi50Channel) {
			this.wifi50Channel = wifi50Channel;
		}

		public String getWifi24Channel() {
			return wifi24Channel;
		}

		public void setWifi24Channel(String wifi24Channel) {
			this.wifi24Channel = wifi24Channel;
		}

		public String getDpId() {
			return dpId;
		}

		public void setDpId(String dpId) {
			this.dpId = dpId;
		}

		public String getCpId() {
			return cpId;
		}

		public void setCpId(String cpId) {
			this.cpId = cpId;
		}

		public String getApGroupId() {
			return apGroupId;
		}

		public void setApGroupId(String apGroupId) {
			this.apGroupId = apGroupId;
		}

		public Alarm getAlarm() {
			return alarm;
		}

		public void setAlarm(Alarm alarm) {
			this.alarm = alarm;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getDeviceDescription() {
			return deviceDescription;
		}

		public void setDeviceDescription(String deviceDescription) {
			this.deviceDescription = deviceDescription;
		}

		public String getApLogin() {
			return apLogin;
		}

		public void setApLogin(String apLogin) {
			this.apLogin = apLogin;
		}

		public String getApPass() {
			return apPass;
		}

		public void setApPass(String apPass) {
			this.apPass = apPass;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getMobilityZoneUUID() {
			return mobilityZoneUUID;
		}

		public void setMobilityZoneUUID(String mobilityZoneUUID) {
			this.mobilityZoneUUID = mobilityZoneUUID;
		}

		public String getWifi0WlanService() {
			return wifi0WlanService;
		}

		public void setWifi0WlanService(String wifi0WlanService) {
			this.wifi0WlanService = wifi0WlanService;
		}

		public String getDeviceIPSetting() {
			return deviceIPSetting;
		}

		public void setDeviceIPSetting(String deviceIPSetting) {
			this.deviceIPSetting = deviceIPSetting;
		}

		public String getCountryCode() {
			return countryCode;
		}

		public void setCountryCode(String countryCode) {
			this.countryCode = countryCode;
		}

		public String getMeshupLinkEntry() {
			return meshupLinkEntry;
		}

		public void setMeshupLinkEntry(String meshupLinkEntry) {
			this.meshupLinkEntry = meshupLinkEntry;
		}

		public String getWifi1WlanService() {
			return wifi1WlanService;
		}

		public void setWifi1WlanService(String wifi1WlanService) {
			this.wifi1WlanService = wifi1WlanService;
		}

		public String getZoneName() {
			return zoneName;
		}

		public void setZoneName(String zoneName) {
			this.zoneName = zoneName;
		}

		public String getFwVersion() {
			return fwVersion;
		}

		public void setFwVersion(String fwVersion) {
			this.fwVersion = fwVersion;
		}

		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public String getExtIp() {
			return extIp;
		}

		public void setExtIp(String extIp) {
			this.extIp = extIp;
		}

		/**
		 * dbId takes no part in equality, so two models with the same apMac but different dbId
		 * values are equal.
		 */
		public long getDbId() {
			return dbId;
		}

		public void setDbId(long dbId) {
			this.dbId = dbId;
		}

		public String getDeviceGps() {
			return deviceGps;
		}

		public void setDeviceGps(String deviceGps) {
			this.deviceGps = deviceGps;
		}

		public String getConfigStatus() {
			return configStatus;
		}

		public void setConfigStatus(String configStatus) {
			this.configStatus = configStatus;
		}

		public int getClientCount() {
			return clientCount;
		}

		public void setClientCount(int clientCount) {
			this.clientCount = clientCount;
		}

		public String getCpMac() {
			return cpMac;
		}

		public void setCpMac(String cpMac) {
			this.cpMac = cpMac;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getModel() {
			return model;
		}

		public void setModel(String model) {
			this.model = model;
		}

		public String getRegistrationTime() {
			return registrationTime;
		}

		public void setRegistrationTime(String registrationTime) {
			this.registrationTime = registrationTime;
		}

		public String getDeviceName() {
			return deviceName;
		}

		public void setDeviceName(String deviceName) {
			this.deviceName = deviceName;
		}

		public String getSerial() {
			return serial;
		}

		/**
		 * serial takes no part in equality either, so two models with different serials but the
		 * same apMac are equal.
		 */
		public void setSerial(String serial) {
			this.serial = serial;
		}

		public String getApMac() {
			return apMac;
		}

		/**
		 * Changing apMac changes both equality and hash code. If this object is already a HashSet
		 * element or HashMap key, set the MAC before inserting, or remove and reinsert it, or
		 * lookups will miss it.
		 */
		public void setApMac(String apMac) {
			this.apMac = apMac;
		}

		/**
		 * Second block of fields, declared after the accessors that use them. apMac here is the
		 * only field that equals and hashCode read.
		 */
		private String apGroupId;
		 private String fwVersion;
		 private String zoneName;
		 private String ip;
		 private String extIp;
		 private String deviceGps;
		 private String configStatus;
		 private int clientCount;
		 private String cpMac;
		 private String location;
		 private String model;
		 private String registrationTime;
		 private String deviceName;
		 private String serial;
		 private String apMac;
		 
		 
	   
		 
	    public void setBatchTag(String tag){
	    	this.apBatchTag = tag;
	    }
	    
	    public String getBatchTag(){
	    	return apBatchTag;
	    }
	    
	    public void setUpdatedLatlongForMap(String latLong){
	    	// Stores the string unparsed; no latitude or longitude format is checked.
	    	this.updatedLatLong = latLong;
	    }
	    
	    public String getUpdatedLatlongForMap(){
	    	return updatedLatLong;
	    }
		
		/**
		 * Equality rests on apMac alone. The argument must be an APModel whose apMac matches, or is
		 * also unset; any other argument gives false. hashCode is derived from apMac as well.
		 */
		@Override
	    public boolean equals(Object o) {
	         if(!(o instanceof APModel)) {
	             return false;
	         }
	         // The cast cannot fail, because instanceof above already returned false for other
	         // types and for null.
	         String otherMac = ((APModel)o).getApMac();
	         // Null-aware comparison: two unset MACs count as equal, and an unset MAC never equals
	         // a set one. Set MACs compare by String.equals, which is case-sensitive, so "AA:BB"
	         // and "aa:bb" count as different APs.
	         if(apMac == null ? otherMac == null : apMac.equals(otherMac)) {
	             return true;
	         }
	         return false;
	    }

		@Override
	    public int hashCode() {
	         // An unset MAC hashes to 0. Since equals treats two unset MACs as equal, the two
	         // methods stay consistent.
	         return apMac == null ? 0 : apMac.hashCode();
	    }
}
