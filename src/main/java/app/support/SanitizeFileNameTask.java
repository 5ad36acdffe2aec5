/*
 * Runnable that resolves a promise with a URI string turned into a flat file-name-like string.
 */
package app.support;

import com.facebook.react.bridge.Promise;

// LocalMediaModule$$ExternalSyntheticLambda6
public final class SanitizeFileNameTask implements Runnable {
    public final String uri;
    public final Promise promise;

    public SanitizeFileNameTask(String uri, Promise promise) {
        this.uri = uri;
        this.promise = promise;
    }

    @Override
    public final void run() {
        String path = this.uri;
        this.promise.resolve(path.replaceAll("^file://", "").replaceAll("^content://", "").replaceAll("[/:\\\\%?#&=+\\[\\]{}()<>|\"'`*;, ]", "_"));
    }
}
