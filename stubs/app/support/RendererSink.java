// Stand-in for the video player library's renderer output of a player (renamed into app.support):
// no decoder runs here; it counts the media bytes fed to it and keeps the surface the video is to
// be drawn on (the device decoder's part).
package app.support;

import android.view.Surface;
import java.util.concurrent.atomic.AtomicLong;

public final class RendererSink {
    public final AtomicLong bytesRendered = new AtomicLong();
    public volatile Surface surface;
}
