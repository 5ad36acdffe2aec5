/*
 * Drives the native local media module the way the JS side does, through its promise-taking
 * methods, against a FakeMediaStore registered under "media". setUp starts the app runtime and a
 * fresh store and makes the Pictures folder. add writes a real file there and inserts its row with
 * chosen values, and call waits for each promise to settle. The tests cover query results and item
 * metadata, paging, change events sent to JS, deleting, the config-driven static 4K thumbnail and
 * the permission check. tearDown invalidates the module after each test.
 */
package com.facebook.react.panelapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import app.support.CachedMetadata;
import app.support.DeviceConfigProvider;
import app.support.ReactRuntimeHolder;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.mobileconfigservice.service.MobileConfigService;
import com.lorletix.localmedia.metadata.CachedMetadataManager;
import com.lorletix.react.Runtimes;
import com.lorletix.react.Settled;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local media library as the JS side calls it, over a media store the test fills. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaModuleTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Made fresh in setUp under the app's external files directory. It is the parent of every
     * added file and the path filter of the paged query.
     */
    File folder;

    /** The module of this JS name, as the runtime's packages make it for the JS side. */
    static LocalMediaModule module() {
        // The module is looked up by its JS name from the current host on every call, so the
        // runtime must already be started by setUp.
        return (LocalMediaModule) ReactRuntimeHolder.instance.getHost().getNativeModule("LocalMediaModule");
    }

    @Before
    public void setUp() {
        // The runtime must be running before module() is called anywhere in a test.
        Runtimes.ofCurrentApplication();
        // Each test gets a new provider instance and so an empty in-memory table, with ids
        // starting again at 1. The id checks in the first test rely on this.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        folder = new File(app.getExternalFilesDir(null), "Pictures");
        // add writes straight into this folder, so it must exist first.
        folder.mkdirs();
    }

    @After
    public void tearDown() {
        module().invalidate();
    }

    /** A JPEG holding only the given XMP packet (no image data is read from media store items). */
    static byte[] jpeg(String xmp) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bytes open with the JPEG start-of-image marker and close with end-of-image. There is
        // no frame data, so the file carries nothing but its metadata.
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8});
        if (xmp != null) {
            // The APP1 payload is the XMP identifier, a NUL, then the packet. A null xmp writes no
            // segment at all.
            byte[] payload = ("http://ns.adobe.com/xap/1.0/\0" + xmp).getBytes(StandardCharsets.UTF_8);
            // The two big-endian length bytes count themselves as well as the payload, hence
            // payload.length + 2. For example, a 300-byte payload is written as 0x01, 0x2E, which
            // is 302. Payloads must stay under 65534 bytes to fit.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xE1, (byte) ((payload.length + 2) >> 8), (byte) (payload.length + 2)});
            out.write(payload);
        }
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD9});
        return out.toByteArray();
    }

    /**
     * A panorama ProjectionType of equirectangular. The first test expects a photo carrying it to
     * be reported as SPHERICAL and cached as equirectangular.
     */
    static final String PANORAMA_XMP = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
            + "<rdf:Description rdf:about=\"\" xmlns:GPano=\"http://ns.google.com/photos/1.0/panorama/\" GPano:ProjectionType=\"equirectangular\"/>"
            + "</rdf:RDF></x:xmpmeta>";

    /** Writes a file and adds it to the media store; returns its path. */
    String add(String kind, String name, String mime, byte[] bytes, int width, int height, long date) throws IOException {
        // The row's width, height, date and duration come from the arguments, not the file, so
        // tests can pick them freely. The file itself is still written, because delete and
        // doesFileExist look at it.
        File file = new File(folder, name);
        Files.write(file.toPath(), bytes);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("mime_type", mime);
        values.put("_display_name", name);
        values.put("datetaken", date);
        values.put("_size", bytes.length);
        values.put("width", width);
        values.put("height", height);
        // Every video gets 65000 ms, which the first test reads back as a duration of 65.
        values.put("duration", kind.equals("video") ? 65_000 : 0);
        values.put("orientation", 0);
        // The insert goes through FakeMediaStore.insert, which notifies the new item's URI. That
        // is the change the first test expects to reach JS.
        app.getContentResolver().insert(Uri.parse("content://media/external/" + kind + "/media"), values);
        return file.getPath();
    }

    static Object call(java.util.function.Consumer<Settled> method) throws InterruptedException {
        Settled settled = new Settled();
        method.accept(settled);
        // The module may answer on another thread, so this polls every 20 ms for at most 250
        // rounds, about 5 seconds, until the promise settles.
        for (int i = 0; i < 250 && settled.resolved.isEmpty() && settled.rejected.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // A rejection fails the test with its reason. If nothing resolved in time, get(0) throws
        // instead.
        assertTrue("rejected: " + settled.rejected, settled.rejected.isEmpty());
        return settled.resolved.get(0);
    }

    /**
     * Returns each item's name in result order, so a sort can be checked against one list.
     */
    static List<String> names(ReadableMap result) {
        ReadableArray items = result.getArray("items");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            names.add(items.getMap(i).getString("name"));
        }
        return names;
    }

    @Test
    public void queriesTheMediaStoreWithMetadataAndFollowsItsChanges() throws Exception {
        LocalMediaModule module = module();
        // The dates rise 100 seconds apart: beach, then room, then the video. A descending date
        // sort therefore lists the video first.
        String plain = add("images", "beach.jpg", "image/jpeg", jpeg(null), 640, 480, 1_700_000_000_000L);
        String pano = add("images", "room.jpg", "image/jpeg", jpeg(PANORAMA_XMP), 4000, 2000, 1_700_000_100_000L);
        // The bytes are all zero and the row holds no format, so the 3DTB format and SPHERICAL
        // presentation expected below are in neither.
        String video = add("video", "concert_360_TB.mp4", "video/mp4", new byte[2048], 1920, 1920, 1_700_000_200_000L);
        // start must resolve true before any query is made.
        assertEquals(true, call(s -> module.start(s.promise)));

        // order false makes the sort descending; type lists both kinds separated by a comma, and
        // queryId is echoed back in the result.
        ReadableMap result = (ReadableMap) call(s -> module.query("{\"queryId\":\"q1\",\"type\":\"image,video\",\"sort\":\"date\",\"order\":false}", s.promise));
        assertEquals("q1", result.getString("queryId"));
        assertEquals(List.of("concert_360_TB.mp4", "room.jpg", "beach.jpg"), names(result));
        ReadableMap videoItem = result.getArray("items").getMap(0);
        assertEquals("VIDEO", videoItem.getString("type"));
        assertEquals("3DTB", videoItem.getString("format"));
        assertEquals("SPHERICAL", videoItem.getString("presentationFormat"));
        // The row's 65000 ms duration comes back as 65.
        assertEquals(65, videoItem.getInt("duration"));
        // date is the row's datetaken in milliseconds, returned as a double.
        assertEquals(1_700_000_200_000.0, videoItem.getDouble("date"), 0);
        ReadableMap panoItem = result.getArray("items").getMap(1);
        assertEquals("SPHERICAL", panoItem.getString("presentationFormat"));
        assertEquals("2D", panoItem.getString("format"));
        // An image's thumb is its own file path.
        assertEquals(pano, panoItem.getString("thumb"));
        assertEquals("RECT", result.getArray("items").getMap(2).getString("presentationFormat"));

        // The parsed metadata is kept in the cache database, where a new cache reads it back.
        CachedMetadata cached = new CachedMetadataManager(app).getMetadata(pano);
        assertTrue(cached.isEquirectangular);
        assertFalse(cached.isVr180 || cached.is3d);

        // A folder, a page and one type
        ReadableMap page = (ReadableMap) call(s -> module.query("{\"type\":\"image\",\"sort\":\"name\",\"path\":\"file://"
                + folder.getPath() + "\",\"depth\":1,\"index\":\"1\",\"size\":1}", s.promise));
        // Among the images in the folder sorted by name, beach.jpg comes first and room.jpg
        // second. Index 1 with size 1 returns only the second, and the video is left out by type.
        assertEquals(List.of("room.jpg"), names(page));

        // A new photo in the media store reaches the JS side and the next query.
        ReactContext context = ReactRuntimeHolder.instance.getHost().getCurrentReactContext();
        // Earlier JS calls are cleared so the change event is the only call counted.
        context.getJSCalls().clear();
        String added = add("images", "new.jpg", "image/jpeg", jpeg(null), 10, 10, 1_700_000_300_000L);
        // Idling the main looper runs the store's notification and the module's handling of it
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one JS call is made: the event name, then a map whose filepath is the new file.
        assertEquals(1, context.getJSCalls().size());
        assertEquals("LocalMediaModule_onLocalMediaChanged", context.getJSCalls().get(0).args.get(0));
        assertEquals(added, ((ReadableMap) context.getJSCalls().get(0).args.get(1)).getString("filepath"));
        assertEquals(List.of("new.jpg", "room.jpg", "beach.jpg"),
                names((ReadableMap) call(s -> module.query("{\"type\":\"image\",\"sort\":\"date\",\"order\":false}", s.promise))));

        // Each item has its type. Deleting removes the file and its media store entry; the change
        // names that entry, whose file is gone.
        assertEquals("video/mp4", call(s -> module.getMimeType("content://media/external/video/media/3", s.promise)));
        // The video is item 3 because the two images before it took ids 1 and 2 from the shared id
        // sequence.
        context.getJSCalls().clear();
        // beach.jpg was the first row inserted, so its entry is images/media/1.
        assertEquals(true, call(s -> module.delete("file://" + plain, s.promise)));
        shadowOf(Looper.getMainLooper()).idle();
        ReadableMap change = (ReadableMap) context.getJSCalls().get(0).args.get(1);
        assertEquals("content://media/external/images/media/1", change.getString("contentUri"));
        assertFalse(change.hasKey("filepath"));
        assertFalse(new File(plain).exists());
        assertEquals(false, call(s -> module.doesFileExist("file://" + plain, s.promise)));
        assertEquals(true, call(s -> module.doesFileExist(video, s.promise)));
        // Only new.jpg and room.jpg remain, newest first.
        assertEquals(List.of("new.jpg", "room.jpg"),
                names((ReadableMap) call(s -> module.query("{\"type\":\"image\",\"sort\":\"date\",\"order\":false}", s.promise))));
    }

    @Test
    public void aFourKVideoGetsTheStaticThumbnailWhenTheConfigAsksForIt() throws Exception {
        // Both the config and the cached provider instance are cleared so that the server values
        // set next are the ones loaded.
        MobileConfigService.reset();
        DeviceConfigProvider.instance = null;
        MobileConfigService.setServerValue("vr_capture_media_sharing_2025:use_static_thumbnail_4k_videos", "true");
        MobileConfigService.setServerValue("vr_capture_media_sharing_2025:thumbnail_generation_allowed_packages", "ALL_PACKAGES");
        // Waits up to 5 seconds for the provider to load those values, and fails on timeout.
        DeviceConfigProvider.getInstance(app).initFuture.get(5, TimeUnit.SECONDS);
        try {
            LocalMediaModule module = module();
            // big.mp4 is 3840x2160, a 4K video, while small.mp4 is not. With no order given,
            // big.mp4, the earlier one, is item 0.
            add("video", "big.mp4", "video/mp4", new byte[64], 3840, 2160, 1_700_000_000_000L);
            add("video", "small.mp4", "video/mp4", new byte[64], 1920, 1080, 1_700_000_100_000L);
            ReadableArray items = ((ReadableMap) call(s -> module.query("{\"type\":\"video\",\"sort\":\"date\"}", s.promise))).getArray("items");
            String prefix = (String) call(s -> module.getStaticThumbnailPathPrefix(s.promise));
            String thumb = items.getMap(0).getString("thumb");
            // The 4K video's thumb is a file under the static prefix, and its bytes equal the
            // bundled static_video_thumbnail.jpg asset.
            assertTrue(thumb, thumb.startsWith(prefix));
            try (java.io.InputStream asset = app.getAssets().open("static_video_thumbnail.jpg")) {
                assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(thumb).toPath()));
            }
            assertFalse(items.getMap(1).getString("thumb").startsWith(prefix));
        } finally {
            MobileConfigService.reset();
            DeviceConfigProvider.instance = null;
        }
    }

    @Test
    public void permissionFollowsTheGrantedMediaPermissions() throws Exception {
        LocalMediaModule module = module();
        // No media permission is granted at first, so the check resolves false. Granting both
        // image and video read makes it true.
        assertEquals(false, call(s -> module.checkPermission(s.promise)));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        assertEquals(true, call(s -> module.checkPermission(s.promise)));
    }
}
