// Stand-in for the maker's monotonic clock (com.facebook.common.time): milliseconds since boot.
package com.facebook.common.time;

import android.os.SystemClock;

public final class RealtimeSinceBootClock implements app.support.Clock {
    private static final RealtimeSinceBootClock INSTANCE = new RealtimeSinceBootClock();
    public static final RealtimeSinceBootClock A00 = INSTANCE;

    private RealtimeSinceBootClock() {}

    public static RealtimeSinceBootClock get() {
        return INSTANCE;
    }

    @Override
    public long now() {
        return SystemClock.elapsedRealtime();
    }
}
