/*
 * Holds the browser's state and drives start-up, which either runs device registration or asks the
 * app server for a licence and then shows the main view or closes the app. Connection settings
 * live in the private "app_settings" preferences and are pushed into NeoAppServer by
 * initNeoAppServer, which runs in the constructor, in start and after a successful registration.
 * The registration listener is handed to MainActivity; once registration succeeds, it saves the
 * server values and calls start again. The history and bookmark lists are built from the current
 * WebSite URL with a day-precision date, and dialogs are shown through NeoDialogActivity.
 */
package com.miverel.neobrowser.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.miverel.module.registration.RegistrationController;
import com.miverel.module.registration.RegistrationListener;
import com.miverel.neoappserver.NeoAppServer;
import com.miverel.neobrowser.R;
import com.miverel.neobrowser.boomarks.BookmarksList;
import com.miverel.neobrowser.history.HistoryList;
import com.miverel.neobrowser.models.SiteItem;
import com.miverel.neobrowser.models.WebSite;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Class that contains the application data.
 */
public class MainActivityModel {

    /**
     * Licence status codes, compared in getLicence with the "LicenceStatus" int of the server
     * reply.
     */
    public static final int ESAFEMEPRO_NOT_COMPATIBLE = 1;
    public static final int LICENCE_NOT_VALID = 2;
    public static final int LOAD_CONFIG_FAILED = 3;

    private MainActivity mMainActivity;
    private WebSite mWebSite;
    private HistoryList mHistoryList;
    private BookmarksList mBookmarksList;
    private static final String TAG = MainActivityModel.class.getSimpleName();

    private NeoAppServer mNeoAppServer;

    private SharedPreferences mAppSharedPreferences;
    /**
     * One editor is kept for the life of the model and reused by every registration success.
     */
    private SharedPreferences.Editor mAppSharedPreferencesEditor;
    private RegistrationController  mRegActivity;

    private RegistrationListener mRegListener;

    public MainActivityModel(MainActivity mainActivity) {
        mMainActivity = mainActivity;

        mAppSharedPreferences = mMainActivity.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        mAppSharedPreferencesEditor = mAppSharedPreferences.edit();

        mRegListener = new RegistrationListener() {
            @Override
            public void activityIsReady(RegistrationController activity) {
                // Kept so the registration controller stays reachable after it reports it is
                // ready.
                mRegActivity = activity;
            }

            @Override
            public void registrationSucceed(String server, String serialNumber, String imei, String pw) {
                Log.d(TAG, "registrationSucceed ");

                // The imei argument is stored under the phone-number key, and pw under the UUID
                // key that initNeoAppServer later reads into setImei.
                mAppSharedPreferencesEditor.putString("APP_SERVER_ADDRESS", server);
                mAppSharedPreferencesEditor.putString("APP_SERVER_SERIAL_NUMBER", serialNumber);
                mAppSharedPreferencesEditor.putString("APP_SERVER_PHONE_NUMBER", imei);
                mAppSharedPreferencesEditor.putString("APP_SERVER_UUID", pw);

                // apply writes to disk in the background, but the in-memory preferences already
                // hold the new values, so initNeoAppServer just below reads them.
                mAppSharedPreferencesEditor.apply();

                initNeoAppServer();
                // start runs again; the device id now comes from the stored UUID entry, so it goes
                // on to the licence check if pw was not empty.
                start();
            }


            @Override
            public void registrationFailed(String serverResMsg) {
            }


            @Override
            public void register(String alias, String uuid) {
                Log.d(TAG, "LoginState : register");
                NeoAppServer.Receiver receiver = new NeoAppServer.Receiver() {
                    @Override
                    public void onDataReceived(Bundle bundle) {
                        Log.d(TAG, "onDataReceived");
                    }

                    @Override
                    public void onErrorReceived(Bundle bundle) {
                        Log.d(TAG, "onErrorReceived: ");
                    }
                };
                // Needs mNeoAppServer to be set, which the constructor does before this listener
                // can be handed out through start.
                mNeoAppServer.register(receiver, alias, uuid);

            }

            @Override
            public void onBackPressed() {
                closeApplication();
            }
        };

        // Must run before start, because start and the register callback both use mNeoAppServer.
        initNeoAppServer();

        mWebSite = new WebSite("");
        mHistoryList = new HistoryList();
        mBookmarksList = new BookmarksList();
    }

    public void close(){
    }



    /**
     * Starts the registration if no device id is stored, otherwise checks the licence.
     */
    public void start() {

        initNeoAppServer();
        // An empty id means no UUID entry was stored yet, since initNeoAppServer uses "" as the
        // default.
        if (mNeoAppServer.getImei().isEmpty()) {
            mMainActivity.startRegistration(mRegListener);
        } else {
            getLicence();
        }

    }

    public String getWebsiteUrl() {
        return mWebSite.getUrl();
    }

    public boolean isJavaScriptEnabled() {

        return true;

    }

    public void getLicence(){


        NeoAppServer.Receiver receiver = new NeoAppServer.Receiver() {

            @Override
            public void onDataReceived(Bundle data) {

                int status = data.getInt("LicenceStatus");
                // Codes 3 and 1 are both treated as a refusal: an error dialog is queued and the
                // app is closed.
                if (status == MainActivityModel.LOAD_CONFIG_FAILED || status == MainActivityModel.ESAFEMEPRO_NOT_COMPATIBLE){
                    showAlertDialog(mMainActivity.getResources().getString(R.string.error_title), mMainActivity.getResources().getString(R.string.application_not_authorized),
                            "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    closeApplication();
                                }
                            },
                            null, null);
                    closeApplication();
                }
                else if (status == MainActivityModel.LICENCE_NOT_VALID){
                    // Only status 2 leads on to loading the site config from every source; a
                    // status that matches no branch leaves the app in its current state.
                    boolean res = mWebSite.loadConfig(WebSite.CONFIG_SOURCE_ALL);
                    if (res) {
                        // to show the Main view
                        mMainActivity.showMainView();
                    } else {
                        closeApplication();
                    }
                }

            }

            // Any error reply from the server closes the app, with no dialog.
            @Override
            public void onErrorReceived(Bundle data) {
                closeApplication();

            }
        };

        mNeoAppServer.askForLicence(receiver, "NEOBROWSER");


    }

    public boolean setWebsiteUrl(String webSiteUrl) {
        // The input is first normalised by WebSite.buildUrl, and that result is both checked and
        // stored.
        String realUrl = WebSite.buildUrl(webSiteUrl);

        if (true == mWebSite.isUrlAuthorized(realUrl)) {
            mWebSite.setUrl(realUrl);
        } else {
            // A refused URL returns false before the current URL or the history is changed.
            return false;
        }

        SiteItem recentSite = new SiteItem();
        recentSite.setUrl(realUrl);
        // The "yyyy-MM-dd" pattern gives a date with no time, so two visits on the same day carry
        // the same date string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        recentSite.setDate(currentDateandTime);

        // Adding only when isSiteExists is false keeps the site out of the history twice.
        if (false == mHistoryList.isSiteExists(recentSite)) {
            mHistoryList.add(recentSite);
        }

        return true;
    }

    public void addBookmark() {
        SiteItem bookmarkSite = new SiteItem();
        // Bookmarks always use the URL currently set on the WebSite, not a URL passed in.
        bookmarkSite.setUrl(mWebSite.getUrl());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        bookmarkSite.setDate(currentDateandTime);

        if (false == mBookmarksList.isSiteExists(bookmarkSite)) {
            mBookmarksList.add(bookmarkSite);
        }
    }

    public void delBookmark() {
        SiteItem bookmarkSite = new SiteItem();
        bookmarkSite.setUrl(mWebSite.getUrl());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        bookmarkSite.setDate(currentDateandTime);

        if (true == mBookmarksList.isSiteExists(bookmarkSite)) {
            // Deletes by the id of the SiteItem built here, after isSiteExists has reported a
            // match for it.
            mBookmarksList.delete(bookmarkSite.getId());
        }
    }

    public boolean isWebSiteFavorite() {
        boolean isFavorite = false;

        // Checks by URL only, so the stored date plays no part in whether the page counts as a
        // favourite.
        if (true == mBookmarksList.isUrlExists(mWebSite.getUrl())) {
            isFavorite = true;
        }

        return isFavorite;
    }

    public boolean isDownloadAuthorized() {
        return mWebSite.isDownloadAuthorized();
    }

    public HistoryList getHistory() {
        return mHistoryList;
    }

    public String getUserMsg() {
        return mWebSite.getUserMsg();
    }

    public String getWebSiteHomePage() {
        return mWebSite.getHomePage();
    }

    private void showAlertDialog(String title, String msg, String positiveButtonLabel, DialogInterface.OnClickListener positiveListener,
                                 String negativeButtonLabel, DialogInterface.OnClickListener negativeListener) {
        // The listeners go through static setters because Intent extras carry only the strings;
        // passing null clears a listener left over from an earlier dialog.
        NeoDialogActivity.setPositiveButtonListener(positiveListener);
        NeoDialogActivity.setNegativeButtonListener(negativeListener);

        Intent cancelIntent = new Intent(mMainActivity.getApplicationContext(), NeoDialogActivity.class);
        cancelIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // These extra keys must match the names NeoDialogActivity reads in onCreate.
        cancelIntent.putExtra("Title", title);
        cancelIntent.putExtra("Msg", msg);
        cancelIntent.putExtra("PositiveButtonLabel", positiveButtonLabel);
        cancelIntent.putExtra("NegativeButtonLabel", negativeButtonLabel);
        mMainActivity.startActivity(cancelIntent);
    }

    private void closeApplication() {
        // finishAffinity finishes this activity and every activity below it in the same task that
        // shares its affinity.
        mMainActivity.finishAffinity();
    }

    private void initNeoAppServer() {
        mNeoAppServer = NeoAppServer.getInstance(mMainActivity);

        // Each missing preference falls back to "", which start reads as "not registered".
        mNeoAppServer.setServerAddress(mAppSharedPreferences.getString("APP_SERVER_ADDRESS", ""));
        mNeoAppServer.setSerialNumber(mAppSharedPreferences.getString("APP_SERVER_SERIAL_NUMBER", ""));
        mNeoAppServer.setImei(mAppSharedPreferences.getString("APP_SERVER_UUID", ""));
        mNeoAppServer.setAppAlias("NEOBROWSER");
        mNeoAppServer.setContext(mMainActivity);
    }
}
