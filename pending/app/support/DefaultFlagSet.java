/*
 * FlagMarker with a shared DEFAULT instance; the int constructor ignores its argument.
 */
package app.support;

public final class DefaultFlagSet implements FlagMarker {
    public static final DefaultFlagSet DEFAULT = new DefaultFlagSet(0);

    public DefaultFlagSet() {}

    public DefaultFlagSet(int i) {}
}
