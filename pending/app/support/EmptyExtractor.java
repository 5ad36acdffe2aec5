/*
 * Extractor2 that yields nothing: every read returns -1 and seek changes no state.
 */
package app.support;

// Extractor that reads nothing and cannot seek
public final class EmptyExtractor implements Extractor2 {
    public EmptyExtractor() {}

    @Override
    public SeekMap getSeekMap() {
        // A fresh UnseekableSeekMap is built on every call rather than shared.
        return new UnseekableSeekMap(-9223372036854775807L, 0L);
    }

    @Override
    public long read(ExtractorInput input) {
        return -1;
    }

    @Override
    public void seek(long position) {}

    /**
     * The int argument is ignored.
     */
    public EmptyExtractor(int i) {}
}
