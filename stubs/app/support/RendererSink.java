// Stand-in for the video player library's renderer output of a player (renamed into app.support):
// no decoder runs here; it counts and keeps the media bytes fed to it, which the device's decoder
// reads, and keeps the surface the video is to be drawn on (the device decoder's part).
package app.support;

import android.view.Surface;
import java.util.concurrent.atomic.AtomicLong;

public final class RendererSink {
    public final AtomicLong bytesRendered = new AtomicLong();
    public volatile Surface surface;
    public volatile byte[] media = new byte[0];
}
