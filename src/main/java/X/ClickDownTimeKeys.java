/*
 * Holds only a constant, and the private constructor keeps the class from being instantiated.
 */
package X;

public final class ClickDownTimeKeys {
    /** Intent extra: when (ms) the click that launched the activity went down. */
    public static final String CLICK_DOWN_TIME = "click_down_time";

    private ClickDownTimeKeys() {}
}
