package com.galvenex.happylife;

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
 * Device stand-in: the media store of a device of the app's target (API 28), where an app may name
 * a row's file (_data) itself; Robolectric's own media store refuses that. Rows are _id and _data;
 * files are not served (the app only reads the paths).
 */
public class LegacyMediaStore extends ContentProvider {

    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The row of a row Uri, or the rows whose _data is the selection's argument. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
        for (int i = 0; i < paths.size(); i++) {
            boolean row = uri.getLastPathSegment().equals(String.valueOf(i + 1));
            if (row || selection != null && paths.get(i).equals(args[0])) {
                rows.addRow(new Object[]{i + 1, paths.get(i)});
            }
        }
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        paths.add(path != null ? path : getContext().getExternalCacheDir() + "/media" + (paths.size() + 1) + ".jpg");
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
