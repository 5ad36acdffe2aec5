/*
 * Track timeline holding exactly one track, set at construction. getTrack returns that track for
 * any index, the track count is 1, the first index, window index and start position are 0, and the
 * timeline is seekable.
 */
package app.support;

public final class SingleTrackTimeline implements TrackTimeline {
  public final Track track;

  public SingleTrackTimeline(Track track) {
    this.track = track;
  }

  @Override
  public final long getNextPeriodIndex(long timeUs, long nextIndex) {
    return nextIndex;
  }

  @Override
  public final long getFirstPeriodIndex() {
    return 0L;
  }

  @Override
  public final int getTrackCount(long timeUs) {
    return 1;
  }

  @Override
  public final long getStartPositionUs(long windowIndex, long startPosition) {
    return 0L;
  }

  @Override
  public final Track getTrack(long trackIndex) {
    return track;
  }

  @Override
  public final long getWindowIndex(long windowIndex) {
    return 0L;
  }

  @Override
  public final boolean isSeekable() {
    return true;
  }
}
