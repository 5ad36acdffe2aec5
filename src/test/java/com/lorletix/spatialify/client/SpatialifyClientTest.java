/*
 * Tests that SpatialifyClient sends a bitmap to a bound service and gets back either a
 * side-by-side pair or an error through its callback. registerService finds the model path under
 * the app's external files directory and clears the static session held by ImageSpatializer, so no
 * earlier session carries over into a test. The success test writes a tiny depth model to that
 * path before converting. The failure test leaves the path empty and sets a system property to a
 * graph endpoint that cannot be reached. Both tests go through convert, which queues the requests
 * and runs the main looper until every callback has added its result.
 */
package com.lorletix.spatialify.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import app.support.SpatialifyClient;
import com.lorletix.spatialify.TinyDepthModel;
import com.lorletix.spatialify.image.ImageSpatializer;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpatialifyClientTest {
    /**
     * The width matters to the checks: the pair is expected to be 2 * W = 1024 pixels wide, and
     * the right eye of column x sits at W + x.
     */
    private static final int W = 512;
    private static final int H = 64;
    /**
     * Each entry is {bitmap or null, Throwable or null}, added by a callback on the main looper in
     * the order the replies arrive.
     */
    private final List<Object[]> results = new ArrayList<>();
    private Application app;
    private File model;

    @Before
    public void registerService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        model = new File(app.getExternalFilesDir(null), "spatialify/models/spatialify.onnx");
        ImageSpatializer.Companion.setOrtSessionInstance(null);
    }

    @Test
    public void bitmapIsConvertedThroughTheBoundServiceIntoASideBySidePair() throws Exception {
        model.getParentFile().mkdirs();
        Files.write(model.toPath(), TinyDepthModel.bytes());
        Bitmap scene = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        scene.eraseColor(0xFF141414);
        // Paints a white 100 x 32 rectangle (x 200..299, y 16..47) on a uniform opaque background,
        // so row 32 passes through it.
        for (int y = 16; y < 48; y++) for (int x = 200; x < 300; x++) scene.setPixel(x, y, 0xFFFFFFFF);

        SpatialifyClient client = convert(scene);

        // Only one bitmap was sent, so the first entry is its reply, and its error slot must be
        // null.
        Bitmap pair = (Bitmap) results.get(0)[0];
        assertNull(results.get(0)[1]);
        assertEquals(2 * W, pair.getWidth());
        assertEquals(H, pair.getHeight());
        // The bright (near) square is shifted between the eyes (1% of the width at divergence 1).
        int shifted = 0;
        // Counts the columns of row 32 whose left-eye pixel differs from the pixel at the same
        // column in the right half; a shift of the rectangle makes some differ.
        for (int x = 0; x < W; x++) if (pair.getPixel(x, 32) != pair.getPixel(W + x, 32)) shifted++;
        assertTrue(shifted > 0);
        assertTrue(client.getPendingTasks().isEmpty());
        // The connection stays bound after the reply and goes away only on disconnect, which the
        // next two lines check.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        client.disconnect();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void failedConversionReachesTheCallbackAsAnError() throws Exception {
        // No model here, and no graph server to fetch it from: the service answers with no image,
        // also to the second request, made while the service was still being bound.
        System.setProperty("hmp.graph_url", "http://127.0.0.1:9/graphql");
        try {
            convert(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888));
        } finally {
            // Cleared in finally so the unreachable endpoint cannot leak into other tests, even
            // when convert throws.
            System.clearProperty("hmp.graph_url");
        }
        assertEquals(2, results.size());
        for (Object[] result : results) {
            assertNull(result[0]);
            assertEquals("Service failed to process bitmap", ((Throwable) result[1]).getMessage());
        }
    }

    private SpatialifyClient convert(Bitmap... bitmaps) throws InterruptedException {
        // Each call builds a new client on the main looper, so the binding and the replies arrive
        // only while that looper is idled.
        SpatialifyClient client = new SpatialifyClient(app, Looper.getMainLooper(), 0);
        for (Bitmap bitmap : bitmaps) {
            client.createFromBitmap(bitmap, (result, error) -> {
                results.add(new Object[] {result, error});
                return Unit.INSTANCE;
            });
        }
        // Polls for up to 20 s, sleeping 5 ms per pass and idling the main looper each time so
        // binding and reply callbacks run; it ends once there is one result per bitmap sent.
        for (long end = System.currentTimeMillis() + 20000; results.size() < bitmaps.length; Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply");
            shadowOf(Looper.getMainLooper()).idle();
        }
        return client;
    }
}
