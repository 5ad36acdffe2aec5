/*
 * Implements ErrorReporter by writing to logcat at error level, either under a fixed tag or under
 * the caller's label together with the throwable.
 */
package app.support;

import android.util.Log;

/** Reporter that writes to logcat. */
public final class LocalSecurityReporter implements ErrorReporter {

  private static final String TAG = "Security-LocalReporter";

  public LocalSecurityReporter() {}

  @Override
  public final void logError(String message) {
    Log.e(TAG, message);
  }

  @Override
  public final void logThrowable(String label, String message, Throwable throwable) {
    Log.e(label, message, throwable);
  }

  public LocalSecurityReporter(int ignored) {}
}
