package app.support

import android.content.Context
import android.content.res.Configuration

object ThemeHelper {
    @JvmStatic
    fun applyTheme(context: Context) {
        // Any nonzero config value selects the dark theme; RLDS decides which default is used.
        val isDarkModeEnabled =
            if (OcuiConfigHolder.isRldsEnabled()) ConfigDefaults.dark else ConfigDefaults.light
        context.setTheme(if (isDarkModeEnabled != 0) 2131689675 else 2131689679)
        // The overlay style is layered on after the base theme has been set.
        if (BundleVersions.isEnabled(OcuiConfigHolder.config.overlayEnabled)) {
            context.getTheme().applyStyle(2131689690, true)
        }
    }

    /**
     * uiMode masked with UI_MODE_NIGHT_MASK keeps the night-mode bits, for example
     * UI_MODE_NIGHT_YES of uiMode 0x21.
     */
    @JvmStatic
    fun isDarkMode(context: Context): Boolean =
        StringUtils.hasBits(
            EntityMetadata.getConfiguration(context).uiMode and Configuration.UI_MODE_NIGHT_MASK,
            Configuration.UI_MODE_NIGHT_YES
        )

    /** Progress gradients lighten less in the theme isDarkMode reports. */
    @JvmStatic
    fun useReducedLighten(context: Context): Boolean = isDarkMode(context)
}
