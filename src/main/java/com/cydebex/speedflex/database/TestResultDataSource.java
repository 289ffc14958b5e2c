/*
 * Keeps one process-wide object that maps TestResult objects to rows of the test table and back.
 * getDataSource builds it once from the first Context it receives. open() must then be called,
 * because every query method uses the database field that open() sets. createEntry inserts rows.
 * The read methods build TestResult objects through getTestResultFromCursor. The update and delete
 * methods change rows by id, and deleteEntry and deleteAllEntries also remove files on disk linked
 * to those rows.
 */
package com.cydebex.speedflex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cydebex.speedflex.helpers.TestResult;
import com.cydebex.speedflex.utils.Constants;

import java.io.File;
import java.util.ArrayList;

public class TestResultDataSource {

    private SQLiteDatabase database;
    private TestDB mydb;

    /**
     * Created lazily by getDataSource and kept as long as the class stays loaded.
     */
    private static TestResultDataSource mTestResultDataSource = null;

    /**
     * Projection for full reads. mac is left out here and is never read back into a TestResult.
     */
    private String[] allcolumns = {TestDB.COLUMN_ID, TestDB.NAME, TestDB.HOST,
            TestDB.DESTINATION, TestDB.DATE, TestDB.TIME, TestDB.TEST_TIME, TestDB.FUNCTION, TestDB.PROTOCOL,
            TestDB.SDK_SPEED, TestDB.LATITUDE, TestDB.LONGITUDE, TestDB.LINK,
            TestDB.PATH, TestDB.FREQUENCY, TestDB.RSSI, TestDB.BANDWIDTH,
            TestDB.PKT_LOSS, TestDB.IMAGE_PATH, TestDB.WIFI_CHANNEL, TestDB.IMAGE_COLOR};

    private TestResultDataSource(Context context) {
        mydb = new TestDB(context);
    }

    /**
     * Later calls ignore their context argument and return the instance built from the first one.
     */
    public static TestResultDataSource getDataSource(Context context) {
        if (mTestResultDataSource == null) {
            mTestResultDataSource = new TestResultDataSource(context);
        }
        return mTestResultDataSource;
    }

    /**
     * Must run before any read or write, because database stays null until this call.
     */
    public void open() throws SQLException {
        database = mydb.getWritableDatabase();
    }

    public void close() {
        mydb.close();
        database.close();
    }

    /**
     * The optional trailing string, if given, fills the mac column. The image path is stored empty
     * and set later through updateProfileImage. On success it returns the same object it was
     * given, without the new row id. It returns null when insert reports -1.
     */
    public TestResult createEntry(TestResult data, String... data3) throws SQLException {
        ContentValues values = new ContentValues();

        values.put(TestDB.TEST_TIME, data.getTestTime());
        values.put(TestDB.NAME, data.getName());
        values.put(TestDB.HOST, data.getSrc_ip());
        values.put(TestDB.DESTINATION, data.getDest_ip());
        values.put(TestDB.PROTOCOL, data.getProtocol());
        values.put(TestDB.LINK, data.getLink());
        values.put(TestDB.FUNCTION, data.getFunction());
        values.put(TestDB.DATE, data.getDate());
        values.put(TestDB.FREQUENCY, data.getFrequency());
        values.put(TestDB.LATITUDE, data.getLatitude());
        values.put(TestDB.LONGITUDE, data.getLongitude());
        values.put(TestDB.PATH, data.getFilepath());
        values.put(TestDB.SDK_SPEED, data.getSdkspeed());
        values.put(TestDB.PKT_LOSS, data.getSpeed_pktloss());
        values.put(TestDB.RSSI, data.getReadingsRSSI());
        values.put(TestDB.TIME, data.getTime());
        values.put(TestDB.BANDWIDTH, data.getReadingsSignalStrength());
        values.put(TestDB.PATH, data.getFilepath());
        values.put(TestDB.IMAGE_PATH, "");
        values.put(TestDB.WIFI_CHANNEL, data.getWifichannel());
        values.put(TestDB.IMAGE_COLOR, data.getImagecolour());

        // Only data3[0] is used, and any further strings are ignored.
        if (data3 != null && data3.length >= 1) {
            values.put(TestDB.mac, data3[0]);
        }

        long insertId = database.insert(TestDB.TABLE_NAME, null, values);
        if (insertId == -1)
            return null;
        else
            return data;
    }

    /**
     * Returns an empty list, not null, when no rows come back.
     */
    ArrayList<TestResult> getAllEntries() {

        ArrayList<TestResult> results = new ArrayList<TestResult>();

        Cursor cursor = database.query(TestDB.TABLE_NAME,
                allcolumns, TestDB.COLUMN_ID, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                TestResult comment = getTestResultFromCursor(cursor);
                results.add(comment);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }

    ArrayList<TestResult> getRecentResult(int count) {
        ArrayList<TestResult> results = new ArrayList<TestResult>();

        // A null projection selects every column. Rows are ordered newest test_time first, and
        // count becomes the LIMIT clause, so a count of 5 yields at most five rows.
        Cursor cursor = database.query(TestDB.TABLE_NAME,
                null, null, null, null, null, TestDB.TEST_TIME + " DESC", "" + count);

        if (cursor.moveToFirst()) {
            do {
                TestResult result = getTestResultFromCursor(cursor);
                results.add(result);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return results;
    }

    /**
     * Reads the current row by column name, so any projection that contains these columns works
     * whatever their order. A column missing from the projection makes getColumnIndex return -1.
     * Latitude and longitude are stored as text but read back as doubles, and test_time is read as
     * a long.
     */
    private TestResult getTestResultFromCursor(Cursor cursor) {
        TestResult result = new TestResult();

        result.set_id(
                cursor.getInt(cursor.getColumnIndex(TestDB.COLUMN_ID)));
        result.setName(
                cursor.getString(cursor.getColumnIndex(TestDB.NAME)));
        result.setSrc_ip(
                cursor.getString(cursor.getColumnIndex(TestDB.HOST)));
        result.setDest_ip(
                cursor.getString(cursor.getColumnIndex(TestDB.DESTINATION)));
        result.setDate(
                cursor.getString(cursor.getColumnIndex(TestDB.DATE)));
        result.setTime(
                cursor.getString(cursor.getColumnIndex(TestDB.TIME)));
        result.setFunction(
                cursor.getString(cursor.getColumnIndex(TestDB.FUNCTION)));
        result.setProtocol(
                cursor.getString(cursor.getColumnIndex(TestDB.PROTOCOL)));
        result.setSdkspeed(
                cursor.getString(cursor.getColumnIndex(TestDB.SDK_SPEED)));
        result.setLatitude(
                cursor.getDouble(cursor.getColumnIndex(TestDB.LATITUDE)));
        result.setLongitude(
                cursor.getDouble(cursor.getColumnIndex(TestDB.LONGITUDE)));
        result.setLink(
                cursor.getString(cursor.getColumnIndex(TestDB.LINK)));
        result.setFilepath(
                cursor.getString(cursor.getColumnIndex(TestDB.PATH)));
        result.setFrequency(
                cursor.getString(cursor.getColumnIndex(TestDB.FREQUENCY)));
        result.setReadingsRSSI(
                cursor.getString(cursor.getColumnIndex(TestDB.RSSI)));
        result.setReadingsSignalStrength(
                cursor.getString(cursor.getColumnIndex(TestDB.BANDWIDTH)));
        result.setSpeed_pktloss(
                cursor.getString(cursor.getColumnIndex(TestDB.PKT_LOSS)));
        result.setImagepath(
                cursor.getString(cursor.getColumnIndex(TestDB.IMAGE_PATH)));
        result.setWifichannel(
                cursor.getString(cursor.getColumnIndex(TestDB.WIFI_CHANNEL)));
        result.setImagecolour(
                cursor.getString(cursor.getColumnIndex(TestDB.IMAGE_COLOR)));
        result.setTestTime(
                cursor.getLong(cursor.getColumnIndex(TestDB.TEST_TIME)));


        return result;

    }

    /**
     * Returns a cursor over the listed columns for rows whose mac equals the argument, which is
     * bound as a parameter rather than concatenated. The caller owns the cursor and must close it.
     */
    public Cursor fetchPerformanceCursor(String macAddress) {
        Cursor roGraph = null;

        String[] args = {macAddress};
        roGraph = database.rawQuery("select pktloss"
                + "," + TestDB.BANDWIDTH
                + "," + TestDB.DESTINATION
                + "," + TestDB.HOST
                + "," + TestDB.PROTOCOL
                + "," + TestDB.LINK
                + "," + TestDB.DATE
                + "," + TestDB.TIME

                + " from " + TestDB.TABLE_NAME
                + " where " + TestDB.mac + "=?", args);
        return roGraph;
    }


    /**
     * Returns null when no row has this id, and the async task turns that into an empty list.
     */
    TestResult getEntry(int columnId) {
        Cursor cursor = database.query(TestDB.TABLE_NAME,
                allcolumns, TestDB.COLUMN_ID + "=" + columnId, null, null, null, null);

        TestResult result = null;
        if (cursor.moveToFirst()) {
            result = getTestResultFromCursor(cursor);
        }
        cursor.close();
        return result;
    }

    /**
     * Looks the row up first so its image and data files can be removed before the row itself. The
     * row delete runs even if the lookup found nothing. It returns true only when exactly one row
     * was deleted.
     */
    boolean deleteEntry(int columnId) {
        TestResult result = getEntry(columnId);
        if (result != null) {
            if (result.getImagepath() != null) {
                File file = new File(result.getImagepath());
                if (file.exists())
                    file.delete();
            }
            if (result.getFilepath() != null) {
                File file = new File(result.getFilepath());
                if (file.exists())
                    file.delete();
            }
        }
        int ret = database.delete(TestDB.TABLE_NAME, TestDB.COLUMN_ID + " = " + columnId, null);
        if (ret == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null title returns false without touching the database. false is also returned when no row
     * has the id.
     */
    boolean updateTitle(int columnId, String title) {
        if (title != null) {
            ContentValues content = new ContentValues();
            content.put(TestDB.NAME, title);
            int affectedRows = database.update(TestDB.TABLE_NAME, content, TestDB.COLUMN_ID + "=" + columnId, null);
            if (affectedRows > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same contract as updateTitle, but it writes the image path column.
     */
    boolean updateProfileImage(int columnId, String path) {
        if (path != null) {
            ContentValues content = new ContentValues();
            content.put(TestDB.IMAGE_PATH, path);

            int affectedRows = database.update(TestDB.TABLE_NAME, content, TestDB.COLUMN_ID + "=" + columnId, null);
            if (affectedRows > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same contract again, but it writes the image colour column.
     */
    boolean updateImageColourEntry(int columnId, String colourvalue) {
        if (colourvalue != null) {
            ContentValues content = new ContentValues();
            content.put(TestDB.IMAGE_COLOR, colourvalue);

            int affectedRows = database.update(TestDB.TABLE_NAME, content, TestDB.COLUMN_ID + "=" + columnId, null);
            if (affectedRows > 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Deletes the direct children of the data directory, then the directory itself, then every row
     * in the table. File.delete removes a directory only when it is empty, so a child that is a
     * non-empty directory stays, and so does the data directory. It returns true whatever the file
     * and row deletes did.
     */
    boolean deleteAllEntries() {
        File dataFile = new File(Constants.DATA_DIR_PATH);
        File[] files = dataFile.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        if (dataFile.exists())
            dataFile.delete();

        database.delete(TestDB.TABLE_NAME, null, null);
        return true;
    }

}
