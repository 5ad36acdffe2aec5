/*
 * Resolves the JS promise with null when run, so the JS side learns when the main-thread queue has
 * reached its request.
 */
package X;

import com.facebook.react.bridge.Promise;
import com.lorletix.react.Model3DLoaderModule;

/** A preload request of the JS side: settled once the 3D task queue reaches it. */
public final class Model3DPreloadTask implements Runnable {
    private final Promise promise;
    private final Model3DLoaderModule module;

    public Model3DPreloadTask(Promise promise, Model3DLoaderModule module) {
        this.promise = promise;
        this.module = module;
    }

    @Override
    public void run() {
        promise.resolve(null);
    }
}
