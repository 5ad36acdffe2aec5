/*
 * The two codes are 0 and 1, held as boxed Integer constants.
 */
package app.support;

/** Codes of the provider's call() methods. */
public final class OmdMethodCodes {
    public static final Integer getDownloadsSize = 0;
    public static final Integer clearAllDownloads = 1;

    private OmdMethodCodes() {}
}
