/*
 * Reads a numeric intent extra, returning null when the intent, the extras or the value is
 * missing.
 */
package X;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Values an activity was started with. */
public final class ActivityUtils {
    private ActivityUtils() {}

    /** The number under key in the activity's intent extras; null when there is none. */
    public static Number getNumber(Activity activity, String key) {
        Intent intent = activity.getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        Object value = extras == null ? null : extras.get(key);
        // Any boxed number passes without conversion: a Long extra 5L comes back as Long 5, while
        // the String "5" gives null.
        return value instanceof Number ? (Number) value : null;
    }
}
