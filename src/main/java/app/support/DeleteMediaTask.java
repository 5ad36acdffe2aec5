package app.support;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.react.bridge.Promise;

import java.io.File;

/**
 * LocalMediaModule.delete: removes a media file (a path, file:// or content:// URI) and its media
 * store entry; resolves whether anything was removed.
 */
public final class DeleteMediaTask implements Runnable {
    public final String uri;
    public final Promise promise;

    public DeleteMediaTask(String uri, Promise promise) {
        this.uri = uri;
        this.promise = promise;
    }

    @Override
    public void run() {
        try {
            LocalMediaConstants manager = LocalMediaConstants.instance;
            // Without the manager there is no context to get a resolver from, so the promise is
            // rejected.
            if (manager == null) {
                promise.reject(new IllegalStateException("Local media manager is not initialized"));
                return;
            }
            ContentResolver resolver = manager.context.getContentResolver();
            boolean deleted;
            if (uri.startsWith("content://")) {
                deleted = resolver.delete(Uri.parse(uri), null, null) > 0;
            } else {
                String path = uri.replaceAll("^file://", "");
                deleted = new File(path).delete();
                for (Uri collection : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI}) {
                    // Because the delete call sits on the right of |=, both tables are queried
                    // even after an earlier success.
                    deleted |= resolver.delete(collection, MediaStore.MediaColumns.DATA + "=?", new String[]{path}) > 0;
                }
            }
            // Runs whether or not anything was deleted.
            LocalMediaConstants.setSizeFlag(LocalMediaConstants.flags, MediaType.VIDEO.mValue | MediaType.IMAGE.mValue, true);
            promise.resolve(deleted);
        } catch (RuntimeException e) {
            // Resolver failures such as SecurityException are RuntimeExceptions, so they still
            // settle the promise.
            promise.reject(e);
        }
    }
}
