/*
 * Callbacks for a track's samples, its end and its reads; onTrackRead reports a boolean result.
 */
package app.support;

public interface TrackOutputSink {

    void onTrackSample(int sliceLength, long trackOffset);

    void onTrackEnd(long sampleTimeUs);

    boolean onTrackRead(ExtractorInput extractorInput, long position);

}
