/*
 * Creates the localmedia_metadata table and rebuilds it empty on any version change, up or down.
 */
package app.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The "localmedia" database: the parsed metadata of local files by path. */
public final class LocalMediaOpenHelper extends SQLiteOpenHelper {
    public LocalMediaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path is the primary key, so each file has at most one row.
        db.execSQL("CREATE TABLE localmedia_metadata (path TEXT PRIMARY KEY, type INTEGER, last_modified INTEGER,"
                + " is_360 INTEGER, is_180 INTEGER, is_3d INTEGER, is_top_bottom INTEGER, orientation INTEGER,"
                + " audio INTEGER, is_full_px INTEGER)");
    }

    /** The table is a cache: an older one is dropped and made again. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS localmedia_metadata");
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper throws on a downgrade unless this method is overridden; here the table
        // is simply dropped and made again.
        onUpgrade(db, oldVersion, newVersion);
    }
}
