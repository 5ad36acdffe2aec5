/*
 * Builds two lookup tables indexed by character code. Entries that are never assigned stay 0, and
 * any lookup needs an index below the table's length (117 and 126).
 */
package app.support

object JsonTokenTables {
    val escapeChars: CharArray = CharArray(117)
    val tokenTypes: ByteArray = ByteArray(126)

    init {
        var i = 0
        while (++i < 32) {
        }
        escapeChars[98] = 8.toChar()
        escapeChars[116] = 9.toChar()
        escapeChars[110] = 10.toChar()
        escapeChars[102] = 12.toChar()
        escapeChars[114] = 13.toChar()
        escapeChars[47] = 47.toChar()
        escapeChars[34] = 34.toChar()
        escapeChars[92] = 92.toChar()
        var index = 0
        do {
            // The do-while fills indexes 0 through 32, which is 33 entries, with 127. The
            // assignments below then overwrite some of those entries and set others above 32.
            tokenTypes[index] = 127.toByte()
        } while (++index < 33)

        tokenTypes[9] = 3.toByte()
        tokenTypes[10] = 3.toByte()
        tokenTypes[13] = 3.toByte()
        tokenTypes[32] = 3.toByte()
        tokenTypes[44] = 4.toByte()
        tokenTypes[58] = 5.toByte()
        tokenTypes[123] = 6.toByte()
        tokenTypes[125] = 7.toByte()
        tokenTypes[91] = 8.toByte()
        tokenTypes[93] = 9.toByte()
        tokenTypes[34] = 1.toByte()
        tokenTypes[92] = 2.toByte()
    }
}
