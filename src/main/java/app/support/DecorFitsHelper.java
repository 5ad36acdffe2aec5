/*
 * Static pass-through to Window.setDecorFitsSystemWindows for the given window and flag.
 */
package app.support;

import android.view.Window;

public abstract class DecorFitsHelper {
    public static void setFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
