/*
 * Bridges platform inset dispatch to an InsetsApplier. Each callback wraps the platform insets,
 * keeps them in lastInsets, runs the applier and unwraps its result.
 */
package app.support;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsApplyListener implements View.OnApplyWindowInsetsListener {
    public final View view;
    public final InsetsApplier applier;
    public InsetsCompat lastInsets;

    public InsetsApplyListener(View view, InsetsApplier applier) {
        this.view = view;
        this.applier = applier;
        this.lastInsets = null;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        InsetsCompat wrappedInsets = InsetsCompat.wrap(v, insets);
        this.lastInsets = wrappedInsets;
        InsetsResult result = applier.onApplyInsets(v, wrappedInsets).result;
        if (result instanceof WindowInsetsResult) {
            return ((WindowInsetsResult)result).windowInsets;
        }

        // Any result not backed by a WindowInsetsResult hands null back to the platform.
        return null;
    }
}
