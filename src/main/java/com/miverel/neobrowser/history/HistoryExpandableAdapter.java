/*
 * Feeds a list of HistoryGroup objects, each holding SiteItem children, to an ExpandableListView.
 * Counts, items and ids are read straight from the list passed in, which the caller keeps sharing,
 * so deleteChild, deleteGroup and deleteAll edit the caller's groups and then call
 * notifyDataSetChanged to redraw. The view methods here only inflate or reuse rows without filling
 * them; a subclass binds the content.
 */
package com.miverel.neobrowser.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.miverel.neobrowser.R;
import com.miverel.neobrowser.models.SiteItem;

import java.util.List;

public class HistoryExpandableAdapter extends BaseExpandableListAdapter
{
    // GROUPS
    private List<HistoryGroup> mCatList;
    public Activity mActivity;

    /**
     * Public so subclasses can inflate rows with the activity's inflater.
     */
    public LayoutInflater mInflater;


    public HistoryExpandableAdapter(List<HistoryGroup> catList, Activity act)
    {
        mCatList = catList;
        mActivity = act;
        mInflater = act.getLayoutInflater();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {

        return mCatList.get(groupPosition).getItemList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {

        // Ids come from each item's hashCode, and hasStableIds reports true, so the list uses
        // these values to track rows across changes.
        return mCatList.get(groupPosition).getItemList().get(childPosition).hashCode();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent)
    {

        View v;
        if (view == null)
        {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without adding it to the parent.
            v = mInflater.inflate(R.layout.activity_history_children, parent, false);
        }
        else
            v = view;
        return v;
    }


    @Override
    public int getChildrenCount(int groupPosition)
    {
        return mCatList.get(groupPosition).getItemList().size();
    }

    // GROUPS

    @Override
    public Object getGroup(int groupPosition)
    {
        return mCatList.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return mCatList.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return mCatList.get(groupPosition).hashCode();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent)
    {
        View v;
        if (view == null)
            v = mInflater.inflate(R.layout.activity_history_group, parent, false);
        else
            v = view;
        return v;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    public void deleteChild(int groupPosition, int childPosition)
    {
        // Removes by position from the shared list, so the positions after it shift down by one.
        mCatList.get(groupPosition).getItemList().remove(childPosition);
        notifyDataSetChanged();
    }

    public void deleteGroup(int groupPosition)
    {
        // The group object stays, so the group count never drops; only its children go.
        mCatList.get(groupPosition).clearList();
        notifyDataSetChanged();
    }

    public void deleteAll()
    {
        for (int groupPosition = 0; groupPosition < mCatList.size(); groupPosition++ )
        {
            mCatList.get(groupPosition).clearList();
        }
        notifyDataSetChanged();
    }
}
