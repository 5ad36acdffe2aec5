/*
 * Callbacks carry raw engine values: frame size with its pixel aspect ratio and four crop edges,
 * two bitrates, video data as JSON strings with a reason number, and state changes as numbers, new
 * state first.
 */
package app.support;

/** Events of the video player engine, in the order the player reports them. */
public interface PlayerEventListener2 {
    void onAnalyticsEvent(String eventJson);

    void onAudioSessionId(int audioSessionId);

    void onBitrateInfoChanged(long videoBitrateBps, long streamingBitrateBps);

    void onFrameSizeChanged(int width, int height, float pixelWidthHeightRatio, int cropTop, int cropLeft, int cropBottom, int cropRight);

    void onPlayerSelected();

    /** States: 0 idle, 1 loading, 2 buffering, 3 playing, 4 paused. */
    void onStateChanged(int newState, int oldState);

    void onVideoReset(String videoJson);

    void onVideoUpdated(String videoJson, int reason);
}
