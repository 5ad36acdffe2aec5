/*
 * Exposes kotlinx Json.Default as a base format to build configured formats from.
 */
package app.support;

import kotlinx.serialization.json.Json;

/** The JSON formats the app starts from. */
public final class JsonFormat {
    private JsonFormat() {}

    public static final Json DEFAULT = Json.Default;
}
