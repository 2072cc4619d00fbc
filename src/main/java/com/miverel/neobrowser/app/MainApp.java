/*
 * Application subclass that keeps a static reference to itself, so other classes can reach the
 * application context through context(). On startup it seeds the private settings file with a
 * default website file. getVersionName reads the installed package's version name through that
 * same context.
 */
package com.miverel.neobrowser.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class MainApp extends Application {

	/**
	 * Set in onCreate, so context() and getVersionName can only be used once onCreate has run.
	 */
	private static MainApp mApp;
	public static Context context() { return mApp.getApplicationContext(); }

	private SharedPreferences       mAppSharedPreferences;
	private SharedPreferences.Editor mAppSharedPreferencesEditor;

	@Override
	public void onCreate() {
		super.onCreate();

		mApp = this;

		// Load the application parameters
		initAppSettings();
	}

	private void initAppSettings() {
		mAppSharedPreferences = getSharedPreferences(Global.APP_SETTINGS_FILE, MODE_PRIVATE);
		mAppSharedPreferencesEditor = mAppSharedPreferences.edit();

		// Set the default website file on first launch
		if (!mAppSharedPreferences.contains(Global.WEBSITE_FILE)) mAppSharedPreferencesEditor.putString(Global.WEBSITE_FILE, "website.xml");
		// apply() saves in the background; when the key already existed the editor holds no
		// changes, so an earlier saved value survives every launch.
		mAppSharedPreferencesEditor.apply();
	}

	// Get version from manifest
	public static String getVersionName() {
		String versionName ="";
		try {
			versionName = context().getPackageManager().getPackageInfo(context().getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the empty string set above is returned.
			e.printStackTrace();
		}
		return versionName;
	}
}
