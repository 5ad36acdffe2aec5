/*
 * Immutable pairing of a target file path with the promise to settle for it.
 */
package app.support;

import com.facebook.react.bridge.Promise;

/** The file a download writes and the JS promise that waits for it. */
public final class ResultSubscriber {
    public final String path;
    public final Promise promise;

    public ResultSubscriber(String path, Promise promise) {
        this.path = path;
        this.promise = promise;
    }
}
