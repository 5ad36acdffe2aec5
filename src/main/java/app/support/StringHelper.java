/*
 * Builder helpers: one appends a view's id to a given builder, the other starts a new builder from
 * three strings.
 */
package app.support;

import android.view.View;

/** String builder helpers. */
public final class StringHelper {
    private StringHelper() {}

    /** A view is described by its id (its React tag). */
    public static StringBuilder appendView(View view, StringBuilder builder) {
        // The id is appended as a decimal int; a view with no id set gives View.NO_ID, which is
        // -1.
        return builder.append(view.getId());
    }

    public static StringBuilder concat(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }
}
