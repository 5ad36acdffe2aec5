// Stand-in for the video player library's play request of a player (renamed into app.support): the
// item and where to start (ms; a null value starts at 0).
package app.support;

import com.google.common.base.Supplier;

public final class PlaybackRequest {
    public final MediaItem3 mediaItem;
    public final Supplier<Long> startPosition;

    public PlaybackRequest(MediaItem3 mediaItem, Supplier<Long> startPosition) {
        this.mediaItem = mediaItem;
        this.startPosition = startPosition;
    }
}
