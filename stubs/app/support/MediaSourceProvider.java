// Stand-in for the video player library's media source provider of a player (renamed into
// app.support): what a player asks of its source factory.
package app.support;

import java.util.concurrent.atomic.AtomicBoolean;

public interface MediaSourceProvider {
    PlaybackHook getPreloadCallback(PlayerContext playerContext, MediaItem3 mediaItem3);

    BweEstimateProvider getBandwidthMeter();

    DataSourceFactoryHolder getDataSourceFactory();

    LoaderFactory getLoaderFactory();

    BufferControl createExtractor(MediaItem3 mediaItem3, UnstallBufferSetting unstallBufferSetting,
            AtomicBoolean first, AtomicBoolean second, boolean flag);

    PlaybackSource createPlaybackSource(PlaybackRequest playbackRequest);

    PlaybackInfo getPlaybackInfo();

    PlaybackHook getServerSideAdsLoader(PlayerContext playerContext, MediaItem3 mediaItem3);

    void setPreloadEnabled(boolean enabled);
}
