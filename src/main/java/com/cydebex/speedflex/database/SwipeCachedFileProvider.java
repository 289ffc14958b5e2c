/*
 * Serves files from the app's cache directory as read-only descriptors, addressed by a content URI
 * under AUTHORITY whose last path segment is the file name. onCreate registers a single-segment
 * pattern. openFile checks the URI against it, builds the path under getCacheDir(), and rejects
 * any path whose canonical form lies outside that directory. Every other ContentProvider operation
 * does nothing and returns 0 or null.
 */
package com.cydebex.speedflex.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SwipeCachedFileProvider extends ContentProvider {
    private static final String CLASS_NAME = "SwipeCachedFileProvider";
    public static final String AUTHORITY = "com.cydebex.speedflex.database";
    private UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // "*" matches exactly one path segment of any text, so a URI with nested segments gets
        // NO_MATCH and is refused.
        uriMatcher.addURI(AUTHORITY, "*", 1);
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

        int uriType = uriMatcher.match(uri);
        Log.v(CLASS_NAME + " - openFile", "Called with uri: '" + uri + "'." + uri.getLastPathSegment());

        if (uriType == 1) {
            String fileLocation = getContext().getCacheDir() + File.separator + uri.getLastPathSegment();
            File file = new File(fileLocation);
            // the decoded segment may contain "../", so only files inside the cache directory are served
            if (!isInCacheDir(file)) {
                throw new FileNotFoundException("Unsupported uri: "
                        + uri.toString());
            }
            // The requested mode is ignored and the descriptor is always read-only.
            // ParcelFileDescriptor.open throws FileNotFoundException if the file does not exist.
            ParcelFileDescriptor pfd
                    = ParcelFileDescriptor.open(file,
                    ParcelFileDescriptor.MODE_READ_ONLY);
            return pfd;
        } else {
            Log.v(CLASS_NAME + " - openFile", "Unsupported uri: '" + uri + "'.");
            throw new FileNotFoundException("Unsupported uri: "
                    + uri.toString());
        }
    }

    private boolean isInCacheDir(File file) {
        try {
            // Canonical paths resolve ".." and symbolic links before the prefix test. The trailing
            // separator stops a sibling such as a directory named "cache2" from matching a cache
            // path ending in "cache". If an IOException occurs, the file is treated as outside.
            String cachePath = getContext().getCacheDir().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(cachePath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
