/*
 * SeekableExtractor counterpart of EmptyExtractor: read always returns -1 and seekToTime returns 0
 * whatever time is asked for.
 */
package app.support;

// Extractor that reads nothing and cannot seek
public final class EmptySeekableExtractor implements SeekableExtractor {

    public EmptySeekableExtractor() {}

    @Override
    public SeekMapAlt getSeekMap() {
        // Each call builds a new UnseekableSeekMapAlt instead of reusing one.
        return new UnseekableSeekMapAlt(-9223372036854775807L, 0L);
    }

    @Override
    public long read(ExtractorInputAlt input) {
      return -1;
    }

    @Override
    public long seekToTime(long seekTimeUs) {
      return 0;
    }

    /**
     * The int argument is ignored.
     */
    public EmptySeekableExtractor(int i) {}

}
