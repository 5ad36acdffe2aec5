/*
 * Sends error and warning messages straight to the Android log, each method mapping to Log.e or
 * Log.w with or without a throwable. It also keeps a numeric level that callers can read, set and
 * test through ContextUtils.checkLevel. Only isLevelEnabled consults that level; no logging method
 * checks it before writing.
 */
package app.support;

import android.util.Log;

public final class AndroidLogger implements LogBackend {
    /**
     * Shared instance; its constructor ignores both arguments, so its level starts at 0.
     */
    public static final AndroidLogger NOOP = new AndroidLogger(0, 0);

    /**
     * No constructor assigns this field, so every instance starts at 0 until setLevel is called.
     */
    public int level;

    public AndroidLogger() {
    }

    public AndroidLogger(int unusedLevel) {
    }

    @Override
    public void logError(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void logErrorWithThrowable(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public boolean isLevelEnabled(int level) {
        return ContextUtils.checkLevel(this.level, level);
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void logWarn(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void logWarnWithThrowable(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    @Override
    public void logErrorMessage(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void logErrorMessageWithThrowable(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public AndroidLogger(int unusedLevel, int unusedFlags) {
    }
}
