/*
 * Holds a ViewImeController built for the given view.
 */
package app.support;

import android.view.View;

public final class ImeControllerHolder {
    public final ImeController impl;

    public ImeControllerHolder(View view) {
        impl = new ViewImeController(view);
    }
}
