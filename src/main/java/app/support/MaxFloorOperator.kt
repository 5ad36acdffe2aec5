/*
 * Clamps from below. With floor 5, applyAsInt(3) returns 5 and applyAsInt(7) returns 7.
 */
package app.support

import java.util.function.IntUnaryOperator

class MaxFloorOperator(
    val floor: Int,
) : IntUnaryOperator {
    override fun applyAsInt(operand: Int): Int = maxOf(operand, floor)
}
