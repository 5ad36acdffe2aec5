// Stand-in for the video player library's buffer setting after a stall (renamed into
// app.support): the media to buffer before playing on.
package app.support;

public final class UnstallBufferSetting {
    public int minBufferMs = 2500;
}
