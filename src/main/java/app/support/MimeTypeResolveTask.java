/*
 * Runnable that resolves a promise with the MIME type that the app's ContentResolver reports for a
 * URI string.
 */
package app.support;

import android.net.Uri;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.panelapp.LocalMediaModule;

// LocalMediaModule$$ExternalSyntheticLambda4
public final class MimeTypeResolveTask implements Runnable {
    public final LocalMediaModule module;
    public final String uri;
    public final Promise promise;

    public MimeTypeResolveTask(Promise promise, LocalMediaModule module, String uri) {
        this.module = module;
        this.uri = uri;
        this.promise = promise;
    }

    @Override
    public final void run() {
        LocalMediaModule module = this.module;
        String uri = this.uri;
        Promise promise = this.promise;
        try {
            Uri parse = Uri.parse(uri);
            // getType returns null for a type it does not know, so the promise can resolve with
            // null rather than reject.
            promise.resolve(ContextHolder.getContext(module).getContentResolver().getType(parse));
        } catch (Throwable e) {
            Log.e("LocalMediaModule", "Error getting MIME type for URI", e);
            promise.reject(e);
        }
    }
}
