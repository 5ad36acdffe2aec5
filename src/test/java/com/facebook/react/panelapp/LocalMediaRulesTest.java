/*
 * Checks rules of the local media library directly, without a media store: a spherical photo whose
 * sound sits in extension XMP segments, codec detection from MP4 box names, persistence of the
 * metadata cache, and refusal of bad queries. segment and extended build JPEG APP1 segments by
 * hand so each test controls the exact bytes.
 */
package com.facebook.react.panelapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.support.CachedMetadata;
import app.support.LocalMediaConstants;
import app.support.LocalMediaItem;
import app.support.MediaItemBuilder;
import app.support.MediaType;
import com.lorletix.localmedia.metadata.CachedMetadataManager;
import com.lorletix.react.Settled;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the local media library rests on: photo sound, codec sniffing, the metadata cache, bad queries. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaRulesTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes one APP1 segment: the marker, a big-endian length that counts its own two bytes, then
     * the payload. A 300-byte payload therefore gets length 302.
     */
    static void segment(ByteArrayOutputStream out, byte[] payload) {
        out.write(0xFF);
        out.write(0xE1);
        out.write((payload.length + 2) >> 8);
        out.write(payload.length + 2);
        out.writeBytes(payload);
    }

    /** Extended XMP: header, 32-character GUID, full length and offset (kept free of quote bytes), payload. */
    static byte[] extended(String payload) {
        // ISO-8859-1 turns each char into exactly one byte, so the NULs and the \1 stay single
        // bytes and the header fields keep their sizes.
        return ("http://ns.adobe.com/xmp/extension/\0" + "0123456789ABCDEF0123456789ABCDEF" + "\0\0\1\0" + "\0\0\0\0" + payload)
                .getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    public void aPanoramaPhotoWithSoundIsHydratedFromItsExtendedXmp() throws Exception {
        LocalMediaConstants.init(app);
        // A seed of 1 gives the same 300 bytes on every run. Their base64 is 400 characters, split
        // 200 and 200 across the two segments.
        byte[] sound = new byte[300];
        new Random(1).nextBytes(sound);
        String base64 = Base64.getEncoder().encodeToString(sound);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        jpeg.writeBytes(new byte[]{(byte) 0xFF, (byte) 0xD8});
        segment(jpeg, ("http://ns.adobe.com/xap/1.0/\0<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description rdf:about=\"\" xmlns:GPano=\"http://ns.google.com/photos/1.0/panorama/\""
                + " xmlns:GAudio=\"http://ns.google.com/photos/1.0/audio/\" GPano:ProjectionType=\"equirectangular\" GAudio:Mime=\"audio/mp4\"/>"
                + "</rdf:RDF></x:xmpmeta>").getBytes(StandardCharsets.UTF_8));
        // The sound spans two extended segments.
        segment(jpeg, extended("<rdf:Description GAudio:Data=\"" + base64.substring(0, 200)));
        // The second segment closes the GAudio:Data attribute and the element, so only the two
        // halves joined make well-formed XML.
        segment(jpeg, extended(base64.substring(200) + "\"/>"));
        jpeg.writeBytes(new byte[]{(byte) 0xFF, (byte) 0xD9});
        File file = new File(app.getFilesDir(), "sphere.jpg");
        Files.write(file.toPath(), jpeg.toByteArray());

        // The item is built straight from the file, with no media store row behind it.
        LocalMediaItem item = MediaItemBuilder.buildMediaItem(app, MediaType.IMAGE, null, file.getPath(), "image/jpeg", "sphere.jpg",
                null, null, file.getPath(), null, null, 0, 0, 0, 0, 1000, 0, 0, 2000, 1L, file.length(), false, false);
        // Without hydration the metadata is read and shows audio, but the sound is not yet
        // extracted, so the JSON still asks for hydration.
        item.prepareThumbnail(false);
        assertTrue(item.imageMetadata.hasAudio);
        assertEquals("SPHERICAL", item.toJson().getString("presentationFormat"));
        assertTrue(item.toJson().getBoolean("requiresHydration"));

        // With hydration the sound is written to audioPath. Its bytes must equal the original 300,
        // so both segments were joined and base64-decoded, and requiresHydration then leaves the
        // JSON.
        item.prepareThumbnail(true);
        assertArrayEquals(sound, Files.readAllBytes(new File(item.audioPath).toPath()));
        assertFalse(item.toJson().has("requiresHydration"));
    }

    @Test
    public void theVideoCodecIsToldFromTheContainerBoxes() {
        // Each header is just box names as ASCII text. The cases show the precedence: dvh1 with
        // dvcC, then hvc1 with vexu, eyes and stri, then plain hvc1, then avc1. mp4v alone is
        // unknown.
        String[][] cases = {
            {"ftyp moov trak dvh1 dvcC", "video/dolby-vision"},
            {"moov hvc1 hvcC vexu eyes stri", "video/mv-hevc"},
            {"moov hvc1 hvcC", "video/hevc"},
            {"moov avc1 avcC", "video/avc"},
            {"moov mp4v", "video/unknown"},
        };
        for (String[] c : cases) {
            byte[] header = c[0].getBytes(StandardCharsets.US_ASCII);
            // The case text also serves as the failure message.
            assertEquals(c[0], c[1], LocalMediaItem.detectVideoMimeType(header, header.length));
        }
    }

    @Test
    public void theMetadataCacheKeepsEveryFlagOfAFileAcrossRestarts() throws Exception {
        File file = new File(app.getFilesDir(), "clip.mp4");
        // The file exists, which the cache's second half shows is needed for the entry to outlive
        // its manager.
        Files.write(file.toPath(), new byte[1]);
        CachedMetadata metadata = new CachedMetadata();
        metadata.mediaType = MediaType.VIDEO;
        metadata.isVr180 = true;
        metadata.is3d = true;
        metadata.is3dLrf = true;
        metadata.orientation = 90;
        metadata.hasAudio = true;
        new CachedMetadataManager(app).putMetadata(metadata, file.getPath());
        // A second manager reads back from storage. Every flag set above must survive, and the
        // unset ones must stay false.
        CachedMetadata read = new CachedMetadataManager(app).getMetadata(file.getPath());
        assertEquals(MediaType.VIDEO, read.mediaType);
        assertTrue(read.isVr180 && read.is3d && read.is3dLrf && read.hasAudio);
        assertFalse(read.isEquirectangular || read.is3dTopBottom);
        assertEquals(90, read.orientation);

        // Without a file only the manager in memory knows the metadata.
        CachedMetadataManager manager = new CachedMetadataManager(app);
        String gone = new File(app.getFilesDir(), "gone.mp4").getPath();
        manager.putMetadata(metadata, gone);
        assertEquals(metadata, manager.getMetadata(gone));
        assertNull(new CachedMetadataManager(app).getMetadata(gone));
    }

    @Test
    public void queriesWithoutATypeOrNotJsonAreRefused() throws Exception {
        com.lorletix.react.Runtimes.ofCurrentApplication();
        LocalMediaModule module = LocalMediaModuleTest.module();
        // One query has no type and the other is not JSON. Each must be rejected exactly once,
        // polling about 5 seconds for it.
        for (String query : new String[]{"{\"sort\":\"date\"}", "{not json"}) {
            Settled settled = new Settled();
            module.query(query, settled.promise);
            for (int i = 0; i < 250 && settled.rejected.isEmpty(); i++) {
                Thread.sleep(20);
            }
            assertEquals(query, 1, settled.rejected.size());
        }
        // This class has no tearDown, so the module is invalidated here.
        module.invalidate();
    }
}
