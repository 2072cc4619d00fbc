/*
 * Shows browsing history as an expandable list of date groups and returns a picked URL to the
 * caller. onCreate builds a HistoryActivityModel, and its group lists are handed by reference to
 * an anonymous HistoryExpandableAdapter subclass that binds each row, so removing items through
 * the adapter changes the model's groups too. Long-pressing a row first stores the target in
 * mCurrentChildren, mSelectedGroup and mSelectedChildren. The activity's context menu callbacks
 * then read those fields to build the menu and to delete from both the database (through the
 * model) and the displayed lists (through the adapter). Tapping an entry finishes with
 * RESULT_FIRST_USER and the URL under URL_SELECTED, while back finishes with RESULT_CANCELED.
 */
package com.miverel.neobrowser.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.miverel.neobrowser.R;
import com.miverel.neobrowser.models.SiteItem;

public class HistoryActivity extends AppCompatActivity
{
    /**
     * Extra key under which the chosen URL is returned in the result intent.
     */
    public static final String URL_SELECTED = "urlSelected";
    private HistoryActivityModel mModel;
    private HistoryExpandableAdapter mExAdpt;
    private ExpandableListView mExList;
    /**
     * Entry targeted by the latest long-press, or null when a group header was long-pressed; it
     * decides which menu items appear and guards the single-entry delete.
     */
    SiteItem mCurrentChildren;
    /**
     * Group and child positions of the latest long-press; mSelectedChildren is only meaningful
     * while mCurrentChildren is non-null.
     */
    int mSelectedGroup, mSelectedChildren;
    private static final String TAG = HistoryActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        Intent intent = getIntent();

        // The model reads history from the database and sorts it into groups while it is
        // constructed, so it must exist before initListView hands its groups to the adapter.
        mModel = new HistoryActivityModel(intent);
        setContentView(R.layout.activity_history);
        initListView();
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getResources().getString(R.string.list_contextual_menu_title));
        // An entry gets a single delete item; a group header gets both delete-group and
        // delete-all.
        if (mCurrentChildren != null)
        {
            menu.add(0, v.getId(), 0, getResources().getString(R.string.list_contextual_menu_delete_entry));
        }
        else
        {
            menu.add(0, v.getId(), 0, getResources().getString(R.string.list_contextual_menu_delete_group));
            menu.add(0, v.getId(), 0, getResources().getString(R.string.list_contextual_menu_delete_all));
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Every item was added with the same id (v.getId()), so the chosen action is told apart
        // only by its title text.
        if (item.getTitle().toString().equals(getResources().getString(R.string.list_contextual_menu_delete_entry)))
        {
            if (mCurrentChildren != null)
            {
                // The model removes the row from the database and the adapter removes it from the
                // shared group list by position; clearing mCurrentChildren afterwards stops a
                // repeated delete on the same entry.
                mModel.deleteChild(mCurrentChildren);
                mExAdpt.deleteChild(mSelectedGroup, mSelectedChildren);
                mCurrentChildren = null;
            }
        }
        else if (item.getTitle().toString().equals(getResources().getString(R.string.list_contextual_menu_delete_group)))
        {
            // The model call must come first: it walks the group's items to delete them from the
            // database, and the adapter call then empties that same list and redraws.
            mModel.deleteGroup(mSelectedGroup);
            mExAdpt.deleteGroup(mSelectedGroup);
        }
        else if (item.getTitle().toString().equals(getResources().getString(R.string.list_contextual_menu_delete_all)))
        {
            // The model empties the whole history table; the adapter then clears every group list
            // and refreshes the view.
            mModel.deleteAll();
            mExAdpt.deleteAll();
        }

        return true;
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }


    private void initListView()
    {
        mExList = findViewById(R.id.historyListView);
        mExList.setIndicatorBounds(5, 5);
        mExList.setIndicatorBounds(0, 20);
        registerForContextMenu(mExList);
        // The anonymous subclass overrides the adapter's view methods to fill in text and attach
        // per-row listeners; mInflater is the adapter's inflater.
        mExAdpt = new HistoryExpandableAdapter(mModel.getGroupList(), this)
        {
            @Override
            public View getGroupView(final int groupPosition,
                                     final boolean isExpanded, View view, final ViewGroup parent)
            {
                View v;
                if (view == null)
                    v = mInflater .inflate(R.layout.activity_history_group, parent, false);
                else
                    v = view;
                TextView title = v.findViewById(R.id.groupName);
                title.setText(((HistoryGroup) getGroup(groupPosition)).getName());
                v.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Tapping the header toggles it, using the expansion state passed in when
                        // this view was bound.
                        if (isExpanded)
                            ((ExpandableListView) parent).collapseGroup(groupPosition);
                        else
                            ((ExpandableListView) parent).expandGroup(groupPosition, true);
                    }
                });

                v.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
                {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
                    {
                        // Marks the long-press as a group press so the activity offers group
                        // actions for this position.
                        mCurrentChildren = null;
                        mSelectedGroup = groupPosition;
                    }
                });
                return v;
            }


            @Override
            public View getChildView(final int grpPosition, final int chdPosition, boolean isLastChild, View view, final ViewGroup parent)
            {
                // Child objects are the SiteItem rows held in the group's item list.
                final SiteItem children = (SiteItem) getChild(grpPosition, chdPosition);
                View v;
                if (view == null)
                    v = getLayoutInflater().inflate(R.layout.activity_history_children, null);
                else
                    v = view;
                final TextView text = v.findViewById(R.id.itemName);
                text .setText(children.getUrl());
                v.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        text.setSelected(false);
                        text.setSelected(true);
                        text.setBackgroundColor(HistoryActivity.this.getResources().getColor(R.color.miverel_orange));
                        Intent intent = new Intent();
                        // Returns the tapped URL to the caller under URL_SELECTED with result code
                        // RESULT_FIRST_USER, then closes the screen.
                        intent.putExtra(URL_SELECTED, children.getUrl());
                        HistoryActivity.this.setResult(RESULT_FIRST_USER, intent);
                        HistoryActivity.this.finish();
                    }
                });

                v.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
                {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
                    {
                        // Records the long-pressed entry and its positions before the activity
                        // builds the menu, so a later delete targets this row in both the database
                        // and the list.
                        mCurrentChildren = children;
                        mSelectedGroup = grpPosition;
                        mSelectedChildren = chdPosition;
                    }
                });
                return v;
            }
        };
        mExList.setAdapter(mExAdpt);
        // Opens the first group, the today group; buildGroups always creates three groups, so
        // position 0 exists even when history is empty.
        mExList.expandGroup(0);
    }
}
