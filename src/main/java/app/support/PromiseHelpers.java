/*
 * Resolves a React Native bridge Promise with a boolean by handing the value straight to
 * Promise.resolve.
 */
package app.support;

import com.facebook.react.bridge.Promise;

/** Settles promises of native modules. */
public final class PromiseHelpers {
    private PromiseHelpers() {}

    public static void resolve(Promise promise, boolean value) {
        promise.resolve(value);
    }
}
