package com.facebook.react.panelapp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device's media store ("media" authority) as a test fills it: its images and videos with their columns. */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, kind TEXT, _data TEXT, mime_type TEXT,"
                + " _display_name TEXT, datetaken INTEGER, _size INTEGER, width INTEGER, height INTEGER,"
                + " duration INTEGER, orientation INTEGER)");
        return true;
    }

    /** content://media/external/{images|video}/media[/id] as a selection. */
    private static String where(Uri uri, String selection, String[] args, List<String> whereArgs) {
        whereArgs.add(uri.getPathSegments().get(1));
        String where = "kind=?";
        if (uri.getPathSegments().size() > 3) {
            where += " AND _id=?";
            whereArgs.add(uri.getLastPathSegment());
        }
        if (selection != null) {
            where += " AND (" + selection + ")";
            whereArgs.addAll(Arrays.asList(args));
        }
        return where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> whereArgs = new ArrayList<>();
        String where = where(uri, selection, args, whereArgs);
        return db.query("media", projection, where, whereArgs.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("kind", uri.getPathSegments().get(1));
        Uri item = ContentUris.withAppendedId(uri, db.insert("media", null, values));
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<String> whereArgs = new ArrayList<>();
        int count = db.delete("media", where(uri, selection, args, whereArgs), whereArgs.toArray(new String[0]));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
