/*
 * Wraps the construction of an empty JSONObject.
 */
package support;

import org.json.JSONObject;

/** JSON helpers. */
public final class JsonHelpers {
    private JsonHelpers() {}

    public static JSONObject newJSONObject() {
        return new JSONObject();
    }
}
