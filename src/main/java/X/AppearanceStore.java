/*
 * Wraps the React application context so the Appearance module can read the color scheme from it.
 */
package X;

import com.facebook.react.bridge.ReactApplicationContext;

/** The color scheme source of the Appearance module: the app's context. */
public final class AppearanceStore {
    public final ReactApplicationContext context;

    public AppearanceStore(ReactApplicationContext context) {
        this.context = context;
    }
}
