/*
 * Reports the external storage state by comparing Environment.getExternalStorageState with one
 * constant per method, so media mounted read-only counts as read-only but not as available.
 */
package com.miverel.neobrowser.utilities;

import android.os.Environment;

public class StorageUtil {
    public static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        Boolean extStorageAvailable = false;
        if ((Environment.MEDIA_MOUNTED_READ_ONLY).equals(extStorageState)) {
            extStorageAvailable = true;
        }
        return extStorageAvailable;
    }

    public static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        Boolean extStorageAvailable = false;

        if ((Environment.MEDIA_MOUNTED).equals(extStorageState)) {
            extStorageAvailable = true;
        }
        return extStorageAvailable;
    }
}
