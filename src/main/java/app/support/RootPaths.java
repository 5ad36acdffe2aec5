/*
 * Static path tables. The su search list is private and handed out as a copy, while readOnlyPaths
 * is a public array.
 */
package app.support;

/** Where a rooted device keeps its su binary, and the mount points that are read-only on a stock one. */
public final class RootPaths {
    private static final String[] SEARCH_PATHS = {
        "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/", "/system/bin/",
        "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/", "/system/usr/we-need-root/",
        "/system/xbin/", "/cache/", "/data/", "/dev/"
    };

    public static final String[] readOnlyPaths = {
        "/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc"
    };

    private RootPaths() {}

    /** The directories searched for su. */
    public static String[] getSearchPaths() {
        // clone() gives each caller its own array, so changing that array leaves the search list
        // intact.
        return SEARCH_PATHS.clone();
    }
}
