/*
 * Robolectric tests of the panel's viewer activities. An image view intent, resolved through the
 * manifest, shows a PNG as a side-by-side pair. A video plays on a stereo SurfaceView whose
 * controls work and whose surface is reused for a second clip. Malformed or missing URIs make the
 * activity finish. Before each test the tiny ONNX model is written where the service loads it, and
 * ImageSpatializer's shared session is set to null. waitFor polls by idling the main looper every
 * 5 ms and fails after 20 s.
 */
package com.lorletix.spatialify.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.support.ConfigDefaults;
import app.support.EventLogger;
import app.support.SpatializedImageView;
import com.lorletix.horizonmediaplayer.R;
import com.lorletix.spatialify.TinyDepthModel;
import com.lorletix.spatialify.image.ImageSpatializer;
import horizonos.view.SurfaceViewExt;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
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
public class MainActivityTest {
    private Application app;

    @Before
    public void installModelAndService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File model = new File(app.getExternalFilesDir(null), "spatialify/models/spatialify.onnx");
        model.getParentFile().mkdirs();
        Files.write(model.toPath(), TinyDepthModel.bytes());
        ImageSpatializer.Companion.setOrtSessionInstance(null);
    }

    @Test
    public void imageIsShownAsTheSideBySidePairMadeThroughTheDepthModel() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 64x32 PNG is enough here; this test checks only the pair's size and the
            // state, not the pixels.
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Opened as the system opens a viewer for an image.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(photo), "image/png")
                .setPackage(app.getPackageName());
        // The activity class is found through the package manager, so the test follows whatever
        // the manifest's intent filter for image/png names; setPackage limits the match to this
        // app.
        ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), view).setup().get();
        RelativeLayout container = activity.findViewById(R.id.container);
        // The first child of the container is expected to be the spatialized image view.
        SpatializedImageView image = (SpatializedImageView) container.getChildAt(0);

        // Loading is asynchronous through the service; only the delegate's mode tells when the
        // pair is in place.
        waitFor(() -> image.getDelegate().mode == ConfigDefaults.MODE_LOADED);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The shown bitmap is the pair: 2 × 64 = 128 wide and the source's 32 high.
        assertEquals(128, shown.getWidth());
        assertEquals(32, shown.getHeight());
        assertEquals(true, image.getDelegate().params.getPresented().get("stereo"));
        assertEquals(View.GONE, activity.findViewById(R.id.spinner).getVisibility());

        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoPlaysOnTheSideBySideSurfaceWithItsControls() throws Exception {
        Uri clip = Uri.parse("file:///sdcard/clip.mp4");
        // A 60000 ms duration is registered for the clip, so the shadow player can prepare it; the
        // slider maximum and the time label below both come from this value.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, clip), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, clip).putExtra("is_video", true)).setup();
        MainActivity activity = controller.get();
        SurfaceView surfaceView = (SurfaceView) activity.getContainer().getChildAt(0);
        // The video's view is a SurfaceView flagged as stereo side-by-side, not a spatialized
        // image view.
        assertTrue(SurfaceViewExt.isStereoSideBySide(surfaceView));

        // The window system creates the view's surface once it is shown.
        waitFor(() -> activity.getMediaPlayer() != null && activity.getMediaPlayer().isPlaying());
        assertEquals(View.GONE, activity.getSpinnerView().getVisibility());
        assertEquals(60000, activity.getSeekSlider().getMax());
        // A height above zero shows that the slider has actually been laid out.
        assertTrue(activity.getSeekSlider().getHeight() > 0);

        activity.getForwardButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Forward moves 10 s: the position is 10000 ms, which gives 10000 / 1000 = 10 here and
        // "0:10" against the 60 s total "1:00".
        assertEquals(10, activity.getMediaPlayer().getCurrentPosition() / 1000);
        assertEquals("0:10 / 1:00", activity.getTimeLabel().getText().toString());
        activity.getPlayButton().performClick();
        assertFalse(activity.getMediaPlayer().isPlaying());
        activity.getMuteButton().performClick();
        assertTrue(activity.getMuteButton().isSelected());
        // Tapping the video itself hides the control overlay.
        surfaceView.performClick();
        assertEquals(View.GONE, activity.getOverlayView().getVisibility());

        // Another video in the same viewer plays on the same surface.
        Uri next = Uri.parse("file:///sdcard/next.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, next), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // newIntent reuses the running activity. The new clip's 30000 ms duration shows in the
        // slider, and the same SurfaceView stays as the first child.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, next).putExtra("is_video", true));
        waitFor(() -> activity.getMediaPlayer() != null && activity.getMediaPlayer().isPlaying());
        assertEquals(30000, activity.getSeekSlider().getMax());
        assertEquals(surfaceView, activity.getContainer().getChildAt(0));

        // Closing releases the player and the service's adaptor.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // Tearing the activity down through pause, stop and destroy releases the single binding
        // and clears the player reference.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertEquals(null, activity.getMediaPlayer());
    }

    @Test
    public void badOrMissingUriFinishes() {
        // Three cases: an ftp scheme, an https URI with an empty host, and an intent with no URI
        // but an unrelated extra. Each one must finish at setup.
        for (Intent intent : new Intent[] {
                new Intent(Intent.ACTION_VIEW, Uri.parse("ftp://example.invalid/a.png")),
                new Intent(Intent.ACTION_VIEW, Uri.parse("https:///a.png")),
                new Intent().putExtra("client_width", 1000)}) {
            // The intent's text is used as the failure message, so a failure shows which case did
            // not finish.
            assertTrue(intent.toString(),
                    Robolectric.buildActivity(MainActivity.class, intent).setup().get().isFinishing());
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
