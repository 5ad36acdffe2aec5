/*
 * Supplies media sources for playback. createPlaybackSource turns a request into a PlaybackSource
 * wrapping a HeroMediaSource whose data is read through the loader built in the constructor. The
 * static createMediaSource joins the DRM session manager, a manifest loader and the loader
 * compositor into that source, and wraps the parser when stream keys are listed. Most other
 * provider methods return null or a fresh default object, and setPreloadEnabled does nothing.
 */
package app.support;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.StreamKey;

import com.facebook.video.heroplayer.service.ServiceEventCallbackImpl;
import com.facebook.video.heroplayer.setting.HeroPlayerSetting;
import com.google.common.base.Supplier;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HeroSourceFactory
  implements MediaSourceProvider
{
  public final Context context;
  public final ServiceEventCallbackImpl eventCallback;
  public final LoaderFactory loader;
  public final HeroPlayerSetting setting;

  public HeroSourceFactory(
    Context paramContext,
    ChannelHolder channelHolder,
    LoaderDelegate loaderDelegate,
    ServiceEventCallbackImpl eventCallbackImpl,
    HeroPlayerSetting heroPlayerSetting,
    LoaderConfig loaderConfig
  ) {
    this.context = paramContext;
    this.setting = heroPlayerSetting;
    this.eventCallback = eventCallbackImpl;
    LoaderListener loaderListener = new LoaderListener();
    // The loader is built once here and reused for every playback source this factory creates.
    this.loader = new LoaderFactory(paramContext, channelHolder, loaderListener, loaderDelegate, eventCallbackImpl, heroPlayerSetting, loaderConfig);
  }

  /**
   * Requires the entry to carry a DrmConfig. A non-empty streamKeys list wraps the parser with
   * those keys, while an empty one uses the given parser unchanged.
   */
  public static HeroMediaSource createMediaSource(MediaEntry mediaEntry, DrmProviderLike drmProviderLike, DataSourceProvider dataSourceProvider, LoaderCompositor loaderCompositor, ManifestParserLike manifestParser, SourceConfigurator sourceConfigurator, LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
    DrmConfig drmConfig = mediaEntry.drmConfig;
    Checks.checkNotNull(drmConfig);
    List<StreamKey> streamKeys = drmConfig.streamKeys;
    ManifestParserLike parser = !streamKeys.isEmpty() ? new StreamKeyFilteringParser(manifestParser, streamKeys) : manifestParser;
    HeroMediaSource initMarker = HeroMediaSource.$redex_init_class;
    // The DRM manager is resolved before the source is built; with the DrmSessionProvider used
    // below, an entry without a license config gets the no-op manager.
    DrmSessionManager drmSessionManager = drmProviderLike.getDrmSessionManager(mediaEntry);
    ManifestLoader manifestLoader = new ManifestLoader(dataSourceProvider, parser, loadErrorHandlingPolicy);
    return new HeroMediaSource(mediaEntry, drmSessionManager, dataSourceProvider, loaderCompositor, manifestLoader, sourceConfigurator, loadErrorHandlingPolicy);
  }

  @Override
  public PlaybackHook getPreloadCallback(PlayerContext playerContext, MediaItem3 mediaItem3) {
    return null;
  }

  @Override
  public BweEstimateProvider getBandwidthMeter() {
    return null;
  }

  @Override
  public DataSourceFactoryHolder getDataSourceFactory() {
    return null;
  }

  @Override
  public LoaderFactory getLoaderFactory() {
    return null;
  }

  @Override
  public BufferControl createExtractor(MediaItem3 mediaItem3, UnstallBufferSetting unstallBufferSetting, AtomicBoolean atomicBoolean1, AtomicBoolean atomicBoolean2, boolean bl) {
    try {
      return new DefaultBufferControl();
    }
    catch (Exception e) {
      throw ExceptionFactory.propagate(e);
    }
  }

  @Override
  public PlaybackSource createPlaybackSource(PlaybackRequest playbackRequest) {
    MutablePlaybackInfo playbackInfo = new MutablePlaybackInfo(0);
    Supplier<Long> supplier = playbackRequest.startPosition;
    // A null start position becomes 0 ms. The supplier is called twice, so it must give the same
    // value both times.
    playbackInfo.startPositionMs = supplier.get() != null ? IteratorHelper.toLong(supplier.get()) : 0L;
    try {
      LoaderBackedFactory loaderBackedFactory = new LoaderBackedFactory(loader);
      DataSourceProviderAdapter dataSourceProvider = new DataSourceProviderAdapter(loaderBackedFactory);
      // Each call creates its own DrmSessionProvider, so a cached session manager is never shared
      // between playback sources.
      DrmSessionProvider drmSessionProvider = new DrmSessionProvider();
      DefaultManifestParser manifestParser = new DefaultManifestParser(0);
      LoaderCompositor loaderCompositor = LoaderCompositor.DEFAULT;
      DefaultSourceConfigurator sourceConfigurator = new DefaultSourceConfigurator(0);
      RetryLoadErrorPolicy loadErrorPolicy = new RetryLoadErrorPolicy(3);
      HeroMediaSource mediaSource;
      // With preload in the manager enabled, the entry also gets a media id built from the item
      // and settings, and a null uri becomes Uri.EMPTY. Otherwise only the uri is set, and it may
      // stay null.
      if (setting.gen.enable_preload_in_hero_manager) {
        MediaItem3 mediaItem3 = playbackRequest.mediaItem;
        String mediaId = MediaItem3.buildMediaId(mediaItem3, setting);
        MediaEntryBuilder builder = new MediaEntryBuilder();
        Uri uri = mediaItem3.videoSource.uri;
        builder.uri = uri == null ? Uri.EMPTY : uri;
        // buildMediaId must not return null on this path.
        Checks.checkNotNull(mediaId);
        builder.mediaId = mediaId;
        mediaSource = createMediaSource(builder.build(), drmSessionProvider, dataSourceProvider, loaderCompositor, manifestParser, sourceConfigurator, loadErrorPolicy);
      }
      else {
        Uri uri = playbackRequest.mediaItem.videoSource.uri;
        MediaEntry emptyEntry = MediaEntry.EMPTY;
        MediaEntryBuilder builder = new MediaEntryBuilder();
        builder.uri = uri;
        mediaSource = createMediaSource(builder.build(), drmSessionProvider, dataSourceProvider, loaderCompositor, manifestParser, sourceConfigurator, loadErrorPolicy);
      }
      Integer sourceType = ProviderMethod.SOURCE_DEFAULT;
      // Uses the default source type; the string fields are empty, the numeric fields -1 and both
      // flags false.
      PlaybackSource playbackSource = new PlaybackSource(
        mediaSource,
        playbackInfo,
        sourceType, "", "", "", -1, -1, -1L, -1L, -1L, -1L,
        false, false);
      return playbackSource;
    }
    catch (Exception e) {
      throw ExceptionFactory.propagate(e);
    }
  }

  @Override
  public PlaybackInfo getPlaybackInfo()
  {
    return null;
  }

  @Override
  public PlaybackHook getServerSideAdsLoader(PlayerContext playerContext, MediaItem3 mediaItem3)
  {
    // Unlike getPreloadCallback, which returns null, this method always returns a new default
    // hook.
    return new DefaultPlaybackHook(0);
  }

  @Override
  public void setPreloadEnabled(boolean paramBoolean)
  {
  }
}
