/*
 * Reads the light-status-bar state on API level 35 and above, chosen by
 * WindowInsetsControllerCompat. It tests bit 8 of the controller's appearance directly and skips
 * the base class's preliminary set call.
 */
package app.support;

import android.view.Window;
import android.view.WindowInsetsController;

public final class Api35LightBarAppearance extends InsetsLightBarAppearance {
    public Api35LightBarAppearance(Window window, ImeControllerHolder holder, WindowInsetsControllerCompat compatHelper) {
        super(window, holder, compatHelper);
    }

    @Override
    public final boolean isLightStatusBar() {
        WindowInsetsController controller = super.controller;
        return StringUtils.isNonZero(controller.getSystemBarsAppearance() & 8);
    }
}
