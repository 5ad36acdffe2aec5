/*
 * Implemented by NavigatorPrefsSource over the system preferences service.
 */
package app.support;

import android.util.Pair;

/** Reads the navigator's preferences: a pair (found, value). */
public interface NavigatorPrefsReader {
    Pair<Boolean, ?> lookup(String key);
}
