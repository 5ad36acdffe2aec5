/*
 * Immutable holder for a single boolean named animated.
 */
package app.support

public class AnimatedFlag(public val animated: Boolean)
