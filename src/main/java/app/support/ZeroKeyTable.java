/*
 * Exposes KEYS, a static int array filled in during class initialization.
 */
package app.support;

public abstract class ZeroKeyTable {

    public static final int[] KEYS;

    static {
        // The array returned by AndroidCompatUtil.newIntArray needs at least four slots, or class
        // initialization fails with an ArrayIndexOutOfBoundsException.
        int[] table = AndroidCompatUtil.newIntArray();
        int previousLast = table[3];
        table[0] = -3374493;
        table[1] = -128628077;
        table[2] = -2011932550;
        table[3] = 38936541;
        KEYS = table;
    }

}
