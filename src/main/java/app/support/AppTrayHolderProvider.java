/*
 * Fans one text line per component access out to every registered consumer. The line is built from
 * the component and operation, and optionally the caller and identity.
 */
package app.support;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Listeners that are told of each access to a component, as one line of text. */
public final class AppTrayHolderProvider {
    public static final AppTrayHolderProvider instance = new AppTrayHolderProvider();
    /**
     * Copy-on-write, so listeners added or removed during a report do not disturb the loop in
     * progress.
     */
    public final List<Consumer<String>> listeners = new CopyOnWriteArrayList<>();

    public final void report(Context context, String component, String operation) {
        for (Consumer<String> listener : this.listeners) {
            listener.accept(component + " " + operation);
        }
    }

    public final void reportWithIdentity(Context context, String component, String operation, String caller, String identity) {
        for (Consumer<String> listener : this.listeners) {
            // Example: component Files, operation open, caller pkg, identity 42 give "Files open
            // by pkg (42)".
            listener.accept(component + " " + operation + " by " + caller + " (" + identity + ")");
        }
    }
}
