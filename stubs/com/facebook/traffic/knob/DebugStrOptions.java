// Stand-in for the maker's traffic library's debug-string options: the fields to include.
package com.facebook.traffic.knob;

import java.util.Set;

public class DebugStrOptions {
    public final Set<String> fields;

    public DebugStrOptions(Set<String> fields) {
        this.fields = fields;
    }
}
