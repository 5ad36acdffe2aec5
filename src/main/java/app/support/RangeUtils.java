package app.support;

/** Range helpers. */
public final class RangeUtils {
    private RangeUtils() {}

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float unwrap(float value) {
        return value;
    }

    /** A color channel limited to 0..1. */
    public static float convertChannel(float value) {
        return clamp(value, 0f, 1f);
    }
}
