package app.support;

/** A use of an app, for the library's recent activity. */
public final class RecentActivityRequest {
    public final long timestamp;
    public final String appId;
    public final int source;

    public RecentActivityRequest(long timestamp, String appId, int source) {
        this.timestamp = timestamp;
        this.appId = appId;
        this.source = source;
    }
}
