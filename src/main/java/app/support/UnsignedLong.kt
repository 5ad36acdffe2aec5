package app.support

/** A long as if it were an unsigned long. */
class UnsignedLong(val value: Long) : Comparable<UnsignedLong> {

    override fun compareTo(other: UnsignedLong): Int {
        // Flipping the sign bit turns unsigned order into signed order, so -1 sorts above 1.
        return (value xor Long.MIN_VALUE).compareTo(other.value xor Long.MIN_VALUE)
    }

    override fun equals(other: Any?): Boolean {
        return other is UnsignedLong && value == other.value
    }

    override fun hashCode(): Int = (value xor (value ushr 32)).toInt()

    override fun toString(): String {
        if (value >= 0) return value.toString()
        // Unsigned division by ten: halve first so the value fits a signed long, then correct the last digit
        var quotient = ((value ushr 1) / 10L) shl 1
        var remainder = value - quotient * 10
        // Halving leaves the remainder in 0..19; for -1 it is 15, so the digit becomes 5.
        if (remainder >= 10) {
            remainder -= 10
            quotient += 1
        }
        return quotient.toString() + remainder.toString()
    }
}
