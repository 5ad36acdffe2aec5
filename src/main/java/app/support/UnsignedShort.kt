/*
 * Orders and prints a short as 0..65535 by masking with 0xFFFF; equality and hashing use the raw
 * signed short.
 */
package app.support

/** A short as if it were an unsigned short. */
class UnsignedShort(val value: Short) : Comparable<UnsignedShort> {

    override fun compareTo(other: UnsignedShort): Int {
        // Short -1 masks to 65535, so it compares greater than 32767.
        return (value.toInt() and 0xFFFF).compareTo(other.value.toInt() and 0xFFFF)
    }

    override fun equals(other: Any?): Boolean {
        return other is UnsignedShort && value == other.value
    }

    override fun hashCode(): Int = value.toInt()

    /**
     * Short -32768 prints as "32768".
     */
    override fun toString(): String = (value.toInt() and 0xFFFF).toString()
}
