/*
 * Creates and migrates the metadata.db SQLite database at schema version 4. The downloads table
 * holds per-download state plus downloaded and size byte counts for two media tracks and metadata
 * columns. The settings table is a key/value table. onCreate builds both tables and inserts one
 * row per SettingKey with no value, while onUpgrade rebuilds or extends the downloads table
 * depending on the old version.
 */
package app.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.facebook.common.stringformat.StringFormatUtil;

public final class MetadataDbHelper extends SQLiteOpenHelper {
    public final DownloadStore store;
    /**
     * Columns are an integer primary key, then text and integer columns in the order appended; the
     * final fragment " TEXT )" types the error message column and closes the statement.
     */
    public final String downloadsTableSql = ContextUtils.finishSql(" TEXT )", SharedHelpers.newStringBuilder().append("CREATE TABLE ").append(Table.DOWNLOADS).append("(").append(DownloadColumn._ID).append(" INTEGER PRIMARY KEY,").append(DownloadColumn.DOWNLOAD_ID).append(" TEXT, ").append(DownloadColumn.URL).append(" TEXT, ").append(DownloadColumn.DASH_MANIFEST).append(" TEXT, ").append(DownloadColumn.QUEUE_TIME).append(" INTEGER, ").append(DownloadColumn.STATUS).append(" TEXT, ").append(DownloadColumn.MEDIA0_DOWNLOADED_BYTES).append(" INTEGER, ").append(DownloadColumn.MEDIA0_SIZE_BYTES).append(" INTEGER, ").append(DownloadColumn.MEDIA1_DOWNLOADED_BYTES).append(" INTEGER, ").append(DownloadColumn.MEDIA1_SIZE_BYTES).append(" INTEGER, ").append(DownloadColumn.METADATA_TEXT).append(" TEXT, ").append(DownloadColumn.METADATA_BLOBS).append(" TEXT, ").append(DownloadColumn.ERROR_MSG));
    /**
     * Settings table with an integer _id primary key and text key and value columns.
     */
    public final String settingsTableSql = StringUtils.finishColumn("value", " TEXT )", StringUtils.startCreateTable("CREATE TABLE ").append(Table.SETTINGS).append("(").append("_id").append(" INTEGER PRIMARY KEY,").append("key").append(" TEXT, "));

    public MetadataDbHelper(Context context, DownloadStore store) {
        // SQLiteOpenHelper compares the stored version with 4: it calls onCreate for a new file
        // and onUpgrade when the stored version is lower.
        super(context, "metadata.db", null, 4);
        this.store = store;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(this.downloadsTableSql);
        db.execSQL(this.settingsTableSql);
        // Seeds one row per key, stored under its lower-case name, and leaves the value column
        // null.
        for (SettingKey key : SettingKey.values()) {
            ContentValues values = new ContentValues();
            values.put("key", key.toString());
            db.insert(Table.SETTINGS.toString(), null, values);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A database already at version 4 or later needs no change.
        if (oldVersion >= 4) {
            return;
        }
        // Below version 2, all download rows are lost: the table is dropped and recreated with the
        // current column set, which already includes the metadata columns.
        if (oldVersion < 2) {
            db.execSQL(EntityMetadata.dropTable(Table.DOWNLOADS, SharedHelpers.newStringBuilder().append("DROP TABLE ")));
            db.execSQL(this.downloadsTableSql);
        }
        // Version 2 lacks only the two metadata columns, so they are added in place and existing
        // rows are kept.
        if (oldVersion >= 2 && oldVersion < 3) {
            db.execSQL(StringFormatUtil.formatStrLocaleSafe("ALTER TABLE %s ADD COLUMN %s %s;", Table.DOWNLOADS, DownloadColumn.METADATA_TEXT, "TEXT"));
            db.execSQL(StringFormatUtil.formatStrLocaleSafe("ALTER TABLE %s ADD COLUMN %s %s;", Table.DOWNLOADS, DownloadColumn.METADATA_BLOBS, "TEXT"));
        }
        // Every upgrade from below 4 adds an is_network_active row with no value; from version 3,
        // this insert is the only step that runs.
        SettingKey key = SettingKey.IS_NETWORK_ACTIVE;
        ContentValues values = new ContentValues();
        values.put("key", key.toString());
        db.insert(Table.SETTINGS.toString(), null, values);
    }

    /**
     * Overriding with an empty body replaces SQLiteOpenHelper's default, which throws on a
     * downgrade, so an older schema version opens with the schema left as it is.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int i, int i2) {
    }
}
