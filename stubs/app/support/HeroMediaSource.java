// Stand-in for the video player library's media source (renamed into app.support): loads its
// entry's media through a data source of the player session into the renderer sink, from the
// start to the end, trying again as its load error policy allows.
package app.support;

import java.util.Collections;

public final class HeroMediaSource {
    public static HeroMediaSource $redex_init_class;

    public final MediaEntry mediaEntry;
    public final DrmSessionManager drmSessionManager;
    public final DataSourceProvider dataSourceProvider;
    public final ManifestLoader manifestLoader;
    public final LoadErrorHandlingPolicy loadErrorHandlingPolicy;

    public HeroMediaSource(MediaEntry mediaEntry, DrmSessionManager drmSessionManager, DataSourceProvider dataSourceProvider,
            LoaderCompositor loaderCompositor, ManifestLoader manifestLoader, SourceConfigurator sourceConfigurator,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
        this.mediaEntry = mediaEntry;
        this.drmSessionManager = drmSessionManager;
        this.dataSourceProvider = dataSourceProvider;
        this.manifestLoader = manifestLoader;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    }

    /** Reads the whole media into sink and returns its length in bytes. */
    public long load(PlayerContext playerContext, byte[] buffer, RendererSink sink) {
        DataSpec spec = new DataSpec(mediaEntry.uri, new DataSpecExtras(), mediaEntry.mediaId,
                Collections.emptyMap(), null, 1, 0, 0, 0, -1);
        for (int attempt = 0; ; attempt++) {
            DataSource source = dataSourceProvider.createDataSource(playerContext);
            long total = 0;
            try {
                source.open(spec);
                int read;
                while ((read = source.read(buffer, 0, buffer.length)) != -1) {
                    total += read;
                    sink.bytesRendered.addAndGet(read);
                }
                return total;
            } catch (Exception e) {
                sink.bytesRendered.addAndGet(-total);
                if (attempt >= loadErrorHandlingPolicy.getMinimumLoadableRetryCount()) {
                    throw ExceptionFactory.propagate(e);
                }
            } finally {
                source.close();
            }
        }
    }
}
