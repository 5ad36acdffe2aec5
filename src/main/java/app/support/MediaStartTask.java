/*
 * Starts the shared local media manager and resolves the promise with true, or rejects the promise
 * when no manager instance exists yet.
 */
package app.support;

import com.facebook.react.bridge.Promise;

/** LocalMediaModule.start: the manager starts watching the media store. */
public final class MediaStartTask implements Runnable {
    public final Promise promise;

    public MediaStartTask(Promise promise) {
        this.promise = promise;
    }

    @Override
    public void run() {
        LocalMediaConstants manager = LocalMediaConstants.instance;
        if (manager == null) {
            promise.reject(new IllegalStateException("Local media manager is not initialized"));
            return;
        }
        manager.start();
        promise.resolve(true);
    }
}
