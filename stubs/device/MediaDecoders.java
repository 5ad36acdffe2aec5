// Stand-in for the device's media decoders (the codecs behind Android's MediaPlayer): a source is
// opened and read through its data source (file, content or http(s) URL, file descriptor, media
// data source), and its container gives the duration, video size and audio channel count the
// player is prepared with; a source that can't be opened or read, or whose container gives no
// duration, is not playable. A HEIF or AVIF file gives its image items (each shown item's size).
// Nothing is decoded frame by frame. The MP4 boxes are read with metadata-extractor, a HEIF's
// image items from its meta box.
package device;

import android.content.Context;
import android.media.MediaDataSource;
import android.net.Uri;
import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.mp4.Mp4Directory;
import com.drew.metadata.mp4.media.Mp4SoundDirectory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;
import java.io.ByteArrayInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MediaDecoders {
    private MediaDecoders() {}

    /**
     * What a media's container gives: its duration, its video size (0x0 without video) and its
     * audio's channel count (0 without audio); a still image file, its image items' sizes.
     */
    public static final class Format {
        public final int durationMs;
        public final int width;
        public final int height;
        public final int channels;
        /** Width and height of each image item shown (no thumbnail, hidden or auxiliary item), in item order. */
        public final List<int[]> images;

        Format(int durationMs, int width, int height, int channels, List<int[]> images) {
            this.durationMs = durationMs;
            this.width = width;
            this.height = height;
            this.channels = channels;
            this.images = images;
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
                if (len == 0) return 0;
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

    /**
     * Reads the container's boxes; a stream that is no media, or gives no duration, fails. A HEIF
     * or AVIF file (its first box names such a brand) gives its image items instead.
     */
    static Format read(InputStream stream) throws IOException {
        byte[] file;
        try (InputStream in = stream) {
            // The whole source is read into memory here before anything is known about it, whereas
            // Android's MediaPlayer streams its source and can be prepared without reading all of
            // it; a large file or http stream is held whole in this stub, and a stream with no end
            // never returns.
            file = in.readAllBytes();
        }
        if (file.length >= 12 && new String(file, 4, 8, StandardCharsets.ISO_8859_1).matches("ftyp(heic|heix|mif1|avif)")) {
            return new Format(0, 0, 0, 0, imageItems(file));
        }
        try {
            Metadata metadata = ImageMetadataReader.readMetadata(new ByteArrayInputStream(file));
            Mp4Directory movie = metadata.getFirstDirectoryOfType(Mp4Directory.class);
            // Only an MP4-family container with a duration gets past this check. Android's
            // MediaPlayer also plays other containers, such as MP3, Ogg or Matroska, but this stub
            // reports those as not playable.
            if (movie == null || !movie.containsTag(Mp4Directory.TAG_DURATION)
                    || movie.getLong(Mp4Directory.TAG_TIME_SCALE) <= 0) {
                throw new IOException("No media container with a duration");
            }
            long duration = movie.getLong(Mp4Directory.TAG_DURATION) * 1000 / movie.getLong(Mp4Directory.TAG_TIME_SCALE);
            Mp4VideoDirectory video = metadata.getFirstDirectoryOfType(Mp4VideoDirectory.class);
            boolean sized = video != null && video.containsTag(Mp4VideoDirectory.TAG_WIDTH);
            Mp4SoundDirectory sound = metadata.getFirstDirectoryOfType(Mp4SoundDirectory.class);
            int channels = sound == null ? 0 : aacChannels(file);
            if (channels == 0 && sound != null && sound.containsTag(Mp4SoundDirectory.TAG_NUMBER_OF_CHANNELS)) {
                channels = sound.getInt(Mp4SoundDirectory.TAG_NUMBER_OF_CHANNELS);
            }
            return new Format((int) duration, sized ? video.getInt(Mp4VideoDirectory.TAG_WIDTH) : 0,
                    sized ? video.getInt(Mp4VideoDirectory.TAG_HEIGHT) : 0, channels, List.of());
        } catch (com.drew.imaging.ImageProcessingException | com.drew.metadata.MetadataException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * The channel count of the first AAC track, as its decoder reads it from the track's
     * AudioSpecificConfig (the sample entry's own count is 2 whatever the stream holds); 0 when
     * there is none or it gives no count.
     */
    private static int aacChannels(byte[] file) {
        ByteBuffer moov = child(boxes(ByteBuffer.wrap(file)), "moov");
        for (Box trak : moov == null ? List.<Box>of() : boxes(moov)) {
            ByteBuffer stsd = path(trak.type.equals("trak") ? trak.content : null, "mdia", "minf", "stbl", "stsd");
            if (stsd == null) continue;
            stsd.position(8); // version, flags and entry count
            ByteBuffer mp4a = child(boxes(stsd), "mp4a");
            if (mp4a == null || mp4a.remaining() < 28) continue;
            mp4a.position(28); // the audio sample entry's fields
            ByteBuffer esds = child(boxes(mp4a), "esds");
            if (esds == null) continue;
            esds.position(4);
            // ES_Descriptor (3) holds DecoderConfigDescriptor (4), which holds DecoderSpecificInfo (5)
            while (esds.remaining() >= 2) {
                int tag = esds.get() & 0xff;
                int length = 0;
                for (int i = 0, b = 0x80; i < 4 && (b & 0x80) != 0 && esds.hasRemaining(); i++) {
                    b = esds.get() & 0xff;
                    length = length << 7 | b & 0x7f;
                }
                if (tag == 3) {
                    int flags = esds.get(esds.position() + 2) & 0xff;
                    esds.position(esds.position() + 3 + ((flags & 0x80) != 0 ? 2 : 0));
                    if ((flags & 0x40) != 0) esds.position(esds.position() + 1 + (esds.get(esds.position()) & 0xff));
                    if ((flags & 0x20) != 0) esds.position(esds.position() + 2);
                } else if (tag == 4) {
                    esds.position(esds.position() + 13);
                } else if (tag == 5 && length >= 2) {
                    long bits = 0;
                    for (int i = 0; i < 8; i++) bits = bits << 8 | (i < length && esds.hasRemaining() ? esds.get() & 0xff : 0);
                    int used = 5;
                    if (bits >>> 59 == 31) used += 6; // escaped object type
                    boolean explicitRate = (bits >>> (60 - used) & 0xf) == 15;
                    used += 4 + (explicitRate ? 24 : 0);
                    return (int) (bits >>> (60 - used) & 0xf);
                } else {
                    esds.position(Math.min(esds.limit(), esds.position() + length));
                }
            }
        }
        return 0;
    }

    /** The content of the box at that path of nested types below the given content, or null. */
    private static ByteBuffer path(ByteBuffer content, String... types) {
        for (String type : types) {
            content = content == null ? null : child(boxes(content), type);
        }
        return content;
    }

    private static final Set<String> IMAGE_TYPES = Set.of("hvc1", "av01", "grid", "iden", "iovl", "jpeg");

    /**
     * The image items of a HEIF file's meta box (ISO/IEC 23008-12): each item of an image type that
     * is not hidden, nor another item's thumbnail or auxiliary image, with its size (ispe).
     */
    private static List<int[]> imageItems(byte[] file) {
        ByteBuffer meta = child(boxes(ByteBuffer.wrap(file)), "meta");
        List<int[]> images = new ArrayList<>();
        if (meta == null) return images;
        meta.position(4); // version and flags
        List<Box> parts = boxes(meta);
        ByteBuffer iinf = child(parts, "iinf");
        ByteBuffer iref = child(parts, "iref");
        ByteBuffer ipco = path(child(parts, "iprp"), "ipco");
        ByteBuffer ipma = path(child(parts, "iprp"), "ipma");
        if (iinf == null || ipco == null || ipma == null) {
            return images;
        }
        Set<Integer> notShown = new HashSet<>();
        if (iref != null) {
            boolean wide = iref.get(0) != 0;
            iref.position(4);
            for (Box reference : boxes(iref)) {
                if (reference.type.equals("thmb") || reference.type.equals("auxl")) {
                    notShown.add(wide ? reference.content.getInt(0) : reference.content.getShort(0) & 0xffff);
                }
            }
        }
        List<Box> properties = boxes(ipco);
        int versionAndFlags = ipma.getInt();
        Map<Integer, int[]> sizes = new HashMap<>();
        for (int entries = ipma.getInt(); entries > 0; entries--) {
            int item = versionAndFlags >>> 24 < 1 ? ipma.getShort() & 0xffff : ipma.getInt();
            for (int count = ipma.get() & 0xff; count > 0; count--) {
                int index = (versionAndFlags & 1) != 0 ? ipma.getShort() & 0x7fff : ipma.get() & 0x7f;
                if (index > 0 && index <= properties.size() && properties.get(index - 1).type.equals("ispe")) {
                    ByteBuffer ispe = properties.get(index - 1).content;
                    sizes.put(item, new int[] {ispe.getInt(4), ispe.getInt(8)});
                }
            }
        }
        iinf.position(iinf.get(0) == 0 ? 6 : 8);
        for (Box info : boxes(iinf)) {
            ByteBuffer entry = info.content;
            int version = entry.get(0);
            if (!info.type.equals("infe") || version < 2) continue; // no item type before version 2
            int item = version == 2 ? entry.getShort(4) & 0xffff : entry.getInt(4);
            String type = new String(file, entry.arrayOffset() + (version == 2 ? 8 : 10), 4, StandardCharsets.ISO_8859_1);
            boolean hidden = (entry.getInt(0) & 1) != 0;
            if (!hidden && IMAGE_TYPES.contains(type) && !notShown.contains(item) && sizes.containsKey(item)) {
                images.add(sizes.get(item));
            }
        }
        return images;
    }

    /** A box: its type and its content (after the header). */
    private static final class Box {
        final String type;
        final ByteBuffer content;

        Box(String type, ByteBuffer content) {
            this.type = type;
            this.content = content;
        }
    }

    /** The boxes from the buffer's position to its limit. */
    private static List<Box> boxes(ByteBuffer buffer) {
        ByteBuffer in = buffer.slice();
        List<Box> boxes = new ArrayList<>();
        while (in.remaining() >= 8) {
            int start = in.position();
            long size = in.getInt() & 0xffffffffL;
            byte[] type = new byte[4];
            in.get(type);
            if (size == 1 && in.remaining() >= 8) size = in.getLong();
            else if (size == 0) size = in.limit() - start;
            if (size < in.position() - start || size > in.limit() - start) break;
            ByteBuffer content = in.duplicate();
            content.limit((int) (start + size));
            boxes.add(new Box(new String(type, StandardCharsets.ISO_8859_1), content.slice()));
            in.position((int) (start + size));
        }
        return boxes;
    }

    /** The content of the first box of that type, or null. */
    private static ByteBuffer child(List<Box> boxes, String type) {
        for (Box box : boxes) {
            if (box.type.equals(type)) return box.content;
        }
        return null;
    }
}
