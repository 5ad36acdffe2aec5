/*
 * Turns comma-separated type names into a bit mask, ignoring case and surrounding spaces. For
 * example, "video, IMAGE" gives 1|2 = 3. Unknown names add 0, and null text throws.
 */
package app.support;

/** A query's "type" text, e.g. "video,image", as a mask of MediaType values. */
public final class MediaTypeParser {
    private MediaTypeParser() {}

    public static int parse(String types) {
        int mask = 0;
        for (String name : types.split(",")) {
            for (MediaType type : MediaType.values()) {
                if (type.name().equalsIgnoreCase(name.trim())) {
                    mask |= type.mValue;
                }
            }
        }
        return mask;
    }
}
