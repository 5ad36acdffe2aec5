package app.support;

/** Constants shared by the app's settings. */
public final class ConfigDefaults {
    /** Theme choice: dark when RLDS is on, light otherwise. */
    public static final int dark = 1;
    public static final int light = 0;

    private ConfigDefaults() {}

    /** Audio codec codes 0 (AC-3), 1 (E-AC-3), 2 (E-AC-3 JOC), the first count of them. */
    public static int[] codecs(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i;
        }
        return codes;
    }
}
