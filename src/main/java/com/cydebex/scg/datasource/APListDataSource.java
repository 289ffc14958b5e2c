/*
 * Maps APModel objects to and from rows of the AP table. Each instance takes the shared writable
 * handle once, when it is constructed. createContentValues turns a model into column values for
 * createEntry and updateEntry, and cursorToModel reverses this by column position for the list and
 * MAC lookups. Deletion works on all rows, on one row by database ID, or on every row with a given
 * BATCH value. The total AP count lives in a static field, so any instance reads the figure the
 * last writer stored.
 */
package com.cydebex.scg.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cydebex.scg.database.DatabaseManager;
import com.cydebex.scg.model.APModel;

import java.util.ArrayList;
import java.util.List;

public class APListDataSource {

	private static final String TAG = "APListDataSource";
	/**
	 * Static rather than per instance: SCGDatabaseLayer sets it on a short-lived instance, and a
	 * later instance still returns it.
	 */
	private static long totalAPAvailable;

	private DatabaseManager dbManager;
	private SQLiteDatabase SCGDatabase;
	/**
	 * Order must match cursorToModel's positional reads, from ID at 0 through PROVISIONCHECKLIST
	 * at 28.
	 */
	private String[] allColumns = { DatabaseManager.TABLE_COLUMN_ID,
	    DatabaseManager.TABLE_COLUMN_I, DatabaseManager.TABLE_COLUMN_II,
	    DatabaseManager.TABLE_COLUMN_III, DatabaseManager.TABLE_COLUMN_IV,
	    DatabaseManager.TABLE_COLUMN_V, DatabaseManager.TABLE_COLUMN_VI,
	    DatabaseManager.TABLE_COLUMN_VII, DatabaseManager.TABLE_COLUMN_VIII,
	    DatabaseManager.TABLE_COLUMN_IX, DatabaseManager.TABLE_COLUMN_X,
	    DatabaseManager.TABLE_COLUMN_XI, DatabaseManager.TABLE_COLUMN_XII,
	    DatabaseManager.TABLE_COLUMN_XIII, DatabaseManager.TABLE_COLUMN_XIV,
	    DatabaseManager.TABLE_COLUMN_XV, DatabaseManager.TABLE_COLUMN_XVI,
	    DatabaseManager.TABLE_COLUMN_XVII, DatabaseManager.TABLE_COLUMN_XVIII,
	    DatabaseManager.TABLE_COLUMN_XIX, DatabaseManager.TABLE_COLUMN_XX,
	    DatabaseManager.TABLE_COLUMN_XXI, DatabaseManager.TABLE_COLUMN_XXII,
	    DatabaseManager.TABLE_COLUMN_XXIII, DatabaseManager.TABLE_COLUMN_XXIV,
	    DatabaseManager.TABLE_COLUMN_XXV, DatabaseManager.TABLE_COLUMN_XXVI,
	    DatabaseManager.TABLE_COLUMN_XXVII, DatabaseManager.TABLE_COLUMN_XXVIII };

	public APListDataSource(Context context) {
		Log.d(TAG, "AP Inventory Data source");
		dbManager = DatabaseManager.getInstance(context);
		// The handle is captured once. A new instance is needed to pick up the handle that is
		// reopened after DatabaseManager.close().
		SCGDatabase = dbManager.getSCGWritableDatabase();

	}

	/**
	 * ID is left out, so SQLite's autoincrement assigns it on insert and an update never rewrites
	 * it.
	 */
	public ContentValues createContentValues(APModel ap) {
		ContentValues values = new ContentValues();

		values.put(DatabaseManager.TABLE_COLUMN_I, ap.getApMac());
		values.put(DatabaseManager.TABLE_COLUMN_II, ap.getDeviceName());
		values.put(DatabaseManager.TABLE_COLUMN_III, ap.getSerial());
		values.put(DatabaseManager.TABLE_COLUMN_IV, ap.getLocation());
		values.put(DatabaseManager.TABLE_COLUMN_V, ap.getModel());
		values.put(DatabaseManager.TABLE_COLUMN_VI, ap.getClientCount());
		values.put(DatabaseManager.TABLE_COLUMN_VII, ap.getCpMac());
		values.put(DatabaseManager.TABLE_COLUMN_VIII, ap.getLastSeenTime());
		values.put(DatabaseManager.TABLE_COLUMN_IX, ap.getRegistrationTime());
		values.put(DatabaseManager.TABLE_COLUMN_X, ap.getConfigStatus());
		values.put(DatabaseManager.TABLE_COLUMN_XI, ap.getDeviceGps());
		values.put(DatabaseManager.TABLE_COLUMN_XII, ap.getFwVersion());
		values.put(DatabaseManager.TABLE_COLUMN_XIII, ap.getIp());
		values.put(DatabaseManager.TABLE_COLUMN_XIV, ap.getExtIp());
		values.put(DatabaseManager.TABLE_COLUMN_XV, ap.getDescription());
		values.put(DatabaseManager.TABLE_COLUMN_XVI, ap.getMobilityZoneUUID());
		values.put(DatabaseManager.TABLE_COLUMN_XVII, ap.getWifi0WlanService());
		values.put(DatabaseManager.TABLE_COLUMN_XVIII, ap.getDeviceIPSetting());
		values.put(DatabaseManager.TABLE_COLUMN_XIX, ap.getCountryCode());
		values.put(DatabaseManager.TABLE_COLUMN_XX, ap.getMeshupLinkEntry());
		values.put(DatabaseManager.TABLE_COLUMN_XXI, ap.getWifi1WlanService());
		values.put(DatabaseManager.TABLE_COLUMN_XXII, ap.getZoneName());
		values.put(DatabaseManager.TABLE_COLUMN_XXIII,
		    ap.getDeviceDescription());
		values.put(DatabaseManager.TABLE_COLUMN_XXIV, ap.getApLogin());
		values.put(DatabaseManager.TABLE_COLUMN_XXV, ap.getApPass());
		values.put(DatabaseManager.TABLE_COLUMN_XXVI, ap.getBatchTag());
		values.put(DatabaseManager.TABLE_COLUMN_XXVII, ap.getPic());
		values.put(DatabaseManager.TABLE_COLUMN_XXVIII,
		    ap.getProvisionChecklist());
		return values;

	}

	public long createEntry(APModel ap) {
		ContentValues values = createContentValues(ap);
		// Returns the new row ID, or -1 if SQLite rejects the insert. Nothing checks for an
		// existing row with the same MAC, so two calls give two rows.
		return SCGDatabase.insert(DatabaseManager.TABLE_NAME, null, values);
	}

	public long updateEntry(APModel ap) {
		long result = 0;
		ContentValues values = createContentValues(ap);
		// Matches on APMAC, so every row with that MAC receives the full set of values. The result
		// is the number of rows changed, 0 when the MAC is not stored.
		result = SCGDatabase.update(DatabaseManager.TABLE_NAME, values,
		    DatabaseManager.TABLE_COLUMN_I + " = ?",
		    new String[] { String.valueOf(ap.getApMac()) });
		return result;
	}

	public List<APModel> getApList() {
		List<APModel> apModel = new ArrayList<APModel>();

		Cursor cursor = null;
		try {
			cursor = SCGDatabase.query(DatabaseManager.TABLE_NAME, allColumns,
			    null, null, null, null, null);
			// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				APModel ap = cursorToModel(cursor);
				apModel.add(ap);
				cursor.moveToNext();
			}

			// Make sure to close the cursor
			cursor.close();

		} catch (Exception e) {
			// A read error is logged, and the rows collected so far are returned instead of the
			// error being thrown.
			Log.e(TAG, "Failed to read AP list", e);
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return apModel;

	}

	public Cursor fetchAPListCursor() {
		// The caller owns this cursor and must close it; rows come sorted by DEVICENAME ascending.
		Cursor cursor = SCGDatabase.query(DatabaseManager.TABLE_NAME, allColumns,
		    null, null, null, null, DatabaseManager.TABLE_COLUMN_II + " ASC");
		return cursor;
	}

	public List<APModel> fetchAPForMac(String whereCondArg) {
		List<APModel> apModel = new ArrayList<APModel>();
		// select * yields the columns in CREATE TABLE order, which is the order cursorToModel
		// expects, so its positional reads line up.
		String selectString = "select * from " + DatabaseManager.TABLE_NAME
		    + " where " + DatabaseManager.TABLE_COLUMN_I + "=?";

		String[] selectionArgs = { whereCondArg };
		Cursor cursor = SCGDatabase.rawQuery(selectString, selectionArgs);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			APModel ap = cursorToModel(cursor);
			apModel.add(ap);
			cursor.moveToNext();
		}

		// Make sure to close the cursor
		cursor.close();
		return apModel;

	}

	public Cursor fetchAPCursor(String whereCondArg) {

		String selectString = "select * from " + DatabaseManager.TABLE_NAME
		    + " where " + DatabaseManager.TABLE_COLUMN_I + "=?";

		String[] selectionArgs = { whereCondArg };
		// Unlike fetchAPForMac, this returns the cursor open and unpositioned, so the caller must
		// move it and close it.
		Cursor cursor = SCGDatabase.rawQuery(selectString, selectionArgs);

		return cursor;
	}

	private APModel cursorToModel(Cursor cursor) {

		APModel apModel = new APModel();
		// Positions assume the allColumns order or the table's own order. For example, index 8 is
		// LASTSEEN, read as an int, and index 26 is BATCH, restored as the batch tag.
		apModel.setDbId(cursor.getLong(0));
		apModel.setApMac(cursor.getString(1));
		apModel.setDeviceName(cursor.getString(2));
		apModel.setSerial(cursor.getString(3));
		apModel.setLocation(cursor.getString(4));
		apModel.setModel(cursor.getString(5));
		apModel.setClientCount(cursor.getInt(6));
		apModel.setCpMac(cursor.getString(7));
		apModel.setLastSeenTime(cursor.getInt(8));
		apModel.setRegistrationTime(cursor.getString(9));
		apModel.setConfigStatus(cursor.getString(10));
		apModel.setDeviceGps(cursor.getString(11));
		apModel.setFwVersion(cursor.getString(12));
		apModel.setIp(cursor.getString(13));
		apModel.setExtIp(cursor.getString(14));
		apModel.setDescription(cursor.getString(15));
		apModel.setMobilityZoneUUID(cursor.getString(16));
		apModel.setWifi0WlanService(cursor.getString(17));
		apModel.setDeviceIPSetting(cursor.getString(18));
		apModel.setCountryCode(cursor.getString(19));
		apModel.setMeshupLinkEntry(cursor.getString(20));
		apModel.setWifi1WlanService(cursor.getString(21));
		apModel.setZoneName(cursor.getString(22));
		apModel.setDeviceDescription(cursor.getString(23));
		apModel.setApLogin(cursor.getString(24));
		apModel.setApPass(cursor.getString(25));
		apModel.setBatchTag(cursor.getString(26));
		apModel.setPic(cursor.getString(27));
		apModel.setProvisionChecklist(cursor.getString(28));
		return apModel;
	}

	public boolean deleteAPBatch(String batchId) {
		boolean isBatchDeleted = true;
		try {
			// BATCH must equal batchId exactly. The method returns true even when no rows match,
			// and false only on SQLException.
			SCGDatabase.delete(DatabaseManager.TABLE_NAME, DatabaseManager.TABLE_COLUMN_XXVI + " == ?",
			    new String[] { String.valueOf(batchId) });
		} catch (SQLException e) {
			e.printStackTrace();
			isBatchDeleted = false;
		}
		return isBatchDeleted;
	}

	public void deleteApEntryFromDB(APModel apModel) {
		if (apModel != null) {
			// The long ID goes straight into the where clause; a null model deletes nothing.
			SCGDatabase.delete(DatabaseManager.TABLE_NAME, DatabaseManager.TABLE_COLUMN_ID
			    + "=" + apModel.getDbId(), null);
		}
	}

	public int deleteAPList() {
		// A null where clause removes every AP row.
		return SCGDatabase.delete(DatabaseManager.TABLE_NAME, null, null);
	}

	public void setTotalAPsAvailable(long totalAPs) {
		totalAPAvailable = totalAPs;
	}

	public long getTotalAPsAvailable() {
		return totalAPAvailable;

	}

}
