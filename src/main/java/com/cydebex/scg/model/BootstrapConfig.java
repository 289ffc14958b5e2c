/*
 * Plain holder for three bootstrap settings: an SSID, a key and an SNMP configuration string. Each
 * is stored and returned unchanged with no validation, and all are null until set.
 */
package com.cydebex.scg.model;

/**
 * Bootstrap require config model
 *
 */
public class BootstrapConfig {

	private String bootstrapSSID;
	private String bootstrapKey;
	private String bootstrapSnmpConfig;
	

	public String getBootstrapSSID() {
		return bootstrapSSID;
	}

	public void setBootstrapSSID(String bootstrapSSID) {
		this.bootstrapSSID = bootstrapSSID;
	}

	public String getBootstrapKey() {
		return bootstrapKey;
	}

	public void setBootstrapKey(String bootstrapKey) {
		this.bootstrapKey = bootstrapKey;
	}

	public String getBootstrapSnmpConfig() {
		return bootstrapSnmpConfig;
	}

	public void setBootstrapSnmpConfig(String bootstrapSnmpConfig) {
		this.bootstrapSnmpConfig = bootstrapSnmpConfig;
	}
	
}
