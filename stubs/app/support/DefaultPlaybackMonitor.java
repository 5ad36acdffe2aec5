// Stand-in for the video player library's default playback monitor (renamed into app.support).
package app.support;

import java.util.concurrent.atomic.AtomicInteger;

public final class DefaultPlaybackMonitor implements PlaybackMonitor {
    private final AtomicInteger stalls = new AtomicInteger();

    @Override
    public void onStall() {
        stalls.incrementAndGet();
    }

    @Override
    public int stallCount() {
        return stalls.get();
    }
}
