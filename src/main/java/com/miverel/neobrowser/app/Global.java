package com.miverel.neobrowser.app;

public class Global {

	// Product constants
	public static final String PRODUCT_ALIAS = "NEOBROWSER";
	public static final String PRODUCT_NAME  = "NeoBrowser";

	// UUID constants
	public static final String UUID = "UUID";

	// Server constants
	public static final String ESAFEMEPRO_SERVER = "ESAFEMEPRO_SERVER";

	// activities referential
	public static final int HISTORY_REQUEST_CODE  = 1;         // Request code for history activity
	/**
	 * BookmarksActivity also passes this to setResult as the result code when a bookmark is
	 * picked.
	 */
	public static final int BOOKMARKS_REQUEST_CODE  = 2;       // Request code for bookmarks activity
	/**
	 * This is sent as the result code after a delete, so the caller knows to refresh.
	 */
	public static final int UPDATE_FAVORITE_BUTTON_REQUEST_CODE  = 3;         // Request code to update the favorite button

	// storage files
	public static final String APP_SETTINGS_FILE = "app_settings";    // Application settings file
	/**
	 * This is a preference key, not a file name. MainApp stores "website.xml" under it on first
	 * launch.
	 */
	public static final String WEBSITE_FILE = "WEBSITE_FILE";         // Key for website file name
	public static final String WEBSITE_FILE_DEBUG = "websiteDebug.txt";   // Debug website file name
}
