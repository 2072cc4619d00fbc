/*
 * Stand-in for the maker's app-server client, which no registry serves. It is not the real client:
 * askForLicence stands in for the licence server and always refuses; getBrowserConfigFile reads
 * the text at the server address (any URL that java.net.URL opens, such as http or file).
 */
package com.miverel.neoappserver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class NeoAppServer {

    /** Answers of the server, given on the main thread. */
    public interface Receiver {
        void onDataReceived(Bundle data);

        void onErrorReceived(Bundle data);
    }

    /** The licence status that tells that the app may not run on this device. */
    private static final int LICENCE_REFUSED = 1;

    private static NeoAppServer sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private String mServerAddress = "";
    private String mSerialNumber = "";
    private String mImei = "";
    private String mAppAlias = "";

    private NeoAppServer(Context context) {
        mContext = context;
    }

    public static synchronized NeoAppServer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NeoAppServer(context);
        }
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setServerAddress(String serverAddress) {
        mServerAddress = serverAddress;
    }

    public void setSerialNumber(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    public void setImei(String imei) {
        mImei = imei;
    }

    public String getImei() {
        return mImei;
    }

    public void setAppAlias(String appAlias) {
        mAppAlias = appAlias;
    }

    /**
     * Keeps the alias and the device UUID that the registration made, and acknowledges them.
     */
    public void register(Receiver receiver, String alias, String uuid) {
        mAppAlias = alias;
        mImei = uuid;
        Bundle data = new Bundle();
        data.putString("Alias", alias);
        data.putString("UUID", uuid);
        answer(receiver, data, true);
    }

    /**
     * Stands in for the licence server: whatever the alias, the licence is refused.
     */
    public void askForLicence(Receiver receiver, String appAlias) {
        Bundle data = new Bundle();
        data.putInt("LicenceStatus", LICENCE_REFUSED);
        answer(receiver, data, true);
    }

    /**
     * Reads the browser rules file at the server address in the background and answers it under
     * "BrowserConfigFile", or answers an error under "Error".
     */
    public void getBrowserConfigFile(final Receiver receiver) {
        final String address = mServerAddress;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle data = new Bundle();
                boolean received = false;
                try (InputStream in = new URL(address).openStream();
                     Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                    data.putString("BrowserConfigFile", scanner.hasNext() ? scanner.next() : "");
                    received = true;
                } catch (Exception e) {
                    data.putString("Error", e.toString());
                }
                answer(receiver, data, received);
            }
        }).start();
    }

    /** Gives the server's answer to the receiver on the main thread. */
    private void answer(final Receiver receiver, final Bundle data, final boolean received) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (received) {
                    receiver.onDataReceived(data);
                } else {
                    receiver.onErrorReceived(data);
                }
            }
        });
    }
}
