/*
 * Runnable that parses a path string into a thumbnail type and sets that flag in the shared
 * LocalMediaConstants.flags.
 */
package app.support;

import com.facebook.react.bridge.Promise;

// LocalMediaModule$$ExternalSyntheticLambda2
public final class ThumbnailSizeTask implements Runnable {
    public final String path;
    public final Promise promise;

    public ThumbnailSizeTask(String path, Promise promise) {
        this.path = path;
        this.promise = promise;
    }

    @Override
    public final void run() {
        String path = this.path;
        Promise promise = this.promise;
        try {
            int sizeFlag = ThumbnailTypes.parseType(path);
            LocalMediaConstants.setSizeFlag(LocalMediaConstants.flags, sizeFlag, true);
            // There is no result to return, so success resolves with null; any exception from
            // parsing or setting rejects instead.
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(e);
        }
    }
}
