package app.support;

/** Records the use of an app with the app manager (its last-used time). */
public final class RecentActivityTracker {
    public static final RecentActivityTracker INSTANCE = new RecentActivityTracker();

    private RecentActivityTracker() {}

    public static void record(RecentActivityTracker tracker, String type, String requestId, RecentActivityRequest request) {
        if (AppManagerClient.INSTANCE.appManager == null) {
            throw new IllegalStateException("App manager not connected");
        }
        AppManagerClient.INSTANCE.updateLastUsed(request.appId, request.timestamp);
    }
}
