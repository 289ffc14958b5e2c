/*
 * Holds one log record as a flat set of text fields, each with a matching getter and setter. No
 * method does more than read or assign its own field, so nothing is parsed, validated or derived
 * here. Every value, including counts, ports, byte totals and times, is stored as a String.
 * Callers fill a record with setters in any order and read it back with getters, and there is no
 * call order the class depends on.
 */
package com.cydebex.scg.model;

/**
 * No constructor is declared, so the implicit no-argument one is used and every field starts as
 * null until its setter runs. equals, hashCode and toString are not overridden, so two records
 * with identical values are still unequal and print as the default object string.
 */
public class APLog {
	/**
	 * Stored as given, with no format check, so any ordering or date arithmetic on it has to parse
	 * the text first.
	 */
	private String timestamp;
	/**
	 * Kept apart from apMac, clientMac, nodeMac and the other MAC fields; setting one never fills
	 * another.
	 */
	private String deviceMac;
	private String fwVersion;
	private String clientMac;
	private String ssid;
	private String fromDpMac;
	private String radio;
	private String fromChannel;
	private String toChannel;
	private String reason;
	private String dpMac;
	/**
	 * primaryGre and secondaryGre are independent slots, and neither is derived from the softgre
	 * gateway fields below.
	 */
	private String primaryGre;
	private String secondaryGre;
	private String softgreGW;
	private String softgreGWAddress;
	/**
	 * A list held as one String; nothing here splits it, so its separator is whatever the writer
	 * used.
	 */
	private String softGREGatewayList;
	private String gatewayIP;
	/**
	 * dhcpIP, preDhcpIP and curDhcpIP are three unrelated fields, and changing curDhcpIP does not
	 * move the old value into preDhcpIP.
	 */
	private String dhcpIP;
	private String preDhcpIP;
	private String curDhcpIP;
	private String greType;
	private String clusterName;
	private String nodeMac;
	private String nodeName;
	private String networkInterface;
	private String errorCode;
	private String status;
	private String receivedSignalStrength;
	private String ctrlBladeMac;
	/**
	 * Its accessors are getDstSCGClusterIPSCG and setDstSCGClusterIPSCG, which a JavaBeans lookup
	 * maps back to this exact name.
	 */
	private String dstSCGClusterIPSCG;
	private String cpName;
	private String aaaSrvrIp;
	private String ueIpAddr;
	private String accSrvrIp;
	/**
	 * A second time value next to timestamp; the two are never compared or copied between.
	 */
	private String insertionTime;
	/**
	 * Paired by name with cpName, but each has its own setter and neither updates the other.
	 */
	private String oldCpName;
	private String configModel;
	private String opType;
    private String apGps;
    private String apLocation;
    private String apDescription;
    private String sessionDuration;
    /**
     * throughput, txBytes and rxBytes are text, so summing them needs parsing, for example "1200"
     * plus "300" only gives 1500 after conversion to numbers.
     */
    private String throughput;
    private String txBytes;
    private String rxBytes;
    private String avgRSSI;
    private String encryption;
    private String associationTime;
    private String bssid;
    private String osType;
    private String hostname;
    private String mvnoId;
    private String zoneId;
    private String hlrInstance;
    private String srcIP;
    /**
     * Ports are Strings too, so a value such as "8080" is not range-checked against valid port
     * numbers.
     */
    private String srcPort;
    private String destIP;
    private String destPort;
    private String authType;
    private String pointCode;
    private String congLevel;
    private String routingContext;
    private String operation;
    private String userId;
    private String rmtRadSrvrIp;
    private String nasIp;
    private String apIpAddress;
    /**
     * A separate field from aaaserverType further down, with a different name and its own
     * accessors, so the two can hold different values for one record.
     */
    private String aaaSrvrType;
    private String threshold;
    private String lmaIp;
    private String turnOffTime;
    private String turnOnTime;

    /**
     * The next fields are stored as text like the rest, so a load such as curLoad "40" against
     * clbLoadLimit "50" can only be compared after parsing both.
     */
    private String apType;
    private String clbLoadLimit;
    private String curLoad;
    private String minClbPartnerBssid;
    private String minClbPartnerLoad;
    /**
     * A count kept as a String, so an empty string and "0" remain distinct values here.
     */
    private String numClbPartners;
    private String lowClbPartners;
    private String licenseType;
    private String file;
    private String dstProcess;
    private String pgwIp;
	private String apName;
	private String fromApName;
	private String emapName;
	private String mapName;
	private String rapName;
	private String rootName;
	private String xapName;
	private String secondMapName;
	private String clientName;
	private String meshUplinkName;
	private String dpName;
    private String zoneName;
    private String targetZoneName;
    private String deviceName;
    private String model;
    private String zoneUUID;
    /**
     * Read and written only through getKey and setKey; nothing in this class uses it to identify
     * or compare records.
     */
    private String key;
	private String ssn;
	private String mor;
	private String tor;
	/**
	 * Named like aaaSrvrType above; a caller filling only one of them leaves the other null.
	 */
	private String aaaserverType;
	private String scgmgmtIp;
	private String eventType;
	private String severity;
	private String code;
	private String category;
	private String wsgIP;
	private String configID;
	/**
	 * Declared last but read the same way as the rest; getApMac returns null until setApMac has
	 * been called.
	 */
	private String apMac;
	/**
	 * Returns the stored reference as is, or null if unset.
	 */
	public String getApMac() {
		return apMac;
	}
	/**
	 * Accepts any value, including null or an empty string, and overwrites the previous one
	 * without a check.
	 */
	public void setApMac(String apMac) {
		this.apMac = apMac;
	}
	public String getWsgIP() {
		return wsgIP;
	}
	public void setWsgIP(String wsgIP) {
		this.wsgIP = wsgIP;
	}
	public String getConfigID() {
		return configID;
	}
	public void setConfigID(String configID) {
		this.configID = configID;
	}
	/**
	 * Gives back exactly the text that setTimestamp stored, with no conversion or default.
	 */
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getDeviceMac() {
		return deviceMac;
	}
	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}
	public String getFwVersion() {
		return fwVersion;
	}
	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}
	public String getClientMac() {
		return clientMac;
	}
	public void setClientMac(String clientMac) {
		this.clientMac = clientMac;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getFromDpMac() {
		return fromDpMac;
	}
	public void setFromDpMac(String fromDpMac) {
		this.fromDpMac = fromDpMac;
	}
	public String getRadio() {
		return radio;
	}
	public void setRadio(String radio) {
		this.radio = radio;
	}
	public String getFromChannel() {
		return fromChannel;
	}
	public void setFromChannel(String fromChannel) {
		this.fromChannel = fromChannel;
	}
	public String getToChannel() {
		return toChannel;
	}
	public void setToChannel(String toChannel) {
		this.toChannel = toChannel;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getDpMac() {
		return dpMac;
	}
	public void setDpMac(String dpMac) {
		this.dpMac = dpMac;
	}
	public String getPrimaryGre() {
		return primaryGre;
	}
	public void setPrimaryGre(String primaryGre) {
		this.primaryGre = primaryGre;
	}
	public String getSecondaryGre() {
		return secondaryGre;
	}
	public void setSecondaryGre(String secondaryGre) {
		this.secondaryGre = secondaryGre;
	}
	public String getSoftgreGW() {
		return softgreGW;
	}
	public void setSoftgreGW(String softgreGW) {
		this.softgreGW = softgreGW;
	}
	public String getSoftgreGWAddress() {
		return softgreGWAddress;
	}
	public void setSoftgreGWAddress(String softgreGWAddress) {
		this.softgreGWAddress = softgreGWAddress;
	}
	public String getSoftGREGatewayList() {
		return softGREGatewayList;
	}
	public void setSoftGREGatewayList(String softGREGatewayList) {
		this.softGREGatewayList = softGREGatewayList;
	}
	public String getGatewayIP() {
		return gatewayIP;
	}
	public void setGatewayIP(String gatewayIP) {
		this.gatewayIP = gatewayIP;
	}
	public String getDhcpIP() {
		return dhcpIP;
	}
	public void setDhcpIP(String dhcpIP) {
		this.dhcpIP = dhcpIP;
	}
	public String getPreDhcpIP() {
		return preDhcpIP;
	}
	public void setPreDhcpIP(String preDhcpIP) {
		this.preDhcpIP = preDhcpIP;
	}
	public String getCurDhcpIP() {
		return curDhcpIP;
	}
	public void setCurDhcpIP(String curDhcpIP) {
		this.curDhcpIP = curDhcpIP;
	}
	public String getGreType() {
		return greType;
	}
	public void setGreType(String greType) {
		this.greType = greType;
	}
	public String getClusterName() {
		return clusterName;
	}
	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}
	public String getNodeMac() {
		return nodeMac;
	}
	public void setNodeMac(String nodeMac) {
		this.nodeMac = nodeMac;
	}
	public String getNodeName() {
		return nodeName;
	}
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	public String getNetworkInterface() {
		return networkInterface;
	}
	public void setNetworkInterface(String networkInterface) {
		this.networkInterface = networkInterface;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getReceivedSignalStrength() {
		return receivedSignalStrength;
	}
	public void setReceivedSignalStrength(String receivedSignalStrength) {
		this.receivedSignalStrength = receivedSignalStrength;
	}
	public String getCtrlBladeMac() {
		return ctrlBladeMac;
	}
	public void setCtrlBladeMac(String ctrlBladeMac) {
		this.ctrlBladeMac = ctrlBladeMac;
	}
	/**
	 * Follows the getX naming pattern, so the bean property it exposes is spelled like the field,
	 * and renaming it changes that property name.
	 */
	public String getDstSCGClusterIPSCG() {
		return dstSCGClusterIPSCG;
	}
	public void setDstSCGClusterIPSCG(String dstSCGClusterIPSCG) {
		this.dstSCGClusterIPSCG = dstSCGClusterIPSCG;
	}
	public String getAaaSrvrIp() {
		return aaaSrvrIp;
	}
	public void setAaaSrvrIp(String aaaSrvrIp) {
		this.aaaSrvrIp = aaaSrvrIp;
	}
	public String getUeIpAddr() {
		return ueIpAddr;
	}
	public void setUeIpAddr(String ueIpAddr) {
		this.ueIpAddr = ueIpAddr;
	}
	public String getAccSrvrIp() {
		return accSrvrIp;
	}
	public void setAccSrvrIp(String accSrvrIp) {
		this.accSrvrIp = accSrvrIp;
	}
	/**
	 * Separate from getTimestamp, so a record may carry one of the two times, both, or neither.
	 */
	public String getInsertionTime() {
		return insertionTime;
	}
	public void setInsertionTime(String insertionTime) {
		this.insertionTime = insertionTime;
	}
	public String getCpName() {
		return cpName;
	}
	public void setCpName(String cpName) {
		this.cpName = cpName;
	}
	public String getOldCpName() {
		return oldCpName;
	}
	public void setOldCpName(String oldCpName) {
		this.oldCpName = oldCpName;
	}
	public String getConfigModel() {
		return configModel;
	}
	public void setConfigModel(String configModel) {
		this.configModel = configModel;
	}
	public String getOpType() {
		return opType;
	}
	public void setOpType(String opType) {
		this.opType = opType;
	}
	public String getApGps() {
		return apGps;
	}
	public void setApGps(String apGps) {
		this.apGps = apGps;
	}
	public String getApLocation() {
		return apLocation;
	}
	public void setApLocation(String apLocation) {
		this.apLocation = apLocation;
	}
	public String getApDescription() {
		return apDescription;
	}
	public void setApDescription(String apDescription) {
		this.apDescription = apDescription;
	}
	public String getSessionDuration() {
		return sessionDuration;
	}
	public void setSessionDuration(String sessionDuration) {
		this.sessionDuration = sessionDuration;
	}
	public String getThroughput() {
		return throughput;
	}
	public void setThroughput(String throughput) {
		this.throughput = throughput;
	}
	/**
	 * Returns text; callers that need a number must parse it and deal with null or non-numeric
	 * input themselves.
	 */
	public String getTxBytes() {
		return txBytes;
	}
	public void setTxBytes(String txBytes) {
		this.txBytes = txBytes;
	}
	public String getRxBytes() {
		return rxBytes;
	}
	public void setRxBytes(String rxBytes) {
		this.rxBytes = rxBytes;
	}
	public String getAvgRSSI() {
		return avgRSSI;
	}
	public void setAvgRSSI(String avgRSSI) {
		this.avgRSSI = avgRSSI;
	}
	public String getEncryption() {
		return encryption;
	}
	public void setEncryption(String encryption) {
		this.encryption = encryption;
	}
	public String getAssociationTime() {
		return associationTime;
	}
	public void setAssociationTime(String associationTime) {
		this.associationTime = associationTime;
	}
	public String getBssid() {
		return bssid;
	}
	public void setBssid(String bssid) {
		this.bssid = bssid;
	}
	public String getOsType() {
		return osType;
	}
	public void setOsType(String osType) {
		this.osType = osType;
	}
	public String getHostname() {
		return hostname;
	}
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	public String getMvnoId() {
		return mvnoId;
	}
	public void setMvnoId(String mvnoId) {
		this.mvnoId = mvnoId;
	}
	public String getZoneId() {
		return zoneId;
	}
	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}
	public String getHlrInstance() {
		return hlrInstance;
	}
	public void setHlrInstance(String hlrInstance) {
		this.hlrInstance = hlrInstance;
	}
	public String getSrcIP() {
		return srcIP;
	}
	public void setSrcIP(String srcIP) {
		this.srcIP = srcIP;
	}
	public String getSrcPort() {
		return srcPort;
	}
	public void setSrcPort(String srcPort) {
		this.srcPort = srcPort;
	}
	public String getDestIP() {
		return destIP;
	}
	public void setDestIP(String destIP) {
		this.destIP = destIP;
	}
	public String getDestPort() {
		return destPort;
	}
	public void setDestPort(String destPort) {
		this.destPort = destPort;
	}
	public String getAuthType() {
		return authType;
	}
	public void setAuthType(String authType) {
		this.authType = authType;
	}
	public String getPointCode() {
		return pointCode;
	}
	public void setPointCode(String pointCode) {
		this.pointCode = pointCode;
	}
	public String getCongLevel() {
		return congLevel;
	}
	public void setCongLevel(String congLevel) {
		this.congLevel = congLevel;
	}
	public String getRoutingContext() {
		return routingContext;
	}
	public void setRoutingContext(String routingContext) {
		this.routingContext = routingContext;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getRmtRadSrvrIp() {
		return rmtRadSrvrIp;
	}
	public void setRmtRadSrvrIp(String rmtRadSrvrIp) {
		this.rmtRadSrvrIp = rmtRadSrvrIp;
	}
	public String getNasIp() {
		return nasIp;
	}
	public void setNasIp(String nasIp) {
		this.nasIp = nasIp;
	}
	public String getApIpAddress() {
		return apIpAddress;
	}
	public void setApIpAddress(String apIpAddress) {
		this.apIpAddress = apIpAddress;
	}
	/**
	 * Reads aaaSrvrType only; it does not fall back to aaaserverType when this one is null.
	 */
	public String getAaaSrvrType() {
		return aaaSrvrType;
	}
	public void setAaaSrvrType(String aaaSrvrType) {
		this.aaaSrvrType = aaaSrvrType;
	}
	public String getThreshold() {
		return threshold;
	}
	public void setThreshold(String threshold) {
		this.threshold = threshold;
	}
	public String getLmaIp() {
		return lmaIp;
	}
	public void setLmaIp(String lmaIp) {
		this.lmaIp = lmaIp;
	}
	public String getTurnOffTime() {
		return turnOffTime;
	}
	public void setTurnOffTime(String turnOffTime) {
		this.turnOffTime = turnOffTime;
	}
	public String getTurnOnTime() {
		return turnOnTime;
	}
	public void setTurnOnTime(String turnOnTime) {
		this.turnOnTime = turnOnTime;
	}
	public String getApType() {
		return apType;
	}
	public void setApType(String apType) {
		this.apType = apType;
	}
	public String getClbLoadLimit() {
		return clbLoadLimit;
	}
	public void setClbLoadLimit(String clbLoadLimit) {
		this.clbLoadLimit = clbLoadLimit;
	}
	public String getCurLoad() {
		return curLoad;
	}
	public void setCurLoad(String curLoad) {
		this.curLoad = curLoad;
	}
	public String getMinClbPartnerBssid() {
		return minClbPartnerBssid;
	}
	public void setMinClbPartnerBssid(String minClbPartnerBssid) {
		this.minClbPartnerBssid = minClbPartnerBssid;
	}
	public String getMinClbPartnerLoad() {
		return minClbPartnerLoad;
	}
	public void setMinClbPartnerLoad(String minClbPartnerLoad) {
		this.minClbPartnerLoad = minClbPartnerLoad;
	}
	public String getNumClbPartners() {
		return numClbPartners;
	}
	public void setNumClbPartners(String numClbPartners) {
		this.numClbPartners = numClbPartners;
	}
	public String getLowClbPartners() {
		return lowClbPartners;
	}
	public void setLowClbPartners(String lowClbPartners) {
		this.lowClbPartners = lowClbPartners;
	}
	public String getLicenseType() {
		return licenseType;
	}
	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public String getDstProcess() {
		return dstProcess;
	}
	public void setDstProcess(String dstProcess) {
		this.dstProcess = dstProcess;
	}
	public String getPgwIp() {
		return pgwIp;
	}
	public void setPgwIp(String pgwIp) {
		this.pgwIp = pgwIp;
	}
	public String getApName() {
		return apName;
	}
	public void setApName(String apName) {
		this.apName = apName;
	}
	public String getFromApName() {
		return fromApName;
	}
	public void setFromApName(String fromApName) {
		this.fromApName = fromApName;
	}
	public String getEmapName() {
		return emapName;
	}
	public void setEmapName(String emapName) {
		this.emapName = emapName;
	}
	public String getMapName() {
		return mapName;
	}
	public void setMapName(String mapName) {
		this.mapName = mapName;
	}
	public String getRapName() {
		return rapName;
	}
	public void setRapName(String rapName) {
		this.rapName = rapName;
	}
	public String getRootName() {
		return rootName;
	}
	public void setRootName(String rootName) {
		this.rootName = rootName;
	}
	public String getXapName() {
		return xapName;
	}
	public void setXapName(String xapName) {
		this.xapName = xapName;
	}
	public String getSecondMapName() {
		return secondMapName;
	}
	public void setSecondMapName(String secondMapName) {
		this.secondMapName = secondMapName;
	}
	public String getClientName() {
		return clientName;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	public String getMeshUplinkName() {
		return meshUplinkName;
	}
	public void setMeshUplinkName(String meshUplinkName) {
		this.meshUplinkName = meshUplinkName;
	}
	public String getDpName() {
		return dpName;
	}
	public void setDpName(String dpName) {
		this.dpName = dpName;
	}
	public String getZoneName() {
		return zoneName;
	}
	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
	public String getTargetZoneName() {
		return targetZoneName;
	}
	public void setTargetZoneName(String targetZoneName) {
		this.targetZoneName = targetZoneName;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getZoneUUID() {
		return zoneUUID;
	}
	public void setZoneUUID(String zoneUUID) {
		this.zoneUUID = zoneUUID;
	}
	/**
	 * A plain accessor like the others, with no lookup or hashing behind it.
	 */
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getSsn() {
		return ssn;
	}
	public void setSsn(String ssn) {
		this.ssn = ssn;
	}
	public String getMor() {
		return mor;
	}
	public void setMor(String mor) {
		this.mor = mor;
	}
	public String getTor() {
		return tor;
	}
	public void setTor(String tor) {
		this.tor = tor;
	}
	/**
	 * Reads aaaserverType only, independent of getAaaSrvrType.
	 */
	public String getAaaserverType() {
		return aaaserverType;
	}
	public void setAaaserverType(String aaaserverType) {
		this.aaaserverType = aaaserverType;
	}
	public String getScgmgmtIp() {
		return scgmgmtIp;
	}
	public void setScgmgmtIp(String scgmgmtIp) {
		this.scgmgmtIp = scgmgmtIp;
	}
	public String getEventType() {
		return eventType;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public String getSeverity() {
		return severity;
	}
	public void setSeverity(String severity) {
		this.severity = severity;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * Like every other getter here, it returns null until its setter has run, because no field has
	 * a default value.
	 */
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
}
