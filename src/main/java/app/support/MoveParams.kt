/*
 * Immutable destination x and y coordinates plus a flag telling whether the move is animated.
 */
package app.support

public class MoveParams(
    public val destX: Int,
    public val destY: Int,
    public val animated: Boolean
)
