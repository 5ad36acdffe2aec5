package app.support;

/**
 * NONE and ALL are separate instances of one class with no members, so only identity tells them
 * apart.
 */
public final class NoneFlagSet implements FlagMarker {
    public static final NoneFlagSet NONE = new NoneFlagSet();
    public static final NoneFlagSet ALL = new NoneFlagSet();
}
