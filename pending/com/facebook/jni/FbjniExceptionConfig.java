/*
 * Declares one native setter, backed by fbjni, which is loaded when the class initializes.
 */
package com.facebook.jni;

import X.SoLoader;

public class FbjniExceptionConfig {
    public static native void setFixReleaseThrowableLeak(boolean enabled);

    static {
        SoLoader.loadLibrary("fbjni");
    }
}
