/*
 * Opens the bookmarks and history screens from the main screen's buttons, drives their lists, and
 * hands their results back to MainActivity. open builds each screen from the intent the main
 * screen started for a result. returnResult passes the screen's result code and intent to the main
 * activity through receiveResult. To check what a screen stored, a fresh BookmarksList or
 * HistoryList is built and reads the saved rows back. The main screen and its rules come from the
 * MainScreenTest helpers.
 */
package com.miverel.neobrowser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.miverel.neobrowser.R;
import com.miverel.neobrowser.app.Global;
import com.miverel.neobrowser.boomarks.BookmarksActivity;
import com.miverel.neobrowser.boomarks.BookmarksList;
import com.miverel.neobrowser.history.HistoryActivity;
import com.miverel.neobrowser.history.HistoryGroup;
import com.miverel.neobrowser.history.HistoryList;
import com.miverel.neobrowser.models.SiteItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The bookmarks and history screens, opened from the main screen for a result.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    private static <T extends Activity> T open(MainActivity main, int button, Class<T> screen, int requestCode) {
        main.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Checks that the button used the request code onActivityResult expects for this screen.
        assertEquals(requestCode, started.requestCode);
        T activity = Robolectric.buildActivity(screen, started.intent).setup().get();
        // Lets the screen finish loading its list before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void returnResult(MainActivity main, Activity screen) {
        // The screen must have finished, or it would have no result to return.
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivity(),
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Picks an entry of the context menu that a long-press on the row opened. */
    private static void pickContextMenuItem(int title) {
        // Runs the long-press so that the context menu dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < shadowOf(menu).getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) shadowOf(menu).getAdapter().getItem(i);
            // An entry is matched by its title text against the given string resource.
            if (item.getTitle().toString().equals(menu.getContext().getString(title))) {
                shadowOf(menu).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails when the menu has no entry with that title.
        throw new AssertionError("no menu entry " + menu.getContext().getString(title));
    }

    @Test
    public void bookmarksScreenOpensDeletesAndRefreshesTheFavoriteButton() throws Exception {
        MainActivity main = MainScreenTest.showMainView();
        // Bookmarks home, then news.test/b, and leaves docs.test shown, so the favourite button is
        // off before the screen opens.
        main.findViewById(R.id.favoriteButton).performClick();
        MainScreenTest.type(main, "news.test/b");
        main.findViewById(R.id.favoriteButton).performClick();
        MainScreenTest.type(main, "docs.test");

        BookmarksActivity bookmarks = open(main, R.id.bookmarksButton, BookmarksActivity.class, Global.BOOKMARKS_REQUEST_CODE);
        ListView list = bookmarks.findViewById(R.id.bookmarks_listView);
        // Rows are in the order the bookmarks were added: row 0 is home and row 1 is news.test/b.
        assertEquals("http://news.test/b", ((TextView) list.getChildAt(1).findViewById(R.id.bookmark_url)).getText().toString());
        shadowOf(list).performItemClick(1);
        returnResult(main, bookmarks);
        assertEquals("http://news.test/b", shadowOf(MainScreenTest.shownWebView(main)).getLastLoadedUrl());
        // The opened bookmark is now the current URL, so the button turns on.
        assertEquals(R.drawable.favorite_on, MainScreenTest.favoriteImage(main));

        bookmarks = open(main, R.id.bookmarksButton, BookmarksActivity.class, Global.BOOKMARKS_REQUEST_CODE);
        list = bookmarks.findViewById(R.id.bookmarks_listView);
        list.showContextMenuForChild(list.getChildAt(1));
        pickContextMenuItem(R.string.list_contextual_menu_delete_entry);
        assertEquals(1, list.getAdapter().getCount());
        // The delete also removed the row from storage, not only from the list.
        assertEquals(1, new BookmarksList().size());
        list.showContextMenuForChild(list.getChildAt(0));
        pickContextMenuItem(R.string.list_contextual_menu_delete_all);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, new BookmarksList().size());
        returnResult(main, bookmarks);
        // After every bookmark is deleted, the returned result makes the main screen redraw its
        // button.
        assertEquals(R.drawable.favorite_off, MainScreenTest.favoriteImage(main));
    }

    /**
     * Formats a day counted back from today as yyyy-MM-dd, the same format as the history dates;
     * daysAgo(1) is yesterday.
     */
    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    private static String urls(HistoryGroup group) {
        return String.join(" ", MainScreenTest.urls(group.getItemList()));
    }

    @Test
    public void historyScreenGroupsByDateOpensAndDeletes() throws Exception {
        MainActivity main = MainScreenTest.showMainView();
        HistoryList history = new HistoryList();
        history.add(new SiteItem(0, "http://yesterday.test/", daysAgo(1)));
        history.add(new SiteItem(0, "http://six.test/", daysAgo(6)));
        history.add(new SiteItem(0, "http://seven.test/", daysAgo(7)));
        history.add(new SiteItem(0, "http://old.test/", "2001-01-01"));
        // A date that cannot be read as yyyy-MM-dd is placed in the today group below.
        history.add(new SiteItem(0, "http://undated.test/", "someday"));

        HistoryActivity screen = open(main, R.id.historyButton, HistoryActivity.class, Global.HISTORY_REQUEST_CODE);
        ExpandableListView list = screen.findViewById(R.id.historyListView);
        HistoryGroup today = (HistoryGroup) list.getExpandableListAdapter().getGroup(0);
        HistoryGroup lastWeek = (HistoryGroup) list.getExpandableListAdapter().getGroup(1);
        HistoryGroup previous = (HistoryGroup) list.getExpandableListAdapter().getGroup(2);
        assertEquals(screen.getString(R.string.history_group_today), today.getName());
        // home.test was visited when the main view opened, so it sits in today next to the undated
        // entry.
        assertEquals("http://home.test/ http://undated.test/", urls(today));
        assertEquals("http://yesterday.test/ http://six.test/", urls(lastWeek));
        // Six days back is still last week, while seven days back already falls in previous.
        assertEquals("http://seven.test/ http://old.test/", urls(previous));

        // rows: today, home, undated, last week, previous
        assertEquals("http://undated.test/", ((TextView) list.getChildAt(2)).getText().toString());
        // Opening an entry returns its URL to the main screen, which loads it and records a new
        // visit for today.
        list.getChildAt(2).performClick();
        returnResult(main, screen);
        WebView webView = MainScreenTest.shownWebView(main);
        assertEquals("http://undated.test/", shadowOf(webView).getLastLoadedUrl());

        screen = open(main, R.id.historyButton, HistoryActivity.class, Global.HISTORY_REQUEST_CODE);
        list = screen.findViewById(R.id.historyListView);
        // rows: today, home, undated, undated (opened today), last week, previous
        list.getChildAt(1).performLongClick();
        pickContextMenuItem(R.string.list_contextual_menu_delete_entry);
        HistoryGroup newToday = (HistoryGroup) list.getExpandableListAdapter().getGroup(0);
        assertEquals("http://undated.test/ http://undated.test/", urls(newToday));
        // Seven entries before the delete, minus home, leaves 6.
        assertEquals(6, new HistoryList().size());

        // Row 3 is the last week header; deleting that group removes its 2 entries.
        list.getChildAt(3).performLongClick();
        pickContextMenuItem(R.string.list_contextual_menu_delete_group);
        assertEquals("", urls((HistoryGroup) list.getExpandableListAdapter().getGroup(1)));
        // 6 - 2 = 4 entries left.
        assertEquals(4, new HistoryList().size());

        // Long-press on the today header, then delete everything.
        list.getChildAt(0).performLongClick();
        pickContextMenuItem(R.string.list_contextual_menu_delete_all);
        assertEquals(0, new HistoryList().size());
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));

        // an entry is told by its title's text, whatever string object carries it
        history.add(new SiteItem(0, "http://again.test/", daysAgo(0)));
        // The title is a new String object with the same text, passed straight to the handler
        // without opening the menu.
        RoboMenuItem deleteAll = new RoboMenuItem();
        deleteAll.setTitle(new String(screen.getString(R.string.list_contextual_menu_delete_all)));
        screen.onContextItemSelected(deleteAll);
        assertEquals(0, new HistoryList().size());
    }
}
