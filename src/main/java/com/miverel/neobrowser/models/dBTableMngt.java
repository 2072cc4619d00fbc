package com.miverel.neobrowser.models;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * dBTableMngt Abstract class
 * Used to manage  the column and the Primary key
 */
public abstract class dBTableMngt {

    /** AppDbHelper instance */
    private AppDbHelper mAppDbHelper;
    /** SQLiteDatabase instance */
    protected SQLiteDatabase mDb;

    /**
     * Constructors: Create an dBTableMngt Object.
     * @param context
     */
    public dBTableMngt(Context context) {
        // Every table object shares the one helper from getInstance.
        mAppDbHelper = AppDbHelper.getInstance(context);
    }

    /**
     * Allow to open the database in read/write mode
     */
    public void open(){
        // open or openReadOnly must be called before any other method; mDb is null until then.
        mDb = mAppDbHelper.getWritableDatabase();
    }

    /**
     * Allow to open the database in read only mode
     */
    public void openReadOnly(){
        mDb = mAppDbHelper.getReadableDatabase();
    }

    /**
     * Allow to close the database
     */
    public void close(){
        // The helper is shared, so this closes the database other table objects obtained from it
        // as well.
        mDb.close();
    }

    /**
     * Allow to get the number of the rows
     * @return Number of rows
     */
    public int numberOfRows(){
        // The long count is cast to int.
        return (int) DatabaseUtils.queryNumEntries(mDb, tableName());
    }

    /**
     * Allow to clear the all table
     * @return Number of deleted rows
     */
    public int clearTable(){
        return mDb.delete(tableName(), null, null);
    }

    /**
     * Allow to delete a row
     * @param rowNumber: ID row to be deleted
     * @return Number of deleted rows
     */
    public int delete(int rowNumber) {
        String where = colId() + " = ?";
        // The id is bound as an argument, not concatenated into the clause.
        String[] whereArgs = {rowNumber + ""};
        return mDb.delete(tableName(), where, whereArgs);
    }

    /**
     * Allow to get all rows
     * @return List of rows
     */
    public Cursor getList(){
        // tableName is concatenated into the SQL, so it must be a fixed identifier.
        return mDb.rawQuery("SELECT * FROM " + tableName(), null);
    }

    /**
     * Allow to get the table's name
     * @return The Table's name
     */
    protected abstract String tableName();
    /**
     * Allow to get ID column
     * @return Name of the ID column
     */
    protected abstract String colId();
}
