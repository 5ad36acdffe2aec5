/*
 * Drives the service that the manifest names as a client would, through its Messenger interface
 * inside a Robolectric test, and prints each request and reply. convert() binds the service,
 * starts a thread whose handler copies every reply into a blocking queue, and then hands off to
 * one scenario method chosen by -Dmessage or -Dview. Every scenario talks through send, request
 * and answer, which send one message and then poll the queue while idling the main looper so that
 * the main-thread work the request queued can run. Frames shown on output surfaces are read back
 * through SurfaceFrames and their left and right halves are compared, and write saves the last one
 * as a PNG when -Dout is set.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SharedMemory;
import android.view.Surface;
import android.widget.SeekBar;
import app.support.LayerManager2;
import app.support.LayerManagerProvider;
import app.support.StereoAdaptorBase;
import app.support.StereoDepthView;
import com.lorletix.spatialify.ModelServer;
import com.lorletix.spatialify.core.SurfaceFrames;
import com.lorletix.spatialify.panel.DepthImageViewer;
import com.lorletix.spatialify.panel.SpatialifyPlayground;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Sends the Spatialify service a message about an image, as a client does:
 *   mvn -q test -Dtest=Spatialify -Dimage=PATH [-Dmessage=2|3|4|7|8] [-Ddivergence=1.0]
 *       [-Dproperty=ID -Dvalue=V] [-Dout=PNG]
 * Binds the service from the manifest and prints each request and reply. 2 converts the image's
 * file URI and prints the size of the side-by-side image behind the reply's content URI. 4 sets up
 * the depth buffer with the image (518x518 RGBA); 3 also asks for its depth map and prints it (to
 * -Dout as a PNG). 8 draws the image on a surface adaptor (message 5) and asks for the frame's
 * metrics; 7 then sets a property (default 6, dilation 0.05) and asks again. The adaptor shows the
 * pair on its output surface (to -Dout). An image that does not decode gives the client no pixels to
 * send. The depth models come from a graph server on loopback that serves a tiny test model.
 *   mvn -q test -Dtest=Spatialify -Dimage=PATH -Dview=playground|viewer [-Ddisparity=0..1000] [-Dout=PNG]
 * opens SpatialifyPlayground (extra image_url) or DepthImageViewer (VIEW) on the image, prints the
 * screen and the pair shown on the depth view's output surface, then moves the disparity slider.
 */
@RunWith(RobolectricTestRunner.class)
public class Spatialify {
    /**
     * Edge of the square image the depth buffer carries: 518 x 518 = 268,324 pixels, stored as 4
     * RGBA bytes each, followed by one depth byte per pixel.
     */
    private static final int SIDE = 518;
    /**
     * Filled on the reply thread and drained by answer, one reply per request; a message with no
     * reply, such as 7, adds nothing here.
     */
    private final LinkedBlockingQueue<Message> replies = new LinkedBlockingQueue<>();
    private Messenger service;
    /**
     * Attached to every outgoing message, so the service answers into the replies queue; it is set
     * in convert() before any scenario runs.
     */
    private Messenger replyTo;

    @Test
    public void convert() throws Exception {
        // With no -Dimage this is the working directory, which is not a file, so the run stops
        // here unless -Dview is given, where a missing image is tolerated.
        File image = new File(System.getProperty("image", "")).getAbsoluteFile();
        if (!image.isFile() && System.getProperty("view") == null) {
            throw new IllegalArgumentException("-Dimage=PATH names no file: " + image);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Replies are handled on their own looper so they keep arriving while the test thread
        // blocks in replies.poll.
        HandlerThread thread = new HandlerThread("replies");
        thread.start();
        // The model server lives for the whole scenario and is closed when the try block ends,
        // including when a scenario throws.
        try (ModelServer server = new ModelServer()) {
            Intent intent = new Intent().setComponent(new ComponentName(
                    app.getPackageName(), "com.lorletix.spatialify.service.SpatialifyService"));
            // Resolving through the package manager confirms that the manifest declares the
            // service; resolveService returns null for an undeclared one, so the run fails here
            // instead of later.
            String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
            // Only the binder from onBind is kept, wrapped in a Messenger; one service instance
            // serves every request of the run.
            service = new Messenger(Robolectric.buildService(
                    Class.forName(name).asSubclass(android.app.Service.class), intent).create().get().onBind(intent));
            // Message.obtain(m) copies the message because the looper recycles m once
            // handleMessage returns.
            replyTo = new Messenger(new Handler(thread.getLooper(), m -> replies.add(Message.obtain(m))));
            if (System.getProperty("view") != null) {
                view(app, image, System.getProperty("view").equals("playground"));
                return;
            }
            int message = Integer.getInteger("message", 2);
            if (message == 2) {
                convert(app, image);
                // Counts the model fetches the graph server saw during the conversion.
                System.out.println("model queries to " + System.getProperty("hmp.graph_url") + ": " + server.queries.size());
            } else if (message == 3 || message == 4) {
                depthMap(image, message == 3);
            } else if (message == 7 || message == 8) {
                frames(image, message == 7);
            } else {
                throw new IllegalArgumentException("-Dmessage is 2, 3, 4, 7 or 8");
            }
        } finally {
            // Quits the reply thread on every exit path, including the early return after view().
            thread.quit();
        }
    }

    private void convert(Application app, File image) throws Exception {
        Bundle data = new Bundle();
        // The service gets a file URI of the absolute path, not a content URI.
        data.putString("media_uri", Uri.fromFile(image).toString());
        data.putInt("conversion_id", 1);
        data.putFloat("stereo_divergence", Float.parseFloat(System.getProperty("divergence", "1.0")));
        // A null or empty content_uri means nothing was produced, and the method returns without
        // measuring.
        String contentUri = request(2, data).getData().getString("content_uri");
        if (contentUri == null || contentUri.isEmpty()) return;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the bounds are decoded, so the side-by-side image is measured without loading its
        // pixels.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(contentUri))) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // The input width is taken as half the output width, since both views sit side by side: a
        // 2048x768 pair prints input 1024x768.
        System.out.println("side-by-side image " + bounds.outWidth + "x" + bounds.outHeight
                + " (input " + bounds.outWidth / 2 + "x" + bounds.outHeight + ")");
    }

    // The depth model's session comes with a surface adaptor (message 5).
    private void depthMap(File image, boolean generate) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        // For message 3 the surface adaptor is requested before the depth buffer is set up with
        // message 4.
        if (generate) adaptor(new Surface(new SurfaceTexture(false)));
        // The first SIDE*SIDE*4 bytes hold the RGBA input; the depth map is read back from offset
        // 1,073,296, which is SIDE*SIDE*4.
        SharedMemory memory = SharedMemory.create("depth", SIDE * SIDE * 5 + 1);
        ByteBuffer buffer = memory.mapReadWrite();
        Bundle setup = new Bundle();
        if (bitmap != null) {
            int[] pixels = new int[SIDE * SIDE];
            // The image is scaled to 518x518 whatever its aspect ratio, and getPixels returns
            // packed ARGB ints.
            Bitmap.createScaledBitmap(bitmap, SIDE, SIDE, true).getPixels(pixels, 0, SIDE, 0, 0, SIDE, SIDE);
            for (int i = 0; i < pixels.length; i++) {
                // Repacks ARGB as RGBA bytes: 0x80FF0000 becomes FF 00 00 80. The absolute puts
                // leave the buffer's position at 0.
                buffer.put(i * 4, (byte) (pixels[i] >> 16)).put(i * 4 + 1, (byte) (pixels[i] >> 8))
                        .put(i * 4 + 2, (byte) pixels[i]).put(i * 4 + 3, (byte) (pixels[i] >>> 24));
            }
            // The shared memory is attached only when the image decoded; otherwise message 4 goes
            // out with an empty bundle.
            setup.putParcelable("depth_map_buffer", memory);
        } else {
            System.out.println(image + " does not decode: no depth buffer to send");
        }
        request(4, setup);
        // Message 4 stops after the setup request; only message 3 asks for a depth map.
        if (!generate) return;
        Bundle data = new Bundle();
        data.putInt("depth_map_id", 1);
        data.putFloat("dilation_ratio", Float.parseFloat(System.getProperty("dilation", "0.01")));
        // Any depth_map_error other than -1 ends the run without reading the buffer.
        if (request(3, data).getData().getInt("depth_map_error") != -1) return;
        byte[] depth = new byte[SIDE * SIDE];
        // Moves to the depth region so that get() copies exactly SIDE*SIDE bytes from there.
        buffer.position(SIDE * SIDE * 4);
        buffer.get(depth);
        long sum = 0;
        int min = 255;
        int max = 0;
        int[] grey = new int[depth.length];
        for (int i = 0; i < depth.length; i++) {
            // The mask reads each depth byte as unsigned, 0..255.
            int d = depth[i] & 0xFF;
            sum += d;
            min = Math.min(min, d);
            max = Math.max(max, d);
            // Builds an opaque grey pixel: d = 0x40 gives 0xFF404040.
            grey[i] = 0xFF000000 | d << 16 | d << 8 | d;
        }
        CRC32 crc = new CRC32();
        // The CRC lets two runs be compared for identical depth maps without comparing images.
        crc.update(depth);
        System.out.printf("depth map %dx%d (0 far .. 255 near): min %d, max %d, mean %.1f, crc32 %08x%n",
                SIDE, SIDE, min, max, (double) sum / depth.length, crc.getValue());
        write(Bitmap.createBitmap(grey, SIDE, SIDE, Bitmap.Config.ARGB_8888));
    }

    // The image drawn on a surface adaptor whose output surface is twice its width.
    private void frames(File image, boolean setProperty) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        SurfaceTexture output = new SurfaceTexture(false);
        // The output is twice the image's width, so each view keeps the image's size; an image
        // that fails to decode leaves the texture at its default size.
        if (bitmap != null) output.setDefaultBufferSize(2 * bitmap.getWidth(), bitmap.getHeight());
        Surface adaptor = adaptor(new Surface(output));
        // No adaptor surface in the reply means there is nothing to draw on, and the run stops.
        if (adaptor == null) return;
        if (bitmap != null) {
            // A null dirty rectangle locks the whole surface; the bitmap is drawn once at the
            // top-left, unscaled.
            Canvas canvas = adaptor.lockCanvas(null);
            canvas.drawBitmap(bitmap, 0f, 0f, null);
            adaptor.unlockCanvasAndPost(canvas);
        } else {
            System.out.println(image + " does not decode: no frame drawn");
        }
        // With -1 as the threshold, the first reply carrying any metrics is accepted.
        long[] metrics = metrics(-1);
        if (metrics == null) return;
        // The first pair is kept, so that after a property change shown waits for a different
        // frame.
        Bitmap pair = shown(output, null);
        if (setProperty) {
            int id = Integer.getInteger("property", 6);
            String value = System.getProperty("value", "0.05");
            Bundle data = new Bundle();
            data.putInt("property_id", id);
            // Property 2 takes a boolean, 3 an int, and every other id a float parsed from
            // -Dvalue.
            if (id == 2) data.putBoolean("property_value_bool", Boolean.parseBoolean(value));
            else if (id == 3) data.putInt("property_value_int", Integer.parseInt(value));
            else data.putFloat("property_value_float", Float.parseFloat(value));
            // Message 7 gets no reply, so it is sent directly instead of through request, which
            // would wait 60 s and fail.
            send(7, data);
            System.out.println("request what=7 " + data + " (no reply)");
            // For property 6 the wait is for a frame newer than the timestamp at metrics[4], so
            // the printed metrics come after the change; other properties accept any frame.
            metrics(id == 6 ? metrics[4] : -1);
            pair = shown(output, pair);
        }
        write(pair);
    }

    // The depth view's output: the playground's compositor layer, the viewer's texture view surface.
    private static void view(Application app, File image, boolean playground) throws Exception {
        Uri uri = Uri.fromFile(image);
        // The playground reads its image from the image_url extra, the viewer from an ACTION_VIEW
        // intent's data.
        Class<? extends Activity> screen = playground ? SpatialifyPlayground.class : DepthImageViewer.class;
        Activity activity = Robolectric.buildActivity(screen,
                playground ? new Intent().putExtra("image_url", uri.toString()) : new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        StereoDepthView depthView = playground ? ((SpatialifyPlayground) activity).stereoDepthView
                : ((DepthImageViewer) activity).stereoDepthView;
        Surface output = null;
        // The viewer's renderer loads the depth model off the main thread: the run waits for a frame
        // drawn with that depth (or the load's failure), 30 s at most.
        boolean depthSettled = playground;
        // Each pass sleeps 10 ms of real time and advances the main looper by 10 ms, up to 5 s for
        // the playground and 30 s for the viewer.
        for (long end = System.currentTimeMillis() + (playground ? 5000 : 30000); System.currentTimeMillis() < end; ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)) {
            Thread.sleep(10);
            if (playground) {
                // The layer may not exist yet, so output stays null until the compositor has
                // created it.
                LayerManager2.Layer layer = LayerManagerProvider.getLayerManager(activity).getLayer("stereoImageSurface");
                output = layer == null ? null : layer.getSurface();
            } else if (depthView.getImageWidth() > 0) {
                StereoAdaptorBase adaptor = (StereoAdaptorBase) depthView.getAdaptor();
                output = adaptor.getRenderer().getSurface();
                depthSettled = adaptor.getRenderer().getDepthSettled();
            }
            // On timeout the loop simply ends, and whatever output was found is used.
            if (output != null && SurfaceFrames.frameOf(output) != null && depthSettled) break;
        }
        Bitmap pair = output == null ? null : shown(SurfaceFrames.textureOf(output), null);
        // Runs a further second of main-looper time before the view tree is printed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewDump.print(activity.getWindow().getDecorView(), "");
        // Without a frame there is nothing to compare, so the slider is not moved.
        if (pair == null) {
            System.out.println("nothing shown on the depth view's output surface");
            return;
        }
        if (System.getProperty("disparity") != null) {
            SeekBar slider = playground ? ((SpatialifyPlayground) activity).settingsPanel.getDisparitySlider()
                    : (SeekBar) ((DepthImageViewer) activity).controlsContainer.getChildAt(0);
            slider.setProgress(Integer.getInteger("disparity"));
            System.out.println("disparity slider at " + slider.getProgress() + ": disparity " + depthView.getDisparity());
            // Passing the earlier pair makes shown wait for a frame that differs from it.
            pair = shown(SurfaceFrames.textureOf(output), pair);
        }
        write(pair);
    }

    private Surface adaptor(Surface output) throws Exception {
        Bundle data = new Bundle();
        data.putParcelable("output_surface", output);
        data.putBoolean("is_video", false);
        // Returns null when the reply carries no adaptor_surface.
        return request(5, data).getData().getParcelable("adaptor_surface", Surface.class);
    }

    // Asks for the frame metrics until a frame newer than the timestamp has them (5 s at most).
    private long[] metrics(long afterUs) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(50)) {
            // answer is used instead of request, so the repeated polls are not printed; only the
            // accepted reply is.
            Message reply = answer(8, new Bundle());
            long[] metrics = reply.getData().getLongArray("frame_metrics");
            // Since && binds tighter than ||, this returns either metrics with a timestamp at
            // metrics[4] newer than afterUs, or whatever the last reply held once 5 s have passed,
            // which may be null or stale.
            if (metrics != null && metrics[4] > afterUs || System.currentTimeMillis() > end) {
                System.out.println("request what=8 -> reply what=8 " + reply.getData());
                if (metrics != null) {
                    System.out.printf("frame metrics: total %d us, texture read and depth %d us, depth model %d us,"
                            + " texture read %d us, timestamp %d us%n", metrics[0], metrics[1], metrics[2], metrics[3], metrics[4]);
                }
                return metrics;
            }
        }
    }

    // The output surface's frame once it is another than the given one and no other follows for
    // 300 ms (10 s at most).
    private static Bitmap shown(SurfaceTexture output, Bitmap previous) throws Exception {
        Bitmap frame = null;
        // quiet counts the milliseconds the latest frame has stayed the same; the loop ends after
        // 300 ms of calm or 10 s in all.
        for (long end = System.currentTimeMillis() + 10000, quiet = 0; System.currentTimeMillis() < end && quiet < 300; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap latest = SurfaceFrames.frameOf(output);
            // Frames are compared as objects, not pixels; a frame identical to previous never
            // counts as calm, so the loop waits for a new one or times out.
            quiet = latest == frame && latest != previous ? quiet + 10 : 0;
            frame = latest;
        }
        // Returns null when no frame appeared at all.
        if (frame == null) return null;
        // For an odd width the last column belongs to neither half.
        int half = frame.getWidth() / 2;
        int[] left = new int[half * frame.getHeight()];
        int[] right = new int[half * frame.getHeight()];
        frame.getPixels(left, 0, half, 0, 0, half, frame.getHeight());
        frame.getPixels(right, 0, half, half, 0, half, frame.getHeight());
        int differing = 0;
        // Counts pixel positions where the left and right views differ; zero means no depth shift
        // reached the pair.
        for (int i = 0; i < left.length; i++) if (left[i] != right[i]) differing++;
        System.out.println("shown on the output surface: a side-by-side pair " + frame.getWidth() + "x" + frame.getHeight()
                + ", its two views differ in " + differing + " of " + left.length + " pixels"
                + (Arrays.equals(left, right) ? " (no depth shift)" : ""));
        return frame;
    }

    private static void write(Bitmap bitmap) throws Exception {
        String out = System.getProperty("out");
        // Without -Dout or a bitmap nothing is written.
        if (out == null || bitmap == null) return;
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("written to " + out);
    }

    private void send(int what, Bundle data) throws Exception {
        Message request = Message.obtain(null, what);
        request.setData(data);
        request.replyTo = replyTo;
        service.send(request);
    }

    private Message request(int what, Bundle data) throws Exception {
        System.out.println("request what=" + what + " " + data);
        return answer(what, data);
    }

    private Message answer(int what, Bundle data) throws Exception {
        send(what, data);
        // Waits up to 60 s in polls of 10 ms and idles the main looper before each one, so the
        // service's work queued on that looper actually runs.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Message reply = replies.poll(10, TimeUnit.MILLISECONDS);
            if (reply != null) {
                // Replies to message 8 are printed by metrics instead, once per accepted answer.
                if (what != 8) System.out.println("reply what=" + reply.what + " " + reply.getData());
                return reply;
            }
        }
        throw new AssertionError("no reply to message " + what);
    }
}
