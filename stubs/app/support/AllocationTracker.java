// Stand-in for the video player library's allocation accounting (renamed into app.support): the
// bytes the player's buffers hold.
package app.support;

import java.util.concurrent.atomic.AtomicLong;

public final class AllocationTracker {
    public final AtomicLong allocatedBytes = new AtomicLong();
}
