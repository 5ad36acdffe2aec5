// Stand-in for the maker's config library enum of value sources (com.facebook.mobileconfig.factory).
package com.facebook.mobileconfig.factory;

/**
 * Where a config value came from. The client groups sources by ordinal (the push receiver keeps,
 * resets to the schema default or drops a pushed value by it); the stand-in names them by ordinal.
 */
public enum MobileConfigValueSource {
    UNKNOWN,
    SOURCE_1,
    SOURCE_2,
    SOURCE_3,
    SOURCE_4,
    SOURCE_5,
    SOURCE_6,
    SOURCE_7,
    SOURCE_8,
    SOURCE_9,
    SOURCE_10,
    SOURCE_11,
    SOURCE_12,
    SOURCE_13,
    SOURCE_14,
    SOURCE_15
}
