// Stand-in for the video player library's playback source of a play request (renamed into
// app.support): the media source and its playback info; the other values are the request's
// tracking labels.
package app.support;

public final class PlaybackSource {
    public final HeroMediaSource mediaSource;
    public final MutablePlaybackInfo playbackInfo;
    public final Integer sourceType;

    public PlaybackSource(HeroMediaSource mediaSource, MutablePlaybackInfo playbackInfo, Integer sourceType,
            String label1, String label2, String label3, int value1, int value2, long value3, long value4,
            long value5, long value6, boolean flag1, boolean flag2) {
        this.mediaSource = mediaSource;
        this.playbackInfo = playbackInfo;
        this.sourceType = sourceType;
    }
}
