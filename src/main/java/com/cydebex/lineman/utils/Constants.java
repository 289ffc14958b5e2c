/*
 * Holds the app's shared constants: tool ids, status codes and labels, bootstrap addresses, intent
 * and preference keys, regex patterns, and request, menu and fragment ids. Every field is static
 * and is read by name, and every field except ZONE_CHANGED is final.
 */
package com.cydebex.lineman.utils;

@SuppressWarnings("unused")
public class Constants {

	public static final String EMPTY = "";

	/**
	 * Tool ids are compared as exact strings; AP_INVENTORY is the only one with a different prefix
	 * from the other tool ids.
	 */
	public static final String AP_CHECKLIST_TOOL_ID = "com.cydebex.lineman.checklist";
	public static final String AP_NOTE_TOOL_ID = "com.cydebex.lineman.notes";
	public static final String AP_REPORT_TOOL_ID = "com.cydebex.lineman.reporting-tool";
	public static final String AP_SCAN_TOOL_ID = "com.cydebex.lineman.scan";

	public static final String AP_DETAIL_TOOL_ID = "com.cydebex.lineman.ap_details";
	public static final String AP_TRACE_TEST_TOOL_ID = "com.cydebex.lineman.traceStats";
	public static final String AP_ZAP_TEST_TOOL_ID = "com.cydebex.lineman.stats";
	public static final String AP_PING_TEST_TOOL_ID = "com.cydebex.lineman.pingStats";
	public static final String AP_TESTS_TOOL_ID = "com.cydebex.lineman.totalStats";
	public static final String AP_MAP_TOOL_ID = "com.cydebex.lineman.map";
	public static final String AP_INVENTORY = "com.cydebex.scg.ap-list";
	
	public static final String AP_MAC = "mac";

	/**
	 * Short status codes. CONFIGURATION_NULL is the four-letter text null, not a Java null, so it
	 * only matches a status that literally reads null.
	 */
	public static final String CONFIGURATION_COMPLETED = "fwCompleted";
	public static final String CONFIGURATION_APPLIED = "configApplied";
	public static final String CONFIGURATION_FAILED = "configFailed";
	public static final String CONFIGURATION_NULL = "null";
	public static final String FIMWARE_DOWNLOADED = "fwDownloaded";
	public static final String FIRMWARE_APPLIED = "fwApplied";
	public static final String FIRMWARE_FAILED = "fwFailed";
	public static final String NEW_CONFIGURATION = "newConfig";
	public static final String COMPLETED = "completed";

	/**
	 * Display texts, each pairing by name with a status code above; for example,
	 * CONFIGURATION_APPLIED is configApplied and SCG_CONFIGURATION_APPLIED is Updating...
	 */
	public static final String SCG_CONFIGURATION_COMPLETED = "Firmware Completed";
	public static final String SCG_CONFIGURATION_APPLIED = "Updating...";
	public static final String SCG_CONFIGURATION_FAILED = "Update Failed";
	public static final String SCG_CONFIGURATION_NULL = "N/A";
	public static final String SCG_WIRMWARE_DOWNLOADED = "Firmware Downloaded";
	public static final String SCG_FIRM_APPLIED = "Downloading Firmware...";
	public static final String SCG_FIRMWARE_FAILED = "Firmware Upgrade Failed";
	public static final String SCG_COMPLETED = "Up-to-date";
	public static final String SCG_NEW_CONFIGURATION = "New Configuration";
	public static final String SCG_NOTYETPROVISIONED = "Not yet provisioned";

	public static final String BOOTSTRAP_PORT_AP = "22";
	public static final String BOOTSTRAP_GATEWAY_AP = "225.225.225.0";
	public static final String BOOTSTRAP_STATIC_IP_AP = "169.254.1.1";
	public static final String BOOTSTRAP_STATIC_IP_DEVICE = "169.254.1.10";
	public static final String BOOTSTRAP_STATIC_SAMPLE_IP = "169.254.1.100";
	public static final String BOOT_STRAP_STATIC_IP_AP_STARTS = "169.254.1.";
	
	/**
	 * A second address set in the private 10.x range with the same shape:
	 * BOOT_STRAP_STATIC_IP_AP_STARTS_2 plus 125 gives BOOTSTRAP_STATIC_IP_AP_2.
	 */
	public static final String BOOTSTRAP_STATIC_IP_AP_2 = "10.154.231.125";
	public static final String BOOTSTRAP_STATIC_SAMPLE_IP_2 = "10.154.231.100";
	public static final String BOOT_STRAP_STATIC_IP_AP_STARTS_2 = "10.154.231.";

	/**
	 * Starts with &, so it extends a query string rather than starting one; the map URL below ends
	 * with an encoded pipe, %7C, where the marker location follows.
	 */
	public static final String GOOGLE_MAP_SENSOR_STATE = "&sensor=false";
	public static final String GOOGLE_MAP_STATIC_IMAGE_API = "http://maps.googleapis.com/maps/api/staticmap?scale=2&size=50x50&maptype=roadmap&markers=size:mid%7Ccolor:red%7Clabel:C%7C";

	public final static int AUTO_COMPLETE_MAX_COUNT = 5;
	public final static String ADMIN_CONSOLE_PASS = "test";
	public final static int ADMIN_CONSOLE_TOUCH_COUNT = 7;

	public static final String INVENTORY_TEXT = "Inventory";
	public static final String CLIENTS = "Clients";
	/**
	 * message/rfc822 is the standard MIME type of an email message.
	 */
	public static final String REPORTING_EMAIL_SUBJECT = "SWIPE: SCG Report";
	public static final String REPORTING_EMAIL_CONTENT_TYPE = "message/rfc822";
	public static final String REPORTING_EMAIL_RECEPIENT_ID = "support@vendor.example";
	public static final String REPORTING_EMAIL_CHOOSE_EMAIL_PROVIDER = "Kindly choose an email provider";
	public static final String REPORTING_PRINT_TITLE_TAG = "title";
	public static final String REPORTING_PRINT_MIME_TYPE = "text/plain";
	public static final String REPORTING_DATA_FILE = "test.txt";
	public static final String REPORTING_WEB_INTERFACE_CALLBACK_TAG = "Android";
	public static final String REPORTING_WEBVIEW_HTML_PAGE = "file:///android_asset/webview.html";
	public static final String REPORTING_CONFIG_STATUS = "CONFIGSTATUS";

	/**
	 * Lower-case twin of SCG_NOTYETPROVISIONED; equals treats the two as different, while
	 * equalsIgnoreCase treats them as equal.
	 */
	public static final String NOTYETPROVISIONED = "not yet provisioned";

	public static final String PORT_30 = "7443";
	public static final String PORT_20 = "8443";

	public static final String ZAP_IP_ADDRESS_TOOLBAR = "Destination IP Address";

	/**
	 * The trailing spaces are part of each value and count toward its length and in equals; the
	 * TOP_ and BOTTOM_ pairs hold identical text.
	 */
	public static final String BOTTOM_MAC = "MAC:                 ";
	public static final String BOTTOM_SERIAL_NUMBER = "SN:                    ";
	public static final String TOP_MAC = "MAC:                 ";
	public static final String TOP_SERIAL_NUMBER = "SN:                    ";

	public static final String NAVIGATION_KEY = "AP_SEARCH_KEY";

	public static final String FAILURE = "Failure";
	public static final String SUCCESS = "Success";
	public static final String ERROR_INFO = "ERROR_INFO";

	public static final int UDP = 2;
	public static final int TCP = 1;

	/**
	 * Ordered GOOD_CONFIG 3, WARN_CONFIG 2, ERROR_CONFIG 1, so a numeric comparison ranks them in
	 * that order.
	 */
	public static final int GOOD_CONFIG = 3;
	public static final int WARN_CONFIG = 2;
	public static final int ERROR_CONFIG = 1;

	/**
	 * Menu ids 200 to 204 are consecutive and do not overlap the request codes 6 to 8 below.
	 */
	public static final int LOGOUT = 200;
	public static final int ABOUT = 201;
	public static final int SETTINGS = 202;
	public static final int GEO_LOCATOR = 203;
    public static final int SET_AP_GEO_LOCATOIN = 204;

	public static final String USERNAME_AUTO_COMPLETE = "user_autocomplete";
	public static final String SERVERIP_AUTO_COMPLETE = "serverip_autocomplete";
	public static final String TARGETIP_AUTO_COMPLETE = "targetip_autocomplete";

	/**
	 * BOTH is 3, which equals DOWNLINK 1 plus UPLINK 2 and also their bitwise OR.
	 */
	public static final int DOWNLINK = 1;
	public static final int UPLINK = 2;
	public static final int BOTH = 3;

	public static final String ZAP_TEST_BOTH = "com.cydebex.lineman.both";
	
	public static final String SCAN_MODES = "SCAN_MODES";
	public static final String SCAN_RESULT = "SCAN_RESULT";
	public static final String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";
	public static final String SCAN_IMEI = "IMEI";
	
	/**
	 * The only non-final field: a mutable flag shared by the whole process, so a write anywhere
	 * changes what every reader sees until it is set again.
	 */
	public static boolean ZONE_CHANGED = false;
	public static final int LOGIN_REQUEST = 6;
	public static final int INVENTORY_REQUEST = 7;
	public static final int IMAGE_REQUEST = 8;
	public static final int BATCH_SIZE = 100;
	
	/**
	 * Broadcast action strings; a sender and its receiver's filter must use exactly the same text
	 * for the intent to be delivered.
	 */
	public static final String ZAP_TEST_UPDATER_BROADCAST = "com.cydebex.lineman.progress.update";
	public static final String ZAP_TEST_GAUGE_DISPLAY_UPDATION = "com.cydebex.lineman.gauge.results.display";
	public static final String ZAP_TEST_CANCEL = "com.cydebex.zap.cancel";
	public static final String CHECKLIST_COMPLETED = "Completed";
	public static final String CHECKLIST_YES = "YES";
	public static final String ZAP_PROGRESS_UPDATE_BROADCAST = "com.cydebex.lineman.zap.update";
	
	/**
	 * Preference keys for three destination values, their three tick flags and a count.
	 */
	public static final String PREFS_TEST_DESTINATION_1 = "test_destination_1";
	public static final String PREFS_TEST_DESTINATION_2 = "test_destination_2";
	public static final String PREFS_TEST_DESTINATION_3 = "test_destination_3";
	public static final String PREFS_TEST_DESTINATION_COUNT = "test_destination_count";
	public static final String PREFS_TEST_DESTINATION_1_TICK = "test_destination_tick1_enabled";
	public static final String PREFS_TEST_DESTINATION_2_TICK = "test_destination_tick2_enabled";
	public static final String PREFS_TEST_DESTINATION_3_TICK = "test_destination_tick3_enabled";
	public static final String AT_THE_RATE = "@";
	/**
	 * Matches a brace-wrapped word such as {ip}; because of \w*, empty braces {} match too.
	 */
	public static final String AP_LOG_REGULAR_EXPRESSION_SIMPLE = "\\{\\w*\\}";
	/**
	 * The values include a backslash, so they suit regex methods such as split or replaceAll; a
	 * plain contains would also look for the backslash.
	 */
	public static final String OPEN_CURLY = "\\{";
	public static final String CLOSED_CURLY = "\\}";
	/**
	 * Plain, unescaped text; the OR pattern below writes the pipes as \|\| because a bare | means
	 * alternation in a regex.
	 */
	public static final String AND = "&&";
	public static final String OR = "||";
	/**
	 * Matches two words joined by && inside braces, e.g. {a&&b}; the next pattern matches {a||b}.
	 */
	public static final String AP_LOG_REGULAR_EXPRESSION_AND = "\\{\\w*&&\\w*\\}";
	public static final String AP_LOG_REGULAR_EXPRESSION_OR = "\\{\\w*\\|\\|\\w*\\}";
	/**
	 * The leading colon and trailing comma are part of the value, unlike CHECKLIST_YES.
	 */
	public static final String YES = ":YES,";
	public static final String AP_SEARCH_PROCESS = "AP_SEARCH";
	
	/**
	 * The standard HTTP status codes for Bad Request and Unauthorized.
	 */
	public static final int HTTP_BAD_REQUEST_CODE = 400;
	public static final int HTTP_UNAUTHORIZED_REQUEST_CODE = 401;
	
	/**
	 * Matches twelve hex digits with no separators, e.g. 0123456789AB; the next pattern requires
	 * six colon-separated pairs, e.g. 01:23:45:67:89:AB.
	 */
	public static final String MAC_REGULAR_EXPRESSION = "^[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}[0-9A-Fa-f]{2}$";
	public static final String MAC_REGULAR_EXPRESSION_COLON = "^[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}$";
	/**
	 * With matches, this is true for any text holding at least one hex letter a to f, e.g. 0012ab
	 * but not 001234.
	 */
	public static final String MAC_REGULAR_EXPRESSION_CHARACTERS = ".*[a-fA-F]+.*";
	
	public static final int FRAGMENT_AP_INVENTORY = 1;
	public static final int FRAGMENT_AP_DETAIL = 2;
	public static final int FRAGMENT_AP_MAP = 3;
	public static final int FRAGMENT_AP_CHECKLIST = 4;
	public static final int FRAGMENT_AP_LOG = 5;
	public static final int FRAGMENT_AP_CLIENTS = 6;
	public static final int FRAGMENT_AP_LOCATE = 7;
	public static final int FRAGMENT_AP_SCAN = 8;
	public static final int FRAGMENT_SEARCH = 9;
	public static final int FRAGMENT_ZAP = 10;
	public static final int FRAGMENT_ZAP_SETTING = 11;
	public static final int FRAGMENT_ZAP_RESULT = 12;
	public static final int FRAGMENT_ZAP_RESULT_DETAIL = 13;
	public static final int FRAGMENT_ZAP_AP = 15;
	public static final int FRAGMENT_AP_REPORTING = 16;
	public static final int FRAGMENT_AP_NOTES = 17;
	public static final int FRAGMENT_AP_NOTES_EDIT = 18;
	public static final int FRAGMENT_AP_REPORTING_INDIVIDUAL = 19;
	public static final int FRAGMENT_AP_NOTES_TAG = 20;
	public static final int FRAGMENT_AP_CLIENT_DETAILS = 21;
	public static final int FRAGMENT_AP_HELP = 22;
	public static final int FRAGMENT_AP_REGISTER = 23;
	public static final int FRAGMENT_ZAP_30 = 24;
	public static final int FRAGMENT_CONNECTIVITY_TOOL = 25;
	public static final int FRAGMENT_ALARM_LOG = 26;
}
