/*
 * Deletes every stored row in the background, then reports through the callback: a call with no
 * arguments on success, or an error map built from the exception on failure.
 */
package app.support;

import android.database.sqlite.SQLiteDatabase;

import com.facebook.react.bridge.Callback;

public final class ClearStorageRunnable implements Runnable {
  public final StorageHelper storageHelper;
  public final Callback callback;

  public ClearStorageRunnable(StorageHelper storageHelper, Callback callback) {
    this.storageHelper = storageHelper;
    this.callback = callback;
  }

  @Override
  public void run() {
    DatabaseHelper helper = storageHelper.database;
    helper.prepare();
    try {
      // Locking the helper keeps this delete from overlapping any other block synchronized on the
      // same helper.
      synchronized (helper) {
        SQLiteDatabase database = helper.getDatabase();
        // A null where-clause and null arguments make delete remove all rows of the table.
        database.delete("catalystLocalStorage", null, null);
      }
      callback.invoke();
    } catch (Exception e) {
      BinderUtils.sendError(callback, ErrorMapper.fromThrowable(e));
    }
  }
}
