// Stand-in for the maker's native trace writer (com.facebook.systrace): present only when its
// native library loads.
package com.facebook.systrace;

public final class TraceDirect {
    private static Boolean sNativeAvailable;

    private TraceDirect() {}

    public static synchronized boolean checkNative() {
        if (sNativeAvailable == null) {
            try {
                System.loadLibrary("fbsystrace");
                sNativeAvailable = true;
            } catch (UnsatisfiedLinkError e) {
                sNativeAvailable = false;
            }
        }
        return sNativeAvailable;
    }

    public static native void nativeSetDefaultTags(long tags);
}
