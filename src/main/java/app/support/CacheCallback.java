/*
 * Copies one shared content URI into a cache file and settles the JS promise once, with the path
 * or an error code. Bytes go to a ".part" sibling first and are renamed to the target only after
 * the whole copy, so the target name is given only to a finished copy. Cancellation arrives
 * through the module's cancelledCacheKeys.
 */
package app.support;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.panelapp.ShareToNativeAppsModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a content URI's bytes into the cache file and resolves its path; stops, drops the partial
 * file and rejects when the JS side cancels the caching of that URI.
 */
public final class CacheCallback implements Runnable {
    public final ContentResolver resolver;
    public final Uri contentUri;
    public final Promise promise;
    public final ShareToNativeAppsModule module;
    public final File file;
    public final String contentUriKey;
    public final String originalFileName;

    public CacheCallback(ContentResolver resolver, Uri contentUri, Promise promise, ShareToNativeAppsModule module,
            File file, String contentUriKey, String originalFileName) {
        this.resolver = resolver;
        this.contentUri = contentUri;
        this.promise = promise;
        this.module = module;
        this.file = file;
        this.contentUriKey = contentUriKey;
        this.originalFileName = originalFileName;
    }

    @Override
    public void run() {
        File partial = new File(file.getPath() + ".part");
        try (InputStream input = resolver.openInputStream(contentUri);
             OutputStream output = new FileOutputStream(partial)) {
            // openInputStream can return null, and throwing here sends that case through the same
            // delete-and-reject path as read errors.
            if (input == null) {
                throw new IOException("No content for " + contentUri);
            }
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                // Checked once per chunk read, before the chunk is written; removing the key
                // consumes the cancel request, so it does not affect a later caching of the same
                // URI.
                if (module.cancelledCacheKeys.remove(contentUriKey)) {
                    output.close();
                    partial.delete();
                    promise.reject("CACHING_CANCELLED", "Caching of " + originalFileName + " was cancelled");
                    return;
                }
                output.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException e) {
            Log.e("ShareToNativeAppsModule", "Error caching " + contentUri, e);
            partial.delete();
            promise.reject("CACHING_FAILED", e.getMessage());
            return;
        }
        if (!partial.renameTo(file)) {
            promise.reject("CACHING_FAILED", "Could not write " + file);
            return;
        }
        try {
            // Resolves the canonical path; if that lookup fails, the file stays cached but the
            // promise is rejected.
            promise.resolve(file.getCanonicalPath());
        } catch (IOException e) {
            promise.reject("CACHING_FAILED", e.getMessage());
        }
    }
}
