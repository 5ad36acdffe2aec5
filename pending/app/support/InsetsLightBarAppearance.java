/*
 * Answers whether the status bar is light, using the window's WindowInsetsController fetched once
 * in the constructor and kept for the object's life.
 */
package app.support;

import android.view.Window;
import android.view.WindowInsetsController;

public class InsetsLightBarAppearance extends LightBarAppearance {
    public final ImeControllerHolder insetsHolder;
    public final WindowInsetsControllerCompat compatHelper;
    public Window window;
    public final WindowInsetsController controller;
    public final ArrayMapBase statusBarHelper = ArrayMapBase.createDefault();

    public InsetsLightBarAppearance(Window window, ImeControllerHolder holder, WindowInsetsControllerCompat compatHelper) {
        WindowInsetsController controller = window.getInsetsController();
        this.controller = controller;
        this.compatHelper = compatHelper;
        this.insetsHolder = holder;
        this.window = window;
    }

    @Override
    public boolean isLightStatusBar() {
        // A mask of 0 selects no flags, so this call changes no appearance bits before bit 8 is
        // read.
        controller.setSystemBarsAppearance(0, 0);
        return (controller.getSystemBarsAppearance() & 8) != 0;
    }
}
