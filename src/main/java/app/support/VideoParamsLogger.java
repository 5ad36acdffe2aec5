/*
 * Only holds a log tag; the private constructor blocks instances.
 */
package app.support;

/** Log tag of the video parameters sent to the player. */
public final class VideoParamsLogger {
    private VideoParamsLogger() {}

    public static final String TAG = "VideoParams";
}
