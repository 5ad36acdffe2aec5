// Stand-in for the device's media decoders (the codecs behind Android's MediaPlayer): a source is
// opened and read through its data source (file, content or http(s) URL, file descriptor, media
// data source), and its container gives the duration and video size the player is prepared with;
// a source that can't be opened or read, or whose container gives no duration, is not playable.
// Nothing is decoded frame by frame. The MP4 boxes are read with metadata-extractor.
package device;

import android.content.Context;
import android.media.MediaDataSource;
import android.net.Uri;
import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.mp4.Mp4Directory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class MediaDecoders {
    private MediaDecoders() {}

    /** What a media's container gives: its duration, and its video size (0x0 without video). */
    public static final class Format {
        public final int durationMs;
        public final int width;
        public final int height;

        Format(int durationMs, int width, int height) {
            this.durationMs = durationMs;
            this.width = width;
            this.height = height;
        }
    }

    /** A URI read through the app's context (content, android.resource), a file or an http(s) URL. */
    public static Format open(Context context, Uri uri, Map<String, String> headers) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) return read(new FileInputStream(uri.getPath()));
        if (scheme.equals("http") || scheme.equals("https")) return read(fetch(uri.toString(), headers));
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("No content at " + uri);
        return read(in);
    }

    /** A path or a URL, as MediaPlayer.setDataSource(String) takes it. */
    public static Format open(String pathOrUrl, Map<String, String> headers) throws IOException {
        Uri uri = Uri.parse(pathOrUrl);
        if (uri.getScheme() == null) return read(new FileInputStream(pathOrUrl));
        if (uri.getScheme().equals("file")) return read(new FileInputStream(uri.getPath()));
        return read(fetch(pathOrUrl, headers));
    }

    /** An open file descriptor, from offset for length bytes. */
    public static Format open(FileDescriptor fd, long offset, long length) throws IOException {
        FileInputStream in = new FileInputStream(fd);
        in.getChannel().position(offset);
        return read(new InputStream() {
            long left = length;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (left <= 0) return -1;
                int n = in.read(b, off, (int) Math.min(len, left));
                if (n > 0) left -= n;
                return n;
            }
        });
    }

    /** The app's own data source, read from its start. */
    public static Format open(MediaDataSource source) throws IOException {
        return read(new InputStream() {
            long position;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = source.readAt(position, b, off, len);
                if (n > 0) position += n;
                return n <= 0 ? -1 : n;
            }
        });
    }

    private static InputStream fetch(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (headers != null) headers.forEach(connection::setRequestProperty);
        if (connection.getResponseCode() >= 300) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection.getInputStream();
    }

    /** Reads the container's boxes; a stream that is no media, or gives no duration, fails. */
    static Format read(InputStream stream) throws IOException {
        try (InputStream in = new BufferedInputStream(stream)) {
            Metadata metadata = ImageMetadataReader.readMetadata(in);
            Mp4Directory movie = metadata.getFirstDirectoryOfType(Mp4Directory.class);
            if (movie == null || !movie.containsTag(Mp4Directory.TAG_DURATION)
                    || movie.getLong(Mp4Directory.TAG_TIME_SCALE) <= 0) {
                throw new IOException("No media container with a duration");
            }
            long duration = movie.getLong(Mp4Directory.TAG_DURATION) * 1000 / movie.getLong(Mp4Directory.TAG_TIME_SCALE);
            Mp4VideoDirectory video = metadata.getFirstDirectoryOfType(Mp4VideoDirectory.class);
            boolean sized = video != null && video.containsTag(Mp4VideoDirectory.TAG_WIDTH);
            return new Format((int) duration, sized ? video.getInt(Mp4VideoDirectory.TAG_WIDTH) : 0,
                    sized ? video.getInt(Mp4VideoDirectory.TAG_HEIGHT) : 0);
        } catch (com.drew.imaging.ImageProcessingException | com.drew.metadata.MetadataException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
