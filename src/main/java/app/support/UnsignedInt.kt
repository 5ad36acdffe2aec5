/*
 * Orders and prints an Int as unsigned; equality and hashing use the raw bits.
 */
package app.support

/** An int as if it were an unsigned int. */
class UnsignedInt(val value: Int) : Comparable<UnsignedInt> {

    override fun compareTo(other: UnsignedInt): Int {
        // XOR with MIN_VALUE flips the sign bit, so -1 maps to MAX_VALUE and compares above 1.
        return (value xor Int.MIN_VALUE).compareTo(other.value xor Int.MIN_VALUE)
    }

    override fun equals(other: Any?): Boolean {
        return other is UnsignedInt && value == other.value
    }

    override fun hashCode(): Int = value

    /**
     * Widening to Long and masking with 0xFFFFFFFF turns -1 into "4294967295".
     */
    override fun toString(): String = (value.toLong() and 0xFFFF_FFFFL).toString()
}
