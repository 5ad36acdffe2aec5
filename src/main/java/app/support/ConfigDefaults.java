package app.support;

import kotlin.LazyThreadSafetyMode;

/** Constants shared by the app's settings. */
public final class ConfigDefaults {
    /** Theme choice: dark when RLDS is on, light otherwise. */
    public static final int dark = 1;
    public static final int light = 0;

    private ConfigDefaults() {}

    /** How the volumetric display flag is computed. */
    public static final LazyThreadSafetyMode displayFlagMethod = LazyThreadSafetyMode.SYNCHRONIZED;
}
