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

    /** Toast durations in milliseconds; a negative one has no limit. */
    public static final Integer SHORT = 4000;
    public static final Integer LONG = 10000;
    public static final Integer INDEFINITE = -1;

    /** The boxed integers 0 to count - 1. */
    public static Integer[] boxedIntegers(int count) {
        Integer[] values = new Integer[count];
        for (int i = 0; i < count; i++) {
            values[i] = i;
        }
        return values;
    }
}
