/*
 * Defines the single "test" table that stores test results in results.db and creates it on first
 * open. Its column names are public constants that the data source uses. On upgrade the table is
 * dropped and recreated, so raising DATABASE_VERSION discards every stored row.
 */
package com.cydebex.speedflex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TestDB extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "test";

    private static final String DATABASE_NAME = "results.db";

    public static final int DATABASE_VERSION = 1;

    public static final String COLUMN_ID = "_id";
    public static final String NAME = "name";
    public static final String HOST = "host";
    public static final String DESTINATION = "dest";
    public static final String DATE = "date";
    public static final String TIME = "time";
    public static final String FUNCTION = "function";
    public static final String PROTOCOL = "protocol";
    public static final String SDK_SPEED = "sdkspeed";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String LINK = "link";
    public static final String PATH = "path";
    public static final String FREQUENCY = "frequency";
    public static final String RSSI = "rssi";
    public static final String BANDWIDTH = "bandwidth";
    public static final String PKT_LOSS = "pktloss";
    public static final String IMAGE_PATH = "imagepath";
    public static final String WIFI_CHANNEL = "wifichannel";
    public static final String IMAGE_COLOR = "imagecolour";
    public static final String TEST_TIME = "test_time";
    public static final String mac = "mac";

    /**
     * Every column except _id, test_time and mac is text not null, so an insert must supply each
     * of them or it fails. test_time is integer, and mac may be left null.
     */
    private static final String DATABASE_CREATE = "create table " + TABLE_NAME + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + NAME + " text not null, " + HOST + " text not null, "
            + DESTINATION + " text not null, " + LINK + " text not null, " + PROTOCOL
            + " text not null, " + FUNCTION + " text not null, " + RSSI + " text not null, " + SDK_SPEED + " text not null, " + FREQUENCY + " text not null, "
            + PKT_LOSS + " text not null, " + LATITUDE + " text not null, " + LONGITUDE + " text not null, "
            + PATH + " text not null, " + DATE + " text not null, " + TEST_TIME + " INTEGER, "
            + TIME + " text not null" + "," + BANDWIDTH + " text not null" + "," + IMAGE_PATH + " text not null" + "," + WIFI_CHANNEL + " text not null" + "," + IMAGE_COLOR + " text not null, "
            + mac + " text);";

    /**
     * A null factory means the default cursor factory is used. The database file is only created
     * or opened once getWritableDatabase or getReadableDatabase is called.
     */
    public TestDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop has to come before onCreate because the create statement has no IF NOT EXISTS,
        // so it would fail against an existing table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

}
