/*
 * Walks one book id, 7, through FileUtils: absent, created as filesDir/books/7, filled with files,
 * listed, refused deletion while a subfolder holds a file, then deleted, after which listing gives
 * an empty list rather than failing.
 */
package com.bririfen.shemrockaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bririfen.shemrockaudio.downloader.FileUtils;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void aBookFolderIsFoundListedAndDeleted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        File dir = new File(activity.getFilesDir(), "books/7");
        assertFalse(FileUtils.isBookAvailable("7", activity));
        // Asking whether the book is available does not create its folder.
        assertFalse(dir.exists());

        assertEquals(dir, FileUtils.createBookDirWithLibID("7", activity));
        new File(dir, "sub").mkdir();
        new File(dir, "sub/part.mp3").createNewFile();
        new File(dir, "part.mp3").createNewFile();
        assertTrue(FileUtils.isBookAvailable("7", activity));
        assertEquals(2, FileUtils.fetchSongList("7", activity).size());
        // False while sub still holds part.mp3; once that file is gone the whole folder, empty sub
        // included, is removed.
        assertFalse(FileUtils.deleteBook("7", activity));

        new File(dir, "sub/part.mp3").delete();
        assertTrue(FileUtils.deleteBook("7", activity));
        assertFalse(dir.exists());
        assertEquals(Collections.emptyList(), FileUtils.fetchSongList("7", activity));
    }
}
