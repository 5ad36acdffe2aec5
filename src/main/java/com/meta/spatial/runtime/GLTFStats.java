/*
 * Reads a set of counters from native code as a long array and resets them.
 */
package com.meta.spatial.runtime;

public final class GLTFStats {
    public static final GLTFStats INSTANCE = new GLTFStats(0);

    public GLTFStats() {
    }

    public static final native long[] nativeGetStats();

    public static final native void nativeReset();

    public GLTFStats(int ignored) {
    }
}
