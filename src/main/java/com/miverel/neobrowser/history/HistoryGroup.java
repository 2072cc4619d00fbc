/*
 * Holds one named group of the history list together with the SiteItem list it shows. getItemList
 * hands out the list itself, so callers that edit it change the group, and clearList empties that
 * same list.
 */
package com.miverel.neobrowser.history;

import com.miverel.neobrowser.models.SiteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the history list (today, last week, previous) and the sites it holds.
 */
public class HistoryGroup
{
    private long mId;
    private String mName;
    private String mDescription;
    private List<SiteItem> mItemList = new ArrayList<>();

    public HistoryGroup(long id, String name, String description)
    {
        mId = id;
        mName = name;
        mDescription = description;
    }

    public String getName()
    {
        return mName;
    }

    public List<SiteItem> getItemList()
    {
        return mItemList;
    }

    /**
     * Keeps the given list object rather than a copy, so later edits to the caller's list show up
     * here.
     */
    public void setItemList(List<SiteItem> itemList)
    {
        mItemList = itemList;
    }

    public void clearList()
    {
        mItemList.clear();
    }
}
