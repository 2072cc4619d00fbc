/*
 * Shows the main screen directly and checks browsing, tabs, the favourite button and downloads
 * against the rules in WebsiteRulesTest.RULES. The package-private static helpers are shared with
 * ListScreensTest. They read private fields by reflection, store and load the rules file, type
 * into the address bar, and read which drawable the favourite button shows. Each test works on a
 * new database, because showMainView clears the stored helper instance first.
 */
package com.miverel.neobrowser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.miverel.neobrowser.R;
import com.miverel.neobrowser.boomarks.BookmarksList;
import com.miverel.neobrowser.history.HistoryList;
import com.miverel.neobrowser.models.AppDbHelper;
import com.miverel.neobrowser.models.SiteItem;
import com.miverel.neobrowser.models.WebSite;
import com.miverel.neobrowser.models.WebsiteRulesTest;
import com.miverel.neobrowser.utilities.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen. It lies behind the licence, whose stand-in always refuses: the
 * tests take the two steps of a granted licence themselves, load the rules and show the main view.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * getDeclaredField looks only at the object's own class, so the field must be declared there
     * and not inherited.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Loads the rules into the model's website, as a granted licence does. */
    static void loadRules(MainActivity main, String rules) throws Exception {
        // Writes the rules under the file name that start records, and loadConfig then reads them
        // back from local storage.
        FileUtil.storeLocalFile(main, rules, "website.xml");
        // The model's WebSite is replaced in place, so the running screen picks up the new rules
        // without a restart.
        WebSite webSite = (WebSite) field(field(main, "mModel"), "mWebSite");
        assertTrue(webSite.loadConfig(WebSite.CONFIG_SOURCE_LOCAL));
    }

    static MainActivity showMainView() throws Exception {
        // The database helper is a singleton of the process: each test starts with a new database
        Field database = AppDbHelper.class.getDeclaredField("sInstance");
        database.setAccessible(true);
        database.set(null, null);
        // setup runs onCreate, which starts the model; the main view is then shown by this helper,
        // not by the model.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        loadRules(main, WebsiteRulesTest.RULES);
        main.showMainView();
        return main;
    }

    static WebView shownWebView(MainActivity main) {
        // The container's only child is the current tab's WebView, because selectSiteTab clears
        // the container before adding one.
        return (WebView) ((FrameLayout) main.findViewById(R.id.webViewContainer)).getChildAt(0);
    }

    static void type(MainActivity main, String url) {
        EditText urlEditText = main.findViewById(R.id.urlEditText);
        urlEditText.setText(url);
        // Fires the Go action, which the address bar's listener passes to openUrl.
        urlEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    static int favoriteImage(MainActivity main) {
        ImageButton favorite = main.findViewById(R.id.favoriteButton);
        // Gives the drawable resource id the button's image was created from, compared below with
        // R.drawable ids.
        return shadowOf(favorite.getDrawable()).getCreatedFromResId();
    }

    static List<String> urls(List<SiteItem> sites) {
        List<String> urls = new ArrayList<>();
        for (SiteItem site : sites) {
            urls.add(site.getUrl());
        }
        return urls;
    }

    @Test
    public void browseOpensTheHomePageAndChecksTypedAndFollowedAddresses() throws Exception {
        MainActivity main = showMainView();
        WebView webView = shownWebView(main);
        assertEquals("http://home.test/", shadowOf(webView).getLastLoadedUrl());
        // JavaScript is on because the loaded rules allow it for new tabs.
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        type(main, "news.test/a");
        // The same address typed twice is recorded once, as the history check at the end shows.
        type(main, "news.test/a");
        assertEquals("http://news.test/a", shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://news.test/a", ((EditText) main.findViewById(R.id.urlEditText)).getText().toString());

        type(main, "www.blocked.test");
        assertEquals("Blocked site", ShadowToast.getTextOfLatestToast());
        // true means the WebView never loads the refused link itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://files.test/setup.exe"));
        assertEquals("No programs", ShadowToast.getTextOfLatestToast());
        // Neither refusal changed the page; the last accepted address is still loaded.
        assertEquals("http://news.test/a", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://docs.test/");
        assertEquals("http://docs.test/", shadowOf(webView).getLastLoadedUrl());
        // Only accepted addresses are recorded, each once, in visit order.
        assertEquals(List.of("http://home.test/", "http://news.test/a", "http://docs.test/"),
                urls(new HistoryList().getHistory()));
    }

    @Test
    public void tabsOpenListSelectAndClose() throws Exception {
        MainActivity main = showMainView();
        WebView first = shownWebView(main);
        ListView tabsList = main.findViewById(R.id.siteTabsListView);
        main.findViewById(R.id.siteTabsButton).performClick();
        assertEquals(View.VISIBLE, tabsList.getVisibility());

        main.findViewById(R.id.newSiteTabButton).performClick();
        WebView second = shownWebView(main);
        assertEquals(2, tabsList.getAdapter().getCount());
        assertEquals("http://home.test/", shadowOf(second).getLastLoadedUrl());

        shadowOf(first).getWebChromeClient().onReceivedTitle(first, "Twenty characters ok");
        shadowOf(second).getWebChromeClient().onReceivedTitle(second, "Nineteen characters");
        shadowOf(second).getWebChromeClient().onReceivedIcon(second, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        View firstRow = tabsList.getAdapter().getView(0, null, tabsList);
        View secondRow = tabsList.getAdapter().getView(1, null, tabsList);
        // A 20-character title is cut to 19 characters plus "...", while a 19-character title is
        // kept whole.
        assertEquals("Twenty characters o...", ((TextView) firstRow.findViewById(R.id.openSiteName)).getText().toString());
        assertEquals("Nineteen characters", ((TextView) secondRow.findViewById(R.id.openSiteName)).getText().toString());
        ImageButton firstImage = firstRow.findViewById(R.id.tabList_siteImage);
        ImageButton secondImage = secondRow.findViewById(R.id.tabList_siteImage);
        // A tab without an icon shows site_tab_image as its background, while a received icon is
        // shown scaled to 48 pixels wide.
        assertNull(firstImage.getDrawable());
        assertEquals(R.drawable.site_tab_image, shadowOf(firstImage.getBackground()).getCreatedFromResId());
        assertNull(secondImage.getBackground());
        assertEquals(48, ((android.graphics.drawable.BitmapDrawable) secondImage.getDrawable()).getBitmap().getWidth());

        firstRow.findViewById(R.id.openSiteName).performClick();
        assertSame(first, shownWebView(main));
        // Clicking a tab name selects it and also hides the tab list.
        assertEquals(View.GONE, tabsList.getVisibility());

        // Closing the shown first tab moves the second to index 0 and shows it.
        firstRow.findViewById(R.id.closeCross).performClick();
        assertEquals(1, tabsList.getAdapter().getCount());
        assertSame(second, shownWebView(main));
        // Closing the only tab left opens a new tab on the home page, so the count stays at 1.
        tabsList.getAdapter().getView(0, null, tabsList).findViewById(R.id.closeCross).performClick();
        assertEquals(1, tabsList.getAdapter().getCount());
        assertEquals("http://home.test/", shadowOf(shownWebView(main)).getLastLoadedUrl());
    }

    @Test
    public void favoriteButtonAddsAndRemovesTheBookmark() throws Exception {
        MainActivity main = showMainView();
        assertEquals(R.drawable.favorite_off, favoriteImage(main));
        main.findViewById(R.id.favoriteButton).performClick();
        assertEquals(R.drawable.favorite_on, favoriteImage(main));
        assertEquals(List.of("http://home.test/"), urls(new BookmarksList().getBookmarksList()));

        type(main, "news.test");
        assertEquals(R.drawable.favorite_off, favoriteImage(main));
        type(main, "home.test/");
        assertEquals(R.drawable.favorite_on, favoriteImage(main));
        main.findViewById(R.id.favoriteButton).performClick();
        assertEquals(R.drawable.favorite_off, favoriteImage(main));
        // The second click removed the stored bookmark.
        assertEquals(0, new BookmarksList().size());
    }

    @Test
    public void downloadsStartOnlyWhereTheRulesAuthorizeThem() throws Exception {
        MainActivity main = showMainView();
        WebView webView = shownWebView(main);
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        shadowOf(webView).getDownloadListener().onDownloadStart("http://files.test/doc.pdf", "agent",
                "attachment; filename=doc.pdf", "application/pdf", 10);
        // The rules authorize downloads, so one request reaches the DownloadManager.
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // Reloads the rules with downloads forbidden while the same tab and listener stay in
        // place.
        loadRules(main, WebsiteRulesTest.RULES.replace("<download>authorize", "<download>forbid"));
        shadowOf(webView).getDownloadListener().onDownloadStart("http://files.test/b.pdf", "agent", null, "application/pdf", 10);
        // No new request was queued; the count is still 1 and a message is shown instead.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(main.getString(R.string.download_not_authorized), ShadowToast.getTextOfLatestToast());
    }
}
