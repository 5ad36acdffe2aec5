/*
 * Reads metadata from local photos without decoding the image. readXmpString walks a JPEG's
 * markers from the start of the image and skips each sized segment. It uses readApp1Segment to
 * return the first APP1 payload that begins with the XMP header, as UTF-8 text after that header.
 * getXmpProperty reads one property from parsed XMP, and getOrientation maps the EXIF orientation
 * to a rotation. The extended XMP payload starts 75 bytes into its segment: a 35-byte header, a
 * 32-byte GUID and two 4-byte ints.
 */
package app.support;

import android.media.ExifInterface;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** JPEG segments, XMP properties and EXIF values of local media files. */
public final class FileConstants {
    private FileConstants() {}

    /** An EXIF tag and the value that marks an equirectangular (360) image. */
    public static final class ExifAttribute {
        public final String tagName;
        public final String expectedValue;

        public ExifAttribute(String tagName, String expectedValue) {
            this.tagName = tagName;
            this.expectedValue = expectedValue;
        }
    }

    /** Cameras that write only equirectangular images. */
    public static final List<ExifAttribute> EXIF_ATTRIBUTES = Arrays.asList(
            new ExifAttribute(ExifInterface.TAG_MODEL, "RICOH THETA S"),
            new ExifAttribute(ExifInterface.TAG_MODEL, "RICOH THETA V"),
            new ExifAttribute(ExifInterface.TAG_MODEL, "RICOH THETA Z1"));

    /** Header of the APP1 segment holding the main XMP packet. */
    public static final byte[] XMP_SEGMENT = "http://ns.adobe.com/xap/1.0/\0".getBytes(StandardCharsets.US_ASCII);
    /** Header of the APP1 segments holding extended XMP. */
    public static final byte[] EXTENDED_XMP_SEGMENT = "http://ns.adobe.com/xmp/extension/\0".getBytes(StandardCharsets.US_ASCII);
    /** Extended XMP payload: after the header, the 32-character GUID, full length and offset. */
    public static final int EXTENDED_XMP_PAYLOAD_OFFSET = EXTENDED_XMP_SEGMENT.length + 32 + 4 + 4;
    /** The base64 audio of a photo with sound, in its extended XMP. */
    public static final byte[] AUDIO_DATA_START_MARKER = "GAudio:Data=\"".getBytes(StandardCharsets.US_ASCII);
    /**
     * A single quote byte; the audio data is the bytes between the start marker and the next such
     * byte.
     */
    public static final byte[] AUDIO_DATA_END_MARKER = "\"".getBytes(StandardCharsets.US_ASCII);

    /**
     * Reads the APP1 segment whose marker was just read: its payload when it starts with the
     * header, else null (the segment is skipped either way).
     */
    public static byte[] readApp1Segment(InputStream input, byte[] header) throws IOException {
        DataInputStream data = new DataInputStream(input);
        // The two-byte big-endian length counts itself, so 2 is subtracted: a declared length of
        // 16 leaves 14 payload bytes.
        int length = data.readUnsignedShort() - 2;
        if (length < 0) {
            // A declared length below 2 returns null after reading only the length field.
            return null;
        }
        byte[] segment = new byte[length];
        // readFully consumes the whole payload, so the stream stands at the next marker whether or
        // not the header matches. A truncated file throws EOFException.
        data.readFully(segment);
        // A payload shorter than the header cannot match. Otherwise only its first header.length
        // bytes are compared, and the returned array still begins with the header.
        if (length < header.length || !Arrays.equals(Arrays.copyOf(segment, header.length), header)) {
            return null;
        }
        return segment;
    }

    /** The main XMP packet of a JPEG file, or null when it has none or cannot be read. */
    public static String readXmpString(File file) {
        // try-with-resources closes the file on every return path.
        try (InputStream input = new BufferedInputStream(new FileInputStream(file))) {
            // A JPEG must begin with the SOI marker FF D8; any other file gives null at once.
            if (input.read() != 0xFF || input.read() != 0xD8) {
                return null;
            }
            // Every segment begins with FF and then its type byte. Any other byte ends the walk
            // with null.
            while (input.read() == 0xFF) {
                int type = input.read();
                // Metadata segments come before the image data (start of scan).
                if (type == -1 || type == 0xDA || type == 0xD9) {
                    return null;
                }
                // 0xE1 is APP1. EXIF data also lives in APP1, so APP1 segments without the XMP
                // header are read and passed over.
                if (type == 0xE1) {
                    byte[] segment = readApp1Segment(input, XMP_SEGMENT);
                    if (segment != null) {
                        // Decodes only the bytes after the header. With the 29-byte header, a
                        // 1000-byte segment yields 971 bytes starting at offset 29.
                        return new String(segment, XMP_SEGMENT.length, segment.length - XMP_SEGMENT.length, StandardCharsets.UTF_8);
                    }
                } else if (type < 0xD0 || type > 0xD8) {
                    DataInputStream data = new DataInputStream(input);
                    // Near the end of the file, skipBytes may skip fewer bytes than asked. The
                    // next read then returns -1 or a byte other than FF, and the loop ends.
                    data.skipBytes(data.readUnsignedShort() - 2);
                }
            }
            return null;
        } catch (IOException e) {
            // Any read error, such as a truncated segment, gives null, the same result as a file
            // without XMP.
            return null;
        }
    }

    /** A property such as "GPano:ProjectionType" of the namespace, or null. */
    public static String getXmpProperty(XmpMetadata metadata, String namespace, String name) throws XmpException {
        try {
            // A library failure is rethrown as XmpException, wrapping the library's exception.
            return metadata.meta.getPropertyString(namespace, name);
        } catch (com.adobe.internal.xmp.XMPException e) {
            throw new XmpException(e);
        }
    }

    /** Degrees to turn the image upright, from its EXIF orientation; 0 for other files. */
    public static int getOrientation(String path, String mimeType) {
        // A null or non-image MIME type, such as "video/mp4", returns 0 without opening the file.
        if (mimeType == null || !mimeType.startsWith("image/")) {
            return 0;
        }
        try {
            // A file with no orientation tag reads as ORIENTATION_NORMAL and falls through to 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                // The transpose and transverse cases give only a rotation, and the mirroring they
                // also carry is dropped. Horizontal flip and undefined fall to the default of 0.
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            // A missing or unreadable file, or a runtime failure inside ExifInterface, gives 0,
            // the same result as an upright image.
            return 0;
        }
    }

    /** The device's own data folder; media under it cannot be deleted by the user. */
    public static String getDataRoot() {
        return Environment.getDataDirectory().getPath();
    }
}
