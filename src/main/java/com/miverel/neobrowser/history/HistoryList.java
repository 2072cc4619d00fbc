/*
 * Wraps HistoryDbMngt to read and change the stored browsing history, opening the database around
 * each operation and closing it again. The constructor loads every row into an in-memory list.
 * getHistory, size and the delete methods go to the database on each call, so getHistory reflects
 * rows added or removed since construction.
 */
package com.miverel.neobrowser.history;

import android.database.Cursor;

import com.miverel.neobrowser.app.MainApp;
import com.miverel.neobrowser.models.SiteItem;

import java.util.ArrayList;

public class HistoryList
{
    private ArrayList<SiteItem> mSitesList;
    private HistoryDbMngt mDbSQLite;

    public HistoryList()
    {
        mDbSQLite = new HistoryDbMngt(MainApp.context());
        mDbSQLite.open();
        mSitesList = new ArrayList<>();

        SiteItem site;
        Cursor c = mDbSQLite.getList();
        // Each row becomes a SiteItem; an empty table leaves the list empty.
        if (c.moveToFirst())
        {
            do
            {
                site = new SiteItem(0, "", "");
                site.setId(c.getInt(c.getColumnIndex(mDbSQLite.COL_ID)));
                site.setUrl(c.getString(c.getColumnIndex(mDbSQLite.COL_URL)));
                site.setDate(c.getString(c.getColumnIndex(mDbSQLite.COL_DATE)));
                mSitesList.add(site);
            } while (c.moveToNext());
        }
        c.close();
        mDbSQLite.close();
    }


    public int size()
    {
        mDbSQLite.open();
        int size = mDbSQLite.numberOfRows();
        mDbSQLite.close();
        return size;
    }

    public void add(SiteItem item)
    {
        mDbSQLite.open();
        mSitesList.add(item);
        // The item is kept in memory as well as inserted; its id field is not set from the new
        // row.
        mDbSQLite.add(item);
        mDbSQLite.close();
    }

    /**
     * Removes every history row from the table.
     */
    public void delete()
    {
        mDbSQLite.open();
        mDbSQLite.clearTable();
        mDbSQLite.close();
    }

    public void delete(int id)
    {
        mDbSQLite.open();
        mDbSQLite.delete(id);
        mDbSQLite.close();
    }

    /**
     * Deletes by the item's id, so the item must come from the database, for example through
     * getHistory, to carry a real id.
     */
    public void delete(SiteItem item)
    {
        mDbSQLite.open();
        mDbSQLite.delete(item.getId());
        mDbSQLite.close();
    }

    public ArrayList<SiteItem> getHistory()
    {
        ArrayList<SiteItem> sites = new ArrayList<>();
        SiteItem site;

        mDbSQLite.open();
        Cursor c = mDbSQLite.getList();

        if (c.moveToFirst())
        {
            do
            {
                site = new SiteItem();
                site.setId(c.getInt(c.getColumnIndex(mDbSQLite.COL_ID)));
                site.setUrl(c.getString(c.getColumnIndex(mDbSQLite.COL_URL)));
                site.setDate(c.getString(c.getColumnIndex(mDbSQLite.COL_DATE)));
                sites.add(site);
            } while (c.moveToNext());
        }
        c.close();
        mDbSQLite.close();
        return sites;
    }

    /**
     * True when at least one row matches the URL and date; findSite also writes the first match's
     * id into site.
     */
    public boolean isSiteExists(SiteItem site)
    {
        int find;

        mDbSQLite.open();
        find = mDbSQLite.findSite(site);
        mDbSQLite.close();

        return find != 0;
    }

}
