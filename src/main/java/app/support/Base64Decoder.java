/*
 * Builds, once at class load, a 128-entry lookup from character code to Base64 digit or marker.
 */
package app.support;

/**
 * Base64 digits by character: 0..63 for the alphabet, -2 for white space (skipped), -3 for the
 * '=' padding, -1 for any other character.
 */
public final class Base64Decoder {
    private Base64Decoder() {}

    /**
     * Indexed by character code, so it covers codes 0 to 127 only.
     */
    public static final byte[] DECODE_TABLE = new byte[128];

    static {
        // Filled with -1 first so every code the later steps leave alone reads as invalid; for
        // example A is 0, / is 63 and newline is -2.
        java.util.Arrays.fill(DECODE_TABLE, (byte) -1);
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        for (int i = 0; i < alphabet.length(); i++) {
            DECODE_TABLE[alphabet.charAt(i)] = (byte) i;
        }
        DECODE_TABLE[' '] = -2;
        DECODE_TABLE['\t'] = -2;
        DECODE_TABLE['\r'] = -2;
        DECODE_TABLE['\n'] = -2;
        DECODE_TABLE['='] = -3;
    }
}
