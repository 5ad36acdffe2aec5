// Stand-in for the maker's native glog bridge (com.facebook.xplat.fbglog): keeps the log level.
package com.facebook.xplat.fbglog;

public final class FbGlog {
    private static volatile int sLogLevel = android.util.Log.INFO;

    private FbGlog() {}

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }
}
