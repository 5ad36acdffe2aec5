// Stand-in for the video player library's warm-up time tracker (renamed into app.support): the
// events seen per video, with their times.
package app.support;

import android.os.SystemClock;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WarmupTimeTracker {
    public static final List<String> events = new CopyOnWriteArrayList<>();

    private WarmupTimeTracker() {}

    public static void track(WarmupEvent event, String videoId) {
        events.add(event + " " + videoId + " " + SystemClock.elapsedRealtime());
    }
}
