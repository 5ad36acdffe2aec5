/*
 * Tests a prop name against one fixed name per method, by exact, case-sensitive string equality.
 */
package app.support;

/** Prop names matched by the text input's generated prop setter. */
public final class PropKeyMatchers {
    private PropKeyMatchers() {}


    /**
     * The literal is the receiver of equals, so a null key gives false rather than throwing, and
     * "translatex" also gives false.
     */
    public static boolean isTranslateXKey(String key) {
        return "translateX".equals(key);
    }

    public static boolean isTranslateYKey(String key) {
        return "translateY".equals(key);
    }

    public static boolean isOpacityKey(String key) {
        return "opacity".equals(key);
    }

    public static boolean isScaleXKey(String key) {
        return "scaleX".equals(key);
    }

    public static boolean isScaleYKey(String key) {
        return "scaleY".equals(key);
    }

    public static boolean isTestIdKey(String key) {
        return "testID".equals(key);
    }

    /**
     * Only the whole name matches, so "transformOrigin" gives false here.
     */
    public static boolean isTransformKey(String key) {
        return "transform".equals(key);
    }

    public static boolean isBackgroundColorKey(String key) {
        return "backgroundColor".equals(key);
    }

    public static boolean isBorderRadiusKey(String key) {
        return "borderRadius".equals(key);
    }
}
