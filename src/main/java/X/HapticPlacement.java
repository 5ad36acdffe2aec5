/*
 * Holds the fallback hand for haptic feedback as a constant that never changes at run time.
 */
package X;

import com.meta.spatial.core.Hand;

/** Where haptic feedback goes when the caller does not pick a hand. */
public final class HapticPlacement {
    /** No input hand is tracked here, so "auto" takes the right (default) hand. */
    public static final Hand AUTO = Hand.RIGHT;

    private HapticPlacement() {}
}
