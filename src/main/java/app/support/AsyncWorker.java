/*
 * Base Runnable: run calls the subclass's doWork and passes any Throwable, Errors included, to
 * DeviceConfigLogs.logException with the stored context instead of propagating it.
 */
package app.support;

import android.content.Context;

/** Runnable that reports any exception thrown by its work. */
public abstract class AsyncWorker implements Runnable {
  public static final String __redex_internal_original_name = "AsyncWorker";

  public final Context context;

  public AsyncWorker(Context context) {
    this.context = context;
  }

  public abstract void doWork();

  @Override
  public final void run() {
    try {
      doWork();
    } catch (Throwable t) {
      DeviceConfigLogs.logException(context, t);
    }
  }
}
