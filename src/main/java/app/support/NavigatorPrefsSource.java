/*
 * Each lookup creates a fresh PreferencesManager, reads the key as a boolean and returns its
 * (found, value) pair unchanged. Nothing is cached between lookups.
 */
package app.support;

import android.content.Context;
import android.util.Pair;
import com.lorletix.os.PreferencesManager;

/** The navigator's preferences as the system preferences service holds them. */
public final class NavigatorPrefsSource implements NavigatorPrefsReader {
    private final Context context;

    public NavigatorPrefsSource(Context context) {
        this.context = context;
    }

    @Override
    public Pair<Boolean, ?> lookup(String key) {
        return new PreferencesManager().getBoolean(key);
    }
}
