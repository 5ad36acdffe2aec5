/*
 * Maps each spinner size to its attribute value mValue and to the dp diameter that SpinnerRenderer
 * measures from.
 */
package app.support;

/** The sizes of a spinner, by their attribute value, with their diameter in dp. */
public enum SpinnerSize {
    SMALL(0, 16),
    MEDIUM(1, 24),
    LARGE(2, 48);

    public final int mValue;
    public final int diameterDp;

    SpinnerSize(int value, int diameterDp) {
        this.mValue = value;
        this.diameterDp = diameterDp;
    }
}
