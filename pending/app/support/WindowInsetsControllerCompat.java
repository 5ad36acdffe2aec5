/*
 * Picks the light-bar reader by platform level: API 35 and above get Api35LightBarAppearance, and
 * older levels get InsetsLightBarAppearance, each with a new ImeControllerHolder.
 */
package app.support;

import android.os.Build;
import android.view.View;
import android.view.Window;

public final class WindowInsetsControllerCompat {
    public final LightBarAppearance impl;

    public WindowInsetsControllerCompat(View view, Window window) {
        ImeControllerHolder insetsHolder = new ImeControllerHolder(view);
        impl = Build.VERSION.SDK_INT >= 35 ? new Api35LightBarAppearance(window, insetsHolder, this) : new InsetsLightBarAppearance(window, insetsHolder, this);
    }
}
