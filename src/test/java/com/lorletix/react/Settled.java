/*
 * Collects what a native module passes to a promise so a test can read it afterwards.
 */
package com.lorletix.react;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import java.util.ArrayList;
import java.util.List;

/** A JS promise handed to a native module, recording how it settled. */
public final class Settled {
    public final List<Object> resolved = new ArrayList<>();
    public final List<ReadableMap> rejected = new ArrayList<>();
    /**
     * A resolve with no arguments records null; a reject records its first argument as a map, from
     * which tests read code or message.
     */
    public final Promise promise = new PromiseImpl(
            args -> resolved.add(args.length == 0 ? null : args[0]), args -> rejected.add((ReadableMap) args[0]));
}
