/*
 * Immutable record of a track id, a label, sample times in microseconds and segments. The arrays
 * are stored by reference as given.
 */
package app.support;

public final class TrackDescriptor {
  public final String id;
  public final String label;
  public final long[] sampleTimesUs;
  public final Segment[] segments;

  public TrackDescriptor(String id, String label, long[] sampleTimesUs, Segment[] segments) {
    this.id = id;
    this.label = label;
    this.sampleTimesUs = sampleTimesUs;
    this.segments = segments;
  }
}
