/*
 * Supplies an asynchronous main-looper Handler, whose messages are not held behind sync barriers.
 */
package app.support;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler implements MainThreadProvider {
  public final Handler handler = Handler.createAsync(Looper.getMainLooper());
}
