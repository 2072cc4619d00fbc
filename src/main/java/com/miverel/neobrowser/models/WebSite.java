package com.miverel.neobrowser.models;

import android.graphics.Bitmap;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * WebSite class
 * Manages WebSite object
 */
public class WebSite {

    /** log caption */
    private static final String TAG = WebSite.class.getSimpleName();

    private static final String PERMISSION_FORBID = "forbid";
    private static final String PERMISSION_AUTHORIZE = "authorize";
    public static final short CONFIG_SOURCE_ALL = 1;
    public static final short CONFIG_SOURCE_LOCAL = 2;
    public static final short CONFIG_SOURCE_WS = 3;

    private String mUrl;
    private Bitmap mFavicon;
    private WebsiteConfig mWebsiteConfig;
    private DefaultWebSiteStruct mDefault;
    private ArrayList<WebSiteFilterStruct> mWebSiteFilters;
    // contains auth profile for current validated website
    private WebSiteFilterStruct currentSiteFilter;
    /**
     * Constructor: Create an WebSite object
     */
    public WebSite(String url) {
        mUrl = url;
        mDefault = new DefaultWebSiteStruct();
        mWebSiteFilters = new ArrayList<>();
        // The config shares these default and filter instances, so each load fills this WebSite's
        // state in place.
        mWebsiteConfig = new WebsiteConfig(this, mDefault, mWebSiteFilters);
    }

    /**
     * Allow to built correct URL by adding missing scheme (http/https)
     *
     * @param url: url to be built
     * @return Built url
     */
    public static String buildUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return "http://" + url;
        }
        return url;
    }

    /**
     * URL getter and setter
     *
     * @return URL
     */
    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public Bitmap getFavicon() {
        return mFavicon;
    }

    public void setFavicon(Bitmap favicon) {
        mFavicon = favicon;
    }

    /**
     * Load the website configuration from the local file and/or from the server
     *
     * @param config_sourceID: CONFIG_SOURCE_ALL, CONFIG_SOURCE_LOCAL or CONFIG_SOURCE_WS
     * @return false if the local file could not be loaded // true otherwise
     */
    public boolean loadConfig(short config_sourceID) {
        // The server request reports through its callback, so only the local read affects the
        // returned status.
        boolean status = true;
        // read local file
        if ((config_sourceID == CONFIG_SOURCE_ALL) ||
                (config_sourceID == CONFIG_SOURCE_LOCAL)) {
            status = mWebsiteConfig.loadConfigFile();
        }
        // request file from the server
        if ((config_sourceID == CONFIG_SOURCE_ALL) ||
                (config_sourceID == CONFIG_SOURCE_WS)) {
            mWebsiteConfig.getConfigFromWs();
        }
        return status;
    }

    /**
     * Check if webSite is authorized or not
     *
     * @param url: site's URL filter
     * @return true if URL is authorized // false otherwise
     */
    public boolean isUrlAuthorized(String url) {
        // Starts from the default permission; each matching filter overrides it, so the last match
        // in list order decides. currentSiteFilter is only replaced on a match, so getUserMsg
        // keeps the previous match's message when none matches.
        boolean _permission = getPermission(mDefault.permission);
        for (WebSiteFilterStruct filter : mWebSiteFilters) {
            if (compareWebSite(url, filter)) {
                _permission = getPermission(filter.permission);
                // get filter with match
                currentSiteFilter = filter;
            }
        }
        return _permission;
    }

    /**
     * Check if download is allowed or not
     * No rule
     *
     * @return true if it is allowed // false otherwise
     */
    public boolean isDownloadAuthorized() {
        // Same rule as getPermission: anything but "authorize" refuses downloads.
        if (mDefault.download.equals(PERMISSION_AUTHORIZE)) {
            return true;
        } else if (mDefault.download.equals(PERMISSION_FORBID)) {
            return false;
        }
        return false;
    }

    /**
     * Allow to get Home page URL
     *
     * @return Home page URL
     */
    public String getHomePage() {
        return mDefault.home_page;
    }

    /**
     * Allow to get message provided by the website
     *
     * @return website message
     */
    public String getUserMsg() {
        if (currentSiteFilter != null) {
            if (currentSiteFilter.userMsg != null) {
                return (currentSiteFilter.userMsg);
            }
        }
        return "";
    }

    /**
     * Compare an URL to a WebSite Structure
     *
     * @param url: url to be compared
     * @param filter: WebSite settings
     * @return true if match // false otherwise
     */
    private boolean compareWebSite(String url, WebSiteFilterStruct filter) {
        // A filter matches only if it sets at least one criterion and all of them match. A
        // malformed URL leaves ruleNumber at 0, so it matches nothing. protocolRule is not
        // consulted: protocol is an exact, case-insensitive match.
        URL cmp;
        short ruleNumber = 0;
        short ruleMatch = 0;
        try {
            cmp = new URL(url);
            if (filter.protocol != null) {
                ++ruleNumber;
                if ((cmp.getProtocol() != null) && (cmp.getProtocol().equalsIgnoreCase(filter.protocol))) {
                    ++ruleMatch;
                }
            }
            if (filter.host != null) {
                ++ruleNumber;
                // endsWith on a host matches the host itself or its subdomains, not a longer name
                boolean hostSuffix = "endsWith".equals(filter.hostRule);
                String host = hostSuffix ? "." + cmp.getHost() : cmp.getHost();
                String hostRuleValue = hostSuffix && !filter.host.startsWith(".") ? "." + filter.host : filter.host;
                if (checkRule(filter.hostRule, hostRuleValue, host)) {
                    ++ruleMatch;
                }
            }
            if (filter.port != -1) {
                ++ruleNumber;
                if (((cmp.getPort() != -1) ? cmp.getPort() : cmp.getDefaultPort()) == filter.port) {
                    ++ruleMatch;
                }
            }
            if (filter.path != null) {
                ++ruleNumber;
                if (checkRule(filter.pathRule, filter.path, cmp.getPath())) {
                    ++ruleMatch;
                }
            }
            if (filter.query != null) {
                ++ruleNumber;
                if (checkRule(filter.queryRule, filter.query, cmp.getQuery())) {
                    ++ruleMatch;
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return (ruleNumber != 0) && (ruleMatch == ruleNumber);
    }

    /**
     * Compare strings according to a specific rule
     *
     * @param rule    startsWith/endsWith/contains
     * @param comp1   String 1
     * @param comp2   String 2
     * @return true if match // false otherwise
     */
    private boolean checkRule(String rule, String comp1, String comp2) {
        if ((rule == null) || (comp1 == null) || (comp2 == null)) {
            return false;
        }

        switch (rule) {
            case "startsWith":
                return comp2.toLowerCase().startsWith(comp1.toLowerCase());

            case "endsWith":
                return comp2.toLowerCase().endsWith(comp1.toLowerCase());

            case "contains":
                return comp2.toLowerCase().contains(comp1.toLowerCase());

            default:
                return false;
        }
    }

    /**
     * @param permission can be "authorize" or "forbid"
     * @return true or a false
     */
    private boolean getPermission(String permission) {
        // Only the exact string "authorize" grants; any other value, including other casing or none,
        // denies.
        if (PERMISSION_AUTHORIZE.equals(permission)) {
            return true;
        } else if (PERMISSION_FORBID.equals(permission)) {
            return false;
        }

        return false;
    }

    /**
     * WebSiteFilterStruct class
     * Contains WebSite properties
     */
    public class WebSiteFilterStruct {
        String protocol;
        String protocolRule;
        String host;
        String hostRule;
        String path;
        String pathRule;
        String query;
        String queryRule;
        String description;
        String userMsg;
        String permission;
        /**
         * Left unset, an int field is 0, which would require port 0; the parser sets -1 to mean
         * any port.
         */
        int port;
    }

    /**
     * DefaultWebSiteStruct class
     * Contains WebSite default properties
     */
    public class DefaultWebSiteStruct {
        String home_page;
        String permission;
        String download;

        /**
         * Deny everything until a config is loaded; reset restores this state before every reload.
         */
        public DefaultWebSiteStruct() {
            home_page = "";
            permission = WebSite.PERMISSION_FORBID;
            download = WebSite.PERMISSION_FORBID;
        }

        public void reset() {
            home_page = "";
            permission = WebSite.PERMISSION_FORBID;
            download = WebSite.PERMISSION_FORBID;
        }
    }
}
