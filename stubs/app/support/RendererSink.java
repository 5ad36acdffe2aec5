// Stand-in for the video player library's renderer output of a player (renamed into app.support):
// no decoder runs here; it counts the media bytes fed to it.
package app.support;

import java.util.concurrent.atomic.AtomicLong;

public final class RendererSink {
    public final AtomicLong bytesRendered = new AtomicLong();
}
