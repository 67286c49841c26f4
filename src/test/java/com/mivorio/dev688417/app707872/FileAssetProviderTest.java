/*
 * Checks the content provider that serves the app's asset photos, going through the
 * ContentResolver with URIs built from BASE and an asset path. One test reads the metadata row and
 * MIME type of a real photo. The other shows what a path naming no asset yields, both from a query
 * and from an open.
 */
package com.mivorio.dev688417.app707872;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * Authority of the provider under test; the asset path follows the last slash unchanged.
     */
    private static final String BASE = "content://com.mivorio.dev688417.app707872.provider.FileAssetProvider/";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void queryGivesThePhotosNameSizeAndType() throws Exception {
        String path = GalleryTestSupport.assetPath("119217", "photo_3.jpg");
        try (Cursor cursor = resolver.query(Uri.parse(BASE + path), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The display name is the last path segment, for example photo_3.jpg from
            // Gallery119217/gallery_707872_688417_119217/photo_3.jpg.
            assertEquals("photo_3.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // The reported size must equal the byte count read straight from the assets.
            assertEquals(GalleryTestSupport.assetBytes(path).length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
        }
        assertEquals("image/jpeg", resolver.getType(Uri.parse(BASE + path)));
    }

    @Test
    public void aPathThatIsNoAssetHasNoSizeAndCannotBeOpened() throws Exception {
        Uri missing = Uri.parse(BASE + "Gallery119217/none.jpg");
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("none.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // A missing asset still yields a row with its name, but the SIZE column is left out of
            // it.
            assertEquals(-1, Arrays.asList(cursor.getColumnNames()).indexOf(OpenableColumns.SIZE));
        }
        try {
            resolver.openInputStream(missing);
            fail("opened a path that is no asset");
        } catch (FileNotFoundException e) {
            // The exception message is the app's unable_to_open_file string, formatted with the
            // URI.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }
}
