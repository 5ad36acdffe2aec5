// Stand-in for the maker's tracing library (com.facebook.systrace): the enabled tag mask.
package com.facebook.systrace;

public final class Systrace {
    /** Tag mask of the categories being traced. */
    public static volatile long A00;

    private Systrace() {}
}
