/*
 * Keeps inserted _data paths in a list and derives each row id from the list position plus one.
 * insert appends a path and returns a URI carrying its id. query answers a lookup by path with the
 * ids of every matching row, and path turns an id back into its path.
 */
package com.mivorio.dev688417.app707872;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the media store as the platform serves it to an app that targets API 28, as
 * this one does: a row keeps the _data path it is given. Robolectric's own media store follows
 * later platforms, which refuse that path. Only the app's calls are answered: the lookup by _data
 * and the insert.
 */
class LegacyMediaStore extends ContentProvider {
    /**
     * Package-visible, so code in this package can read the inserted paths.
     */
    final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
        for (int i = 0; i < paths.size(); i++) {
            // Only selectionArgs[0] is matched: selection, projection and sort order are ignored,
            // and a path inserted twice yields two rows.
            if (paths.get(i).equals(selectionArgs[0])) {
                cursor.addRow(new Object[]{i + 1});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        // The id equals the new list size, so the first insert gets id 1.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    /** The path of the row a content URI of this store names. */
    String path(Uri uri) {
        // Id 1 maps back to index 0.
        return paths.get((int) ContentUris.parseId(uri) - 1);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
