/*
 * length stays null until setLength stores a value in it.
 */
package app.support;

/** Changes to a cache key's metadata; only the content length is kept. */
public final class ContentMetadataMutations {
    public Long length;

    public static void setLength(ContentMetadataMutations mutations, long length) {
        mutations.length = length;
    }
}
