/*
 * Checks the utility helpers on Robolectric's application: FileUtil writing, copying and reading
 * private files; MenuUtil putting an image span before a menu title; StorageUtil reading the
 * external storage state; and the app's version name. Each file check reads the result back
 * through FileUtil.readStringFile.
 */
package com.miverel.neobrowser.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.miverel.neobrowser.R;
import com.miverel.neobrowser.app.MainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * Public helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Resolves a bare name inside the app's private files directory.
     */
    private String read(String name) throws Exception {
        return FileUtil.readStringFile(new File(mContext.getFilesDir(), name).getPath());
    }

    @Test
    public void fileUtilStoresCopiesAndReadsPrivateFiles() throws Exception {
        // String storing turns "\r\n" into "\n" and ends the last line with "\n".
        assertTrue(FileUtil.storeLocalFile(mContext, "first\r\nsecond", "text.txt"));
        assertEquals("first\nsecond\n", read("text.txt"));

        // Stream storing copies the bytes unchanged: 3000 zero bytes give a 3000-byte file.
        assertTrue(FileUtil.storeLocalFile(mContext, new ByteArrayInputStream(new byte[3000]), "stream.bin"));
        assertEquals(3000, new File(mContext.getFilesDir(), "stream.bin").length());

        File copy = new File(mContext.getCacheDir(), "sub/copy.txt");
        // The "sub" directory does not exist beforehand, so the copy must create it for the Uri
        // read that follows to succeed.
        FileUtil.copyFiles(new File(mContext.getFilesDir(), "text.txt"), copy);
        assertTrue(FileUtil.storeLocalFile(mContext, Uri.fromFile(copy), "fromUri.txt"));
        assertEquals("first\nsecond\n", read("fromUri.txt"));

        // A Uri to a missing file and a name inside a missing directory both make storing return
        // false rather than throw.
        assertFalse(FileUtil.storeLocalFile(mContext, Uri.fromFile(new File(mContext.getCacheDir(), "none")), "none.txt"));
        assertFalse(FileUtil.storeLocalFile(mContext, "x", "no/such/dir"));
    }

    @Test
    public void menuUtilPutsTheIconBeforeTheTitle() {
        RoboMenuItem item = new RoboMenuItem();
        item.setTitle("History");
        MenuUtil.setIconInTitle(mContext, item, R.drawable.favorite_on);
        // The image span covers the first character. setIconInTitle adds a space before the title,
        // while setItemTitle below adds none.
        assertEquals("* History", item.getTitle().toString());
        assertEquals(1, ((Spanned) item.getTitle()).getSpans(0, 1, ImageSpan.class).length);

        MenuUtil.setItemTitle(mContext, item, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "Bookmarks");
        assertEquals("*Bookmarks", item.getTitle().toString());
        assertEquals(1, ((Spanned) item.getTitle()).getSpans(0, 1, ImageSpan.class).length);
    }

    @Test
    public void storageUtilTellsTheMountStateAndTheVersionIsTheManifests() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(StorageUtil.isExternalStorageAvailable());
        assertFalse(StorageUtil.isExternalStorageReadOnly());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        // A read-only mount does not count as available, so "available" here means writable.
        assertFalse(StorageUtil.isExternalStorageAvailable());
        assertTrue(StorageUtil.isExternalStorageReadOnly());

        assertEquals("1.1.2", MainApp.getVersionName());
    }
}
