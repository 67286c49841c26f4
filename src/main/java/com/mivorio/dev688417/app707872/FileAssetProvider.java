/*
 * Serves files packed in the app's assets through content URIs, reporting each one as a JPEG. The
 * URI path with its leading slash dropped is used as a relative asset path, e.g.
 * "/Gallery115057/a/p1.jpg" opens asset "Gallery115057/a/p1.jpg". Both open methods hand back an
 * AssetFileDescriptor from the AssetManager cached in onCreate. query describes that same asset in
 * a one-row cursor. Insert, update and delete change nothing.
 */
package com.mivorio.dev688417.app707872;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
    /**
     * Set once in onCreate; every open and query reads the assets through it.
     */
    private AssetManager assets;

    /**
     * Builds the localized error text, with the URI formatted into the unable_to_open_file string
     * of the application instance.
     */
    private static String unableToOpenMessage(Uri uri)
    {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        // Asset files cannot be changed through this provider, so no rows are ever deleted.
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        // Every URI is reported as a JPEG, whatever the extension of its last segment.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        // Returning true tells the platform the provider loaded.
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        // Drops the leading "/" of the URI path, so "/Gallery115057/x.jpg" becomes the relative
        // asset path "Gallery115057/x.jpg".
        String path = uri.getPath().substring(1);
        if(path == null) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
        try {
            // openFd throws IOException when the asset cannot be opened as a descriptor; that
            // becomes FileNotFoundException with the localized message. The caller owns the
            // returned descriptor and must close it.
            return assets.openFd(path);
        } catch(IOException e) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        // Readers get data only through openAssetFile and openTypedAssetFile; no plain descriptor
        // is offered.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException
    {
        // The mime filter and options are ignored: any requested type gets the same asset, opened
        // as in openAssetFile.
        String path = uri.getPath().substring(1);
        if(path == null) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
        try {
            return assets.openFd(path);
        } catch(IOException e) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        String path = uri.getPath().substring(1);
        // Stays 0 when the asset cannot be opened; that value picks the cursor layout without a
        // SIZE column.
        long size = 0;

        if(path != null) {
            AssetFileDescriptor fd = null;
            try {
                fd = assets.openFd(path);
                if(fd != null) {
                    size = fd.getLength();
                    // The descriptor is needed only for its length, so it is closed at once.
                    fd.close();
                }
            } catch(IOException e)  {
                // Just ignore
            }
        }

        MatrixCursor cursor;
        // A size of 0, from a failed open or an empty asset, yields three columns; otherwise SIZE
        // is added as the second column.
        if(size == 0) {
            cursor = new MatrixCursor (
                    new String[]{
                            OpenableColumns.DISPLAY_NAME,
                            MediaStore.MediaColumns.MIME_TYPE,
                            MediaStore.MediaColumns.DATA
                    }
            );
            MatrixCursor.RowBuilder builder = cursor.newRow();
            // The display name is the last path segment, e.g. "p1.jpg" for
            // "/Gallery115057/a/p1.jpg".
            builder.add(uri.getLastPathSegment());
            builder.add("image/jpeg");
            // DATA holds the same bare file name, not a filesystem path.
            builder.add(uri.getLastPathSegment());
        } else {
            cursor = new MatrixCursor (
                    new String[]{
                            OpenableColumns.DISPLAY_NAME,
                            OpenableColumns.SIZE,
                            MediaStore.MediaColumns.MIME_TYPE,
                            MediaStore.MediaColumns.DATA
                    }
            );
            MatrixCursor.RowBuilder builder = cursor.newRow();
            builder.add(uri.getLastPathSegment());
            // The length in bytes reported by the asset descriptor.
            builder.add(size);
            builder.add("image/jpeg");
            builder.add(uri.getLastPathSegment());
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        // Nothing is updated; zero rows are reported.
        return 0;
    }
}
