// Stand-in for the maker's traffic library's kind of requested bandwidth annotation.
package com.facebook.traffic.constants;

public enum BweAnnotationRequestType {
    NONE("none"),
    UNKNOWN("unknown");

    private final String value;

    BweAnnotationRequestType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
