/*
 * Opens the app's SQLite database and stores one history row per search. SQLiteOpenHelper calls
 * onCreate the first time the file has no schema, and onUpgrade or onDowngrade when the stored
 * version differs from the one passed to the constructor. Both paths drop the table and rebuild
 * it, so saved history does not survive a version change. newSearch copies a QueryParameters
 * object into a row, adds a formatted creation time and inserts it into a database the caller has
 * already opened.
 */
package com.sollevo.arxivlens.dbUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sollevo.arxivfeed.QueryParameters;
import com.sollevo.arxivlens.dbUtils.ALensContract.ALensHistory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ALensHelper extends SQLiteOpenHelper {

    /**
     * The pattern gives the weekday and month as abbreviations, the day without padding, and a
     * 24-hour time with no seconds. Because the column is TEXT, rows sort by this string and not
     * by time.
     */
    private static final String DATE_FORMAT = "EEE, d MMM yyyy HH:mm";
    /**
     * Every column except _ID is TEXT. INTEGER PRIMARY KEY makes _ID the SQLite rowid, so insert
     * assigns it and the values map never sets it.
     */
    private static final String HISTORY_TABLE_CREATE =
            "CREATE TABLE " + ALensHistory.TABLE_HISTORY + "(" +
                    ALensHistory._ID                        + " INTEGER PRIMARY KEY," +
                    ALensHistory.COLUMN_HISTORY_SUBJECT     + " TEXT," +
                    ALensHistory.COLUMN_HISTORY_CAT         + " TEXT," +
                    ALensHistory.COLUMN_HISTORY_AUTHORS     + " TEXT," +
                    ALensHistory.COLUMN_HISTORY_CONTENT     + " TEXT," +
                    ALensHistory.COLUMN_HISTORY_ARXIVID     + " TEXT," +
                    ALensHistory.COLUMN_HISTORY_SORTBY      + " TEXT," +
                    ALensHistory.COLUMN_HISTORY_ORDERBY     + " TEXT," +
                    ALensHistory.COLUMN_HISTORY_TITLE       + " TEXT," +
                    ALensHistory.COLUMN_HISTORY_CREATED_AT  + " TEXT);";

    private static final String SQL_DELETE_HISTORY = "DROP TABLE IF EXISTS " + ALensHistory.TABLE_HISTORY;

    public ALensHelper(Context context) {
        // The file name and schema version 1 are fixed here. Changing the number makes the next
        // open run onUpgrade or onDowngrade, which wipes the history table.
        super(context, "ArxivLensDB.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(HISTORY_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // DROP TABLE IF EXISTS lets this run even when the table was never created. onCreate then
        // rebuilds an empty table.
        sqLiteDatabase.execSQL(SQL_DELETE_HISTORY);
        onCreate(sqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade is handled like an upgrade, so installing a lower schema version also clears
        // history and does not throw.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * The caller must pass a writable database and keeps ownership of it, because this method
     * never closes it. The Calendar is read once, so the stored time is the moment of the call.
     */
    public void newSearch(
            SQLiteDatabase sqLiteDatabase,
            QueryParameters params) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(ALensHistory.COLUMN_HISTORY_SUBJECT,     params.getSubject());
        values.put(ALensHistory.COLUMN_HISTORY_CAT,         params.getCategory());
        values.put(ALensHistory.COLUMN_HISTORY_AUTHORS,     params.getAuthor());
        // The content column receives the title parameter, while queryTitle receives
        // getQueryTitle. Code that reads rows back has to keep this pairing.
        values.put(ALensHistory.COLUMN_HISTORY_CONTENT,     params.getTitle());
        values.put(ALensHistory.COLUMN_HISTORY_ARXIVID,     params.getArxivId());
        // The orderBy column takes the sort order and the sortBy column takes the sort field. The
        // put calls are listed in a different order from the columns, but each one names its
        // column explicitly.
        values.put(ALensHistory.COLUMN_HISTORY_ORDERBY,     params.getSortOrder());
        values.put(ALensHistory.COLUMN_HISTORY_SORTBY,      params.getSortBy());
        values.put(ALensHistory.COLUMN_HISTORY_TITLE,       params.getQueryTitle());
        values.put(ALensHistory.COLUMN_HISTORY_CREATED_AT,  dateFormat.format(calendar.getTime()));

        // Insert the new row, returning the primary key value of the new row
        long newRowId = sqLiteDatabase.insert(ALensHistory.TABLE_HISTORY, null, values);
        // insert returns the new rowid, or -1 if it fails. Both the values and that id go only to
        // the log, and the method returns nothing to its caller.
        Log.d("DB", values.toString());
        Log.d("DB", String.valueOf(newRowId));

        // Every column of every row is read with no filter or sort, then the cursor is closed
        // before returning, so no cursor outlives the call.
        Cursor cursor = sqLiteDatabase.query(
                ALensHistory.TABLE_HISTORY,   // The table to query
                null,  // The array of columns to return (pass null to get all)
                null,   // The columns for the WHERE clause
                null,  // The values for the WHERE clause
                null,                 // don't group the rows
                null,                  // don't filter by row groups
                null               // The sort order
        );
        cursor.moveToFirst();
        cursor.close();
    }
}
