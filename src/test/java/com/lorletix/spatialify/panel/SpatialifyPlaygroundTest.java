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
import app.support.StereoSurfaceAdaptor;
import com.lorletix.spatialify.core.ShadowSpatialifyCoreNativeUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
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
    }

    @Test
    public void imageGoesThroughTheServiceAdaptorOnACompositorLayerWithSettingsAndMetrics() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int cores = ShadowSpatialifyCoreNativeUtils.cores.size();
        ActivityController<SpatialifyPlayground> controller = Robolectric.buildActivity(SpatialifyPlayground.class,
                new Intent().putExtra("image_url", Uri.fromFile(photo).toString())).create();
        SpatialifyPlayground playground = controller.get();
        // The sliders start at disparity 74 and dilation 6 (the listeners see the values set).
        assertEquals("0.0074", playground.settingsPanel.getDisparityValueText().getText().toString());
        assertEquals(0.0074f, playground.stereoDepthView.getDisparity(), 1e-6f);
        assertEquals(0.006f, playground.stereoDepthView.getDilationRatio(), 1e-6f);
        assertEquals(View.VISIBLE, playground.loadingSpinner.getVisibility());
        controller.start().postCreate(null).resume().visible();

        // The image is drawn on the service's adaptor surface, made on the layer's surface.
        waitFor(() -> playground.loadingSpinner.getVisibility() == View.GONE);
        StereoSurfaceAdaptor adaptor = (StereoSurfaceAdaptor) playground.stereoDepthView.getAdaptor();
        assertTrue(adaptor.getReady());
        assertEquals(64, playground.stereoDepthView.getImageWidth());
        assertEquals(cores + 1, ShadowSpatialifyCoreNativeUtils.cores.size());

        // The metrics ticker asks the service each second; the core stand-in renders no frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> playground.metricsOverlay.getText().toString().equals("Frame Metrics: N/A"));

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
        waitFor(() -> playground.getVideoLoader().getPlayer() != null && playground.getVideoLoader().getPlayer().isPlaying());
        assertTrue(playground.getVideoLoader().getPlayer().isLooping());
    }

    @Test
    public void unreadableImageIsToldAndAServiceChangeRestarts() throws Exception {
        ActivityController<SpatialifyPlayground> controller = Robolectric.buildActivity(SpatialifyPlayground.class,
                new Intent().putExtra("image_url", "file:///nowhere/photo.png")).setup();
        SpatialifyPlayground playground = controller.get();
        waitFor(() -> playground.errorView.getVisibility() == View.VISIBLE);
        assertTrue(playground.errorView.getText().toString().contains("The image could not be loaded."));
        assertEquals(View.GONE, playground.loadingSpinner.getVisibility());

        controller.newIntent(new Intent().putExtra("use_si", true));
        assertTrue(playground.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("use_si", false));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
