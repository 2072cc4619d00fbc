package com.miverel.neobrowser.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.miverel.neoappserver.NeoAppServer;
import com.miverel.neobrowser.app.Global;
import com.miverel.neobrowser.app.MainApp;
import com.miverel.neobrowser.utilities.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * websiteConfig class
 * Used to load and save a config file in the Smartphone private memory
 */
public class WebsiteConfig {

    /** log caption */
    private static final String TAG = WebsiteConfig.class.getSimpleName();

    /**
     * Written only when no file of the configured name exists: everything is denied except the
     * single listed site.
     */
    private static final String DEFAULT_CONFIG = "<?xml version=\"1.0\"?>\n" +
            "<website>\n" +
            "\t<default>\n" +
            "\t\t<home_page>https://vendor.example/fr/</home_page>\n" +
            "\t\t<permission>forbid</permission>\n" +
            "\t\t<download>forbid</download>\n" +
            "\t</default>\n" +
            "\t<site>\n" +
            "\t\t<protocol>https</protocol>\n" +
            "\t\t<host rule=\"endsWith\">vendor.example</host>\n" +
            "\t\t<path rule=\"startsWith\">/fr/</path>\n" +
            "\t\t<description>Editeur de la solution</description>\t\n" +
            "\t\t<permission>authorize</permission>\n" +
            "\t</site>\n" +
            "</website>";

    private String mXmlFile;
    private ArrayList<WebSite.WebSiteFilterStruct> mWebSites;
    private WebSite.DefaultWebSiteStruct mDefault;
    private WebSite mWebsite;
    private SharedPreferences mAppSharedPreferences;

    /**
     * Constructor: Create an empty configuration
     */
    public WebsiteConfig(WebSite webSite, WebSite.DefaultWebSiteStruct defaultWebSite, ArrayList<WebSite.WebSiteFilterStruct> webSiteFilterList) {
        // mXmlFile is read once here; the existence check below and the server callback read
        // WEBSITE_FILE again each time.
        mAppSharedPreferences = MainApp.context().getSharedPreferences(Global.APP_SETTINGS_FILE, Context.MODE_PRIVATE);
        mWebsite = webSite;
        mXmlFile = mAppSharedPreferences.getString(Global.WEBSITE_FILE, "n/a");
        mDefault = defaultWebSite;
        mWebSites = webSiteFilterList;
        // check and create a default file if not already present
        File file = new File(MainApp.context().getFilesDir(), mAppSharedPreferences.getString(Global.WEBSITE_FILE, "n/a"));
        if (!file.exists()) {
            FileUtil.storeLocalFile(MainApp.context(), DEFAULT_CONFIG, mAppSharedPreferences.getString(Global.WEBSITE_FILE, "n/a"));
        }
    }

    /**
     * Return the WebSite Config (Config file)
     *
     * @return a list of websites from the config file
     */
    public ArrayList<WebSite.WebSiteFilterStruct> getSitesConfig() {
        return mWebSites;
    }

    /**
     * Return the default Config from the last loaded file
     *
     * @return a default Website structure
     */
    public WebSite.DefaultWebSiteStruct getDefaultConfig() {
        return mDefault;
    }

    /**
     * Read file config in internal storage
     * @return True: If the file config is successfully read and loaded // False: In the opposite case
     */
    public boolean loadConfigFile() {
        // Cleared first so a reload replaces rather than appends. If parsing fails, defaults not
        // yet read stay deny-all and the list keeps only the sites completed before the error.
        mDefault.reset();
        mWebSites.clear();
        return readXmlFile(mXmlFile);
    }

    /**
     * Get file config from neoAppServer
     */
    public void getConfigFromWs() {
        NeoAppServer neoAppServer = NeoAppServer.getInstance(MainApp.context());
        neoAppServer.getBrowserConfigFile(new NeoAppServer.Receiver() {
            @Override
            public void onDataReceived(Bundle b) {
                String xmlFileContent = b.getString("BrowserConfigFile");
                // Server content overwrites the same file the local load reads, and is reloaded
                // only if storing succeeded; on error the current rules stay in place.
                if (FileUtil.storeLocalFile(MainApp.context(), xmlFileContent, mAppSharedPreferences.getString(Global.WEBSITE_FILE, "n/a")))
                    loadConfigFile();
            }

            @Override
            public void onErrorReceived(Bundle b) {
                Log.d(TAG, "getConfigFromWs Error :" + b.getString("Error"));
            }
        });
    }

    /**
     * Method to read XML file from internal storage
     *
     * @param fileName: Name of the file to be read
     * @return True if the file is successfully read and loaded // False otherwise
     */
    private boolean readXmlFile(String fileName) {
        File file = new File(MainApp.context().getFilesDir(), fileName);
        if (file.exists()) {
            try (FileInputStream input = new FileInputStream(file)) {
                return readXml(input);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Read input stream used to load XML file
     *
     * @param inputStream Input stream
     * @return True if file is successfully read // False otherwise
     */
    private boolean readXml(InputStream inputStream) {
        XmlPullParser parser;

        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            // Without namespace processing getName returns the tag as written, matching the
            // literal names below.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            parseXML(parser, mWebSites, mDefault);
            return true;

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Parse XML file and fill internal structures (sites list and default websites)
     *
     * @param parser   : xmlParser used to parse the file
     * @param sites    : Internal list of Websites (filled after parsing)
     * @param defaults : Default Websites (filled after parsing)
     * @throws XmlPullParserException
     * @throws IOException
     */
    private void parseXML(XmlPullParser parser, ArrayList<WebSite.WebSiteFilterStruct> sites, WebSite.DefaultWebSiteStruct defaults)
            throws XmlPullParserException, IOException {
        // tag records the open section, so home_page, permission and download are read as defaults
        // only inside default, and as site fields only inside site; other elements are skipped. A
        // site is added to the list only on its end tag.
        int eventType = parser.getEventType();
        WebSite.WebSiteFilterStruct site = null;
        String tag = "";

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name;
            name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (name.equals("default")) {
                        tag = "default";
                    } else if (name.equals("site")) {
                        // An inner-class instance needs the WebSite as enclosing instance. port is
                        // set to -1 so a site without a port element accepts any port.
                        site = mWebsite.new WebSiteFilterStruct();
                        site.port = -1;
                        tag = "site";
                    } else if (tag.equals("default")) {
                        if (name.equals("home_page")) {
                            // nextText consumes up to the matching end tag, so these children
                            // never reach the END_TAG case.
                            defaults.home_page = parser.nextText();
                        } else if (name.equals("permission")) {
                            defaults.permission = parser.nextText();
                        } else if (name.equals("download")) {
                            defaults.download = parser.nextText();
                        }
                    } else if (tag.equals("site") && (site != null)) {
                        if (name.equals("protocol")) {
                            String rule = parser.getAttributeValue(null, "rule");
                            String value = parser.nextText();
                            // An empty value leaves the criterion null, so compareWebSite does not
                            // count it.
                            if (!value.equals("")) {
                                site.protocolRule = rule;
                                site.protocol = value;
                            }
                        } else if (name.equals("host")) {
                            String rule = parser.getAttributeValue(null, "rule");
                            String value = parser.nextText();
                            if (!value.equals("")) {
                                site.hostRule = rule;
                                site.host = value;
                            }
                        } else if (name.equals("port")) {
                            String value = parser.nextText();
                            if (!value.equals("")) {
                                site.port = Integer.valueOf(value);
                            }
                        } else if (name.equals("path")) {
                            String rule = parser.getAttributeValue(null, "rule");
                            String value = parser.nextText();
                            if (!value.equals("")) {
                                site.pathRule = rule;
                                site.path = value;
                            }
                        } else if (name.equals("query")) {
                            String rule = parser.getAttributeValue(null, "rule");
                            String value = parser.nextText();
                            if (!value.equals("")) {
                                site.queryRule = rule;
                                site.query = value;
                            }
                        } else if (name.equals("description")) {
                            site.description = parser.nextText();
                        } else if (name.equals("userMsg")) {
                            site.userMsg = parser.nextText();
                        } else if (name.equals("permission")) {
                            site.permission = parser.nextText();
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (name.equals("site")) {
                        if (site != null) {
                            sites.add(site);
                        }
                        tag = "";
                    } else if (name.equals("default")) {
                        tag = "";
                    }

                    break;

                default:
                    break;
            }

            eventType = parser.next();
        }
    }
}
