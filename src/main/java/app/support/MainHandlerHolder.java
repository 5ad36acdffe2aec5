/*
 * Holds one main-thread Handler that also serves as an already initialized Lazy, with helpers to
 * post to it and to test the current thread.
 */
package app.support;

import android.os.Handler;
import android.os.Looper;

/** The main thread's handler. */
public final class MainHandlerHolder {
    /** The handler, also read as a lazily made value. */
    public static final class MainHandler extends Handler implements kotlin.Lazy<Handler> {
        MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public Handler getValue() {
            // The handler is its own lazy value, so code that expects a Lazy gets it with no
            // deferred creation.
            return this;
        }

        @Override
        public boolean isInitialized() {
            return true;
        }
    }

    public static final MainHandler handler = new MainHandler();

    private MainHandlerHolder() {}

    public static boolean post(Runnable runnable) {
        // Returns the result of Handler.post, which is false when the message could not be queued.
        return handler.post(runnable);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The bundle helpers (their one instance), under both names the managers read. */
    public static final BundleVersions current = BundleVersions.INSTANCE;
    public static final BundleVersions bundleVersions = BundleVersions.INSTANCE;
}
