// Stand-in for the maker's player cache types of a transfer.
package X;

public enum CacheType {
    NOT_CACHED("not_cached"),
    PARTIALLY_CACHED("partially_cached"),
    CACHED("cached");

    public final String mName;

    CacheType(String name) {
        this.mName = name;
    }
}
