// Stand-in for the maker's class-id lookup (com.facebook.common.dextricks.classid); the class
// tracer only checks that it resolves by name.
package com.facebook.common.dextricks.classid;

public final class ClassId {
    private ClassId() {}
}
