/*
 * Checks how WebSite turns a rules XML file in the app's private files directory into decisions on
 * URLs, the home page, downloads and the user message. Each test first puts a rules file in place,
 * either the default one written when WebSite is built, one stored through FileUtil, or one
 * fetched through the NeoAppServer client. It then calls loadConfig before asking any question.
 * The server test runs a local HTTP server and drives the main looper by hand, because the client
 * posts its answer there.
 */
package com.miverel.neobrowser.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.miverel.neoappserver.NeoAppServer;
import com.miverel.neobrowser.utilities.FileUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Website rules: the local file and the file from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebsiteRulesTest {

    /**
     * Default section authorizes everything, and each site entry then narrows it. The assertions
     * below expect host, query and path matching to ignore case: "BLOCKED" matches "blocked",
     * "allow=1" matches "Allow=1", and ".EXE" matches ".exe".
     */
    public static final String RULES = "<?xml version=\"1.0\"?>\n<website>\n"
            + "<default><home_page>http://home.test/</home_page><permission>authorize</permission>"
            + "<download>authorize</download></default>\n"
            + "<site><host rule=\"contains\">blocked</host><userMsg>Blocked site</userMsg><permission>forbid</permission></site>\n"
            + "<site><host rule=\"contains\">blocked</host><query rule=\"startsWith\">Allow=1</query><permission>authorize</permission></site>\n"
            + "<site><host rule=\"startsWith\">intra.</host><port>8443</port><userMsg>No intranet</userMsg><permission>forbid</permission></site>\n"
            + "<site><host rule=\"startsWith\">mail.</host><port>443</port></site>\n"
            + "<site><path rule=\"endsWith\">.exe</path><userMsg>No programs</userMsg><permission>forbid</permission></site>\n"
            + "<site><protocol></protocol><permission>forbid</permission></site>\n"
            + "</website>";

    private final Context mContext = RuntimeEnvironment.getApplication();

    public static WebSite loadRules(Context context, String rules) {
        FileUtil.storeLocalFile(context, rules, "website.xml");
        WebSite webSite = new WebSite("");
        assertTrue(webSite.loadConfig(WebSite.CONFIG_SOURCE_LOCAL));
        return webSite;
    }

    @Test
    public void defaultRulesAreWrittenOnFirstUseAndAllowOnlyTheVendorSite() throws Exception {
        // Expects a fresh files directory, so building WebSite is what creates the default file.
        File file = new File(mContext.getFilesDir(), "website.xml");
        assertFalse(file.exists());
        WebSite webSite = new WebSite("");
        assertTrue(FileUtil.readStringFile(file.getPath()).contains("<host rule=\"endsWith\">vendor.example</host>"));

        assertTrue(webSite.loadConfig(WebSite.CONFIG_SOURCE_LOCAL));
        assertEquals("https://vendor.example/fr/", webSite.getHomePage());
        assertTrue(webSite.isUrlAuthorized("https://www.vendor.example/fr/news"));
        assertTrue(webSite.isUrlAuthorized("https://vendor.example/fr/"));
        // The host must be the vendor domain or one of its subdomains. A name that only ends with
        // the same letters is denied, as are the wrong path, http, and other hosts.
        assertFalse(webSite.isUrlAuthorized("https://evilvendor.example/fr/"));
        assertFalse(webSite.isUrlAuthorized("https://www.vendor.example/en/"));
        assertFalse(webSite.isUrlAuthorized("http://www.vendor.example/fr/"));
        assertFalse(webSite.isUrlAuthorized("https://other.test/"));
        assertFalse(webSite.isDownloadAuthorized());
        assertEquals("", webSite.getUserMsg());
    }

    @Test
    public void siteFiltersOverrideTheDefaultAndTheLastMatchDecides() {
        WebSite webSite = loadRules(mContext, RULES);
        assertEquals("http://home.test/", webSite.getHomePage());
        assertTrue(webSite.isDownloadAuthorized());
        assertTrue(webSite.isUrlAuthorized("http://news.test/"));
        // Input that is not a URL falls through to the default section's permission.
        assertTrue(webSite.isUrlAuthorized("not a url"));

        assertFalse(webSite.isUrlAuthorized("http://www.BLOCKED.test/"));
        assertEquals("Blocked site", webSite.getUserMsg());
        assertTrue(webSite.isUrlAuthorized("http://www.blocked.test/page?allow=1&x=2"));
        // startsWith applies to the whole query string, so "allow=1" placed after another
        // parameter no longer matches the authorizing entry.
        assertFalse(webSite.isUrlAuthorized("http://www.blocked.test/page?x=2&allow=1"));

        assertFalse(webSite.isUrlAuthorized("http://intra.test:8443/"));
        assertEquals("No intranet", webSite.getUserMsg());
        // The intranet entry also needs port 8443. Without a port, or with 8080, it does not match
        // and the default authorizes.
        assertTrue(webSite.isUrlAuthorized("http://intra.test/"));
        assertTrue(webSite.isUrlAuthorized("http://intra.test:8080/"));
        // a site without a permission element denies; its port also matches the scheme's default
        assertFalse(webSite.isUrlAuthorized("https://mail.test:443/"));
        assertFalse(webSite.isUrlAuthorized("https://mail.test/"));
        // Plain http implies port 80, which does not match the mail entry's 443, so this URL is
        // authorized.
        assertTrue(webSite.isUrlAuthorized("http://mail.test/"));

        assertFalse(webSite.isUrlAuthorized("http://files.test/setup.EXE"));
        assertEquals("No programs", webSite.getUserMsg());
        assertEquals("http://files.test", WebSite.buildUrl("files.test"));
        assertEquals("https://files.test", WebSite.buildUrl("https://files.test"));
    }

    @Test
    public void brokenRulesFileFailsToLoadAndDeniesEverything() {
        WebSite webSite = loadRules(mContext, RULES);
        FileUtil.storeLocalFile(mContext, "<website><default><permission>authorize", "website.xml");
        // A truncated XML file fails to load. The previously loaded rules are then not kept, so
        // URLs and downloads are both denied.
        assertFalse(webSite.loadConfig(WebSite.CONFIG_SOURCE_LOCAL));
        assertFalse(webSite.isUrlAuthorized("http://news.test/"));
        assertFalse(webSite.isDownloadAuthorized());
        // A port that is not a number also makes the load fail.
        FileUtil.storeLocalFile(mContext, "<website><site><port>https</port></site></website>", "website.xml");
        assertFalse(webSite.loadConfig(WebSite.CONFIG_SOURCE_LOCAL));
    }

    /** Waits for the server client's answer on the main thread, then runs it. */
    private static void awaitServerAnswer() throws InterruptedException {
        // Polls for up to 200 × 25 ms = 5 s while nothing is queued on the main looper. idle()
        // then runs the answer that the client posted from its background thread.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rulesFromTheServerReplaceTheLocalOnesAndAnErrorKeepsThem() throws Exception {
        WebSite webSite = new WebSite("");
        assertTrue(webSite.loadConfig(WebSite.CONFIG_SOURCE_LOCAL));
        // Port 0 lets the system pick a free port, which is read back for the address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/website.xml", exchange -> {
            byte[] body = RULES.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // Only /website.xml is served, so this path gets an error answer. The local defaults
            // stay, and news.test remains denied.
            NeoAppServer.getInstance(mContext).setServerAddress(address + "/missing.xml");
            webSite.loadConfig(WebSite.CONFIG_SOURCE_WS);
            awaitServerAnswer();
            assertFalse(webSite.isUrlAuthorized("http://news.test/"));

            NeoAppServer.getInstance(mContext).setServerAddress(address + "/website.xml");
            webSite.loadConfig(WebSite.CONFIG_SOURCE_WS);
            awaitServerAnswer();
        } finally {
            // Stopping in finally frees the port even when an assertion or the wait throws.
            server.stop(0);
        }
        assertTrue(webSite.isUrlAuthorized("http://news.test/"));
        // Fetched rules are stored as the local file. Storing ends every line with "\n", hence the
        // extra newline at the end.
        assertEquals(RULES + "\n", FileUtil.readStringFile(new File(mContext.getFilesDir(), "website.xml").getPath()));
    }
}
