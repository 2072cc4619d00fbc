package com.miverel.neobrowser.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * AppDbHelper class derived from SQLiteOpenHelper
 * Manages application Database
 */
public class AppDbHelper extends SQLiteOpenHelper {

    // Database INFO
    private final static String DATABASE_NAME = "app.db";
    // Database Info
    private final static int DATABASE_VERSION = 1;
    private static AppDbHelper sInstance;

    /**
     * AppDbHelper singleton
     *
     * @param context
     * @return AppDbHelper
     */
    public static synchronized AppDbHelper getInstance(Context context) {
        // Synchronized so concurrent callers get one shared helper; only the Context of the first
        // call is used, later ones are ignored.
        if (sInstance == null) {
            sInstance = new AppDbHelper(context);
        }
        return sInstance;
    }

    /**
     * Constructor should be private to prevent direct instantiation.
     * make call to static method "getInstance()" instead.
     */
    private AppDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; T_BOOKMARK stores nothing but the
        // url.
        String CREATE_BOOKMARK_TABLE = "CREATE TABLE T_BOOKMARK" +
                " ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "url TEXT NOT NULL" +
                ");";
        db.execSQL(CREATE_BOOKMARK_TABLE);

        // date is TEXT, so sorting by it only follows time if every writer uses the same sortable
        // format.
        String CREATE_HISTORY_TABLE = "CREATE TABLE T_History" +
                " ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "url TEXT NOT NULL, " +
                "date TEXT NOT NULL" +
                ");";
        db.execSQL(CREATE_HISTORY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // With DATABASE_VERSION at 1 this is only reached once the version is raised.
        onCreate(db);
    }
}
