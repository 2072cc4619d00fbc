/*
 * Maps SiteItem history entries to rows of a T_History SQLite table with an auto-increment id, a
 * URL and a text date. It extends dBTableMngt, supplies its table and id column names, and uses
 * the inherited mDb handle for inserts, updates, deletes and queries, so the connection must be
 * open before any call. Deletes and updates bind their values as query arguments.
 */
package com.miverel.neobrowser.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.miverel.neobrowser.models.SiteItem;
import com.miverel.neobrowser.models.dBTableMngt;

public class HistoryDbMngt extends dBTableMngt
{
    public static final String TABLE_NAME = "T_History";
    public static final String COL_ID = "id";
    public static final String COL_URL = "url";
    public static final String COL_DATE = "date";

    /**
     * Both url and date are NOT NULL, so a SiteItem with a null URL or date cannot be stored.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
            + " ( "
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_URL + " TEXT NOT NULL, "
            + COL_DATE + " TEXT NOT NULL"
            + ");";

    public HistoryDbMngt(Context context)
    {
        super(context);
    }

    @Override
    protected String tableName()
    {
        return TABLE_NAME;
    }

    @Override
    protected String colId()
    {
        return COL_ID;
    }

    /**
     * The id column is left out so the database assigns it; the item's own id is ignored and is
     * not updated.
     */
    public long add(SiteItem value)
    {
        ContentValues values = new ContentValues();
        values.put(COL_URL, value.getUrl());
        values.put(COL_DATE,value.getDate());

        return mDb.insert(TABLE_NAME, null, values);
    }

    /**
     * Only the URL is rewritten; the row is matched by the item's id and its date is kept.
     */
    public int update(SiteItem value)
    {

        // updating row
        ContentValues values = new ContentValues();
        values.put(COL_URL, value.getUrl());

        String[] args = new String[]{"" + value.getId()};
        return mDb.update(TABLE_NAME, values, COL_ID + " = ?", args);
    }

    @Override
    public int delete(int id)
    {
        String[] args = new String[]{"" + id};
        return mDb.delete(TABLE_NAME, COL_ID + " = ?", args);
    }
    /**
     * Deletes every row with exactly this URL, or in the next method this date, and returns how
     * many rows were removed.
     */
    public int deleteByUrl(String url)
    {
        String[] args = new String[]{"" + url};
        return mDb.delete(TABLE_NAME, COL_URL + " = ?", args);
    }
    public int deleteByDate(String date)
    {
        String[] args = new String[]{"" + date};
        return mDb.delete(TABLE_NAME, COL_DATE + " = ?", args);
    }

    /**
     * Returns a blank SiteItem (id 0, empty URL and date) when no row has this id.
     */
    public SiteItem getSite(int id)
    {
        SiteItem site = new SiteItem(0, "", "");

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COL_ID + "=" + id;

        Cursor c = mDb.rawQuery(selectQuery, null);

        if (c.moveToFirst())
        {
            site.setId(c.getInt(c.getColumnIndex(COL_ID)));
            site.setUrl(c.getString(c.getColumnIndex(COL_URL)));
            site.setDate(c.getString(c.getColumnIndex(COL_DATE)));
        }
        c.close();
        return site;
    }

    /**
     * Matches with LIKE, so % and _ in the URL or date act as wildcards. On a match it writes the
     * first row's id into site and returns the number of matching rows; with none it returns 0 and
     * leaves site unchanged.
     */
    public int findSite(SiteItem site)
    {
        int index = 0;
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COL_URL + " LIKE ?"
                +" AND "+  COL_DATE + " LIKE ?";
        // Values are bound as parameters; null is kept as the text "null"
        String[] args = new String[]{String.valueOf(site.getUrl()), String.valueOf(site.getDate())};
        Cursor c = mDb.rawQuery(selectQuery, args);

        if (c.moveToFirst())
        {
            site.setId(c.getInt(c.getColumnIndex(COL_ID)));
            index = c.getCount();
        }

        c.close();
        return index;
    }

}
