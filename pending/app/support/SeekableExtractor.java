/*
 * Extractor contract that seeks by time; read may throw IOException or InterruptedException.
 */
package app.support;

import java.io.IOException;

public interface SeekableExtractor {

    SeekMapAlt getSeekMap();

    long read(ExtractorInputAlt input) throws IOException, InterruptedException;

    long seekToTime(long timeUs);

}
