/*
 * Receives tracks, a seek map and the end-of-tracks signal from an extractor.
 */
package app.support;

public interface ExtractorOutput {

    void endTracks();

    void seekMap(SeekMap seekMap);

    TrackOutput track(int i, int trackType);

    /**
     * NO_OP is a NoOpExtractorOutput, whose methods all throw, so it fits only paths that never
     * call it.
     */
    ExtractorOutput NO_OP = new NoOpExtractorOutput();

}
