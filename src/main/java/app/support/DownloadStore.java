/*
 * Opens the writable metadata database through MetadataDbHelper and reads rows of the downloads
 * table with all download columns: either every row, or the rows whose download id column matches
 * a given id.
 */
package app.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public final class DownloadStore {
    public final SQLiteDatabase database;

    public DownloadStore(Context context) {
        this.database = new MetadataDbHelper(context, this).getWritableDatabase();
    }

    /**
     * Returns the first matching row copied into ContentValues. It returns null for a null id,
     * without querying, or when nothing matches. With several matches, only the first row is used.
     */
    public final ContentValues getDownload(String downloadId) {
        if (downloadId == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        Cursor cursor = queryDownload(downloadId);
        int rowCount = cursor.getCount();
        if (rowCount > 0) {
            cursor.moveToNext();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
        } else {
            values = null;
        }
        cursor.close();
        return values;
    }

    /**
     * A null id selects every row. Otherwise the selection is built from the download id column
     * and " LIKE ?", and the id is bound as its single argument.
     */
    public final Cursor queryDownload(String downloadId) {
        SQLiteDatabase db = this.database;
        String table = Table.DOWNLOADS.toString();
        String[] strArr = DownloadColumn.columnNames;
        if (downloadId == null) {
            return db.query(table, strArr, null, null, null, null, null);
        }
        return db.query(table, strArr, ContextUtils.finishSql(" LIKE ?", SharedHelpers.newStringBuilder().append(DownloadColumn.DOWNLOAD_ID)), new String[]{downloadId}, null, null, null);
    }
}
