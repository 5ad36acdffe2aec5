// Stand-in for the maker's image request caller context (com.facebook.common.callercontext): the
// name of the code that asks for an image.
package com.facebook.common.callercontext;

public final class CallerContext {
    public final String callingClass;

    private CallerContext(String callingClass) {
        this.callingClass = callingClass;
    }

    public static CallerContext A00(String callingClass) {
        return new CallerContext(callingClass);
    }
}
