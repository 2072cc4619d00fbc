/*
 * Loads stored history and splits it into three display groups by age: today, the last week, and
 * older. The HistoryList field is built first, then buildGroups reads every row from it and sorts
 * the rows into the groups, which callers receive by reference through getGroupList. The delete
 * methods remove rows from the database, and apart from deleteGroup they leave the group lists for
 * the caller to update.
 */
package com.miverel.neobrowser.history;

import android.content.Intent;

import com.miverel.neobrowser.R;
import com.miverel.neobrowser.app.MainApp;
import com.miverel.neobrowser.models.SiteItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryActivityModel
{
    private List<HistoryGroup> mGroupList = new ArrayList<>(); // Groupes de la Liste
    /**
     * Initialised before the constructor body runs, so the database has already been read when
     * buildGroups starts.
     */
    private HistoryList mChildList = new HistoryList();

    public HistoryActivityModel(Intent intent)
    {
        buildGroups();
    }

    public List<HistoryGroup> getGroupList()
    {
        return mGroupList;
    }

    public void deleteAll()
    {
        mChildList.delete();
    }

    /**
     * Deletes each item of the group from the database by its id, then empties the group's list;
     * index must be a valid group position, 0 to 2.
     */
    public void deleteGroup(int index)
    {
        for (int childIndex = 0; childIndex < mGroupList.get(index).getItemList().size(); childIndex++)
        {
            deleteChild(mGroupList.get(index).getItemList().get(childIndex));
        }
        mGroupList.get(index).clearList();
    }

    public void deleteChild(SiteItem child)
    {
        mChildList.delete(child);
    }

    private HistoryGroup createGroup(long id, String name, String desc)
    {
        return new HistoryGroup(id, name, desc);
    }

    private void buildGroups()
    {
        // Groups get ids 1 to 3 and empty descriptions; the order in which they are added to
        // mGroupList sets the display order.
        HistoryGroup catToday = createGroup(1, MainApp.context().getResources().getString(R.string.history_group_today), "");
        HistoryGroup catLastWeek = createGroup(2, MainApp.context().getResources().getString(R.string.history_group_last_week), "");
        HistoryGroup catPrevious = createGroup(3, MainApp.context().getResources().getString(R.string.history_group_previous), "");
        ArrayList<SiteItem> today = new ArrayList<>();
        ArrayList<SiteItem> lastWeek = new ArrayList<>();
        ArrayList<SiteItem> previous = new ArrayList<>();

        sortChilds(mChildList, today, lastWeek, previous);

        catToday.setItemList(today);
        catLastWeek.setItemList(lastWeek);
        catPrevious.setItemList(previous);

        mGroupList.add(catToday);
        mGroupList.add(catLastWeek);
        mGroupList.add(catPrevious);
    }

    private void sortChilds(HistoryList childList, ArrayList<SiteItem> today, ArrayList<SiteItem> lastWeek, ArrayList<SiteItem> previous)
    {
        Calendar calendar = Calendar.getInstance();
        Calendar historyItemDate = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        ArrayList<SiteItem> history = childList.getHistory();

        for (int i = 0; i < history.size(); i++ )
        {
            long diff = 0;
            try {
                // Dates are parsed as yyyy-MM-dd, which gives midnight of that day; if parsing
                // fails, diff stays 0 and the item lands in today.
                historyItemDate.setTime(format.parse(history.get(i).getDate()));
                diff = calendar.getTimeInMillis() - historyItemDate.getTimeInMillis();
                // Whole days since that midnight, truncated: 30 hours gives 108,000,000 /
                // 86,400,000 = 1, so last week; 5 hours gives 0, so today; 7 or more days goes to
                // previous. Future dates give a negative diff and also count as today.
                diff = diff / (24 * 1000 * 60 * 60);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(diff < 1)
            {
                today.add(history.get(i));
            }
            else if((diff >=1)&&(diff < 7))
            {
                lastWeek.add(history.get(i));
            }
            else
            {
                previous.add(history.get(i));
            }
        }
    }
}
