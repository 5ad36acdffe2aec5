// Stand-in for the maker's config library enum of value sources (com.facebook.mobileconfig.factory).
package com.facebook.mobileconfig.factory;

public enum MobileConfigValueSource {
    UNKNOWN
}
