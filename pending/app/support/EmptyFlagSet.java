/*
 * FlagMarker implementation that declares no fields or methods of its own.
 */
package app.support;

public final class EmptyFlagSet implements FlagMarker {
}
