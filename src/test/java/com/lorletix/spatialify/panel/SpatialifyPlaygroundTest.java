/*
 * Robolectric tests of the SpatialifyPlayground activity. An image is drawn through the service's
 * StereoSurfaceAdaptor onto a compositor layer, with working settings, metrics and native-core
 * cleanup. A video loops into the depth view. A flat video gives way to the next intent. An
 * unreadable image is reported, and a service change restarts the activity. Before each test the
 * tiny model is written under the .pte name. sceneWithNearSquare and frameWhere are
 * package-visible and are shared with DepthImageViewerTest.
 */
package com.lorletix.spatialify.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.graphics.SurfaceTexture;
import app.support.LayerManagerProvider;
import app.support.StereoSurfaceAdaptor;
import com.lorletix.spatialify.TinyDepthModel;
import com.lorletix.spatialify.core.ShadowSpatialifyCoreNativeUtils;
import com.lorletix.spatialify.core.SurfaceFrames;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SpatialifyPlaygroundTest {
    private Application app;

    @Before
    public void registerService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The depth model of the service's HTP session.
        File models = new File(app.getExternalFilesDir(null), "spatialify/models");
        models.mkdirs();
        Files.write(new File(models, "spatialify_20251215.pte").toPath(), TinyDepthModel.bytes());
    }

    @Test
    public void imageGoesThroughTheServiceAdaptorOnACompositorLayerWithSettingsAndMetrics() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            sceneWithNearSquare().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The live native core count is recorded first, so creation can be checked as +1 and
        // destruction as a return to this number.
        int cores = ShadowSpatialifyCoreNativeUtils.cores.size();
        // Only create() runs here, so the initial slider values can be checked before the activity
        // starts.
        ActivityController<SpatialifyPlayground> controller = Robolectric.buildActivity(SpatialifyPlayground.class,
                new Intent().putExtra("image_url", Uri.fromFile(photo).toString())).create();
        SpatialifyPlayground playground = controller.get();
        // The sliders start at disparity 74 and dilation 6 (the listeners see the values set).
        assertEquals("0.0074", playground.settingsPanel.getDisparityValueText().getText().toString());
        assertEquals(0.0074f, playground.stereoDepthView.getDisparity(), 1e-6f);
        assertEquals(0.006f, playground.stereoDepthView.getDilationRatio(), 1e-6f);
        assertEquals(View.VISIBLE, playground.loadingSpinner.getVisibility());
        // Driving the lifecycle up to visible is what gives the layer its surface, and the adaptor
        // is made on that surface.
        controller.start().postCreate(null).resume().visible();

        // The image is drawn on the service's adaptor surface, made on the layer's surface (the
        // spinner goes once the depth view is ready).
        waitFor(() -> playground.loadingSpinner.getVisibility() == View.GONE);
        StereoSurfaceAdaptor adaptor = (StereoSurfaceAdaptor) playground.stereoDepthView.getAdaptor();
        assertTrue(adaptor.getReady());
        assertEquals(64, playground.stereoDepthView.getImageWidth());
        assertEquals(cores + 1, ShadowSpatialifyCoreNativeUtils.cores.size());

        // The layer shows the pair: the image in each half.
        SurfaceTexture layer = LayerManagerProvider.getLayerManager(playground).getLayer("stereoImageSurface").getTexture();
        Bitmap pair = frameWhere(layer, frame -> true);
        int half = pair.getWidth() / 2;
        int middle = pair.getHeight() / 2;
        assertEquals(0xFFFFFFFF, pair.getPixel(half / 2, middle));
        assertEquals(0xFFFFFFFF, pair.getPixel(half + half / 2, middle));
        // Column 2 is far from the square, so it keeps the scene's background in the left half.
        assertEquals(BACKGROUND, pair.getPixel(2, middle));

        // A larger disparity moves the near square apart in the next frame (0.05 of the width).
        playground.settingsPanel.getDisparitySlider().setProgress(500);
        frameWhere(layer, frame -> frame.getPixel(half + half * 35 / 100, middle) == 0xFFFFFFFF
                && frame.getPixel(half * 35 / 100, middle) == BACKGROUND);

        // The metrics ticker asks the service each second and shows the frame's measured times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> playground.metricsOverlay.getText().toString().startsWith("Frame Metrics\n"));

        // After destruction, the native core count and the bound connections must both return to
        // where they started.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cores, ShadowSpatialifyCoreNativeUtils.cores.size());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void videoPlaysIntoTheDepthViewsFrameSurface() throws Exception {
        Uri clip = Uri.parse("file:///sdcard/clip.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, clip), new ShadowMediaPlayer.MediaInfo(60000, 0));
        SpatialifyPlayground playground = Robolectric.buildActivity(SpatialifyPlayground.class,
                new Intent().putExtra("video_url", clip.toString())).setup().get();
        // The video player is created asynchronously, so the test waits for it to exist and to be
        // playing before checking that it loops.
        waitFor(() -> playground.getVideoLoader().getPlayer() != null && playground.getVideoLoader().getPlayer().isPlaying());
        assertTrue(playground.getVideoLoader().getPlayer().isLooping());
    }

    @Test
    public void aFlatVideoGivesWayToTheNextVideo() throws Exception {
        Uri clip = Uri.parse("file:///sdcard/clip.mp4");
        Uri next = Uri.parse("file:///sdcard/next.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, clip), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, next), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ActivityController<SpatialifyPlayground> controller = Robolectric.buildActivity(SpatialifyPlayground.class,
                new Intent().putExtra("video_url", clip.toString()).putExtra("disable_3d_video", true)).setup();
        SpatialifyPlayground playground = controller.get();
        waitFor(() -> playground.getMediaPlayer() != null && playground.getMediaPlayer().isPlaying());

        controller.newIntent(new Intent().putExtra("video_url", next.toString()));
        // The new clip is recognised by its 30000 ms duration, not just by any player playing.
        waitFor(() -> playground.getMediaPlayer() != null && playground.getMediaPlayer().getDuration() == 30000
                && playground.getMediaPlayer().isPlaying());
    }

    @Test
    public void unreadableImageIsToldAndAServiceChangeRestarts() throws Exception {
        ActivityController<SpatialifyPlayground> controller = Robolectric.buildActivity(SpatialifyPlayground.class,
                new Intent().putExtra("image_url", "file:///nowhere/photo.png")).setup();
        SpatialifyPlayground playground = controller.get();
        waitFor(() -> playground.errorView.getVisibility() == View.VISIBLE);
        assertTrue(playground.errorView.getText().toString().contains("The image could not be loaded."));
        assertEquals(View.GONE, playground.loadingSpinner.getVisibility());

        // A "use_si" intent makes the activity finish and start a new activity that carries the
        // same extra.
        controller.newIntent(new Intent().putExtra("use_si", true));
        assertTrue(playground.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("use_si", false));
    }

    private static final int BACKGROUND = 0xFF301010;

    /**
     * The scene is 64x32 with a white square at x 24..39, y 8..23; the centre (32, 16) falls
     * inside it. Given the channel-mean model, the square reads as near.
     */
    static Bitmap sceneWithNearSquare() {
        Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BACKGROUND);
        for (int y = 8; y < 24; y++) {
            for (int x = 24; x < 40; x++) bitmap.setPixel(x, y, 0xFFFFFFFF);
        }
        return bitmap;
    }

    // The texture's frame once it is as asked.
    static Bitmap frameWhere(SurfaceTexture texture, Predicate<Bitmap> condition) throws InterruptedException {
        // The main looper is idled before each read, because frames are posted through it. The
        // deadline is checked after each attempt, so at least one read always happens.
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap frame = SurfaceFrames.frameOf(texture);
            if (frame != null && condition.test(frame)) return frame;
            if (System.currentTimeMillis() > end) throw new AssertionError("No such frame");
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
