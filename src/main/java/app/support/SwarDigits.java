package app.support;

/**
 * SWAR helpers that parse digit chars packed four to a long, one 16-bit char per lane.
 */
public abstract class SwarDigits {

    /**
     * Parses four decimal digit chars packed in one long, the first char in the lowest lane.
     * @return the value, or -1 if any char is not a digit
     */
    public static int parse4SwarValidateChars(long value) {
        // subtract '0' from every lane
        long digits = value - 13511005043687472L;
        // a lane is invalid if it was below '0' or if adding 0x46 carries past 0x7F ('9' + 0x46)
        if (((value + 19703549022044230L | digits) & ~0x7f007f007f007fL) != 0L) {
            // -1 cannot be a parsed value, since four digits give at most 9999.
            return -1;
        }
        // weights 1000, 100, 10 and 1 sum the digits into the top lane
        return (int) (digits * 281475406208040961L >>> 48);
    }

    /**
     * Parses eight decimal digit chars given as two packed longs, {@code first} holding the leading four.
     * @return the value, or -1 if any char is not a digit
     */
    public static int parse8Digits(long first, long second) {
        // Both halves are validated together, so a bad char anywhere in the eight fails in one
        // branch.
        long firstDigits = first - 13511005043687472L;
        long secondDigits = second - 13511005043687472L;
        if (((first + 19703549022044230L | firstDigits | (second + 19703549022044230L | secondDigits))
                & ~0x7f007f007f007fL) != 0L) {
            return -1;
        }
        // The leading four digits weigh ten thousand times the trailing four: "12345678" gives
        // 1234 * 10000 + 5678.
        return (int) (secondDigits * 281475406208040961L >>> 48)
                + (int) (firstDigits * 281475406208040961L >>> 48) * 10000;
    }

    /**
     * Parses the eight decimal digit chars of {@code str} starting at {@code index}.
     * @return the value, or -1 if any char is not a digit
     */
    public static int parse8DigitsAt(CharSequence str, int index) {
        // The first char goes in the lowest lane, the order parse8Digits expects. This reads index
        // to index + 7, so eight chars must exist from index.
        long first = str.charAt(index) | (long) str.charAt(index + 1) << 16 | (long) str.charAt(index + 2) << 32
                | (long) str.charAt(index + 3) << 48;
        long second = str.charAt(index + 4) | (long) str.charAt(index + 5) << 16 | (long) str.charAt(index + 6) << 32;
        return parse8Digits(first, (long) str.charAt(index + 7) << 48 | second);
    }

    /**
     * Parses eight hex digit chars, given as two longs with the first char in the highest lane,
     * into a 32-bit value.
     * @return the value, or -1 if any char is not a hex digit
     */
    public static long packDigitPairs(long first, long second) {
        // Every char must fit in its low byte, since a higher char would spill into its neighbour
        // once the lanes are gathered.
        if (((first | second) & ~0xff00ff00ff00ffL) == 0L) {
            // gather the low bytes of all eight lanes into one long
            long firstSpread = first * 65792L;
            long secondSpread = second * 65792L;
            long packed = (firstSpread & 0xffff0000L) << 16 | firstSpread & ~0xffffffffffffL
                    | (~0xffffffffffffL & secondSpread) >>> 32 | (secondSpread & 0xffff0000L) >>> 16;
            long aboveNine = 5063812098665367110L + packed & 0x8080808080808080L;
            // Setting 0x20 in each byte folds upper-case letters to lower case, so 'A' and 'a'
            // decode alike.
            long lowered = (packed | 0x2020202020202020L) - 3472328296227680304L;
            if ((packed - 3472328296227680304L & 0x8080808080808080L | aboveNine)
                    == (5714873654208057167L + lowered & 0x8080808080808080L & lowered - 3978709506094217015L)) {
                // This holds 0xFF in each byte that was a letter and 0 in each digit byte.
                long letterMask = (aboveNine >>> 7) * 255L;
                long nibbles = lowered - (letterMask & 0x2727272727272727L) | ~letterMask & lowered;
                long pairs = (nibbles | nibbles >>> 4) & 0xff00ff00ff00ffL;
                long merged = pairs | pairs >>> 8;
                return merged & 0xffffL | merged >>> 16 & 0xffff0000L;
            }
        }
        // Valid results are at most 0xFFFFFFFF, so a negative value means a bad char.
        return -1L;
    }
}
