package com.miverel.neobrowser.main;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Class to implement a navigation tab of a site visit.
 */
public class NavSiteTab {

    private int mImage;
    private String mName;
    private String mDescription;
    private WebView mWebView;
    private Bitmap mFavIcon = null;

    /**
     * Constructor.
     * @param image image of the site.
     * @param name name of the site.
     * @param description description of the site.
     * @param webView root to the site inside the application.
     */
    public NavSiteTab(int image, String name, String description, WebView webView) {
        mImage = image;
        mName = name;
        mDescription = description;
        mWebView = webView;
    }

    /**
     * Return the image of the site.
     * @return the image of the site.
     */
    public int getImage() {
        return mImage;
    }

    /**
     * Set the name of the site.
     * @param name string containing the name to set.
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * Return the name of the site.
     * @return the name of the site.
     */
    public String getName() {
        return mName;
    }

    /**
     * Set the description of the site.
     * @param description string containing the description to set.
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Return the description of the site.
     * @return the description of the site.
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Return the root to the site.
     * @return the root to the site.
     */
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Set the favicon of the site.
     * @param bitmap Bitmap containing the favicon to set.
     */
    public void setFavIcon(Bitmap bitmap) {
        mFavIcon = bitmap;
    }

    /**
     * Return the favicon of the site.
     * @return the favicon of the site.
     */
    public Bitmap getFavIcon() {
        return mFavIcon;
    }
}
