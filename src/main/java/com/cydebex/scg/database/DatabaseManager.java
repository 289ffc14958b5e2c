/*
 * Owns the app's SQLite file and its schema: an AP table with one row per access point, and a
 * CHECKLIST table keyed by AP MAC. A single helper comes from getInstance. getSCGWritableDatabase
 * gives every caller the same cached writable handle, held in a static field, and reopens it when
 * it has been closed. The data sources build their queries from the public column-name constants,
 * so those constants must stay in step with the CREATE statements here.
 */
package com.cydebex.scg.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseManager extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseManager";

	public static final String DATABASE_NAME = "ruckusLineman.db";

	/**
	 * Each CHECKLIST row pairs an AP MAC with one text field that collects completed steps.
	 * Nothing in this schema makes APMAC unique, so readers see whichever matching row comes
	 * first.
	 */
	private static final String CHECKLISTTABLE = "create table CHECKLIST(ID integer primary key autoincrement,APMAC text, CHECKLISTSTEPS text);";
	/**
	 * Static, so every helper and data source shares one connection. close() clears it, so the
	 * next getSCGWritableDatabase call opens a fresh one.
	 */
	private static SQLiteDatabase SCGWritableDatabase;
	private static DatabaseManager mInstance = null;

	/**
	 * Column order matters: APListDataSource reads rows by position, with ID at index 0 and
	 * PROVISIONCHECKLIST at index 28. A new column reaches existing installs only if
	 * DATABASE_VERSION rises, which runs onUpgrade.
	 */
	private static final String APTABLE = "create table AP" + "(" + "ID"
	    + " integer primary key autoincrement, " + "APMAC" + " text, "
	    + "DEVICENAME" + " text, " + "SERIAL" + " text, " + "LOCATION"
	    + " text, " + "MODEL" + " text, " + "CLIENTCOUNT" + " integer, "
	    + "CPMAC" + " text, " + "LASTSEEN" + " integer, "
	    + "REGISTRATIONTIME" + " text, " + "CONFIGSTATUS" + " text, "
	    + "DEVICEGPS" + " text, " + "FWVERSION" + " text, " + "IP" + " text, "
	    + "EXTIP" + " text, " + "DESCRIPTION" + " text, "
	    + "MOBILITYZONEUUID" + " text, " + "WIFI0WLANSERVICE" + " text, "
	    + "DEVICEIPSETTING" + " text, " + "COUNTRYCODE" + " text, "
	    + "MESHUPLINKENTRY" + " text, " + "WIFI1WLANSERVICE" + " text, "
	    + "ZONENAME" + " text, " + "DEVICEDESCRIPTION" + " text, "
	    + "APLOGIN" + " text, " + "APPASS" + " text, " + "BATCH" + " text, "
	    + "PIC" + " text, " + "PROVISIONCHECKLIST" + " text" + ")";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which drops and
	 * rebuilds both tables.
	 */
	public static final int DATABASE_VERSION = 1;

	public static final String TABLE_NAME = "AP";

	public static final String TABLE_NAME_CHECKLIST = "CHECKLIST";

	public static final String TABLE_COLUMN_ID = "ID";

	public static final String TABLE_COLUMN_I = "APMAC";

	public static final String TABLE_COLUMN_II = "DEVICENAME";

	public static final String TABLE_COLUMN_III = "SERIAL";

	public static final String TABLE_COLUMN_IV = "LOCATION";

	public static final String TABLE_COLUMN_V = "MODEL";

	public static final String TABLE_COLUMN_VI = "CLIENTCOUNT";

	public static final String TABLE_COLUMN_VII = "CPMAC";

	public static final String TABLE_COLUMN_VIII = "LASTSEEN";

	public static final String TABLE_COLUMN_IX = "REGISTRATIONTIME";

	public static final String TABLE_COLUMN_X = "CONFIGSTATUS";

	public static final String TABLE_COLUMN_XI = "DEVICEGPS";

	public static final String TABLE_COLUMN_XII = "FWVERSION";

	public static final String TABLE_COLUMN_XIII = "IP";

	public static final String TABLE_COLUMN_XIV = "EXTIP";

	public static final String TABLE_COLUMN_XV = "DESCRIPTION";

	public static final String TABLE_COLUMN_XVI = "MOBILITYZONEUUID";

	public static final String TABLE_COLUMN_XVII = "WIFI0WLANSERVICE";

	public static final String TABLE_COLUMN_XVIII = "DEVICEIPSETTING";

	public static final String TABLE_COLUMN_XIX = "COUNTRYCODE";

	public static final String TABLE_COLUMN_XX = "MESHUPLINKENTRY";

	public static final String TABLE_COLUMN_XXI = "WIFI1WLANSERVICE";

	public static final String TABLE_COLUMN_XXII = "ZONENAME";

	public static final String TABLE_COLUMN_XXIII = "DEVICEDESCRIPTION";

	public static final String TABLE_COLUMN_XXIV = "APLOGIN";

	public static final String TABLE_COLUMN_XXV = "APPASS";

	public static final String TABLE_COLUMN_XXVI = "BATCH";

	public static final String TABLE_COLUMN_XXVII = "PIC";

	public static final String TABLE_COLUMN_XXVIII = "PROVISIONCHECKLIST";

	public static final String TABLE_COLUMN_CHECK_I = "CHECKLISTSTEPS";

	/**
	 * Lazy singleton: the context given on the first call is the one kept. Later calls return the
	 * same helper whatever context they pass.
	 */
	public static DatabaseManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DatabaseManager(context);
		}
		return mInstance;
	}

	private DatabaseManager(Context context) {
		this(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public DatabaseManager(Context context, String name,
	    SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {

		database.execSQL(APTABLE);
		database.execSQL(CHECKLISTTABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
		    + newVersion + ", which will destroy all old data");

		// Both tables are dropped before onCreate rebuilds them, so every stored AP and checklist
		// row is lost on any version change. IF EXISTS stops this from failing when a table is
		// already gone.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CHECKLIST);
		onCreate(db);

	}

	public SQLiteDatabase getSCGWritableDatabase() {
		// isOpen() is checked as well as null, because close() may have closed the handle while
		// the static reference stayed set.
		if (SCGWritableDatabase == null || !SCGWritableDatabase.isOpen()) {
			SCGWritableDatabase = this.getWritableDatabase();
		}
		return SCGWritableDatabase;
	}

	@Override
	public void close() {
		// The helper is closed first. Then the cached handle is closed and cleared, so a later
		// getSCGWritableDatabase reopens it instead of returning a closed one.
		super.close();

		if (SCGWritableDatabase != null) {
			SCGWritableDatabase.close();
			SCGWritableDatabase = null;
		}
	}

}
