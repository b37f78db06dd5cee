/*
 * Exposes local files as content URIs whose path is the file's absolute path, and opens them
 * read-only for whoever holds a grant. getUri builds the URI that is handed out. openFile maps the
 * URI back to a file and refuses anything whose resolved location lies outside the image storage
 * folder. Every write operation throws, and queries return nothing.
 */
package com.galnovex.sns.im.util;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.galnovex.chaoke.base.esn.util.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Lets other apps read, and only read, the videos in the app's picture folder through a content URI
 * granted with the intent that hands it over.
 */
public class MediaFileProvider extends ContentProvider {
    /**
     * The content URI of a file, under the authority that the manifest gives: the app's package
     * + ".media".
     */
    public static Uri getUri(Context context, File file) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(context.getPackageName() + ".media")
            .path(file.getAbsolutePath()).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(uri.getPath());
        String path;
        String dir;
        try {
            path = file.getCanonicalPath();
            // Both paths are canonical, so ../ segments and symlinks are resolved before the
            // check. The trailing separator stops a sibling folder whose name merely begins with
            // the storage folder's name from passing the prefix test.
            dir = new File(StorageUtil.getImageStoragePath(getContext())).getCanonicalPath() + File.separator;
        } catch (IOException e) {
            // Rethrown as FileNotFoundException, the only checked exception openFile declares.
            throw new FileNotFoundException(e.getMessage());
        }
        if (!path.startsWith(dir)) {
            throw new FileNotFoundException("not in the picture folder: " + uri);
        }
        // The requested mode is never consulted; the descriptor is always read-only.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "video/*";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
