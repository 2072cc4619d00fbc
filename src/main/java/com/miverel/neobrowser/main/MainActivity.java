/*
 * Runs the browser screen: onCreate only builds and starts a MainActivityModel, and the views, tab
 * list and listeners exist only after showMainView, so the tab methods rely on it having run
 * first. Each tab is a NavSiteTab owning its own WebView; mSiteTabs is shared with the tab list
 * adapter, and mCurrentSiteTab chooses which WebView sits in the container. Every address, whether
 * typed, followed in a page, picked from history or bookmarks, or a home page, goes through
 * openUrl. openUrl asks the model to accept it, loads the model's version of the URL in the
 * current tab, and refreshes the favourite button.
 */
package com.miverel.neobrowser.main;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.miverel.module.registration.RegistrationController;
import com.miverel.module.registration.RegistrationListener;
import com.miverel.neobrowser.R;
import com.miverel.neobrowser.app.Global;
import com.miverel.neobrowser.boomarks.BookmarksActivity;
import com.miverel.neobrowser.history.HistoryActivity;
import com.miverel.neobrowser.utilities.ImageButtonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Start of the application and its browser: tabs that open only the sites the website rules
 * allow.
 */
public class MainActivity extends AppCompatActivity {

    private MainActivityModel mModel;
    /**
     * Shared with mSiteTabsAdapter, so each add or remove is followed by notifyChange to redraw
     * the list.
     */
    private List<NavSiteTab> mSiteTabs = new ArrayList<>();
    private NavSiteTabsListAdapter mSiteTabsAdapter;
    private ListView mSiteTabsListView;
    private FrameLayout mWebViewContainer;
    private EditText mUrlEditText;
    private ImageButton mFavoriteButton;
    /**
     * Index into mSiteTabs of the tab whose WebView is shown; openUrl always loads into this tab.
     */
    private int mCurrentSiteTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mModel = new MainActivityModel(this);
        mModel.start();
    }

    /**
     * Open the registration module, which reports to the listener.
     * @param listener listener of the registration.
     */
    public void startRegistration(RegistrationListener listener) {
        // The listener is passed through a static setter because the controller is started by an
        // Intent, which can carry only extras.
        RegistrationController.setRegistrationListener(listener);
        Intent intent = new Intent(this, RegistrationController.class);
        intent.putExtra(RegistrationController.EXTRA_ALIAS, Global.PRODUCT_ALIAS);
        startActivity(intent);
    }

    /**
     * Show the browser, its first tab opening the home page.
     */
    public void showMainView() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_main);

        mWebViewContainer = findViewById(R.id.webViewContainer);
        mUrlEditText = findViewById(R.id.urlEditText);
        mFavoriteButton = findViewById(R.id.favoriteButton);
        mSiteTabsListView = findViewById(R.id.siteTabsListView);
        // The adapter reads mSiteTabs directly, so tab changes made elsewhere only need
        // notifyChange.
        mSiteTabsAdapter = new NavSiteTabsListAdapter(this, R.layout.activity_main_site_tab, mSiteTabs);
        mSiteTabsListView.setAdapter(mSiteTabsAdapter);

        mUrlEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for any action other than Go leaves that action to the
                // keyboard's default handling.
                if (actionId != EditorInfo.IME_ACTION_GO) {
                    return false;
                }
                openUrl(v.getText().toString());
                return true;
            }
        });

        mFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the bookmark for the model's current URL, then redraws the button to
                // match the new state.
                if (mModel.isWebSiteFavorite()) {
                    mModel.delBookmark();
                } else {
                    mModel.addBookmark();
                }
                updateFavoriteButton();
            }
        });

        findViewById(R.id.siteTabsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSiteTabsListView.setVisibility(mSiteTabsListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        findViewById(R.id.newSiteTabButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSiteTab();
            }
        });

        findViewById(R.id.historyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back through onActivityResult with this request code.
                startActivityForResult(new Intent(MainActivity.this, HistoryActivity.class), Global.HISTORY_REQUEST_CODE);
            }
        });

        findViewById(R.id.bookmarksButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, BookmarksActivity.class), Global.BOOKMARKS_REQUEST_CODE);
            }
        });

        // Creates the first tab. addSiteTab selects it and opens the home page.
        addSiteTab();
    }

    /**
     * Show the page of a tab.
     * @param position position of the tab in the list.
     * @param hideSiteTabsList true to close the tab list once the tab is shown.
     */
    public void selectSiteTab(int position, boolean hideSiteTabsList) {
        // Set first, so that openUrl calls made after this load into the tab now shown.
        mCurrentSiteTab = position;
        WebView webView = mSiteTabs.get(position).getWebView();
        // The container holds only one WebView at a time; the other tabs' WebViews stay alive in
        // mSiteTabs.
        mWebViewContainer.removeAllViews();
        mWebViewContainer.addView(webView);

        // A tab that has loaded nothing yet has no URL. Otherwise the model is moved to the tab's
        // page, so the address bar and favourite button follow the tab; if the rules refuse that
        // URL, the address bar keeps its old text.
        if ((webView.getUrl() != null) && mModel.setWebsiteUrl(webView.getUrl())) {
            mUrlEditText.setText(mModel.getWebsiteUrl());
        }
        updateFavoriteButton();

        if (hideSiteTabsList) {
            mSiteTabsListView.setVisibility(View.GONE);
        }
    }

    /**
     * Close a tab and show another one, a new one if it was the last.
     * @param position position of the tab in the list.
     */
    public void deleteSiteTab(int position) {
        // The removed tab's WebView is destroyed, since nothing else holds it once it leaves the
        // list.
        mSiteTabs.remove(position).getWebView().destroy();
        mSiteTabsAdapter.notifyChange();

        // Closing the last tab opens a fresh home tab, so a tab is always shown.
        if (mSiteTabs.isEmpty()) {
            addSiteTab();
        } else {
            // Keeps the same tab shown when an earlier one closes. With tabs 0,1,2 and tab 2
            // shown, closing 0 gives 2-1=1. Closing the shown tab 2 keeps 2, and Math.min(2, 1)
            // then shows tab 1.
            int current = (mCurrentSiteTab > position) ? mCurrentSiteTab - 1 : mCurrentSiteTab;
            selectSiteTab(Math.min(current, mSiteTabs.size() - 1), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // History reports a picked row with RESULT_FIRST_USER and the URL in an extra; it still
        // goes through the rule check in openUrl.
        if ((requestCode == Global.HISTORY_REQUEST_CODE) && (resultCode == RESULT_FIRST_USER)) {
            openUrl(data.getStringExtra(HistoryActivity.URL_SELECTED));
        } else if ((requestCode == Global.BOOKMARKS_REQUEST_CODE) && (resultCode == Global.BOOKMARKS_REQUEST_CODE)) {
            openUrl(data.getStringExtra(BookmarksActivity.URL_SELECTED));
        } else if (resultCode == Global.UPDATE_FAVORITE_BUTTON_REQUEST_CODE) {
            updateFavoriteButton();
        }
    }

    /**
     * Open a new tab on the home page.
     */
    private void addSiteTab() {
        WebView webView = new WebView(this);
        // The JavaScript setting is read once here, when the tab is created.
        webView.getSettings().setJavaScriptEnabled(mModel.isJavaScriptEnabled());
        // The name stays empty until onReceivedTitle fills it in.
        final NavSiteTab siteTab = new NavSiteTab(R.drawable.site_tab_image, mModel.getWebSiteHomePage(), "", webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link followed inside a page takes the same check as a typed address
                openUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Updates this tab's entry through the captured siteTab, whichever tab is shown at
                // the time.
                siteTab.setName(title);
                mSiteTabsAdapter.notifyChange();
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                siteTab.setFavIcon(icon);
                mSiteTabsAdapter.notifyChange();
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The model is asked at each download, so rules loaded after the tab was created
                // still apply.
                if (!mModel.isDownloadAuthorized()) {
                    Toast.makeText(MainActivity.this, R.string.download_not_authorized, Toast.LENGTH_LONG).show();
                    return;
                }
                // The system DownloadManager saves the file to the public Downloads folder. The
                // file name is guessed from the URL, the Content-Disposition header and the MIME
                // type, and a notification shows when it completes.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimetype);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
            }
        });

        // The tab is selected before openUrl so that mCurrentSiteTab points at the new tab when
        // the home page loads.
        mSiteTabs.add(siteTab);
        mSiteTabsAdapter.notifyChange();
        selectSiteTab(mSiteTabs.size() - 1, false);
        openUrl(mModel.getWebSiteHomePage());
    }

    /**
     * Load the URL in the current tab if the website rules allow it, else show the rule's message.
     * @param url the typed or followed address.
     */
    private void openUrl(String url) {
        if (mModel.setWebsiteUrl(url)) {
            mSiteTabs.get(mCurrentSiteTab).getWebView().loadUrl(mModel.getWebsiteUrl());
            mUrlEditText.setText(mModel.getWebsiteUrl());
        } else {
            // A refused address leaves the page as it was and shows the rule's message, such as
            // "Blocked site".
            Toast.makeText(this, mModel.getUserMsg(), Toast.LENGTH_LONG).show();
        }
        // Runs whether the address was accepted or not, so the star always matches the model's
        // current URL.
        updateFavoriteButton();
    }

    private void updateFavoriteButton() {
        // Picks the drawable by resource name, favorite_on or favorite_off, according to the
        // bookmark state of the current URL.
        ImageButtonUtil.changeImage(mFavoriteButton, this, mModel.isWebSiteFavorite() ? "favorite_on" : "favorite_off", "drawable");
    }
}
