/*
 * The first element of a lookup pair says whether the key was found; here it is always (false,
 * null), whatever the key.
 */
package app.support;

import android.util.Pair;

/** No navigator preferences: every key is not found. */
public final class DefaultNavigatorPrefs implements NavigatorPrefsReader {
    @Override
    public Pair<Boolean, ?> lookup(String key) {
        return Pair.create(false, null);
    }
}
