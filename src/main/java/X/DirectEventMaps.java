/*
 * Builds one-entry event constant maps; Collections.singletonMap is immutable, so callers cannot
 * add entries to the result.
 */
package X;

import java.util.Collections;
import java.util.Map;

/** Entries of a manager's event constants. */
public final class DirectEventMaps {
    private DirectEventMaps() {}

    /** {key: value}, e.g. {"registrationName": "onLoadEnd"}. */
    public static Map<String, Object> registration(String key, String value) {
        return Collections.singletonMap(key, value);
    }
}
