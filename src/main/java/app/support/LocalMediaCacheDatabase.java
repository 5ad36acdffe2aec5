/*
 * Holds the metadata cache's open helper and a process-wide, thread-safe map from column names to
 * indexes.
 */
package app.support;

import android.database.sqlite.SQLiteOpenHelper;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The metadata cache's database and the column indexes of its table. */
public final class LocalMediaCacheDatabase {
    /**
     * ConcurrentHashMap rejects null keys and values.
     */
    public static final Map<String, Integer> columnIndexCache = new ConcurrentHashMap<>();

    public final SQLiteOpenHelper openHelper;

    public LocalMediaCacheDatabase(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }
}
