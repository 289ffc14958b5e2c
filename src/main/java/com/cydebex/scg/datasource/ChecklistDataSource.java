/*
 * Records which provisioning steps are done for each AP, in one CHECKLIST row per MAC holding a
 * string of "step:YES," entries. insertOrUpdateChecklistRecord creates the row on the first step
 * and appends later steps. checklistByApMac returns the stored string, which callers can test with
 * hasStep.
 */
package com.cydebex.scg.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cydebex.scg.database.DatabaseManager;

public class ChecklistDataSource {

	private DatabaseManager dbManager;
	private SQLiteDatabase SCGDatabase;

	public ChecklistDataSource(Context context) {
		dbManager = DatabaseManager.getInstance(context);
		SCGDatabase = dbManager.getSCGWritableDatabase();
	}

	/**
	 * Whether the checklist string holds the step's whole "step:YES," entry, so that "11:YES," does
	 * not count as step "1".
	 */
	public static boolean hasStep(String checklistSteps, String step) {
		return ("," + checklistSteps).contains("," + step + ":YES,");
	}

	public long insertOrUpdateChecklistRecord(String apMac, String stepId) {
		long result = 0;

		ContentValues values = new ContentValues();

		values.put(DatabaseManager.TABLE_COLUMN_I, apMac);

		Cursor checklistCursor = SCGDatabase.query(
		    DatabaseManager.TABLE_NAME_CHECKLIST, new String[] { DatabaseManager.TABLE_COLUMN_CHECK_I },
		    DatabaseManager.TABLE_COLUMN_I + "=?", new String[] { apMac }, null, null, null);
		try {
			String checklistString = "";

			if (checklistCursor != null) {
				if (checklistCursor.getCount() == 0) {
					// First step for this MAC: the row is created holding only this entry, so step
					// 3 gives "3:YES,". The result is the new row ID, or -1 if the insert fails.
					values.put(DatabaseManager.TABLE_COLUMN_CHECK_I, stepId + ":YES,");
					result = SCGDatabase.insert(DatabaseManager.TABLE_NAME_CHECKLIST, null, values);
				} else if (checklistCursor.moveToFirst()) {
					try {
						int checkListColumnIndex = checklistCursor.getColumnIndex(DatabaseManager.TABLE_COLUMN_CHECK_I);
						checklistString = checklistCursor.getString(checkListColumnIndex);

						// A stored null is never extended.
						if (checklistString != null && !hasStep(checklistString, stepId)) {
							// Appends after the trailing comma, so "1:YES," plus step 2 becomes
							// "1:YES,2:YES,". The result is the number of rows updated. A step
							// already present leaves the result at 0, and so does a failure caught
							// below.
							checklistString += stepId + ":YES,";
							values.put(DatabaseManager.TABLE_COLUMN_CHECK_I, checklistString);
							result = SCGDatabase.update(DatabaseManager.TABLE_NAME_CHECKLIST, values,
							    DatabaseManager.TABLE_COLUMN_I + "=?", new String[] { apMac });
						}
					} catch (Exception e) {
						// a failed update leaves the stored checklist unchanged
					}
				}
			}
		} catch (Exception e) {
			Log.d("CheckListDataSource", e.toString());
		} finally {
			if (checklistCursor != null) {
				checklistCursor.close();
			}
		}
		return result;
	}

	public void deleteChecklistRecord(String apMac) {
	}

	public String checklistByApMac(String apMac) {

		Cursor checkListCursor = SCGDatabase.query(
		    DatabaseManager.TABLE_NAME_CHECKLIST, new String[] { DatabaseManager.TABLE_COLUMN_CHECK_I },
		    DatabaseManager.TABLE_COLUMN_I + "=?", new String[] { apMac }, null, null, null);

		// Returns "" when the MAC has no row, or whatever getString gives for a stored null. Only
		// the first matching row is read.
		String checkListString = "";

		try {
			if (checkListCursor != null && checkListCursor.moveToFirst()) {

				int checkListColumnIndex = checkListCursor.getColumnIndex(DatabaseManager.TABLE_COLUMN_CHECK_I);
				checkListString = checkListCursor.getString(checkListColumnIndex);

			}

		}

		finally {
			if (checkListCursor != null) {
				checkListCursor.close();
			}
		}

		return checkListString;
	}

}
