/*
 * Backs ExtractorOutput.NO_OP; each method throws whatever CollectionUtils.unsupportedException
 * returns, so no call completes normally.
 */
package app.support;

// Output that throws on every call
public final class NoOpExtractorOutput implements ExtractorOutput {
    @Override
    public void endTracks() {
        throw CollectionUtils.unsupportedException();
    }

    @Override
    public void seekMap(SeekMap seekMap) {
        throw CollectionUtils.unsupportedException();
    }

    @Override
    public TrackOutput track(int id, int type) {
        throw CollectionUtils.unsupportedException();
    }
}
