/*
 * Each setDataSource overload first reads the source through MediaDecoders into a pending format
 * or failure. It then hands on to Robolectric's overload, whose doSetDataSource here adopts that
 * format unless the test registered media for the source. prepare and prepareAsync turn a recorded
 * failure into a thrown IOException or a posted error event; otherwise Robolectric's preparation
 * runs, with the size callback sent before the prepared one. The adopted format also answers the
 * video width and height. It decides the single rendering-start event, which fires once a surface
 * is set and playback has started, in either order. The nested Retriever reads sources the same
 * way to answer metadata and images.
 */
package run;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import device.MediaDecoders;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's media player on the device's decoders (device.MediaDecoders): the source set is
 * opened and read, and the player is prepared with the duration and video size its container
 * gives, telling the size first as a device does, and a started video on a surface tells its
 * first rendered frame; a source that can't be read, or a still image, ends preparing in
 * the player's error (MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO). Media a test registers itself through
 * ShadowMediaPlayer.addMediaInfo plays as registered.
 */
@Implements(MediaPlayer.class)
public class DevicePlayerShadow extends ShadowMediaPlayer {
    /**
     * Lets every overload pass its own MediaDecoders.open call to open() while keeping IOException
     * checked, which a Supplier could not throw.
     */
    interface Opener {
        MediaDecoders.Format open() throws IOException;
    }

    /**
     * The real player, whose private size listener is read by reflection.
     */
    @RealObject private MediaPlayer player;
    /**
     * Format read by the last open(), held until doSetDataSource adopts it; null when that read
     * failed.
     */
    private MediaDecoders.Format opened;
    /**
     * Why the last source could not be read; non-null makes prepare() throw and prepareAsync()
     * report an error, and registered media clears it.
     */
    private IOException failure;
    /**
     * Format of the current source; stays null for media the test registered or for a source that
     * failed, which leaves size and rendering to Robolectric.
     */
    private MediaDecoders.Format format;

    /** The source last set, as given (a path, URI or kind of descriptor). */
    public String source;

    /** A device's player starts at full volume (Robolectric's starts at 0). */
    public DevicePlayerShadow() {
        // ShadowMediaPlayer's volume fields are private, so they are written by reflection on its
        // class.
        ReflectionHelpers.setField(ShadowMediaPlayer.class, this, "leftVolume", 1f);
        ReflectionHelpers.setField(ShadowMediaPlayer.class, this, "rightVolume", 1f);
    }

    /**
     * Every overload calls this before its super call, because doSetDataSource, reached from that
     * call, takes the format from opened.
     */
    private void open(String source, Opener opener) {
        this.source = source;
        try {
            opened = opener.open();
            // A container that yields image items counts as a failed read, so a still image ends
            // in the error path of prepare or prepareAsync.
            if (!opened.images.isEmpty()) throw new IOException("A still image is no media to play");
            failure = null;
        } catch (IOException | RuntimeException e) {
            opened = null;
            // A RuntimeException from the decoders is wrapped so that prepare() always has an
            // IOException to report.
            failure = e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    @Override
    public void doSetDataSource(DataSource dataSource) {
        // Cleared for every new source so the rendering-start event can fire again for it.
        format = null;
        rendering = false;
        // Media registered through addMediaInfo wins; clearing failure keeps a decoder error on
        // the same source from overriding it.
        if (getMediaInfo(dataSource) != null) {
            failure = null;
            super.doSetDataSource(dataSource);
            return;
        }
        format = opened;
        // Sets the fields super.doSetDataSource would set, without its registered-media lookup;
        // the duration is 0 when the read failed, and a 5000 ms container gives MediaInfo(5000,
        // 0).
        ReflectionHelpers.setField(this, "mediaInfo", new MediaInfo(format == null ? 0 : format.durationMs, 0));
        ReflectionHelpers.setField(this, "dataSource", dataSource);
    }

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        // A path is read with no headers; the label kept in source is the path itself.
        open(path, () -> MediaDecoders.open(path, null));
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(String path, Map<String, String> headers) throws IOException {
        open(path, () -> MediaDecoders.open(path, headers));
        super.setDataSource(path, headers);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) throws IOException {
        open(uri.toString(), () -> MediaDecoders.open(context, uri, null));
        super.setDataSource(context, uri);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        open(uri.toString(), () -> MediaDecoders.open(context, uri, headers));
        super.setDataSource(context, uri, headers);
    }

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        // The label is built from the descriptor's toString, since a descriptor has no path.
        open("file descriptor " + fd, () -> MediaDecoders.open(fd, offset, length));
        super.setDataSource(fd, offset, length);
    }

    @Implementation
    @Override
    protected void setDataSource(AssetFileDescriptor afd) throws IOException {
        // An asset is read through its underlying descriptor with the asset's own start offset and
        // length, not the whole file.
        open("asset " + afd, () -> MediaDecoders.open(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()));
        super.setDataSource(afd);
    }

    @Implementation
    @Override
    protected void setDataSource(MediaDataSource source) throws IOException {
        open("media data source " + source, () -> MediaDecoders.open(source));
        super.setDataSource(source);
    }

    @Implementation
    @Override
    protected void prepare() {
        // The state goes to ERROR before the throw, so later calls on the player see the failed
        // state.
        if (failure != null) {
            setState(State.ERROR);
            // The original reason is kept both in the message and as the cause.
            throw DevicePlayerShadow.<RuntimeException>unchecked(new IOException("Prepare failed.: " + failure.getMessage(), failure));
        }
        super.prepare();
    }

    /** prepare() throws the IOException that MediaPlayer.prepare declares. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T unchecked(Throwable e) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed, while
        // erasure lets the IOException itself propagate unchanged.
        throw (T) e;
    }

    @Implementation
    @Override
    protected void prepareAsync() {
        if (failure == null) {
            super.prepareAsync();
            return;
        }
        // An asynchronous failure throws nothing: the player enters PREPARING and a posted event
        // later calls the error listener with MEDIA_ERROR_UNKNOWN and extra MEDIA_ERROR_IO.
        setState(State.PREPARING);
        postEvent((mp, shadow) -> shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
    }

    /**
     * Last surface given through setSurface or setDisplay; null clears it.
     */
    private Surface surface;
    /**
     * Whether the rendering-start event was already posted for the current source.
     */
    private boolean rendering;

    @Implementation
    protected void setSurface(Surface surface) {
        this.surface = surface;
        // Checked here too, so a surface set after start still yields the event.
        renderStart();
    }

    @Implementation
    protected void setDisplay(SurfaceHolder holder) {
        setSurface(holder == null ? null : holder.getSurface());
    }

    @Override
    public void doStart() {
        super.doStart();
        // Runs after super.doStart, so that isReallyPlaying already reports the start.
        renderStart();
    }

    /** A started video with a surface tells when its first frame is rendered, once per source. */
    private void renderStart() {
        // For example, an audio-only source has width 0 and never posts, and registered media
        // leaves format null and never posts.
        if (!rendering && surface != null && format != null && format.width > 0 && isReallyPlaying()) {
            rendering = true;
            postEvent((mp, shadow) -> shadow.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0));
        }
    }

    @Override
    public void invokePreparedListener() {
        // MediaPlayer keeps the listener in a private field; reading it lets the size reach the
        // app before the prepared callback, in that order.
        MediaPlayer.OnVideoSizeChangedListener sizeListener =
                ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
        // Skipped for audio (width 0) and for registered media.
        if (format != null && format.width > 0 && sizeListener != null) {
            sizeListener.onVideoSizeChanged(player, format.width, format.height);
        }
        super.invokePreparedListener();
    }

    @Implementation
    @Override
    protected int getVideoWidth() {
        // Before preparation, or for registered media, Robolectric's value is returned instead.
        return format != null && isPrepared() ? format.width : super.getVideoWidth();
    }

    @Implementation
    @Override
    protected int getVideoHeight() {
        return format != null && isPrepared() ? format.height : super.getVideoHeight();
    }

    /**
     * Robolectric's metadata retriever on the same decoders: the duration and video size (and
     * whether there is video) come from the source's container, a HEIF or AVIF file's image count
     * and images from its image items (each a plain grey image of the item's size: no HEVC or AV1
     * decoder is here); metadata a test registers itself through
     * ShadowMediaMetadataRetriever.addMetadata is answered as registered.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        /**
         * Null when the source could not be read, which leaves only registered metadata.
         */
        private MediaDecoders.Format format;

        /**
         * Unlike the player, a failed read is swallowed: setDataSource goes on, and the retriever
         * answers only what the test registered.
         */
        private void open(Opener opener) {
            try {
                format = opener.open();
            } catch (IOException | RuntimeException e) {
                format = null;
            }
        }

        @Implementation
        @Override
        protected void setDataSource(String path) {
            open(() -> MediaDecoders.open(path, null));
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected void setDataSource(String path, Map<String, String> headers) {
            open(() -> MediaDecoders.open(path, headers));
            super.setDataSource(path, headers);
        }

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) {
            open(() -> MediaDecoders.open(context, uri, null));
            super.setDataSource(context, uri);
        }

        @Implementation
        @Override
        protected void setDataSource(FileDescriptor fd, long offset, long length) {
            open(() -> MediaDecoders.open(fd, offset, length));
            super.setDataSource(fd, offset, length);
        }

        @Implementation
        @Override
        protected void setDataSource(MediaDataSource source) {
            open(() -> MediaDecoders.open(source));
            super.setDataSource(source);
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            String registered = super.extractMetadata(key);
            // Registered metadata always wins; without a readable source nothing more is known.
            if (registered != null || format == null) return registered;
            switch (key) {
                // For example, an audio-only source of 3000 ms answers "3000" for duration and
                // null for has-video, width and height.
                case MediaMetadataRetriever.METADATA_KEY_DURATION: return String.valueOf(format.durationMs);
                case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO: return format.width > 0 ? "yes" : null;
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH: return format.width > 0 ? String.valueOf(format.width) : null;
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT: return format.height > 0 ? String.valueOf(format.height) : null;
                // Counts only image items, so a plain video answers null here.
                case MediaMetadataRetriever.METADATA_KEY_IMAGE_COUNT: return format.images.isEmpty() ? null : String.valueOf(format.images.size());
                default: return null;
            }
        }

        @Implementation
        protected Bitmap getImageAtIndex(int index) {
            // Negative or out-of-range indexes, and unread sources, give null rather than an
            // exception.
            if (format == null || index < 0 || index >= format.images.size()) return null;
            // Each image entry holds the width at [0] and the height at [1]; the bitmap is created
            // at that size.
            Bitmap image = Bitmap.createBitmap(format.images.get(index)[0], format.images.get(index)[1], Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.GRAY);
            return image;
        }
    }
}
