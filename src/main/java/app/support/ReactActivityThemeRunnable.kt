/*
 * Chooses between two fixed theme resources by the dark or light default picked through
 * isRldsEnabled, then layers an extra style onto the activity theme when the overlay flag is
 * enabled.
 */
package app.support

import com.lorletix.react.ReactActivity

/**
 * Applies the configured theme to the activity.
 */
internal class ReactActivityThemeRunnable(private val activity: ReactActivity) : Runnable {
    override fun run() {
        val isDarkModeEnabled =
            if (OcuiConfigHolder.isRldsEnabled()) ConfigDefaults.dark else ConfigDefaults.light
        this.activity.setTheme(if (isDarkModeEnabled != 0) 2131689662 else 2131689666)
        if (BundleVersions.isEnabled(OcuiConfigHolder.config.overlayEnabled)) {
            this.activity.getTheme().applyStyle(2131689691, true)
        }
    }
}
