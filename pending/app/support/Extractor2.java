/*
 * Contract for an extractor that exposes a seek map, reads from an ExtractorInput and seeks to a
 * position.
 */
package app.support;

import java.io.IOException;

public interface Extractor2 {
    SeekMap getSeekMap();
    long read(ExtractorInput extractorInput) throws IOException;
    void seek(long position);
}
