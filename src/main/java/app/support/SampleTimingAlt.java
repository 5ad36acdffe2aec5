/*
 * Same triple as SampleTiming2 in a separate type; the constructor order is timeUs, index,
 * keyframe.
 */
package app.support;

public final class SampleTimingAlt {
    public final long timeUs;
    public final boolean keyframe;
    public final int index;

    public SampleTimingAlt(long timeUs, int index, boolean keyframe) {
        this.timeUs = timeUs;
        this.keyframe = keyframe;
        this.index = index;
    }
}
