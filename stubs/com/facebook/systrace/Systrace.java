// Stand-in for the maker's tracing library (com.facebook.systrace): the enabled tag mask and
// sections on the Android trace.
package com.facebook.systrace;

import android.os.Trace;

public final class Systrace {
    /** Tag mask of the categories being traced. */
    public static volatile long A00;

    private Systrace() {}

    /** Begins a trace section (ended by the caller's trace section object). */
    public static void A01(long tag, String name) {
        Trace.beginSection(name);
    }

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
