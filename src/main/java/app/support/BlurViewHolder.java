package app.support;

/** Mutable holder for a BlurView reference. */
public final class BlurViewHolder {
    /**
     * Set and read from outside; it may be null.
     */
    public BlurView blurView;
}
