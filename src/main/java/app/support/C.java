/*
 * Holds the lookup mode constant passed to Cache.startReadWrite.
 */
package app.support;

/** Constants of the player's data and cache classes. */
public final class C {
    /** Cache lookup mode: a hole that another writer holds gives null instead of waiting. */
    public static final int DEFAULT_MODE = 0;

    private C() {}
}
