/*
 * Stores a string in ContentValues, keyed by the column's toString().
 */
package app.support;

import android.content.ContentValues;

public final class ContentValuesHelpers {
    private ContentValuesHelpers() {}

    public static void putColumn(ContentValues values, DownloadColumn column, String value) {
        values.put(column.toString(), value);
    }
}
