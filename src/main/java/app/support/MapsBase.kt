/*
 * Declares an abstract class that only extends ImmutableMapBuilders.
 */
package app.support

internal abstract class MapsBase : ImmutableMapBuilders()
