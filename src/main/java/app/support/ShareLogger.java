/*
 * Each log call writes an info line to logcat. It also sends the same event, tagged with this
 * share's sessionId, through a ShareAnalytics fetched from the provider.
 */
package app.support;

import android.content.Context;
import android.util.Log;

/**
 * One share from the native share sheet: its context, session and the file provider authority its
 * files are shared under; its steps are logged as share analytics events.
 */
public final class ShareLogger {
    /** The app's file provider for shared media and previews (declared in the manifest). */
    public static final String AUTHORITY = "com.lorletix.horizonmediaplayer.fileprovider";

    public final Context context;
    /**
     * The same value for every instance.
     */
    public final String authority = AUTHORITY;
    public final String sessionId;

    public ShareLogger(Context context, String sessionId) {
        this.context = context;
        this.sessionId = sessionId;
    }

    public static void log(ShareLogger logger, String eventName, String data) {
        // For example, "opened" with data "x" logs "opened: x"; with null data it logs just
        // "opened".
        Log.i("ShareLogger", eventName + (data == null ? "" : ": " + data));
        ShareAnalytics.log(new LogEvent(eventName, data, logger.sessionId), ShareAnalytics.PROVIDER.get(logger.context));
    }
}
