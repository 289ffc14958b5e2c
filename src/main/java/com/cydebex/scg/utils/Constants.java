/*
 * Shared constants: asset file names and an API path for test data, an expected update status
 * code, config severity levels, API version strings and regex patterns.
 */
package com.cydebex.scg.utils;

public class Constants {

	 public static final String DUMMY_ZONE_UUID = "8b2081d5-9662-40d9-a3db-2a3cf4dde3f7";
	 //Testing purpose
	 public static final String AP_INVENTORY_20="/wsg/api/scg/aps/all";
	 public static final String AP_INVENTORY_TEST = "ap.json";
	 public static final String AP_INVENTORY_TEST_BATCH1 = "ap1.json";
	 public static final String AP_INVENTORY_TEST_BATCH2 = "ap2.json";
	 public static final String AP_ZAP_TEST_TOOL_ID = "com.cydebex.lineman.stats";
	 public static final int AP_UPDATE_SUCCESS_STATUS_CODE = 204;
	 // COnfig Constants
	 public static final int ERROR_CONFIG=1;
	 public static final int WARN_CONFIG=2;
	 public static final int GOOD_CONFIG=3;
	
	  //API Versions
	 public static final String API_VERSION_1_0 = "v1_0";
	 public static final String API_VERSION_3_0 = "v3_0";
	 public static final String API_VERSION_5_0 = "v5_0";
	 
	 /**
	  * Escaped so the dot matches literally; a bare "." would match any character.
	  */
	 public static final String LOGS_REGEX_DOT = "\\.";
	 public static final String LOGS_CODE_REGEX = "\\D+";
}
