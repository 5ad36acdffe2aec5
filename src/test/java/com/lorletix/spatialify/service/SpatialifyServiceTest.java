/*
 * Robolectric tests of SpatialifyService's Messenger protocol, driven the way a bound client
 * drives it. Setup writes the tiny model under both its ONNX and .pte names and nulls the shared
 * ImageSpatializer and HTPSession instances. It then builds the exported service from the manifest
 * and wraps its binder in a Messenger. Replies arrive on a separate HandlerThread and are copied
 * into a queue. request sends one message and idles the main looper, where the service's handler
 * runs, until a reply can be taken, so each request consumes exactly one reply.
 */
package com.lorletix.spatialify.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SharedMemory;
import android.view.Surface;
import com.lorletix.spatialify.ModelServer;
import com.lorletix.spatialify.TinyDepthModel;
import com.lorletix.spatialify.core.SurfaceFrames;
import com.lorletix.spatialify.htp.HTPSession;
import com.lorletix.spatialify.image.ImageSpatializer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Predicate;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpatialifyServiceTest {
    private static final int W = 64;
    private static final int H = 32;
    private static final int BACKGROUND = 0xFF301010;
    /**
     * The depth buffer is laid out as DEPTH_SIDE² RGBA pixels followed by DEPTH_SIDE² depth bytes,
     * 5 × 518 × 518 = 1,341,620 bytes in all.
     */
    private static final int DEPTH_SIDE = 518;

    /**
     * Each reply is copied with Message.obtain, because the looper recycles the dispatched message
     * once the handler callback returns.
     */
    private final LinkedBlockingQueue<Message> replies = new LinkedBlockingQueue<>();
    private Application app;
    private SpatialifyService service;
    private Messenger serviceMessenger;
    private Messenger replyTo;
    private HandlerThread replyThread;
    private File model;

    @Before
    public void bindService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The corrupt-model test overwrites this file and then expects it to be restored.
        model = new File(app.getExternalFilesDir(null), "spatialify/models/spatialify.onnx");
        model.getParentFile().mkdirs();
        Files.write(model.toPath(), TinyDepthModel.bytes());
        // The depth model the surface adaptor's HTP session loads, under its default name.
        Files.write(new File(model.getParentFile(), "spatialify_20251215.pte").toPath(), TinyDepthModel.bytes());
        ImageSpatializer.Companion.setOrtSessionInstance(null);
        HTPSession.Companion.setInstance(null);

        // The service as the manifest declares it, bound the way a client binds it.
        Intent intent = new Intent().setComponent(
                new ComponentName("com.lorletix.horizonmediaplayer", "com.lorletix.spatialify.service.SpatialifyService"));
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        // The service must be exported for clients in other apps to bind it.
        assertTrue(info.serviceInfo.exported);
        service = (SpatialifyService) Robolectric.buildService(
                Class.forName(info.serviceInfo.name).asSubclass(android.app.Service.class), intent).create().get();
        // onBind is called directly, so the Messenger talks to the same service instance the test
        // later inspects.
        IBinder binder = service.onBind(intent);
        serviceMessenger = new Messenger(binder);

        replyThread = new HandlerThread("replies");
        replyThread.start();
        // The callback returns the result of add, which is true, so the message counts as handled.
        replyTo = new Messenger(new Handler(replyThread.getLooper(), msg -> replies.add(Message.obtain(msg))));
    }

    @After
    public void stop() {
        // The reply thread is quit after each test, so threads do not pile up across tests.
        replyThread.quit();
    }

    @Test
    public void uriRequestIsAnsweredWithAContentUriOfTheStereoImage() throws Exception {
        File input = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(input)) {
            sceneWithNearSquare().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle data = new Bundle();
        data.putString("media_uri", Uri.fromFile(input).toString());
        data.putInt("conversion_id", 7);

        // Message 2 with media_uri converts a file; conversion_id is echoed back so a client can
        // match replies to requests.
        Message reply = request(2, data);

        assertEquals(2, reply.what);
        assertEquals(7, reply.getData().getInt("conversion_id"));
        String contentUri = reply.getData().getString("content_uri");
        assertTrue(contentUri, contentUri.startsWith("content://com.lorletix.spatialify.service.fileprovider/"));
        try (InputStream stream = app.getContentResolver().openInputStream(Uri.parse(contentUri))) {
            Bitmap stereo = BitmapFactory.decodeStream(stream);
            // The decoded file is the pair: 2 × 64 = 128 wide and 32 high.
            assertEquals(2 * W, stereo.getWidth());
            assertEquals(H, stereo.getHeight());
        }
    }

    @Test
    public void bufferRequestWritesTheStereoImageAfterTheSource() throws Exception {
        // The shared memory holds three images' worth of bytes: the 64 × 32 × 4 = 8192-byte
        // source, then the 16384-byte stereo pair.
        SharedMemory memory = SharedMemory.create("spatialifyBuffer", W * H * 4 * 3);
        ByteBuffer buffer = memory.mapReadWrite();
        // The source pixels go at the start of the buffer, where the service reads them.
        sceneWithNearSquare().copyPixelsToBuffer(buffer);
        Bundle data = new Bundle();
        data.putParcelable("spatialify_buffer", memory);
        data.putInt("image_width", W);
        data.putInt("image_height", H);
        data.putInt("conversion_id", 3);
        data.putFloat("stereo_divergence", 10f);

        Message reply = request(2, data);

        assertEquals("buffer_processed", reply.getData().getString("content_uri"));
        assertEquals(3, reply.getData().getInt("conversion_id"));
        // The pair starts right after the source, at byte 64 × 32 × 4 = 8192.
        buffer.position(W * H * 4);
        Bitmap stereo = Bitmap.createBitmap(2 * W, H, Bitmap.Config.ARGB_8888);
        stereo.copyPixelsFromBuffer(buffer);
        // The near square moves right in the left eye and left in the right eye; the far
        // background stays where it is in both.
        assertNotEquals(stereo.getPixel(22, 16), stereo.getPixel(W + 22, 16));
        assertEquals(0xFFFFFFFF, stereo.getPixel(W + 22, 16));
        assertEquals(0xFFFFFFFF, stereo.getPixel(41, 16));
        assertEquals(BACKGROUND, stereo.getPixel(2, 16));
        assertEquals(BACKGROUND, stereo.getPixel(W + 2, 16));
    }

    @Test
    public void corruptModelIsDeletedAndFetchedFromTheGraphServer() throws Exception {
        // Three bytes are not a loadable model, so the service has to replace the file before it
        // can convert.
        Files.write(model.toPath(), new byte[] {1, 2, 3});
        try (ModelServer server = new ModelServer()) {
            SharedMemory memory = SharedMemory.create("spatialifyBuffer", W * H * 4 * 3);
            sceneWithNearSquare().copyPixelsToBuffer(memory.mapReadWrite());
            Bundle data = new Bundle();
            data.putParcelable("spatialify_buffer", memory);
            data.putInt("image_width", W);
            data.putInt("image_height", H);

            // The conversion still succeeds, with the model fetched from the local server.
            assertEquals("buffer_processed", request(2, data).getData().getString("content_uri"));
            assertEquals(1, server.queries.size());
            // Exactly one query is made, and it names the ONNX file.
            assertTrue(server.queries.get(0), server.queries.get(0).contains("\"file_name\":\"spatialify.onnx\""));
            // The file on disk afterwards equals a fresh bytes(), which works because bytes() is
            // the same on every call.
            assertArrayEquals(TinyDepthModel.bytes(), Files.readAllBytes(model.toPath()));
        }
    }

    @Test
    public void failedRequestsAreAnsweredWithAnEmptyContentUri() throws Exception {
        Bundle unreadable = new Bundle();
        unreadable.putString("media_uri", "file:///no/such/photo.png");
        unreadable.putInt("conversion_id", 11);
        // A missing file gets a reply with an empty content_uri, not silence, and the id is still
        // echoed.
        Message reply = request(2, unreadable);
        assertEquals("", reply.getData().getString("content_uri"));
        assertEquals(11, reply.getData().getInt("conversion_id"));

        Bundle nothing = new Bundle();
        nothing.putInt("conversion_id", 12);
        // A request with neither a URI nor a buffer fails the same way.
        reply = request(2, nothing);
        assertEquals("", reply.getData().getString("content_uri"));
        assertEquals(12, reply.getData().getInt("conversion_id"));
    }

    @Test
    public void otherMessagesFollowTheSessionProtocol() throws Exception {
        // Unknown types get no answer, and the session goes on.
        send(42, new Bundle());
        Message metrics = request(8, new Bundle());
        assertEquals(8, metrics.what);
        // No frame has been processed yet, so there are no metrics.
        assertNull(metrics.getData().getLongArray("frame_metrics"));

        Bundle depth = new Bundle();
        depth.putParcelable("depth_map_buffer", SharedMemory.create("depth", 1341621));
        // A buffer big enough for the layout is accepted with reply 19; a 1024-byte one gets
        // depth_map_error 1.
        assertEquals(19, request(4, depth).what);
        Bundle small = new Bundle();
        small.putParcelable("depth_map_buffer", SharedMemory.create("depth", 1024));
        assertEquals(1, request(4, small).getData().getInt("depth_map_error"));
        // No depth model session yet (a surface adaptor, message 5, loads it): the request fails.
        Bundle generate = new Bundle();
        generate.putInt("depth_map_id", 5);
        Message generated = request(3, generate);
        assertEquals(5, generated.getData().getInt("depth_map_id"));
        // Here the error value is 0, while the successful generations in the next test report -1.
        assertEquals(0, generated.getData().getInt("depth_map_error"));

        // The single client was registered through the replyTo of earlier messages; message 6
        // removes it.
        assertEquals(1, service.getBinderClients().size());
        send(6, new Bundle());
        // send does not idle the looper, so the main looper has to run before message 6 takes
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.getBinderClients().isEmpty());
    }

    @Test
    public void depthMapsAreMadeFromTheImageInTheDepthBuffer() throws Exception {
        SurfaceTexture output = new SurfaceTexture(false);
        // An adaptor surface is set up first, because it loads the depth model session that
        // generation needs.
        adaptorSurface(new Surface(output));
        SharedMemory memory = SharedMemory.create("depth", 1341621);
        ByteBuffer buffer = memory.mapReadWrite();
        Bundle setup = new Bundle();
        setup.putParcelable("depth_map_buffer", memory);
        assertEquals(19, request(4, setup).what);

        Bundle generate = new Bundle();
        generate.putInt("depth_map_id", 9);
        // The input must be in the buffer before message 3 is sent; the service reads it from
        // there.
        writeRgba(sceneWithNearSquare(), buffer);
        Message reply = request(3, generate);
        assertEquals(9, reply.getData().getInt("depth_map_id"));
        assertEquals(-1, reply.getData().getInt("depth_map_error"));
        byte[] square = depthMap(buffer);
        // The bright square (x 24..40, y 8..24 of the 64x32 scene) is nearer than the background.
        assertTrue((square[260 * DEPTH_SIDE + 259] & 0xFF) > (square[260 * DEPTH_SIDE + 30] & 0xFF));

        Bitmap dark = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        dark.eraseColor(BACKGROUND);
        writeRgba(dark, buffer);
        // A uniformly dark input gives a different map, so each request recomputes the map from
        // what is currently in the buffer.
        assertEquals(-1, request(3, generate).getData().getInt("depth_map_error"));
        assertFalse(Arrays.equals(square, depthMap(buffer)));
    }

    @Test
    public void framesDrawnOnTheAdaptorAreShownAsAPairThatPropertiesChange() throws Exception {
        SurfaceTexture output = new SurfaceTexture(false);
        // The output buffer is sized for the pair, twice the scene's width.
        output.setDefaultBufferSize(2 * W, H);
        Surface adaptor = adaptorSurface(new Surface(output));
        // Frames enter the pipeline by being drawn and posted on the adaptor surface.
        Canvas canvas = adaptor.lockCanvas(null);
        canvas.drawBitmap(sceneWithNearSquare(), 0f, 0f, null);
        adaptor.unlockCanvasAndPost(canvas);

        // Passing -1 accepts the first frame that has metrics. Only their ordering is checked,
        // with index 4 serving as the frame's timestamp.
        long[] metrics = metricsAfter(-1);
        assertTrue(Arrays.toString(metrics), metrics[0] >= metrics[1] && metrics[1] >= metrics[2] && metrics[2] > 0);
        Bitmap pair = frameWhere(output, frame -> true);
        assertEquals(2 * W, pair.getWidth());
        // At the default disparity (0.0075 of the width) the square moves by less than a pixel.
        assertEquals(pair.getPixel(27, 16), pair.getPixel(W + 27, 16));

        // At 0.1 it moves 6 pixels: right in the left view, left in the right view.
        setProperty(1, "property_value_float", 0.1f);
        // At 0.1 the shift is 6 pixels. The right view's square spans 18..33 and covers x 20,
        // while the left view's spans 30..45 and covers x 44.
        pair = frameWhere(output, frame -> frame.getPixel(W + 20, 16) == 0xFFFFFFFF);
        assertEquals(0xFFFFFFFF, pair.getPixel(44, 16));

        // A new dilation ratio processes the frame again: its metrics are the new frame's.
        setProperty(6, "property_value_float", 0.05f);
        // A later timestamp at index 4 shows that a new frame was processed after the ratio
        // changed.
        assertTrue(metricsAfter(metrics[4])[4] > metrics[4]);

        // The depth map in grey in place of the image.
        setProperty(2, "property_value_bool", true);
        int depth = frameWhere(output, frame -> frame.getPixel(2, 16) != BACKGROUND).getPixel(2, 16);
        // A grey depth pixel has equal channels, so its blue and green bytes match.
        assertEquals(depth & 0xFF, (depth >> 8) & 0xFF);
    }

    private Surface adaptorSurface(Surface output) throws Exception {
        Bundle data = new Bundle();
        data.putParcelable("output_surface", output);
        data.putBoolean("is_video", false);
        // The reply to message 5 carries the surface the client draws on, made over the given
        // output surface.
        Surface adaptor = request(5, data).getData().getParcelable("adaptor_surface", Surface.class);
        assertTrue(adaptor != null);
        return adaptor;
    }

    private void setProperty(int id, String key, Object value) throws Exception {
        Bundle data = new Bundle();
        data.putInt("property_id", id);
        // The bundle entry's type follows the value: a Boolean goes in as boolean and anything
        // else is cast to Float, so any other type throws ClassCastException. Properties are sent
        // without waiting for a reply.
        if (value instanceof Boolean) data.putBoolean(key, (Boolean) value);
        else data.putFloat(key, (Float) value);
        send(7, data);
    }

    // Asks for the frame metrics (message 8) until a frame newer than the given timestamp has them.
    private long[] metricsAfter(long timestampUs) throws Exception {
        // Each attempt is a full request, which idles the looper, followed by a 5 ms sleep; after
        // 20 s it fails.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            long[] metrics = request(8, new Bundle()).getData().getLongArray("frame_metrics");
            if (metrics != null && metrics[4] > timestampUs) return metrics;
        }
        throw new AssertionError("No frame after " + timestampUs);
    }

    // The output surface's frame once it is as asked.
    private static Bitmap frameWhere(SurfaceTexture output, Predicate<Bitmap> condition) throws Exception {
        // Unlike the polling loop in SpatialifyPlaygroundTest, the deadline is checked before each
        // attempt.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap frame = SurfaceFrames.frameOf(output);
            if (frame != null && condition.test(frame)) return frame;
        }
        throw new AssertionError("No such frame");
    }

    // The image at the depth model's input size, as RGBA bytes at the start of the buffer.
    private static void writeRgba(Bitmap image, ByteBuffer buffer) {
        // The image is scaled to 518x518 without filtering. Each ARGB int is split into R, G, B
        // and A bytes by absolute puts, which leave the buffer's position unchanged; for example,
        // BACKGROUND becomes 0x30, 0x10, 0x10, 0xFF.
        int[] pixels = new int[DEPTH_SIDE * DEPTH_SIDE];
        Bitmap.createScaledBitmap(image, DEPTH_SIDE, DEPTH_SIDE, false).getPixels(pixels, 0, DEPTH_SIDE, 0, 0, DEPTH_SIDE, DEPTH_SIDE);
        for (int i = 0; i < pixels.length; i++) {
            buffer.put(i * 4, (byte) (pixels[i] >> 16)).put(i * 4 + 1, (byte) (pixels[i] >> 8))
                    .put(i * 4 + 2, (byte) pixels[i]).put(i * 4 + 3, (byte) (pixels[i] >>> 24));
        }
    }

    private static byte[] depthMap(ByteBuffer buffer) {
        byte[] depth = new byte[DEPTH_SIDE * DEPTH_SIDE];
        // The depth bytes start right after the RGBA block, at 518 × 518 × 4 = 1,073,296.
        for (int i = 0; i < depth.length; i++) depth[i] = buffer.get(DEPTH_SIDE * DEPTH_SIDE * 4 + i);
        return depth;
    }

    /**
     * The scene is 64x32 with the white square at x 24..39, y 8..23, matching the coordinates the
     * assertions use.
     */
    private static Bitmap sceneWithNearSquare() {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BACKGROUND);
        for (int y = 8; y < 24; y++) {
            for (int x = 24; x < 40; x++) {
                bitmap.setPixel(x, y, 0xFFFFFFFF);
            }
        }
        return bitmap;
    }

    private void send(int what, Bundle data) throws Exception {
        Message message = Message.obtain(null, what);
        message.setData(data);
        // Without replyTo the service would have nowhere to send its answer or client to register.
        message.replyTo = replyTo;
        serviceMessenger.send(message);
    }

    // The service's handler runs on the main looper, so it is idled while waiting.
    private Message request(int what, Bundle data) throws Exception {
        send(what, data);
        // Each pass idles the service's looper and then waits up to 10 ms for a reply; after 20 s
        // the test fails, naming the message type.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Message reply = replies.poll(10, TimeUnit.MILLISECONDS);
            if (reply != null) return reply;
        }
        throw new AssertionError("No reply to message " + what);
    }
}
