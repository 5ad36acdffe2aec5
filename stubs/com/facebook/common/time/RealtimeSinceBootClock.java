// Stand-in for the maker's monotonic clock (com.facebook.common.time): milliseconds since boot.
package com.facebook.common.time;

import android.os.SystemClock;

public final class RealtimeSinceBootClock {
    private static final RealtimeSinceBootClock INSTANCE = new RealtimeSinceBootClock();

    private RealtimeSinceBootClock() {}

    public static RealtimeSinceBootClock get() {
        return INSTANCE;
    }

    public long now() {
        return SystemClock.elapsedRealtime();
    }
}
