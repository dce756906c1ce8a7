/*
 * Keeps at most one draft text per id in a single SQLite table in draft.db, with id as the primary
 * key. getDraft reads it, saveDraft creates or overwrites it, and updateDraft changes only a draft
 * that already exists.
 */
package com.galvenex.happylife.utils.db.draft;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 草稿箱: one draft text per key (the content commented on), kept in a database.
 */
public class DraftStore extends SQLiteOpenHelper {

    public DraftStore(Context context) {
        super(context, "draft.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created.
        db.execSQL("CREATE TABLE draft (id TEXT PRIMARY KEY, content TEXT)");
    }

    /**
     * The database is at version 1 and this body is empty, so a version change would leave the
     * existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * null when there is none
     */
    public String getDraft(String id) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT content FROM draft WHERE id = ?", new String[]{id});
        // moveToFirst is false when no row matches, which gives null.
        String draft = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return draft;
    }

    public void saveDraft(String id, String content) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("content", content);
        // replace performs INSERT OR REPLACE, so a second save for the same id overwrites the
        // first instead of failing on the primary key.
        getWritableDatabase().replace("draft", null, values);
    }

    public void updateDraft(String id, String content) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        // update changes only rows that already exist; for an id with no draft it writes nothing,
        // so saveDraft is needed first.
        getWritableDatabase().update("draft", values, "id = ?", new String[]{id});
    }
}
