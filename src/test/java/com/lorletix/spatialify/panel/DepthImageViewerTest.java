/*
 * Robolectric tests of the DepthImageViewer activity: an image rendered through the tiny depth
 * model with working disparity, scale and warp controls; an unreadable image reported in the
 * label; and the side-by-side adaptor chosen when the window manager reports a rendering
 * extension. The scene and the frame polling are borrowed from SpatialifyPlaygroundTest. Both
 * frameWhere and waitFor idle the main looper every 5 ms for up to 20 s.
 */
package com.lorletix.spatialify.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import app.support.SideBySideSurfaceAdaptor;
import app.support.TextureViewAdaptor;
import com.lorletix.spatialify.TinyDepthModel;
import horizonos.app.volumetricwindow.VolumetricWindowManager;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DepthImageViewerTest {
    @Test
    public void imageIsRenderedAndItsControlsWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File models = new File(app.getExternalFilesDir(null), "spatialify/models");
        models.mkdirs();
        // The ONNX bytes are written under the .pte file name in the models directory.
        Files.write(new File(models, "spatialify_20251215.pte").toPath(), TinyDepthModel.bytes());
        File photo = new File(app.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            SpatialifyPlaygroundTest.sceneWithNearSquare().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DepthImageViewer viewer = Robolectric.buildActivity(DepthImageViewer.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo))).setup().get();
        // 64 is the scene's width, so the image has been decoded and handed to the depth view.
        waitFor(() -> viewer.stereoDepthView.getImageWidth() == 64);
        // The label still reads as generating at this point; the next idle brings up the controls.
        assertEquals("Generating 3D...", viewer.labelButton.getText().toString());

        // The renderer's output surface is made by the window system when the texture view is shown.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, viewer.controlsContainer.getVisibility());
        assertEquals(View.GONE, viewer.labelButton.getVisibility());
        assertEquals(View.GONE, viewer.loadingSpinner.getVisibility());

        // It shows the pair: the image in each half, the near square apart once the disparity is
        // 0.1 of the width.
        SurfaceTexture output = ((TextureViewAdaptor) viewer.stereoDepthView.getAdaptor()).getTextureView().getSurfaceTexture();
        // Any frame will do here; it only needs to exist.
        Bitmap pair = SpatialifyPlaygroundTest.frameWhere(output, frame -> true);
        int half = pair.getWidth() / 2;
        int middle = pair.getHeight() / 2;
        // half / 2 is the centre of a half, which maps to scene x 32, and middle maps to scene y
        // 16. Both lie inside the white square (x 24..39, y 8..23), so each half shows the square
        // there.
        assertEquals(0xFFFFFFFF, pair.getPixel(half / 2, middle));
        assertEquals(0xFFFFFFFF, pair.getPixel(half + half / 2, middle));
        ((SeekBar) viewer.controlsContainer.getChildAt(0)).setProgress(1000);
        SpatialifyPlaygroundTest.frameWhere(output, frame -> frame.getPixel(half + half * 20 / 64, middle) == 0xFFFFFFFF
                && frame.getPixel(half * 20 / 64, middle) != 0xFFFFFFFF);

        viewer.scaleTypeButton.performClick();
        assertEquals(ImageView.ScaleType.CENTER_CROP, viewer.stereoDepthView.getScaleType());
        viewer.backwardWarpButton.performClick();
        assertFalse(viewer.stereoDepthView.getBackwardWarp());
        // Turning backward warp off also dims its button to an alpha of 0.6.
        assertEquals(0.6f, viewer.backwardWarpButton.getAlpha(), 0f);
    }

    @Test
    public void unreadableImageIsTold() throws Exception {
        // The URI comes through the "uri" extra, not as the intent's data, and names a file that
        // does not exist.
        DepthImageViewer viewer = Robolectric.buildActivity(DepthImageViewer.class,
                new Intent().putExtra("uri", "file:///nowhere/photo.png")).setup().get();
        waitFor(() -> viewer.labelButton.getText().toString().startsWith("Failed to load image: "));
        assertEquals(View.GONE, viewer.loadingSpinner.getVisibility());
        // With no URI at all, the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(DepthImageViewer.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void aWindowWithSideBySideSurfacesGetsTheSideBySideAdaptor() {
        VolumetricWindowManager windows = RuntimeEnvironment.getApplication().getSystemService(VolumetricWindowManager.class);
        // The extension field is read when the viewer picks its adaptor. The finally block puts 0
        // back even if the assertion fails, so later tests are not affected.
        windows.renderingEnabledExtensions = 4;
        try {
            DepthImageViewer viewer = Robolectric.buildActivity(DepthImageViewer.class,
                    new Intent().putExtra("uri", "file:///nowhere/photo.png")).setup().get();
            // The adaptor is chosen at setup, before the unreadable image fails to load.
            assertTrue(viewer.stereoDepthView.getAdaptor() instanceof SideBySideSurfaceAdaptor);
        } finally {
            windows.renderingEnabledExtensions = 0;
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
