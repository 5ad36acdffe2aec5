package app.support;

import android.os.Handler;
import android.os.HandlerThread;

/** Clock and handler helpers. */
public final class EntityMetadata {
    private EntityMetadata() {}

    public static long timestamp() {
        return System.currentTimeMillis();
    }

    public static Handler handlerFor(HandlerThread thread) {
        return new Handler(thread.getLooper());
    }
}
