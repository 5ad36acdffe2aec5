/*
 * Reads every key from storage and passes the callback an (error, keys) pair: null and an array on
 * success, an error map and null when reading fails, or a "Database Error" map when the database
 * isn't ready.
 */
package app.support;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableNativeArray;

public final class GetAllKeysRunnable implements Runnable {
  public final StorageHelper storageHelper;
  public final Callback callback;
  public final boolean databaseReady;

  public GetAllKeysRunnable(
      StorageHelper storageHelper, Callback callback, boolean databaseReady) {
    this.storageHelper = storageHelper;
    this.databaseReady = databaseReady;
    this.callback = callback;
  }

  @Override
  public void run() {
    Object[] errors;

    if (databaseReady) {
      WritableNativeArray data = AndroidCompatUtil.newNativeArray();
      String[] columns = new String[] {"key"};
      SQLiteDatabase database = storageHelper.database.getDatabase();
      Cursor cursor = database.query("catalystLocalStorage", columns, null, null, null, null, null);
      try {
        if (cursor.moveToFirst()) {
          do {
            // Column 0 is the only column selected, "key".
            data.pushString(cursor.getString(0));
          } while (cursor.moveToNext());
        }
      } catch (Exception e) {
        callback.invoke(ErrorMapper.fromThrowable(e), null);
        // Returning here keeps the callback to one call; the finally block still closes the
        // cursor.
        return;
      } finally {
        cursor.close();
      }
      errors = new Object[] {null, data};
    } else {
      errors = new Object[] {ErrorMapper.createMessageMap("Database Error"), null};
    }

    // The array spreads into two callback arguments, so stored keys "a" and "b" give invoke(null,
    // ["a", "b"]).
    callback.invoke(errors);
  }
}
