/*
 * Keeps per-path media metadata in a synchronized in-memory map backed by a SQLite table named
 * localmedia_metadata. getMetadata answers from the map, falling back to a single-row database
 * lookup whose result it stores in the map; putMetadata writes the map and replaces the database
 * row. Both database paths run under the instance monitor, so a read that misses the map and a
 * write never interleave. Media types are stored as integers, with video as 1 and image as 2.
 */
package com.lorletix.localmedia.metadata;

import app.support.StringUtils;
import app.support.ContextUtils;
import app.support.SharedHelpers;
import app.support.CollectionUtils;
import app.support.ExceptionFactory;
import app.support.LocalMediaOpenHelper;
import app.support.MediaType;
import app.support.CachedMetadata;
import app.support.LocalMediaCacheDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.Collections;
import java.util.Map;

public class CachedMetadataManager {
    /**
     * Path-keyed cache; the synchronized wrapper lets getMetadata probe it without holding the
     * instance lock.
     */
    public final Map<String, CachedMetadata> cache = Collections.synchronizedMap(SharedHelpers.<String, CachedMetadata>newHashMap());
    public Context context;
    public LocalMediaCacheDatabase dbHelper;

    public static CachedMetadataManager INSTANCE;

    public CachedMetadataManager(Context context) {
        this.context = context;
    final Context applicationContext = context.getApplicationContext();
    // Database "localmedia" at schema version 6; the helper is built on the application context
    // rather than the one passed in.
    LocalMediaOpenHelper databaseConfiguration = new LocalMediaOpenHelper(applicationContext, 
            "localmedia", null, 6);

        this.dbHelper = new LocalMediaCacheDatabase(databaseConfiguration);
    }

    /**
     * Returns null when the path has no row, when the row's type is neither 1 nor 2, or when any
     * database error occurs; errors are logged, not thrown.
     */
    public final CachedMetadata getMetadata(String str) {
        
        if (cache.containsKey(str)) return cache.get(str);

        synchronized (this) {

            // Checked again under the lock because another caller may have loaded or put this path
            // while this one waited.
            if (cache.containsKey(str)) return cache.get(str);

            SQLiteDatabase readableDatabase = dbHelper.openHelper.getReadableDatabase();
            try {
                // Limit "1" returns at most one row even if the table holds several rows for a
                // path.
                Cursor query = readableDatabase.query("localmedia_metadata", new String[]{
                        "path",
                        "type",
                        "last_modified",
                        "is_360",
                        "is_180",
                        "is_3d",
                        "is_top_bottom",
                        "orientation",
                        "audio",
                        "is_full_px"
                }, StringUtils.concat("path", " = ?", SharedHelpers.newStringBuilder()), new String[]{
                        str
                }, null, null, null, "1");

                    if (query != null){
                        try {

                        if (query.moveToFirst()) {
                            Map<String, Integer> map = LocalMediaCacheDatabase.columnIndexCache;
                            int typeValue = ContextUtils.getInt(query, "type", map);
                            MediaType mediaType;
                            // Only 1 and 2 are valid; a row that putMetadata stored with type 0,
                            // for a media type other than video or image, ends up at the throw
                            // below.
                            if (typeValue == 1) {
                                mediaType = MediaType.VIDEO;
                            } else if (typeValue == 2) {
                                mediaType = MediaType.IMAGE;
                            } else {
                                // The inner catch closes the cursor and rethrows; the outer catch
                                // logs the message and returns null, so the caller gets no
                                // exception.
                                throw new Exception(StringUtils.concatWithInt("Unsupported MediaType:", SharedHelpers.newStringBuilder(), typeValue));
                            }

                            boolean is360 = StringUtils.toBoolean(ContextUtils.getInt(query, "is_360", map));
                            boolean is180 = StringUtils.toBoolean(ContextUtils.getInt(query, "is_180", map));
                            boolean is3d = StringUtils.toBoolean(ContextUtils.getInt(query, "is_3d", map));
                            boolean isFullPx = StringUtils.toBoolean(ContextUtils.getInt(query, "is_full_px", map));
                            boolean isTopBottom = StringUtils.toBoolean(ContextUtils.getInt(query, "is_top_bottom", map));

                            int orientation = ContextUtils.getInt(query, "orientation", map);


                            // Audio counts as present for any positive value, while the other
                            // flags go through StringUtils.toBoolean.
                            boolean bool = ContextUtils.getInt(query, "audio", map) > 0;
                            CachedMetadata metadata = new CachedMetadata();

                            metadata.mediaType = mediaType;
                            metadata.isEquirectangular = is360;
                            metadata.isVr180 = is180;
                            metadata.is3d = is3d;
                            // The is_full_px column fills is3dLrf.
                            metadata.is3dLrf = isFullPx;
                            metadata.is3dTopBottom = isTopBottom;
                            metadata.orientation = orientation;
                            metadata.hasAudio = bool;


                            // Closed here because the early return skips the close at the end of
                            // the block.
                            query.close();
                            cache.put(str, metadata);
                            return metadata;
                        }
                        } catch (Throwable th) {
                            try {
                                query.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                            throw th;
                        }
                        query.close();
                    }

                // Reached when the query gives no cursor or no row; misses are not cached, so each
                // later lookup for that path queries the database again.
                return null;
            } catch (Throwable th) {
                ExceptionFactory.logError("Unexpected error when fetching cached metadata from DB : ",
                        th.getMessage(),
                        "LocalMediaCacheDatabase"
                );
                return null;
            }
        }
    }


/**
 * Updates the map at once, then inside a transaction deletes any row for the path and inserts a
 * fresh one stamped with the file's last-modified time.
 */
public final synchronized void putMetadata(CachedMetadata metadata, String str) {
    // The map changes even when the database write below is rolled back or fails, so getMetadata
    // keeps returning this value until it is replaced.
    cache.put(str, metadata);
    SQLiteOpenHelper helper = dbHelper.openHelper;
    // Long.MAX_VALUE marks that no existing regular file was found at the path.
    long j = Long.MAX_VALUE;
    SQLiteDatabase writableDatabase = helper.getWritableDatabase();
    writableDatabase.beginTransaction();

        if (str != null) {
            File newFile = CollectionUtils.fileFromPath(str);
            if (newFile.exists() && !newFile.isDirectory()) {
                j = newFile.lastModified();
            }
        }
        try {
            helper.getWritableDatabase().delete("localmedia_metadata", StringUtils.concat("path", " = ?", SharedHelpers.newStringBuilder()), new String[]{
                    str
            });
            // With no file timestamp the transaction is never marked successful, so endTransaction
            // rolls back the delete and any old row stays.
            if (j < Long.MAX_VALUE) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("path", str);
                SharedHelpers.putLongValue(contentValues, "last_modified", j);
                int i = 0;
                // Inverse of the read mapping: VIDEO becomes 1, IMAGE becomes 2, anything else 0.
                if (metadata.mediaType == MediaType.VIDEO){
                    i = 1;
                }else {
                    if (metadata.mediaType == MediaType.IMAGE) {
                        i = 2;
                    }                   
                }
                contentValues.put("type", Integer.valueOf(i));

                contentValues.put("is_360", Boolean.valueOf(metadata.isEquirectangular));
                contentValues.put("is_180", Boolean.valueOf(metadata.isVr180));
                contentValues.put("is_3d", Boolean.valueOf(metadata.is3d));

                contentValues.put("is_full_px", Boolean.valueOf(metadata.is3dLrf));

                contentValues.put("is_top_bottom", Boolean.valueOf(metadata.is3dTopBottom));

                contentValues.put("orientation", Integer.valueOf(metadata.orientation));

                contentValues.put("audio", Boolean.valueOf(metadata.hasAudio));

                writableDatabase.insert("localmedia_metadata", null, contentValues);
                writableDatabase.setTransactionSuccessful();
            }
        } finally {
            writableDatabase.endTransaction();
        }
    }
}
