/*
 * Maps a numeric id to a comparator; BY_NAME is the only id known and any other throws.
 */
package app.support;

import java.util.Comparator;
import org.json.JSONObject;

/** Comparators by id. */
public final class ComparatorFactory {
    /** JSON objects by their "name". */
    public static final int BY_NAME = 31;

    private ComparatorFactory() {}

    public static Comparator create(int id) {
        if (id != BY_NAME) {
            throw new IllegalArgumentException("Unknown comparator " + id);
        }
        // A missing name reads as an empty string, so such objects sort first.
        return Comparator.comparing((JSONObject json) -> json.optString("name"));
    }
}
