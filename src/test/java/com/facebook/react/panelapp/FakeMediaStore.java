/*
 * An in-memory SQLite table stands in for the device media store under the "media" authority, so
 * tests can insert, query and delete image and video rows through the content resolver. where()
 * turns every URI into a selection: the collection segment picks the row kind, and an item URI
 * also picks the row id. query, delete and getType all build on that selection. insert and delete
 * notify each item's own URI so observers see the change. scan fills a row from a real file and
 * inserts it through the resolver, so it takes the same insert path and notification as a test's
 * own rows.
 */
package com.facebook.react.panelapp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.drew.metadata.mp4.Mp4Directory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The device's media store ("media" authority): its images and videos with their columns, as a
 * test fills it or as the device's media scanner adds a file (scan).
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Set in onCreate. A null path makes SQLite keep the database in memory only, so every new
     * provider instance starts with an empty table.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Images and videos share one table, told apart by kind, so they also share one _id
        // sequence. For example, two images inserted first take ids 1 and 2, and the next video
        // gets 3.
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
        // The caller's selection is wrapped in parentheses so an OR inside it cannot widen the
        // kind and id terms. Its arguments are appended after kind and id so the placeholders stay
        // in order. args must be non-null whenever selection is, or Arrays.asList throws.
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
        // There is no grouping. sortOrder is passed through as given, and a null projection
        // returns every column.
        return db.query("media", projection, where, whereArgs.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // kind is always taken from the URI, replacing any kind in values, so a row inserted into
        // the video collection is found under it.
        values.put("kind", uri.getPathSegments().get(1));
        // db.insert returns the new rowid, which becomes the last segment of the returned item
        // URI. That item URI is also the one notified.
        Uri item = ContentUris.withAppendedId(uri, db.insert("media", null, values));
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // The matching ids are collected first, using the same selection as query. This lets the
        // cursor close before any row is removed, and the count matches what was selected.
        List<Long> ids = new ArrayList<>();
        try (Cursor rows = query(uri, new String[] {"_id"}, selection, args, null)) {
            while (rows.moveToNext()) {
                ids.add(rows.getLong(0));
            }
        }
        // Each deleted item's own URI is notified.
        Uri collection = uri.getPathSegments().size() > 3 ? ContentUris.removeId(uri) : uri;
        // The collection URI has any id stripped first. Deleting by .../images/media/1 therefore
        // notifies .../images/media/1, not .../images/media/1/1.
        for (long id : ids) {
            db.delete("media", "_id=?", new String[] {String.valueOf(id)});
            getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(collection, id), null);
        }
        // This is zero when nothing matched, and then no notification is sent.
        return ids.size();
    }

    /**
     * Adds a file as the media scanner does: its type from its extension, its size, name, date
     * taken (EXIF or MP4 creation time, else the file's modified time), dimensions, duration and
     * orientation read from the file. Files that are no image or video are not added.
     */
    public static Uri scan(Context context, File file) throws Exception {
        String name = file.getName();
        // The extension is the text after the last dot, lower-cased in the root locale so "JPG"
        // maps like "jpg". A name with no dot uses the whole name, since lastIndexOf gives -1 and
        // +1 makes it 0.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        // A file whose extension MimeTypeMap does not know, or knows as neither image nor video,
        // returns null without touching the store.
        if (mime == null || !mime.startsWith("image/") && !mime.startsWith("video/")) {
            return null;
        }
        boolean video = mime.startsWith("video/");
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("mime_type", mime);
        values.put("_display_name", name);
        values.put("_size", file.length());
        Metadata metadata;
        // If the file cannot be read as metadata, an empty Metadata is used, so the row is still
        // added with the defaults below.
        try {
            metadata = ImageMetadataReader.readMetadata(file);
        } catch (Exception e) {
            metadata = new Metadata();
        }
        Date taken = null;
        int orientation = 0;
        if (video) {
            Mp4Directory movie = metadata.getFirstDirectoryOfType(Mp4Directory.class);
            Mp4VideoDirectory track = metadata.getFirstDirectoryOfType(Mp4VideoDirectory.class);
            // Duration is stored in milliseconds: MP4 duration counts time-scale units, so 130000
            // units at scale 2000 give 130000 * 1000 / 2000 = 65000. The scale check rules out
            // dividing by zero. Creation time and rotation are only read inside this branch.
            if (movie != null && movie.containsTag(Mp4Directory.TAG_DURATION) && movie.getLong(Mp4Directory.TAG_TIME_SCALE) > 0) {
                values.put("duration", movie.getLong(Mp4Directory.TAG_DURATION) * 1000 / movie.getLong(Mp4Directory.TAG_TIME_SCALE));
                taken = movie.getDate(Mp4Directory.TAG_CREATION_TIME);
                orientation = movie.containsTag(Mp4Directory.TAG_ROTATION) ? movie.getInt(Mp4Directory.TAG_ROTATION) : 0;
            }
            // Height is read whenever width is present.
            if (track != null && track.containsTag(Mp4VideoDirectory.TAG_WIDTH)) {
                values.put("width", track.getInt(Mp4VideoDirectory.TAG_WIDTH));
                values.put("height", track.getInt(Mp4VideoDirectory.TAG_HEIGHT));
            }
        } else {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // inJustDecodeBounds makes the decode read only the header into outWidth and
            // outHeight, without building a bitmap; whatever they hold afterwards is stored.
            BitmapFactory.decodeFile(file.getPath(), bounds);
            values.put("width", bounds.outWidth);
            values.put("height", bounds.outHeight);
            ExifSubIFDDirectory exif = metadata.getFirstDirectoryOfType(ExifSubIFDDirectory.class);
            taken = exif == null ? null : exif.getDateOriginal();
            ExifIFD0Directory ifd0 = metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);
            // The EXIF orientation value is turned into clockwise degrees: 3 becomes 180, 6
            // becomes 90 and 8 becomes 270. Any other value gives 0.
            if (ifd0 != null && ifd0.containsTag(ExifIFD0Directory.TAG_ORIENTATION)) {
                switch (ifd0.getInt(ExifIFD0Directory.TAG_ORIENTATION)) {
                    case 3: orientation = 180; break;
                    case 6: orientation = 90; break;
                    case 8: orientation = 270; break;
                    default: orientation = 0;
                }
            }
        }
        // A missing date, or one at or before the epoch, falls back to the file's last-modified
        // time, so datetaken is always filled.
        values.put("datetaken", taken != null && taken.getTime() > 0 ? taken.getTime() : file.lastModified());
        values.put("orientation", orientation);
        // scan is static and has no db of its own, so it inserts through the resolver. That
        // reaches whichever provider holds the authority and sends the usual change notification.
        return context.getContentResolver().insert(
                Uri.parse("content://media/external/" + (video ? "video" : "images") + "/media"), values);
    }

    @Override
    public String getType(Uri uri) {
        // Collection URIs (three segments or fewer) get a directory type from their kind, for
        // example vnd.android.cursor.dir/image for .../images/media. Item URIs return the stored
        // mime type of that row, or null if no row matches.
        if (uri.getPathSegments().size() <= 3) {
            return "vnd.android.cursor.dir/" + (uri.getPathSegments().get(1).equals("video") ? "video" : "image");
        }
        try (Cursor row = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
