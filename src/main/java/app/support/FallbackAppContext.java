/*
 * A ContextWrapper whose getApplicationContext returns the wrapped context itself.
 */
package app.support;

import android.content.Context;
import android.content.ContextWrapper;

/** Wraps the application while its own getApplicationContext() is not available yet. */
public final class FallbackAppContext extends ContextWrapper {
    public FallbackAppContext(Context base) {
        super(base);
    }

    @Override
    public Context getApplicationContext() {
        // Never delegates to the base's own getApplicationContext(), so callers always get the
        // wrapped context.
        return getBaseContext();
    }
}
