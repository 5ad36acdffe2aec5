package com.lorletix.spatialify.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import java.io.File;
import java.io.FileOutputStream;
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
        File photo = new File(app.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DepthImageViewer viewer = Robolectric.buildActivity(DepthImageViewer.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo))).setup().get();
        waitFor(() -> viewer.stereoDepthView.getImageWidth() == 64);
        assertEquals("Generating 3D...", viewer.labelButton.getText().toString());

        // The renderer's output surface is made by the window system when the texture view is shown.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, viewer.controlsContainer.getVisibility());
        assertEquals(View.GONE, viewer.labelButton.getVisibility());
        assertEquals(View.GONE, viewer.loadingSpinner.getVisibility());

        viewer.scaleTypeButton.performClick();
        assertEquals(ImageView.ScaleType.CENTER_CROP, viewer.stereoDepthView.getScaleType());
        viewer.backwardWarpButton.performClick();
        assertFalse(viewer.stereoDepthView.getBackwardWarp());
        assertEquals(0.6f, viewer.backwardWarpButton.getAlpha(), 0f);
    }

    @Test
    public void unreadableImageIsTold() throws Exception {
        DepthImageViewer viewer = Robolectric.buildActivity(DepthImageViewer.class,
                new Intent().putExtra("uri", "file:///nowhere/photo.png")).setup().get();
        waitFor(() -> viewer.labelButton.getText().toString().startsWith("Failed to load image: "));
        assertEquals(View.GONE, viewer.loadingSpinner.getVisibility());
        assertTrue(Robolectric.buildActivity(DepthImageViewer.class, new Intent()).setup().get().isFinishing());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
