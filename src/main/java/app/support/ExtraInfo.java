/*
 * A mutable holder whose two fields stay null until a reader assigns them.
 */
package app.support;

/** Title and stereo format from a local video's sidecar .txt file. */
public final class ExtraInfo {
    public String title;
    public String format;
}
