/*
 * Immutable record of a track's title, URL and timestamp, stored exactly as passed to the
 * constructor.
 */
package app.support;

public final class TrackInfo {

    public final String title;
    public final String url;
    public final long timestamp;

    public TrackInfo(final String title, final String url, final long timestamp) {
        this.timestamp = timestamp;
        this.title = title;
        this.url = url;
    }
}
