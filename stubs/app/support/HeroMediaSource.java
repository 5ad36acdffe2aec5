// Stand-in for the video player library's media source (renamed into app.support): its manifest
// when the item is DASH (given with the item, or a .mpd URI), and the media of its entry or of the
// chosen representation, read through a data source of the player session into the renderer
// sink as one stream, trying again as its load error policy allows. What the container says
// (duration, video size) is asked of the device's decoder (MediaMetadataRetriever), which reads the
// bytes the sink was fed; media it can't read is an error. No extractor runs here.
package app.support;

import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;

public final class HeroMediaSource {
    public static HeroMediaSource $redex_init_class;

    public final MediaEntry mediaEntry;
    public final DrmSessionManager drmSessionManager;
    public final DataSourceProvider dataSourceProvider;
    public final ManifestLoader manifestLoader;
    public final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    /** From the decoder (or the manifest); -1 and 0 while unknown. */
    public long durationMs = -1;
    public int width;
    public int height;

    public HeroMediaSource(MediaEntry mediaEntry, DrmSessionManager drmSessionManager, DataSourceProvider dataSourceProvider,
            LoaderCompositor loaderCompositor, ManifestLoader manifestLoader, SourceConfigurator sourceConfigurator,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
        this.mediaEntry = mediaEntry;
        this.drmSessionManager = drmSessionManager;
        this.dataSourceProvider = dataSourceProvider;
        this.manifestLoader = manifestLoader;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    }

    /** The item's DASH manifest, or null for a progressive file. */
    public ManifestParserLike.Manifest loadManifest(PlayerContext playerContext) {
        String text = playerContext.sessionState.trackGroups.mediaItem.videoSource.manifest;
        String path = mediaEntry.uri.getPath();
        if (text == null && (path == null || !path.endsWith(".mpd"))) {
            return null;
        }
        ManifestParserLike.Manifest manifest = manifestLoader.load(playerContext, mediaEntry.uri, text);
        durationMs = manifest.durationMs;
        return manifest;
    }

    private DataSpec spec(Uri uri) {
        // The entry's media is cached under its media id; a representation under its URL.
        String key = uri.equals(mediaEntry.uri) ? mediaEntry.mediaId : null;
        return new DataSpec(uri, new DataSpecExtras(), key, Collections.emptyMap(), null, 1, 0, 0, 0, -1);
    }

    /**
     * Reads the media at uri (at most maxBytes of it; -1: all) as one stream into sink, which keeps
     * its bytes for the decoder, and returns its length in bytes.
     */
    public long load(PlayerContext playerContext, Uri uri, byte[] buffer, RendererSink sink, long maxBytes) {
        for (int attempt = 0; ; attempt++) {
            DataSource source = dataSourceProvider.createDataSource(playerContext);
            ByteArrayOutputStream media = new ByteArrayOutputStream();
            try {
                source.open(spec(uri));
                int read;
                while ((maxBytes == -1 || media.size() < maxBytes) && (read = source.read(buffer, 0,
                        maxBytes == -1 ? buffer.length : (int) Math.min(buffer.length, maxBytes - media.size()))) != -1) {
                    media.write(buffer, 0, read);
                    sink.bytesRendered.addAndGet(read);
                }
                sink.media = media.toByteArray();
                return media.size();
            } catch (Exception e) {
                sink.bytesRendered.addAndGet(-media.size());
                if (attempt >= loadErrorHandlingPolicy.getMinimumLoadableRetryCount()) {
                    throw ExceptionFactory.propagate(e);
                }
            } finally {
                source.close();
            }
        }
    }

    /**
     * Asks the device's decoder for the duration and video size of the media the sink was fed; media
     * it can't read is the player's error (MEDIA_ERROR_IO), as for Android's MediaPlayer.
     */
    public void readMediaInfo(Uri uri, RendererSink sink) {
        byte[] media = sink.media;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(new MediaDataSource() {
                @Override
                public int readAt(long position, byte[] buffer, int offset, int size) {
                    if (position >= media.length) {
                        return -1;
                    }
                    int count = (int) Math.min(size, media.length - position);
                    System.arraycopy(media, (int) position, buffer, offset, count);
                    return count;
                }

                @Override
                public long getSize() {
                    return media.length;
                }

                @Override
                public void close() {
                }
            });
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (duration == null) {
                throw ExceptionFactory.propagate(new IOException("The decoder can't read the media of " + uri + " (MEDIA_ERROR_IO)"));
            }
            durationMs = Long.parseLong(duration);
            if (videoWidth != null && videoHeight != null) {
                width = Integer.parseInt(videoWidth);
                height = Integer.parseInt(videoHeight);
            }
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // Nothing is left to free.
            }
        }
    }
}
