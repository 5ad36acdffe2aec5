/*
 * Immutable record of isKey, isSync and isDependent, each set by a constructor taking them in that
 * order.
 */
package app.support;

// Boolean flag triple
public final class FlagSet {
    public final boolean isKey;
    public final boolean isSync;
    public final boolean isDependent;

    public FlagSet(boolean isKey, boolean isSync, boolean isDependent) {
        this.isKey = isKey;
        this.isSync = isSync;
        this.isDependent = isDependent;
    }
}
