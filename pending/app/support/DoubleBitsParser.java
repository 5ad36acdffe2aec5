/*
 * Reads a decimal or hexadecimal floating-point literal from the chars before an end index and
 * splits it into a digit mantissa, exponent values, a sign and a truncation flag; the subclass
 * methods turn these into bits. parseBits scans once: whitespace, an optional sign, then either
 * the NaN or Infinity words, a 0x-prefixed hex significand with a required binary exponent, or a
 * decimal significand with an optional 'e' exponent, and finally an optional suffix and trailing
 * whitespace. Syntax errors collect in a flag and are checked once after the whole literal has
 * been read. When there are more digits than fit in a long, the significand is read again keeping
 * only its leading digits, and the exponent passed on is the one for that shorter prefix.
 */
package app.support;

public abstract class DoubleBitsParser extends NumericBase {

    /**
     * Parses the chars of {@code str} before index {@code offset} as a decimal or hexadecimal
     * floating-point literal and returns its bits. Surrounding whitespace, a sign, NaN, Infinity
     * and an 'f' or 'd' suffix are accepted.
     */
    public final long parseBits(CharSequence str, int offset) {
        // ORing the two values sets the sign bit if offset is negative or larger than the length,
        // so one compare rejects both cases.
        if ((str.length() - offset | offset) < 0) {
            throw ExceptionFactory.invalidArgument("offset < 0 or length > str.length");
        }

        int p = 0;
        // Skip leading whitespace
        while (p < offset && str.charAt(p) <= ' ') {
            p++;
        }

        // Rejects a range that is empty or holds only whitespace.
        if (p == offset) {
            throw CollectionUtils.missingContextError("illegal syntax");
        }

        boolean negativeMantissa = false;
        char firstCodeUnit = str.charAt(p);

        // Next: Sign?
        if (firstCodeUnit == '-' || firstCodeUnit == '+') {
            negativeMantissa = firstCodeUnit == '-';
            // A sign must be followed by another char in range, and a NUL there is also rejected.
            if (++p >= offset || (firstCodeUnit = str.charAt(p)) == '\0') {
                throw CollectionUtils.missingContextError("illegal syntax");
            }
        }
        // Possible values: NaN, Infinity
        if (firstCodeUnit >= 'I') {
            if (str.charAt(p) == 'N') {
                // NaN (possibly signed)
                if (p + 2 < offset) {
                    if (str.charAt(p + 1) == 'a' && str.charAt(p + 2) == 'N') {
                        p += 3;
                        while (p < offset && str.charAt(p) <= ' ') {
                            ++p;
                        }
                        if (p == offset) {
                            return nanBits();
                        }
                    }
                }
            } else { // may be Infinity or error
                // p + 7 < offset keeps all eight letters in range before the ++p chain reads them.
                // Any mismatch falls through to the exception.
                if (p + 7 < offset
                        && str.charAt(p) == 'I'  && str.charAt(++p) == 'n'
                        && str.charAt(++p) == 'f'  && str.charAt(++p) == 'i'
                        && str.charAt(++p) == 'n'  && str.charAt(++p) == 'i'
                        && str.charAt(++p) == 't' && str.charAt(++p) == 'y'
                ) {
                    ++p;
                    while (p < offset && str.charAt(p) <= ' ') {
                        ++p;
                    }
                    if (p == offset) {
                        return (negativeMantissa) ? negativeInfinityBits() : positiveInfinityBits();
                    }
                }
            }
            throw CollectionUtils.missingContextError("illegal syntax");
        }
        boolean hasLeadingZero = false;
        // Hexadecimal literal: 0x<digits>p<exponent>
        if (firstCodeUnit == '0') {
            hasLeadingZero = true;
            // ORing with 0x20 folds 'X' to 'x'. When the char is not an x, p already points past
            // the '0', so the decimal path starts after it.
            if ((++p < offset) && ((str.charAt(p) | 0x20) == 'x')) {
                int significandStart = p + 1;
                int decimalPos = -1;
                int significandEnd = significandStart;
                long mantissa = 0L;
                char ch = '\0';
                boolean illegal = false;
                for (; significandEnd < offset; significandEnd++) {
                    ch = str.charAt(significandEnd);
                    if (ch >= 128) {
                        break;
                    }
                    byte value = HexDigitTable.VALUES[ch];
                    if (value < 0) {
                        // A table value of -4 is handled as the decimal point, and any other
                        // negative value ends the significand.
                        if (value == -4) {
                            // decimal point; the digits after it are read eight at a time where possible
                            illegal |= ContextUtils.isNonNegative(decimalPos);
                            int chunkPos;
                            // The bound keeps chunkPos + 8, the last char of each chunk, in range.
                            // Each chunk packs eight chars with the first char in the highest
                            // lane. A -1 from packDigitPairs stops the bulk read, and the
                            // remaining digits go through the per-char loop.
                            for (chunkPos = significandEnd; chunkPos < offset - 8; chunkPos += 8) {
                                int first = chunkPos + 1;
                                long high = (long) str.charAt(first) << 48 | (long) str.charAt(first + 1) << 32
                                        | (long) str.charAt(first + 2) << 16 | str.charAt(first + 3);
                                long low = (long) str.charAt(first + 4) << 48 | (long) str.charAt(first + 5) << 32
                                        | (long) str.charAt(first + 6) << 16;
                                long pair = SwarDigits.packDigitPairs(high, str.charAt(first + 7) | low);
                                if (pair < 0L) {
                                    break;
                                }
                                // Eight hex digits make 32 bits, so the earlier mantissa moves up
                                // by 32.
                                mantissa = (mantissa << 32) + pair;
                            }
                            decimalPos = significandEnd;
                            // Leaves significandEnd on the last char read in bulk, so the loop
                            // increment moves to the first unread char.
                            significandEnd = chunkPos;
                            continue;
                        }
                        break;
                    }
                    mantissa = mantissa << 4 | value;
                }
                int intLen = significandEnd - significandStart;
                int exp;
                if (decimalPos < 0) {
                    decimalPos = significandEnd;
                    exp = 0;
                } else {
                    intLen--; // ignore the '.'
                    // Each hex digit after the point is worth 4 bits, so exp is -4 times the
                    // number of fraction digits. For example, "0x1.8p1" gives mantissa 0x18 = 24
                    // and exp -4; the exponent then adds 1, giving 24 × 2^-3 = 3.
                    exp = Math.min(decimalPos - significandEnd + 1, 1024) * 4;
                }
                // exponent is base 2 and required for hexadecimal literals
                boolean hasExponent;
                int expPart;
                if ((ch | 0x20) == 'p') {
                    hasExponent = true;
                    p = significandEnd + 1;
                    char expChar = (p < offset) ? str.charAt(p) : '\0';
                    boolean expNegation = expChar == '-';
                    if (expNegation || expChar == '+') {
                        expChar = (++p < offset) ? str.charAt(p) : '\0';
                    }
                    // Subtracting '0' in char arithmetic wraps chars below '0' to large values, so
                    // digit < 10 tests for a decimal digit in one compare.
                    char digit = (char) (expChar - '0');
                    illegal |= ContextUtils.isOutOfRange(digit, 10);
                    expPart = digit;
                    while (true) {
                        if (++p < offset) {
                            ch = str.charAt(p);
                            digit = (char) (ch - '0');
                            if (digit < 10) {
                                // digits past this magnitude are ignored
                                if (expPart < 1024) {
                                    expPart = expPart * 10 + digit;
                                }
                                continue;
                            }
                        } else {
                            ch = '\0';
                        }
                        break;
                    }
                    if (expNegation) {
                        expPart = -expPart;
                    }
                    exp += expPart;
                } else {
                    hasExponent = false;
                    p = significandEnd;
                    expPart = 0;
                }
                // Optional suffix "f" or "d"
                if ((ch | 0x22) == 'f') {
                    ++p;
                }
                while (p < offset && str.charAt(p) <= ' ') {
                    ++p;
                }
                // Leftover chars after the suffix and whitespace, an empty significand or a
                // missing 'p' exponent make a hex literal illegal.
                if (illegal || p < offset
                        || intLen == 0 || !hasExponent) {
                    throw CollectionUtils.missingContextError("illegal syntax");
                }
                // With too many digits keep the leading ones and flag the rest as truncated
                int skipped = 0;
                boolean truncated;
                // More than 16 hex digits exceed 64 bits, so the digits are read again from the
                // start.
                if (intLen > 16) {
                    mantissa = 0L;
                    for (; significandStart < significandEnd; significandStart++) {
                        char digitChar = str.charAt(significandStart);
                        if (digitChar < 128) {
                            byte value = HexDigitTable.VALUES[digitChar];
                            if (value >= 0) {
                                // Digits are kept until the mantissa reaches 10^18 unsigned. Chars
                                // without a hex value, such as the point, are counted in skipped
                                // so the exponent passed below allows for them.
                                if (Long.compareUnsigned(mantissa, 1000000000000000000L) < 0) {
                                    mantissa = mantissa << 4 | value;
                                    continue;
                                }
                                break;
                            }
                        }
                        skipped++;
                    }
                    // Compares the stop position with the significand end to tell whether any
                    // digits were dropped.
                    truncated = ContextUtils.isBefore(significandStart, significandEnd);
                    p = significandStart;
                } else {
                    truncated = false;
                }
                // decExp is passed as 0. The fifth argument adds to expPart 4 bits for each char
                // between p and the decimal point, plus skipped.
                return makeHex(str, 0,
                        offset, exp, (decimalPos - p + skipped) * 4 + expPart,
                        mantissa, negativeMantissa, truncated);
            }
        }
        boolean illegal = false;
        int decimalPos = -1;
        int significandStart = p;
        int significandEnd = p;
        long mantissa = 0L;
        char ch = '\0';

        while (significandEnd < offset) {
            ch = str.charAt(significandEnd);
            char digit = (char) (ch - '0');
            // Every digit is added even if the long wraps; a literal with more than 19 digits is
            // read again below and this value is replaced.
            if (digit < 10) {
                mantissa = mantissa * 10L + digit;
            } else {
                if (ch != '.') {
                    break;
                }
                // a second decimal point is illegal
                illegal |= decimalPos >= 0;
                decimalPos = significandEnd;
            }
            significandEnd++;
        }
        int intLen = significandEnd - significandStart;
        int exp;
        if (decimalPos < 0) { // if no decimal point
            decimalPos = significandEnd;
            exp = 0;
        } else  {
            intLen--;
            // exp is minus the number of digits after the point. For example, "3.25" gives
            // mantissa 325, intLen 3 and exp -2.
            exp = decimalPos - significandEnd + 1;
        }
        int expPart;
        // Found 'e', or 'E', need to parse exponent
        if ((ch | 0x20) == 'e') {
            p = significandEnd + 1;
            char expChar = (p < offset) ? str.charAt(p) : '\0';
            boolean eNegation = expChar == '-';
            if (eNegation || expChar == '+') {
                expChar = (++p < offset) ? str.charAt(p) : '\0';
            }
            char digit = (char) (expChar - '0');
            illegal |= ContextUtils.isOutOfRange(digit, 10);
            expPart = digit;
            while (true) {
                if (++p < offset) {
                    ch = str.charAt(p);
                    digit = (char) (ch - '0');
                    if (digit < 10) {
                        // digits past this magnitude are ignored
                        if (expPart < 1024) {
                            expPart = expPart * 10 + digit;
                        }
                        continue;
                    }
                } else {
                    ch = '\0';
                }
                break;
            }
            if (eNegation) {
                expPart = -expPart;
            }
            exp += expPart;
        } else {
            p = significandEnd;
            expPart = 0;
        }
        // Optional suffix "f" or "d"
        if ((ch | 0x22) == 'f') {
            ++p;
        }
        while (p < offset && str.charAt(p) <= ' ') {
            ++p;
        }
        // hasLeadingZero lets an empty significand pass, because the hex check has already
        // consumed the '0'. This is how "0" and "0e5" are accepted while "." is rejected.
        if (illegal || p < offset || (!hasLeadingZero && intLen == 0)) {
            throw CollectionUtils.missingContextError("illegal syntax");
        }
        // With too many digits keep the leading ones and flag the rest as truncated
        boolean truncated;
        int truncatedExp;
        // Up to 19 decimal digits always fit an unsigned 64-bit long, since 10^19 - 1 < 2^64. With
        // more digits the mantissa may have wrapped.
        if (intLen > 19) {
            int dots = 0;
            mantissa = 0L;
            for (; significandStart < significandEnd; significandStart++) {
                char digitChar = str.charAt(significandStart);
                if (digitChar == '.') {
                    dots++;
                } else {
                    // Stops once the mantissa reaches 10^18, so at most 19 digits are kept.
                    if (Long.compareUnsigned(mantissa, 1000000000000000000L) >= 0) {
                        break;
                    }
                    mantissa = mantissa * 10L + digitChar - '0';
                }
            }
            truncated = significandStart < significandEnd;
            // Gives the decimal exponent of the kept prefix. For example, a 23-digit integer with
            // no point stops at index 19, so 23 - 19 = 4 and the value is about mantissa × 10^4.
            // dots adds one back when the point lies inside the kept prefix.
            truncatedExp = decimalPos - significandStart + dots + expPart;
        } else {
            truncated = false;
            truncatedExp = 0;
        }

        // truncatedExp goes in the intLen position and stays 0 when nothing was dropped; decExp is
        // passed as 0.
        return makeDecimal(str, 0, offset, exp, truncatedExp, mantissa,
                negativeMantissa, truncated);
    }

    /**
     * parseBits calls this with str, 0, the end index, the parsed exponent, the exponent of the
     * kept prefix, the mantissa, the sign and the truncation flag.
     */
    public abstract long makeDecimal(CharSequence str, int decExp, int offset, int exp, int intLen, long intPart,
                                     boolean negativeMantissa, boolean hasNonZeroFracPart);

    public abstract long makeHex(CharSequence str, int decExp, int offset, int exp, int i, long intPart,
                                 boolean negativeMantissa, boolean hasNonZeroFracPart);

    public abstract long nanBits();

    public abstract long positiveInfinityBits();

    public abstract long negativeInfinityBits();
}
