/*
 * Exposes native calls that take a path to list, read, snapshot or unregister registry entries,
 * including whole subtrees, plus a switch for production mode. The native code does all the work,
 * and the class keeps no state of its own.
 */
package com.meta.spatial.introspection;

public final class NativeIntrospectionRegistry {
    public static final NativeIntrospectionRegistry INSTANCE = new NativeIntrospectionRegistry(0);

    public NativeIntrospectionRegistry() {
    }

    public static final native String[] nativeList(String path);

    public static final native String nativeRead(String path);

    public static final native void nativeSetProductionMode(boolean enabled);

    public static final native String[] nativeSnapshot(String path);

    public static final native boolean nativeUnregister(String path);

    public static final native int nativeUnregisterSubtree(String path);

    public NativeIntrospectionRegistry(int ignored) {
    }
}
