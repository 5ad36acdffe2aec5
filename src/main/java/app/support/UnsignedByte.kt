/*
 * Orders and prints a byte as 0..255 by masking with 0xFF; equality and hashing use the raw signed
 * byte.
 */
package app.support

/** A byte as if it were an unsigned byte. */
class UnsignedByte(val value: Byte) : Comparable<UnsignedByte> {

    /**
     * Byte -1 masks to 255, so it compares greater than 127.
     */
    override fun compareTo(other: UnsignedByte): Int {
        return (value.toInt() and 0xFF).compareTo(other.value.toInt() and 0xFF)
    }

    override fun equals(other: Any?): Boolean {
        return other is UnsignedByte && value == other.value
    }

    override fun hashCode(): Int = value.toInt()

    /**
     * Byte -128 prints as "128".
     */
    override fun toString(): String = (value.toInt() and 0xFF).toString()
}
