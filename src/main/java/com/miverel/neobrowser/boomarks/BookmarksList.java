/*
 * Stores bookmarks in the SQLite table through BookmarkDbMngt. Every method opens the connection
 * before its work and closes it afterwards, so none leaves it open. The constructor copies all
 * rows into an in-memory list, and add appends there too. getBookmarksList, size and the existence
 * checks read the database again on each call.
 */
package com.miverel.neobrowser.boomarks;

import android.database.Cursor;

import com.miverel.neobrowser.app.MainApp;
import com.miverel.neobrowser.models.SiteItem;

import java.util.ArrayList;

public class BookmarksList {

	private ArrayList<SiteItem> mSitesList;
	private BookmarkDbMngt      mDbSQLite;

/**
 * CONSTRUCTOR
 */

	public BookmarksList() {
        mDbSQLite = new BookmarkDbMngt(MainApp.context());
        mDbSQLite.open();
        mSitesList = new ArrayList<>();
        Cursor cursor = mDbSQLite.getList();
        if (cursor.moveToFirst()) {
            do {
                // Only the id and URL are filled from the row.
                SiteItem site = new SiteItem(0, "", "");
                site.setId(cursor.getInt(cursor.getColumnIndex(mDbSQLite.COL_ID)));
                site.setUrl(cursor.getString(cursor.getColumnIndex(mDbSQLite.COL_URL)));
                mSitesList.add(site);
            } while (cursor.moveToNext());
        }
        cursor.close();
        mDbSQLite.close();
    }

	/**
	 * NUMBER OF ROWS
	 */

	public int size() {
		mDbSQLite.open();
		int numberOfRows = mDbSQLite.numberOfRows();
		mDbSQLite.close();
		return numberOfRows;
	}

/**
 * ADD
 */

    public void add(SiteItem site) {
        mDbSQLite.open();
        mSitesList.add(site);
        // No duplicate check happens here; isUrlExists or isSiteExists tells whether the URL is
        // already stored.
        mDbSQLite.add(site);
        mDbSQLite.close();
    }

/**
 * DELETE ALL
 */

	public void delete() {
		mDbSQLite.open();
		mDbSQLite.clearTable();
		mDbSQLite.close();
	}

/**
 * DELETE
 */

	public void delete(int id) {
		mDbSQLite.open();
		mDbSQLite.delete(id);
		mDbSQLite.close();
	}

	public void delete(SiteItem site) {
		mDbSQLite.open();
		// Deletes by the site's id, so the SiteItem must carry its row id, as items from
		// getBookmarksList do.
		mDbSQLite.delete(site.getId());
		mDbSQLite.close();
	}

/**
 * READ LIST
 */

    public ArrayList<SiteItem> getBookmarksList() {
	    ArrayList<SiteItem> sitesList = new ArrayList<SiteItem>();
	    mDbSQLite.open();
	    Cursor cursor = mDbSQLite.getList();
	    if (cursor.moveToFirst()) {
		    do {
			    SiteItem site = new SiteItem();
			    site.setId(cursor.getInt(cursor.getColumnIndex(mDbSQLite.COL_ID)));
			    site.setUrl(cursor.getString(cursor.getColumnIndex(mDbSQLite.COL_URL)));
			    sitesList.add(site);
		    } while (cursor.moveToNext());
	    }
	    cursor.close();
	    mDbSQLite.close();
	    return sitesList;
    }

/**
 * SITE URL EXIST ?
 */

	public boolean isSiteExists(SiteItem site) {
		boolean res = false;
		int nb = 0;
		mDbSQLite.open();
		// findSite also copies the matching row id into site, so the caller can delete that row
		// afterwards.
		nb = mDbSQLite.findSite(site);
		mDbSQLite.close();
		// True when at least one stored URL matches exactly (findSite).
		if (nb != 0) res = true;
		return res;
	}

	public boolean isUrlExists(String url) {
		// Wraps the URL in a temporary SiteItem so the exact-match lookup can be reused.
		SiteItem site = new SiteItem();
		site.setUrl(url);
		return isSiteExists(site);
	}
}
