// Stand-in for the maker's tracing library (com.facebook.systrace): the enabled tag mask.
package com.facebook.systrace;

public final class Systrace {
    /** Tag mask of the categories being traced. */
    public static volatile long A00;

    private Systrace() {}

    public static boolean isTracing(long tag) {
        return (A00 & tag) != 0;
    }

    /** Sections go to android.os.Trace while the tag is traced. */
    public static void beginSection(long tag, String name) {
        if (isTracing(tag)) {
            android.os.Trace.beginSection(name);
        }
    }

    public static void endSection(long tag) {
        if (isTracing(tag)) {
            android.os.Trace.endSection();
        }
    }
}
