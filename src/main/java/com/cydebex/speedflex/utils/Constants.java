/*
 * String, font and request-code constants shared by the app: UI messages, unit labels, keys and
 * values, storage paths, KML tag text and iText fonts. Interface fields are implicitly static and
 * final. Each path is built by joining with File.separator onto the external storage root, which
 * is read once when the interface is first initialised.
 */
package com.cydebex.speedflex.utils;

import android.os.Environment;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;

import java.io.File;

/**
 * This interface contains all the constant variables
 * 
 * 
 */
public interface Constants {

    /**
     * User-facing message text.
     */
    public static final String ENABLE_WIFI_MSG = "Please enable wifi";
    public static final String NO_CONNECTION_AVAILABLE_MSG = "No connection available";
    public static final String ENTER_SERVER_IP_MSG = "Please Enter Server IP.";
    public static final String NEW_LINE = "\n";

    /**
     * Unit labels for display next to numeric readings.
     */
    public static final String MBPS_STRING = "Mbps";
    public static final String MHZ_STRING = "MHz";
    public static final String DBM_STRING = "dBm";

    /**
     * Key names; two keys sharing the same text would collide in any map that holds both.
     */
    public static final String KEY_SERVER = "server";
    public static final String KEY_PROTOCOL = "protocol";
    public static final String KEY_FUNCTION = "function";
    public static final String KEY_HOST = "host";
    public static final String KEY_LINK = "link";
    public static final String KEY_INFO = "info";

    /**
     * Value strings for link direction, protocol and test function; matching on them depends on
     * this exact lowercase spelling.
     */
    public static final String LINK_DOWNLINK = "downlink";
    public static final String LINK_UPLINK = "uplink";
    public static final String LINK_BOTH = "both";
    public static final String PROTOCOL_TCP = "tcp";
    public static final String PROTOCOL_UDP = "udp";
    public static final String FUNCTION_ZAP = "zap";
    public static final String FUNCTION_IPERF = "iperf";
    /**
     * Identifier strings under the com.cydebex.lineman prefix. A sender and a receiver must use
     * the same constant for the identifiers to match.
     */
    public static final String ZAP_TEST_BOTH = "com.cydebex.lineman.both";
    public static final String ZAP_TEST_GAUGE_DISPLAY_UPDATION = "com.cydebex.lineman.gauge.results.display";
    /**
     * The all-zero IPv4 address as text.
     */
    public static final String ZERO_IP = "0.0.0.0";
    /**
     * Key names for values saved under distinct names, such as dial state and scan time.
     */
    public static final String KEY_SUPERSTATE = "superState";
    public static final String KEY_CURRENT_VALUE = "currentValue";
    public static final String KEY_TARGET_VALUE = "targetValue";
    public static final String KEY_DIAL_VELOCITY = "dialVelocity";
    public static final String KEY_DIAL_ACCELERATION = "dialAcceleration";
    public static final String KEY_DIAL_INITIALIZED = "dialInitialized";
    public static final String KEY_LAST_DIAL_MOVE_TIME = "lastDialMoveTime";
    public static final String KEY_SCAN_TIME = "scan_time";

    /*
     * Storage Paths
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Yields, for example, "<root>/speedflex"; every file path below lives under this folder.
     */
    public static final String DATA_DIR_PATH = ROOT_DIR + File.separator + "speedflex";
    /**
     * A template with two %s slots for String.format, wrapped in a "-D" prefix and a ", 0,0"
     * suffix. For example, String.format(OUTPUT_FILE_PATH_2, "a", "b") gives
     * ".../speedflex/output_a_b.txt".
     */
    public static final String OUTPUT_FILE_PATH = "-D" + DATA_DIR_PATH + File.separator + "output_%s_%s.txt, 0,0";
    public static final String OUTPUT_FILE_PATH_2 = DATA_DIR_PATH + File.separator + "output_%s_%s.txt";
    /**
     * These paths spell out file names that are also declared below as separate *_FILE_NAME
     * constants, so renaming a file means changing both.
     */
    public static final String READINGS_FILE_PATH = DATA_DIR_PATH + File.separator + "readings.txt";
    public static final String ERRORS_FILE_PATH = DATA_DIR_PATH + File.separator + "error.txt";
    public static final String LOGS_FILE_PATH = DATA_DIR_PATH + File.separator + "logfile.log";
    /**
     * Report output goes to a "Report" subfolder, and the PDF, KML and CSV paths are formed from
     * it.
     */
    public static final String REPORT_DIR_PATH = DATA_DIR_PATH + File.separator + "Report";
    public static final String LOGGER_FILE_PATH = DATA_DIR_PATH + File.separator + "log.txt";
    public static final String PDF_FILE_NAME = "pdfreport.pdf";
    public static final String KML_FILE_NAME = "KML_Google.kml";
    public static final String CSV_FILE_NAME = "report.csv";
    public static final String ERRORS_FILE_NAME = "error.txt";
    public static final String READINGS_FILE_NAME = "readings.txt";
    public static final String LOGS_FILE_NAME = "logfile.log";
    public static final String PDF_FILE_PATH = REPORT_DIR_PATH + File.separator + PDF_FILE_NAME;
    public static final String KML_FILE_PATH = REPORT_DIR_PATH + File.separator + KML_FILE_NAME;
    public static final String CSV_FILE_PATH = REPORT_DIR_PATH + File.separator + CSV_FILE_NAME;
    public static final String LOG_FILE_NAME = "log.txt";

    /*
     * Constants for KML Generation
     */
    public static final String DESCRIPTION_NULL = "No Description";
    /**
     * Fallback text for a missing name or description.
     */
    public static final String NAME_NULL = "No Name";
    /**
     * Pieces of a KML document that are concatenated in nesting order: header, kml, Document,
     * Placemark, name/description, Point, coordinates. Each open tag needs its matching close tag.
     */
    public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    public static final String XML_NAMESPACE = "<kml xmlns=\"http://earth.google.com/kml/2.2\">";
    public static final String KML_CLOSE_TAG = "</kml>";
    public static final String NAME_OPEN_TAG = "<name>";
    public static final String NAME_CLOSE_TAG = "</name>";
    public static final String DESCRIPTION_OPEN_TAG = "<description>";
    public static final String DESCRIPTION_CLOSE_TAG = "</description>";
    public static final String DOCUMENT_OPEN_TAG = "<Document>";
    public static final String DOCUMENT_CLOSE_TAG = "</Document>";
    public static final String PLACEMENT_OPEN_TAG = "<Placemark>";
    public static final String PLACEMENT_CLOSE_TAG = "</Placemark>";
    public static final String POINT_OPEN_TAG = "<Point>";
    public static final String POINT_CLOSE_TAG = "</Point>";
    public static final String COORDINATES_OPEN_TAG = "<coordinates>";
    public static final String COORDINATES_CLOSE_TAG = "</coordinates>";

    /**
     * The iText fonts are created once: 8-point Times for table cells and 12-point bold black
     * Times for titles.
     */
    public static final Font TABLE_FONT_CONTENTS = FontFactory.getFont("Times", 8);
    public static final Font TITLE_FONT = FontFactory.getFont("Times", 12, com.itextpdf.text.Font.BOLD, BaseColor.BLACK);

    /*
     * Constants for Camera Request
     */
    public static final int CAMERA_REQUEST_CODE = 1;
    /**
     * The two codes differ so that camera and gallery results can be told apart when each activity
     * result arrives.
     */
    public static final int GALLERY_REQUEST_CODE = 2;

}
