/*
 * Wraps the T_BOOKMARK SQLite table, one autoincrement id and one non-null URL per row. It plugs
 * its table and id column names into the dBTableMngt base through tableName and colId. Insert,
 * update, delete and lookup all run on the inherited mDb, which callers such as BookmarksList open
 * before each call and close after it.
 */
package com.miverel.neobrowser.boomarks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.miverel.neobrowser.models.SiteItem;
import com.miverel.neobrowser.models.dBTableMngt;

public class BookmarkDbMngt extends dBTableMngt {

	private static final String TABLE_NAME = "T_BOOKMARK";   // bookmarks table name
	public static final String COL_ID = "id";                // bookmarks table ID column name
	public static final String COL_URL = "url";              // bookmarks table URL column name


	/**
	 * The URL column has no unique constraint, so the same URL can be stored in several rows.
	 */
	public static final String CREATE_TABLE =
			"CREATE TABLE " + TABLE_NAME + " ( " +
					COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					COL_URL + " TEXT NOT NULL);";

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

	// CONSTRUCTOR
	public BookmarkDbMngt(Context context)
	{
		super(context);
	}

	/**
	 * ADD
	 */
	public long add(Bookmark bookmark) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(COL_URL, bookmark.getUrl());
		// Returns the new row id, or -1 when SQLite's insert fails.
		return mDb.insert(TABLE_NAME, null, initialValues);
	}

	public long add(SiteItem site) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(COL_URL, site.getUrl());
		return mDb.insert(TABLE_NAME, null, initialValues);
	}

	/**
	 * UPDATE
	 */
	public int update(Bookmark bookmark) {
		ContentValues values = new ContentValues();
		values.put(COL_URL, bookmark.getUrl());
		// The id is passed as a string bind argument; update returns how many rows changed, 0 when
		// no row has that id.
		String[] args = {bookmark.getId() + ""};
		return mDb.update(TABLE_NAME, values, COL_ID + " = ?", args);

	}

	/**
	 * DELETE
	 */
	public int delete(Bookmark bookmark) {
		String[] args = {bookmark.getId() + ""};
		return mDb.delete(TABLE_NAME, COL_ID + " = ?", args);
	}

	/**
	 * READ
	 */
	public Bookmark getBookmark(int id) {
		// When no row matches, this placeholder with id 0 and an empty URL is returned instead of
		// null.
		Bookmark bookmark = new Bookmark(0, "");
		String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE id=" + id;
		Cursor cursor = mDb.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			bookmark.setId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
			bookmark.setUrl(cursor.getString(cursor.getColumnIndex(COL_URL)));
		}
		cursor.close();
		return bookmark;
	}

	/**
	 * READ LIST
	 */
	public Cursor getBookmarks() {
		String selectQuery = "SELECT * FROM " + TABLE_NAME;
		return mDb.rawQuery(selectQuery, null);
	}

	/**
	 * FIND
	 */
	public int findSite(SiteItem site) {
		int res = 0;
		// The URL must match exactly.
		String exist_query = "SELECT * FROM " + TABLE_NAME + " WHERE url = ?";
		String[] args = {String.valueOf(site.getUrl())};
		// Writes the first matching row's id into the given site and returns how many rows share
		// its URL, for example 2 when the URL was saved twice; with no match the site's id is left
		// as it was.
		Cursor cursor = mDb.rawQuery(exist_query, args);
		if (cursor.moveToFirst()) {
			site.setId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
			res =  cursor.getCount();
		}
		cursor.close();
		return res;
	}
}
