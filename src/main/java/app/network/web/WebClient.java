/*
 * Stores WebRequest payloads in a local SQLite table keyed by cookie plus app version. save writes
 * or replaces a row, and load reads the params back. The database file and its table are created
 * on the first database access.
 */
package app.network.web;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.network.model.WebRequest;

/**
 * Keeps the web pages' payloads in SQLite, one per cookie and app version.
 */
public class WebClient extends SQLiteOpenHelper {
    private static final String TABLE = "web_request";

    public WebClient(Context context) {
        super(context, "web_client.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key is what makes CONFLICT_REPLACE in save overwrite an earlier
        // row for the same cookie and app version.
        db.execSQL("CREATE TABLE " + TABLE + " (cookie TEXT NOT NULL, app_version TEXT NOT NULL,"
                + " params TEXT, PRIMARY KEY (cookie, app_version))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** A later request for the same cookie and app version replaces the earlier one. */
    public void save(WebRequest request) {
        ContentValues values = new ContentValues();
        values.put("cookie", request.cookie);
        values.put("app_version", request.appVersion);
        values.put("params", request.params);
        // A replace deletes the old row and inserts the new one, so the params of the earlier
        // request are gone.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored params, or null when none are stored for this cookie and app version. */
    public String load(String cookie, String appVersion) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"params"},
                "cookie = ? AND app_version = ?", new String[]{cookie, appVersion}, null, null, null)) {
            // The try block closes the cursor. With no matching row, moveToFirst is false and null
            // comes back; a stored null params also comes back as null.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
