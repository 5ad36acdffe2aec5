package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import com.lorletix.spatialify.ModelServer;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Converts an image through the Spatialify service, as a client does:
 *   mvn -q test -Dtest=Spatialify -Dimage=PATH [-Ddivergence=1.0]
 * Binds the service from the manifest, sends message 2 with the image's file URI, and prints the
 * reply and the size of the side-by-side image behind its content URI. The depth model is fetched
 * from a graph server on loopback that serves a tiny test model.
 */
@RunWith(RobolectricTestRunner.class)
public class Spatialify {
    @Test
    public void convert() throws Exception {
        File image = new File(System.getProperty("image", "")).getAbsoluteFile();
        if (!image.isFile()) throw new IllegalArgumentException("-Dimage=PATH names no file: " + image);
        Application app = RuntimeEnvironment.getApplication();
        try (ModelServer server = new ModelServer()) {
            Intent intent = new Intent().setComponent(new ComponentName(
                    app.getPackageName(), "com.lorletix.spatialify.service.SpatialifyService"));
            String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
            Messenger service = new Messenger(Robolectric.buildService(
                    Class.forName(name).asSubclass(android.app.Service.class), intent).create().get().onBind(intent));

            LinkedBlockingQueue<Message> replies = new LinkedBlockingQueue<>();
            HandlerThread thread = new HandlerThread("replies");
            thread.start();
            Message request = Message.obtain(null, 2);
            Bundle data = new Bundle();
            data.putString("media_uri", Uri.fromFile(image).toString());
            data.putInt("conversion_id", 1);
            data.putFloat("stereo_divergence", Float.parseFloat(System.getProperty("divergence", "1.0")));
            request.setData(data);
            request.replyTo = new Messenger(new Handler(thread.getLooper(), m -> replies.add(Message.obtain(m))));
            System.out.println("request what=2 " + data);
            service.send(request);

            Message reply = null;
            for (long end = System.currentTimeMillis() + 60000; reply == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                reply = replies.poll(10, TimeUnit.MILLISECONDS);
            }
            thread.quit();
            if (reply == null) throw new AssertionError("no reply");
            System.out.println("reply what=" + reply.what + " " + reply.getData());
            System.out.println("model queries to " + System.getProperty("hmp.graph_url") + ": " + server.queries.size());
            String contentUri = reply.getData().getString("content_uri");
            if (contentUri == null || contentUri.isEmpty()) return;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(contentUri))) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            System.out.println("side-by-side image " + bounds.outWidth + "x" + bounds.outHeight
                    + " (input " + bounds.outWidth / 2 + "x" + bounds.outHeight + ")");
        }
    }
}
