// Stand-in for the image pipeline's fetch controller (named app.support.ControllerFactory2 in the
// tree): reads the image's bytes (http(s) with the spec's headers, data:, asset:, file, content and
// android.resource URIs), decodes them with Android's BitmapFactory (down-sampled to the spec's
// size times its multiplier when resizing), and hands the bitmap to the drawable on the main
// thread, with the spec's load events.
package app.support;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;

/**
 * Each call reads and decodes the image again, because no memory or disk cache is kept here as in
 * the real image pipeline; the bitmap and the events reach the main thread in one post, which is
 * dropped once the handle is closed.
 */
public class ControllerFactory2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Starts fetching the drawable's image on the executor; events go to listener, else the spec's. */
    public DataSourceHandle createController(ImageDrawableHolder drawable, LoadEventEmitter listener, Executor executor,
            Object callerContext) {
        LoadEventEmitter events = listener != null ? listener : drawable.spec.loadEvents;
        DataSourceHandle handle = new DataSourceHandle();
        if (events != null) {
            events.onLoadStart();
        }
        Runnable fetch = () -> {
            Bitmap bitmap = null;
            String error = null;
            try {
                byte[] bytes = read(drawable.spec, drawable.data.uri);
                bitmap = decode(bytes, drawable.spec);
                if (bitmap == null) {
                    error = "Could not decode image: " + drawable.data.uri;
                }
            } catch (IOException | RuntimeException e) {
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            Bitmap result = bitmap;
            String failure = error;
            MAIN.post(() -> {
                if (handle.isClosed()) {
                    return;
                }
                if (result != null) {
                    drawable.setBitmap(result);
                }
                if (events != null) {
                    if (result != null) {
                        events.onLoad(result.getWidth(), result.getHeight());
                    } else {
                        events.onError(failure);
                    }
                    events.onLoadEnd();
                }
            });
        };
        if (executor instanceof ExecutorService) {
            handle.future = ((ExecutorService) executor).submit(fetch);
        } else {
            executor.execute(fetch);
        }
        return handle;
    }

    private static byte[] read(ImageSpec spec, Uri uri) throws IOException {
        String scheme = uri.getScheme() == null ? "" : uri.getScheme();
        if ("data".equals(scheme)) {
            String text = uri.toString();
            // Every data: URI is Base64-decoded from just past its first comma, whether or not it
            // says ;base64, so a plain-text data URI is not read as its text.
            return Base64.decode(text.substring(text.indexOf(',') + 1), Base64.DEFAULT);
        }
        InputStream in;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            if (spec.headers != null) {
                ReadableMapKeySetIterator keys = spec.headers.keySetIterator();
                while (keys.hasNextKey()) {
                    String key = keys.nextKey();
                    connection.setRequestProperty(key, spec.headers.getString(key));
                }
            }
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            }
            in = connection.getInputStream();
        } else if ("asset".equals(scheme) || uri.getPath() != null && uri.getPath().startsWith("/android_asset/")) {
            String path = uri.getPath() == null ? "" : uri.getPath();
            in = spec.source.context.getAssets().open(path.replaceFirst("^/(android_asset/)?", ""));
        } else if (ContentResolver.SCHEME_FILE.equals(scheme) || ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            in = spec.source.context.getContentResolver().openInputStream(uri);
        } else {
            throw new IOException("Unsupported image URI: " + uri);
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static Bitmap decode(byte[] bytes, ImageSpec spec) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int width = (int) (spec.width * spec.resizeMultiplier);
        int height = (int) (spec.height * spec.resizeMultiplier);
        if ((spec.resizeMethod == ResizeMethod.RESIZE || spec.resizeMethod == ResizeMethod.AUTO) && width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
