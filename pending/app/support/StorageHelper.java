/*
 * Binds storage to a serial executor and a process-wide DatabaseHelper, created once from the
 * application context as "RKStorage", version 1, and reused afterward.
 */
package app.support;

import android.content.Context;

public final class StorageHelper {
  public final ErrorHandler errorHandler;
  public final SerialExecutor executor;
  public DatabaseHelper database;

  {
    // Instance initializers run before the constructor body, so errorHandler is set first.
    errorHandler = new ExceptionHandler(this);
  }

  public StorageHelper(Context context, SerialExecutor serialExecutor) {
    executor = serialExecutor;
    DatabaseHelper helper = DatabaseHelper.instance;
    if (helper == null) {
      context = context.getApplicationContext();
      helper = new DatabaseHelper(context, "RKStorage", null, 1);
      helper.context = context;
      DatabaseHelper.instance = helper;
    }
    database = helper;
  }
}
